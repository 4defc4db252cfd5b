/*
 * Lists the stored connection profiles and lets the user pick, delete or swipe away one. A tap
 * dispatches the chosen profile id as a fragment result under the request code from the arguments,
 * then closes the screen. A long press asks before deleting, and a swipe deletes at once but
 * offers undo through a snackbar. The adapter is refreshed from repository LiveData and on resume.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.spf.R
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils

/**
 * Profil-Auswahldialog.
 */
class ProfileListFragment : HostFragment() {

    var adapter: ProfileListAdapter? = null
    /**
     * Read lazily from the arguments; null when no request code was passed, and then a tap sends
     * no result.
     */
    val requestCode by lazy { arguments?.getString("de.talnolor.fragmentarguments.profiles.REQ_CODE") }

    init {
        setTitle(R.string.haf_option_profile_select)
        defaultMenuActions = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listener = ProfileItemListener()
        adapter = ProfileListAdapter(requireContext(), listener, listener, listener)
        // Whenever the profile list changes, the adapter is given the repository's current active
        // profile.
        ProfileRepository.getRepository().profiles.observe(viewLifecycleOwner) { adapter?.activeProfile = ProfileRepository.getRepository().activeProfile }
        // A repository error event only forces a redraw of the list.
        ProfileRepository.getRepository().error.observeEvent(viewLifecycleOwner) { adapter?.notifyDataSetChanged() }

        val rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_profile_list, container, false) as ViewGroup

        val listView = rootView.findViewById<ListView>(R.id.list_profiles)
        listView.emptyView = rootView.findViewById(R.id.profile_list_empty)
        listView.adapter = adapter

        // Dividers are removed when the resource flag turns them off.
        if (!rootView.resources.getBoolean(R.bool.haf_dividers_enabled)) {
            listView.divider = null
        }

        return rootView
    }

    override fun onResume() {
        adapter?.notifyDataSetChanged()
        super.onResume()
    }

    override fun showsDialogOnTablets() = true

    inner class ProfileItemListener : View.OnClickListener, View.OnLongClickListener,
        HorizontalSwipeLayout.OnSwipeListener {

        override fun onClick(v: View) {
            val profile = v.getTag(R.id.tag_profile) as? ConnectionProfile
            // A view without a profile tag still dispatches a result, but with a null id.
            if (requestCode != null) {
                FragmentResultManager.dispatchResult(
                    requestCode!!,
                    Bundle().apply { putString("de.talnolor.fragmentresults.profiles.ID", profile?.profileId) }
                )
            }
            // Runs whether or not a result was sent, so a tap always leaves the screen.
            handleBackAction()
        }

        override fun onLongClick(v: View): Boolean {
            // Returning false when no profile is tagged leaves the long press unhandled.
            val profile = v.getTag(R.id.tag_profile) as? ConnectionProfile ?: return false

            val alert = AlertDialog.Builder(v.context)
            alert.setTitle(R.string.haf_profiles_delete)
            alert.setPositiveButton(R.string.haf_yes) { _, _ ->
                ProfileRepository.getRepository().removeProfile(profile)
            }
            alert.setNegativeButton(R.string.haf_no, null)
            alert.show()
            return true
        }

        override fun onSwipe(v: View) {
            // Unlike the other handlers, this is a hard cast, so a missing or wrong tag throws.
            val profile = v.getTag(R.id.tag_profile) as ConnectionProfile
            ProfileRepository.getRepository().removeProfile(profile)
            adapter?.notifyDataSetChanged()

            // The deletion has already happened; without a view, only the undo snackbar is
            // skipped.
            val root = view ?: return
            val snackBar = SnackbarUtils.createSnackbar(root, R.string.haf_undo_delete_option, Snackbar.LENGTH_LONG)
            snackBar.setAction(R.string.haf_undo) {
                // Undo restores the profile the repository last removed.
                ProfileRepository.getRepository().restoreRemovedProfile()
                adapter?.notifyDataSetChanged()
            }
            snackBar.show()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
