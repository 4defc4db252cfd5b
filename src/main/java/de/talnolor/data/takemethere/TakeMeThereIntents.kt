package de.talnolor.data.takemethere

import android.content.Context
import android.content.Intent

/** Extra of a "take me there" intent: the name of the item to go to, empty to choose a target. */
const val EXTRA_TAKE_ME_THERE_ITEM = "de.talnolor.takemethere.ITEM"

fun isTakeMeIntent(intent: Intent): Boolean = intent.hasExtra(EXTRA_TAKE_ME_THERE_ITEM)

/**
 * A "take me to" intent names no item: the target is chosen first.
 */
fun isTakeMeToIntent(intent: Intent): Boolean =
    intent.getStringExtra(EXTRA_TAKE_ME_THERE_ITEM).isNullOrEmpty()

/**
 * The stored item the intent names, or an empty item with that name when none is stored.
 */
@Suppress("UNUSED_PARAMETER")
fun getTmtItem(context: Context, intent: Intent): TakeMeThereItem {
    val name = intent.getStringExtra(EXTRA_TAKE_ME_THERE_ITEM)
    return TakeMeThereStore.getInstance().getItem(name) ?: TakeMeThereItem(name, null, null, -1)
}
