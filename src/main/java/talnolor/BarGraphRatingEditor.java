/*
 * Binds a panel of seek bars, value labels and a switch to the shared BarGraphRatingParameters
 * singleton, so the bar-graph penalties can be adjusted while the list is shown. The constructor
 * first seeds the singleton's default minimum bar width. It then looks up every view under root,
 * shows each current value, and gives each seek bar its range and starting position. The three
 * penalties with a 0 to 100,000 range go through a logarithmic mapping: toSeekProgress maps a
 * penalty to a position and SeekBarListener.toPenalty maps it back. The two proportional penalties
 * and the minimum width map one to one. Every committed change is written to the singleton and
 * followed by adapter.notifyDataSetChanged().
 */
package talnolor;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.talnolor.spf.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.BarGraphRatingParameters;
import de.talnolor.utils.ViewUtils;

import java.util.Locale;

public class BarGraphRatingEditor {

    public final ConnectionOverviewAdapter adapter;
    public final ViewGroup root;

    public LinearLayout penaltyEditorView;
    public SeekBar overlapSeek;
    public SeekBar noLabelSeek;
    public SeekBar monoSeek;
    public SeekBar sectionSeek;
    public SeekBar globalSeek;
    public SeekBar minWidthSeek;

    public TextView overlapText;
    public TextView noLabelText;
    public TextView monoText;
    public TextView sectionText;
    public TextView globalText;
    public TextView minWidthText;
    public SwitchMaterial fullWidthSwitch;



    /**
     * The default minimum bar width comes from a dimension resource and is set before any view is
     * initialised, so the min-width label and seek bar below read the singleton only after that
     * default is in place.
     */
    public BarGraphRatingEditor(ViewGroup root, ConnectionOverviewAdapter adapter) {

        //set default minimum bar width from resources
        BarGraphRatingParameters.getInstance().setDefaultMinimumVisibleBarWidth(root.getContext().getResources().getDimension(R.dimen.haf_hperl_min_bar_width));


        this.adapter = adapter;
        this.root = root;

        // Any of these lookups can return null when the layout lacks the id. The seek bars and the
        // switch are null-checked below before use.
        penaltyEditorView = root.findViewById(de.talnolor.android.R.id.penalty_editor_view);
        overlapSeek = root.findViewById(de.talnolor.android.R.id.seek_overlap_editor);
        noLabelSeek = root.findViewById(de.talnolor.android.R.id.seek_no_label_editor);
        monoSeek = root.findViewById(de.talnolor.android.R.id.seek_mono_editor);
        sectionSeek = root.findViewById(de.talnolor.android.R.id.seek_section_prop_editor);
        globalSeek = root.findViewById(de.talnolor.android.R.id.seek_global_prop_editor);
        minWidthSeek = root.findViewById(de.talnolor.android.R.id.seek_min_bar_width_editor);

        overlapText = root.findViewById(de.talnolor.android.R.id.text_seek_overlap);
        noLabelText = root.findViewById(de.talnolor.android.R.id.text_seek_no_label);
        monoText = root.findViewById(de.talnolor.android.R.id.text_seek_mono);
        sectionText = root.findViewById(de.talnolor.android.R.id.text_seek_section);
        globalText = root.findViewById(de.talnolor.android.R.id.text_seek_global);
        minWidthText = root.findViewById(de.talnolor.android.R.id.text_seek_min_bar_width);

        fullWidthSwitch = root.findViewById(de.talnolor.android.R.id.switch_signets_use_full_width);


        //init view values
        //value text:
        ViewUtils.setText(overlapText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getOverlapPenalty()));
        ViewUtils.setText(noLabelText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNoLabelPenalty()));
        ViewUtils.setText(monoText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));
        ViewUtils.setText(sectionText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));
        ViewUtils.setText(globalText, String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));
        // The width is kept in pixels, since Resources.getDimension returns pixels. It is shown as
        // the result of AppUtils.pxToDp with one decimal and a dp suffix, e.g. 10.5dp.
        ViewUtils.setText(minWidthText, String.format(Locale.getDefault(), "%2.1fdp", AppUtils.pxToDp(root.getContext(),BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth())));


        //bar seeks
        SeekBarListener seekBarListener = new SeekBarListener();

        // One SeekBarListener serves all six seek bars and tells them apart by view id in
        // onStopTrackingTouch. Attaching it before setProgress writes nothing back, because
        // onProgressChanged is empty.
        if(overlapSeek != null){
            overlapSeek.setOnSeekBarChangeListener(seekBarListener);
            // setMax must come before setProgress. SeekBar clamps progress to the current max,
            // which defaults to 100, so a position such as 60,000 would otherwise be cut to 100.
            overlapSeek.setMax(100_000);
            overlapSeek.setProgress(toSeekProgress(BarGraphRatingParameters.getInstance().getOverlapPenalty(), 100_000));
        }

        if(noLabelSeek != null){
            noLabelSeek.setOnSeekBarChangeListener(seekBarListener);
            noLabelSeek.setMax(100_000);
            noLabelSeek.setProgress(toSeekProgress(BarGraphRatingParameters.getInstance().getNoLabelPenalty(), 100_000));
        }

        if(monoSeek != null){
            monoSeek.setOnSeekBarChangeListener(seekBarListener);
            monoSeek.setMax(100_000);
            monoSeek.setProgress(toSeekProgress(BarGraphRatingParameters.getInstance().getNonMonotonicPenalty(), 100_000));
        }

        //canvas seeks
        if(sectionSeek != null){
            sectionSeek.setOnSeekBarChangeListener(seekBarListener);
            // Proportional penalties use the raw progress as the penalty, from 0 to 100, with no
            // log mapping.
            sectionSeek.setMax(100);
            sectionSeek.setProgress(BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty());
        }

        if(globalSeek != null){
            globalSeek.setOnSeekBarChangeListener(seekBarListener);
            globalSeek.setMax(100);
            globalSeek.setProgress(BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty());
        }

        //min bar width
        if(minWidthSeek != null){
            minWidthSeek.setOnSeekBarChangeListener(seekBarListener);
            // The progress is the minimum width in pixels truncated to int and limited to 0 to 50,
            // so a width of 10.5 px starts the bar at 10.
            minWidthSeek.setMax(50);
            minWidthSeek.setProgress((int) BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth());
        }


        //use full bar width switch
        if(fullWidthSwitch != null){
            // The checked state is set before the listener is attached, so initialising the switch
            // neither writes the value back nor refreshes the adapter.
            fullWidthSwitch.setChecked(BarGraphRatingParameters.getInstance().isUseFullWidth());
            fullWidthSwitch.setOnCheckedChangeListener(new FullWidthListener());
        }
    }

    /**
     * Maps a penalty onto a seek position on a log scale: 100 · ln(penalty) / ln(penaltyMax),
     * truncated, then multiplied by 1000. Positions therefore come in steps of 1000 from 0 to
     * 100,000. Example with penaltyMax 100,000: penalty 1000 gives 100 · 3/5 = 60, so progress
     * 60,000. Penalties of 1 or less, including zero and negatives, map to 0.
     */
    public final int toSeekProgress(int penalty, int penaltyMax){
        final int SK_MAX = 100;
        final int OFFSET = 1;

        if(penalty <= OFFSET){
            return 0;
        }

        int prog = (int)(SK_MAX * Math.log(penalty)/Math.log(penaltyMax));

        return prog * 1000;
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Turns a seek position back into a penalty with exp((progress - 1) · ln(penaltyMax) /
         * (penaltyMax - 1)), since ln(OFFSET) is 0, and truncates the result to int. With
         * penaltyMax 100,000, progress 1 gives exp(0) = 1, and progress 50,000 gives about exp(0.5
         * · 11.51) ≈ 316.
         */
        public final int toPenalty(int seekProgress, int penaltyMax){
            final int OFFSET = 1;
            double skOffset = Math.log(OFFSET);

            int scaled = (int)Math.exp(((seekProgress - 1 + skOffset) * (Math.log(penaltyMax) - skOffset))/(penaltyMax - 1));
            return scaled;
        }

        /**
         * Left empty, so dragging or a programmatic setProgress changes nothing. Parameters are
         * only updated once a touch ends.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Reads the final position when the user lifts the finger. The branch below is chosen
            // by the seek bar's view id.
            int prog = seekBar.getProgress();
            int id = seekBar.getId();

            if(id == de.talnolor.android.R.id.seek_overlap_editor){
                // Progress 0 stores penalty 0 directly. Any positive progress is mapped back
                // through the log scale with the same 100,000 maximum used for setMax.
                if(prog > 0){
                    BarGraphRatingParameters.getInstance().setOverlapPenalty(toPenalty(prog, 100_000));
                } else {
                    BarGraphRatingParameters.getInstance().setOverlapPenalty(prog);
                }

                overlapText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getOverlapPenalty()));

            } else if(id == de.talnolor.android.R.id.seek_no_label_editor){
                if(prog > 0){
                    BarGraphRatingParameters.getInstance().setNoLabelPenalty(toPenalty(prog, 100_000));
                } else {
                    BarGraphRatingParameters.getInstance().setNoLabelPenalty(prog);
                }
                noLabelText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNoLabelPenalty()));

            } else if(id == de.talnolor.android.R.id.seek_mono_editor) {
                if (prog > 0) {
                    BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(toPenalty(prog, 100_000));
                } else {
                    BarGraphRatingParameters.getInstance().setNonMonotonicPenalty(prog);
                }

                monoText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getNonMonotonicPenalty()));

            } else if(id == de.talnolor.android.R.id.seek_section_prop_editor){
                BarGraphRatingParameters.getInstance().setSectionNonProportionalPenalty(prog);

                sectionText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getSectionNonProportionalPenalty()));

            } else if(id == de.talnolor.android.R.id.seek_global_prop_editor){
                BarGraphRatingParameters.getInstance().setGlobalNonProportionalPenalty(prog);

                globalText.setText(String.format(Locale.getDefault(), "%d", BarGraphRatingParameters.getInstance().getGlobalNonProportionalPenalty()));

            } else if(id == de.talnolor.android.R.id.seek_min_bar_width_editor){
                // The raw progress is stored as the width in pixels. The label is refreshed with
                // the same px-to-dp formatting used in the constructor.
                BarGraphRatingParameters.getInstance().setMinimumVisibleBarWidth(prog);

                minWidthText.setText(String.format(Locale.getDefault(), "%2.1fdp", AppUtils.pxToDp(root.getContext(),BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth())));

            }

            // Runs after every branch, including an unmatched id, so the list is redrawn after any
            // committed change.
            adapter.notifyDataSetChanged();
        }
    }

    public class FullWidthListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the switch state to the singleton as soon as it flips, then refreshes the
            // adapter the same way the seek bars do.
            BarGraphRatingParameters.getInstance().setUseFullWidth(isChecked);
            adapter.notifyDataSetChanged();
        }
    }
}
