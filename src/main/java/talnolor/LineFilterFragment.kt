/*
 * Lets the user edit the line filter of a connection request held in a view model, which is chosen
 * by a scope taken from the fragment arguments. The scope is read lazily from a parcel argument,
 * falling back to the current global request when absent. The field shows the include filter, or
 * else the exclude filter. The typed text is written back as the line filter whenever the fragment
 * pauses.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioGroup
import de.talnolor.spf.R
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.json.Json

/**
 * Screen for editing the line filter of the connection request.
 */
class LineFilterFragment : TalnolorScreen() {
    lateinit var inputLineFilter: EditText

    /**
     * Gson and serializable payloads are cast directly, while bundle payloads carry JSON decoded
     * with the Scope serializer. A missing parcel or a null payload falls back to the current
     * global request.
     */
    private val argumentsScope: ConnectionRequestParamsViewModel.Scope by lazy {
        val arguments = requireArguments()
        val serializer = ConnectionRequestParamsViewModel.Scope.serializer()
        val parcel = arguments.getParcelable<JsonParcel>("de.talnolor.arguments.WM_SCOPE")
        val scope: ConnectionRequestParamsViewModel.Scope? = if (parcel != null) {
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as ConnectionRequestParamsViewModel.Scope?
                is JsonParcel.Payload.FromSerializableX -> content.data as ConnectionRequestParamsViewModel.Scope?
                is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
            }
        } else {
            null
        }
        scope ?: ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest
    }
    /**
     * The lambda defers reading argumentsScope until the view model is first requested, so the
     * arguments are parsed only then.
     */
    private val viewModel: ConnectionRequestParamsViewModel by lazy(ViewModelLazyProvider(this) { argumentsScope })

    override fun onAttach(context: Context) {
        super.onAttach(context)

        addBackInterceptor { return@addBackInterceptor false }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(requireContext().getString(R.string.haf_option_line_filter))
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_option_line_filter, container, false) as ViewGroup
        val radioGroup = view.findViewById<RadioGroup>(R.id.group_line_filter)
        inputLineFilter = view.findViewById(R.id.input_line_filter)
        // The include filter wins over the exclude filter, and when neither is set the field is
        // emptied. Each new params value overwrites any text typed so far.
        viewModel.params.observe(viewLifecycleOwner) { params ->
            inputLineFilter.setText(
                params.includeLineFilter?.toString() ?: params.excludeLineFilter?.toString() ?: ""
            )
        }

        view.findViewById<ImageButton>(R.id.button_reset_line_filter)?.setOnClickListener {
            // Only clears the field; the empty value reaches the view model on the next pause.
            inputLineFilter.setText("")
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        // Edits are committed here rather than per keystroke, so whatever the field holds at pause
        // time, including an empty string after reset, becomes the line filter.
        viewModel.modifyParams { it.lineFilter = inputLineFilter.text.toString() }
    }

    override fun showsDialogOnTablets(): Boolean {
        return true
    }
}
