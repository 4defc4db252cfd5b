/*
 * Shows the push messages of one subscription and binds its header, status, buttons and message
 * list to a view model. newInstance stores the subscription id and a type code in the arguments.
 * onAttach reads them back, builds the view model from those arguments and picks a title by type,
 * so it must run before onCreateView reads viewModel. onPause marks events read in the background,
 * and onResume tracks the screen under a type-specific name.
 */
package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushAboScreen : BaseScreen() {
    
    lateinit var viewModel: PushMessageListViewModel
    /**
     * Type code from newInstance: 1 connection, 2 interval, 3 journey, 4 any other subscription;
     * stays 0 when there are no arguments.
     */
    var aboType: Int = 0

    lateinit var rootView: View
    var detailsButton: Button? = null
    var alternativesButton: Button? = null

    /**
     * Lateinit and not assigned here; it must be set before ItemClickListener fires, or the click
     * throws UninitializedPropertyAccessException.
     */
    lateinit var navigator: PushAboActions

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // aboId is only checked here; the view model factory gets it through the whole argument
        // bundle.
        var aboId: String? = null
        arguments?.let {
            aboId = it.getString(KEY_ABO_ID)
            aboType = PushAboTypes.valueOf(it.getString(KEY_ABO_TYPE))
        }

        // Throws IllegalArgumentException when the arguments are missing or lack the id, before
        // any view model is built.
        requireNotNull(aboId) { "aboId must be supplied as a fragment argument" }

        val factory = BundledAndroidViewModelFactory(requireActivity().application, requireArguments())
        // Scoped to this fragment, so the same view model instance is returned again while the
        // fragment's ViewModelStore lives.
        viewModel = ViewModelProvider(this, factory).get(PushMessageListViewModel::class.java)

        // Example: an IntervalPushAbo gets code 2 and the interval title; journey and other
        // subscriptions fall to the generic text.
        val title = when (aboType) {
            1 -> R.string.haf_title_push_messages_connection
            2 -> R.string.haf_title_push_messages_intervall
            else -> R.string.haf_text_push_messages
        }
        setTitle(title)

        navigationEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false so the container adds the view itself; rootView is set first
        // because the next block looks up children through it.
        return inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_message_list, container, false).also {
            rootView = it
        }.also { 
            detailsButton = rootView.findViewById(R.id.btn_push_msg_details)
            alternativesButton = rootView.findViewById(R.id.btn_push_msg_alternatives)

            viewModel.pushAbo.observe(viewLifecycleOwner, PushAboObserver(this, 3))

            rootView.findViewById<View>(R.id.container_push_msg_header)?.let { headerView ->
                BindingUtils.bindContentDescription(headerView, this, viewModel.connectionAlert)
            }
            rootView.findViewById<ImageView>(R.id.image_push_msg_subscr_type)?.let { imageView ->
                @Suppress("UNCHECKED_CAST")
                BindingUtils.bindDrawable(imageView, this, viewModel.icon as LiveData<Drawable>)
            }
            rootView.findViewById<TextView>(R.id.text_push_msg_departure)?.let { textView ->
                BindingUtils.bindText(textView, this, viewModel.startLocationName)
            }
            rootView.findViewById<TextView>(R.id.text_push_msg_arrival)?.let { textView ->
                BindingUtils.bindText(textView, this, viewModel.destinationLocationName)
            }
            rootView.findViewById<TextView>(R.id.text_push_msg_sub)?.let { textView ->
                BindingUtils.bindText(textView, this, viewModel.addInfo)
                BindingUtils.bindVisibleOrGone(textView, this, viewModel.hasAddInfo)
            }
            // Unlike the optional lookups above, !! makes this view required: a layout without it
            // throws NullPointerException.
            rootView.findViewById<OptionDescriptionView>(R.id.flag_description)!!.let { optionDescriptionView ->
                viewModel.aboTitle.observe(viewLifecycleOwner, OptionDescriptionBinder(optionDescriptionView, 1))
                BindingUtils.bindVisibleOrGone(optionDescriptionView, this, viewModel.hasAboTitle)
            }
            rootView.findViewById<OptionDescriptionView>(R.id.options_description)!!.let { optionDescriptionView ->
                viewModel.optionDescription.observe(viewLifecycleOwner, OptionDescriptionBinding(optionDescriptionView, 2))
                BindingUtils.bindVisibleOrGone(optionDescriptionView, this, viewModel.hasOptionDescription)
            }
            rootView.findViewById<TextView>(R.id.text_push_msg_status)?.let { textView ->
                BindingUtils.bindText(textView, this, viewModel.statusText)
                BindingUtils.bindVisibleOrGone(textView, this, viewModel.hasStatusText)
            }
            rootView.findViewById<View>(R.id.text_push_messages_empty)?.let { emptyTextView ->
                BindingUtils.bindVisibleOrGone(emptyTextView, this, viewModel.eventsEmpty)
            }
            detailsButton?.let { button ->
                BindingUtils.bindVisibleOrGone(button, this, viewModel.showDetailsButton)
            }
            alternativesButton?.let { button ->
                BindingUtils.bindVisibleOrGone(button, this, viewModel.showAlternativesButton)
            }
            rootView.findViewById<View>(R.id.divider_push_msg_buttons)?.let { dividerView ->
                BindingUtils.bindVisibleOrGone(dividerView, this, viewModel.detailButtons)
            }

            // Each new events list is handed to submitList, so the adapter shows the latest
            // emission while the view is alive.
            val adapter = PushMessageAdapter(ItemClickListener())
            viewModel.events.observe(viewLifecycleOwner) { adapter.submitList(it) }

            rootView.findViewById<RecyclerView>(R.id.list_push_messages).apply {
                this.adapter = adapter
            }

            // Both buttons are dereferenced with !!, so these lines throw if the layout lacks
            // either button, though the visibility bindings above accept a missing one.
            detailsButton!!.setOnClickListener(ScreenClickHandler(this, 17))
            alternativesButton!!.setOnClickListener(CancelClickListener(this, 18))
        }
    }

    override fun onPause() {
        super.onPause()
        // viewModel and context are captured now because requireContext throws once the fragment
        // is detached, which may happen before the coroutine runs.
        val model = viewModel
        val context = requireContext()
        // viewModelScope outlives the paused view, and Dispatchers.Default keeps marking events
        // read off the main thread.
        model.viewModelScope.launch(Dispatchers.Default) { model.markEventsRead(context) }
    }

    override fun onResume() {
        super.onResume()
        // Same type codes as the title choice in onAttach, here picking the tracking screen name.
        val trackingName = when (aboType) {
            1 -> "pushcenter-tripalarm-messages"
            2 -> "pushcenter-commuteralarm-messages"
            else -> "pushcenter-messages"
        }
        Webbug.trackScreen(requireActivity(), trackingName)
    }

    companion object {
        private const val KEY_ABO_ID = "de.talnolor.ui.notification.screen.PushMessageListScreen.aboId"
        private const val KEY_ABO_TYPE = "de.talnolor.ui.notification.screen.PushMessageListScreen.aboType"

        @JvmStatic
        fun newInstance(pushAbo: MonitorSubscription): PushAboScreen {
            // These codes are turned into a string via PushAboTypes.nameOf and read back with
            // valueOf in onAttach.
            val aboType = when (pushAbo) {
                is ConnectionPushAbo -> 1
                is IntervalPushAbo -> 2
                is JourneyPushAbo -> 3
                else -> 4
            }
            return PushAboScreen().apply {
                arguments = Bundle().apply {
                    putString(KEY_ABO_ID, pushAbo.id)
                    putString(KEY_ABO_TYPE, PushAboTypes.nameOf(aboType))
                }
            }
        }
    }

    inner class ItemClickListener : PushMessageAdapter.OnItemClickListener {
        /**
         * The clicked event is ignored; every item opens the same details target through
         * navigator.
         */
        override fun onItemClick(event: Any) {
            navigator.openDetails(requireActivity(), screenNavigation())
        }
    }
}
