/*
 * Picks a localized string out of a JSON object keyed by language, and maps load-error codes to
 * user messages.
 */
package talnolor

import android.content.Context

import de.talnolor.spf.R

import org.json.JSONObject

/**
 * Tries the two configured language keys, then "en", then "e". optString returns an empty string
 * for missing keys, so the first non-empty match wins.
 */
fun pickLocalizedString(context: Context, objectWithLanguages: JSONObject): String? {
	with(ProductUtils.asList(arrayOf(
		context.getString(R.string.haf_config_language_key2),
		context.getString(R.string.haf_config_language_key),
		"en",
		"e"
	))) {
		CollectionUtils.asSequence(this).forEach { lang ->
			val result = objectWithLanguages.optString(lang)
			if (result.isNotEmpty()) return result
		}
	}

	// if no preferred or english string is returned, return the first value.
	val it = objectWithLanguages.keys()
	// Falls back to the first key in iteration order. Its value may still be empty.
	if (it.hasNext()) {
		val key = it.next()
		if (key != null) return objectWithLanguages.optString(key)
	}

	return null
}

fun getErrorMessage(context: Context, errorCode: LoadError): String {
	// Matches on the enum's ordinal. Any other ordinal yields an empty string.
	return when (errorCode.errorCode.ordinal) {
		9 -> context.getString(R.string.haf_network_download_failed_message)
		11 -> context.getString(R.string.haf_network_localstorage_failed_message)
		13 -> context.getString(R.string.haf_network_server_error_message)
		else -> ""
	}
}
