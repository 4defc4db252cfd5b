/*
 * Reads the more-screen group list from a raw JSON resource with Gson, and resolves the target URL
 * of a more-screen item.
 */
package de.talnolor.utils

import android.content.Context
import android.content.res.Resources

import androidx.annotation.RawRes

import de.talnolor.app.MainConfig
import de.talnolor.data.more.MoreScreenBase
import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.data.more.MoreScreenItem

import com.google.gson.Gson

fun Resources.getMoreScreenGroups(@RawRes resId: Int): List<MoreScreenGroup> =
    openRawResource(resId).bufferedReader().use {
        Gson().fromJson(it, MoreScreenBase::class.java).groupList
    }

/**
 * A settings value named by actionTarget wins; otherwise the string resource named by
 * actionTargetRes in the app package is returned.
 */
fun MoreScreenItem.getTargetUrl(context: Context): String =
    actionTarget?.let { MainConfig.instance.settings.getString(it, null) }
        ?: context.resources.getString(
            context.resources.getIdentifier(
                actionTargetRes,
                "string",
                context.packageName
            )
        )
