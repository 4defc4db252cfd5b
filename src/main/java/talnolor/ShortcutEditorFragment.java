/*
 * Screen for naming a shortcut built from request parameters passed in the fragment arguments.
 * onAttach parses those parameters into editor data. onCreateView inflates the layout and fills in
 * a default name from the data's source type. onResume enables the add button only while the name
 * is non-empty. A name watcher and a click listener are each given this fragment, so they can act
 * on its views and data.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.spf.R;
import de.talnolor.utils.AppUtils;

public class ShortcutEditorFragment extends TalnolorScreen {

    public static final int DEFAULT_FLAG = 0;
    public ShortcutLaunchData editorData;
    public Button addButton;
    public EditText nameInput;
    public View rootView;
    public CheckBox checkAutoRequest;
    public CheckBox checkCurrentTime;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only parameters that parse to RequestParams or StationTableParams produce editor
            // data. Any other result leaves editorData unset.
            String reqParams = arguments.getString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS");

            AbstractRequestParams req = AbstractRequestParams.parse(reqParams);
            if (req instanceof RequestParams) {
                editorData = new ShortcutLaunchData((RequestParams) req);
            } else if (req instanceof StationTableParams) {
                editorData = new ShortcutLaunchData((StationTableParams) req);
            }
        }
        defaultMenuActions = true;
        setTitle(context.getString(R.string.haf_shortcut_editor_screen_title));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_shortcut_editor, container, false);
        checkAutoRequest = rootView.findViewById(R.id.check_auto_request);
        checkCurrentTime = rootView.findViewById(R.id.check_current_time);
        addButton = rootView.findViewById(R.id.btn_shortcut_add);
        nameInput = rootView.findViewById(R.id.input_shortcut_name);

        // Requires editorData from onAttach. If it is null, reading sourceType throws a
        // NullPointerException.
        final ShortcutLaunchData data = editorData;
        final Context context = requireContext();
        String defaultName = "";
        // Source type 2 names the shortcut "start arrow target" from the request, and type 1 uses
        // the location name with a departure or arrival label. Any other type starts with an empty
        // name.
        switch (data.sourceType) {
            case 2:
                defaultName = data.request.start.getName() + " " + context.getString(R.string.haf_arrow_right) + " " + data.request.target.getName();
                break;
            case 1:
                String timeSymbol = context.getString(
                        data.fallbackRequest.isDeparture() ? R.string.haf_shortcut_editor_screen_depart : R.string.haf_shortcut_editor_screen_arrival);
                defaultName = data.fallbackRequest.getLocation().getName() + " - " + timeSymbol;
                break;
            default:
                defaultName = "";
                break;
        }

        nameInput.setText(defaultName);
        nameInput.addTextChangedListener(new ShortcutNameWatcher(this));

        addButton.setOnClickListener(new ClickActionListener(this, 20));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty name keeps the add button disabled. The check runs on every resume, so the
        // button matches the current text.
        addButton.setEnabled(nameInput.getText().length() != 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from the name input when the screen pauses.
        AppUtils.hideKeyboard(requireContext(), rootView);
    }
}
