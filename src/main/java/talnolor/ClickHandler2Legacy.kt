package talnolor

import android.content.DialogInterface
import de.talnolor.app.screennavigation.ScreenNavigation

// Out of the build (README).

// Branches of ClickHandler2 that no caller in the build reaches: kind 0 casts to InpSelect, which
// exists nowhere in the tree and nothing constructs ClickHandler2 with kind 0; kind 4's only caller
// is DelayDialogClickListener.java (out of the build, constructed nowhere), and it reads
// viewModel/items, which the tree's TakeMeThereSearch (a running take-me-there search, not a
// screen) does not have (another version). Moved here as they stood.
@Suppress("unused")
private fun clickHandler2LegacyBranches(kind: Int, target: Any?, di: DialogInterface, i: Int) {
    when (kind) {
            0 -> {
                val host = target as InpSelect
                (host.owner.viewNavigator as ScreenNavigation).goBack()
            }
            4 -> {
                val host = target as TakeMeThereSearch
                // i is the clicked position and must index host.items. The dialog closes after
                // posting.
                host.viewModel.selectedItem.postValue(host.items[i])
                di.dismiss()
            }
    }
}
