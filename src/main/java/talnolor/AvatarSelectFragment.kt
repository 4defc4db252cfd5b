/*
 * Shows a screen where the user picks an avatar from a grid and confirms the choice with a button.
 * When attached, the fragment sets a fixed title. When its view is created, it wires a
 * RecyclerView to an AvatarAdapter backed by the shared AvatarStore. It then attaches an
 * AvatarClickListener to the confirm button. That listener gets this fragment and the same adapter
 * the grid uses.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

class AvatarSelectFragment : EditTextBinding() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hasFixedTitle = true
        // requireContext is used only after super.onAttach, when the fragment is already attached
        // and has a context.
        val title = requireContext().getString(R.string.haf_kids_heading_choose_avatar)
        setTitle(title)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(de.talnolor.android.R.layout.haf_kidsapp_avatar_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.kidsapp_avatar_selection)
        val context = requireContext()
        val avatarStore = AvatarStore.getInstance(context)
        val adapter = AvatarAdapter(avatarStore)
        recyclerView.adapter = adapter
        // The grid has three columns, so items fill row by row; for example, the seventh avatar
        // starts the third row.
        val layoutManager = GridLayoutManager(this.context, 3)
        recyclerView.layoutManager = layoutManager

        val button = view.findViewById<Button>(R.id.kidsapp_button_avatar_confirm)
        // Passing the grid's own adapter lets the confirm handler reach the same avatar data that
        // is on screen.
        val listener = AvatarClickListener(this, adapter, 1);

        button.setOnClickListener(
            listener
        )
    }

    companion object {
        private const val defaultValue = 0

        /** The name of the picked avatar in the result bundle. */
        const val RESULT_AVATAR_NAME = "AvatarSelectFragment.avatarName"
    }
}
