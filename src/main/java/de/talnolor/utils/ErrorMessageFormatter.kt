package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.Location
import talnolor.LoadError
import talnolor.SearchProblem

/**
 * Turns request errors, exceptions and search problems into the message shown to the user.
 * Messages come from string resources named after the error (`haf_error_code_<CODE>`,
 * `haf_error_search_<PROBLEM>`); without one, the error's own text or the generic message is used.
 */
object ErrorMessageFormatter {

    @JvmStatic
    fun formatErrorForOutput(context: Context, error: LoadError?): CharSequence {
        if (error == null) return context.getString(R.string.haf_error_unknown)
        findString(context, error.getMessageIdentifierForRequestError())?.let { return it }
        if (error.errorCode == LoadError.RequestErrorCode.SERVER_CONNECTION_ERROR) {
            findString(context, "haf_error_code_" + error.errorCode.name)?.let { return it }
        }
        if (error.errorCode == LoadError.RequestErrorCode.DEVICE_OFFLINE) {
            return context.getString(R.string.haf_error_device_offline)
        }
        return error.detail?.takeIf { it.isNotBlank() } ?: context.getString(R.string.haf_error_unknown)
    }

    @JvmStatic
    fun formatErrorForOutput(context: Context, error: Throwable?): CharSequence =
        if (error == null) context.getString(R.string.haf_error_unknown) else formatErrorForOutput(context, error.toRequestError())

    @JvmStatic
    fun formatErrorForOutput(context: Context, errorCode: LoadError.RequestErrorCode): CharSequence =
        formatErrorForOutput(context, LoadError(errorCode, null))

    /** The message for a problem of the search input; the [location]'s name fills a placeholder. */
    @JvmStatic
    fun formatErrorForOutput(context: Context, problem: SearchProblem, location: Location?): CharSequence {
        val name = location?.name ?: ""
        return findString(context, "haf_error_search_" + problem.name, name) ?: context.getString(R.string.haf_error_unknown)
    }

    @SuppressLint("DiscouragedApi")
    private fun findString(context: Context, name: String, vararg formatArgs: Any): String? {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) null else context.getString(id, *formatArgs)
    }
}
