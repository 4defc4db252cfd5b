package de.talnolor.app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView

/**
 * A bottom sheet listing the items of the menu [menuRes]; a tapped item goes to [listener] and
 * closes the sheet.
 */
class TalnolorBottomSheetMenu(
    @MenuRes private val menuRes: Int,
    private val listener: NavigationView.OnNavigationItemSelectedListener
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val navigationView = NavigationView(inflater.context)
        navigationView.inflateMenu(menuRes)
        navigationView.setNavigationItemSelectedListener { item ->
            val handled = listener.onNavigationItemSelected(item)
            dismiss()
            handled
        }
        return navigationView
    }
}
