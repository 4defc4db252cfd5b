/*
 * An in-app review prompt, built as a RelativeLayout, that moves through a small state machine. It
 * starts with a question, goes on to a store prompt or a feedback prompt, and ends in a dismissed
 * state. When the SMARTREVIEW_GOOGLE_CONFORM config flag is set, it starts directly in a
 * single-button store prompt instead. The constructor themes the context, reads attributes and
 * config, inflates the layout and wires three click listeners. Each click changes the state
 * through setState or dismiss, which refresh the texts with updateTexts and notify the
 * OnStateChangedListener. dismiss also records the prompt with the review manager, and
 * computeVisibility tells the host whether the view should show.
 */
package de.talnolor.reviews.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import talnolor.TalnolorAppConfig;
import talnolor.PlatformKitHolder;
import talnolor.SmartReviewManager;
import androidx.appcompat.view.ContextThemeWrapper;

public class SmartReviewView extends RelativeLayout {
    /**
     * May be null. setState and dismiss call it only when the state really changes, passing the
     * new state value.
     */
    public OnStateChangedListener stateListener;

    // 1 = start question, 2 = store prompt, 4 = feedback prompt, 8 = dismissed, 16 = Google-conform store prompt
    public int state = 1;

    /**
     * Stays null in edit mode, so computeVisibility and dismiss must only be reached when the view
     * runs in an app.
     */
    public SmartReviewManager reviewManager;
    /**
     * These views come from findViewById and may be null. The constructor and updateTexts
     * null-check each one before use.
     */
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public ImageButton closeButton;

    /**
     * Forced true whenever googleConform is set, whatever the XML attribute says.
     */
    public boolean showCancelButton;
    public boolean googleConform;

    public SmartReviewView(Context context, AttributeSet attrs) {
        // Wrapping the context first means the layout inflated below picks up the dark or light
        // style that ThemeContext chooses.
        super(new ThemeContext(context), attrs, 0);

        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SmartReviewView, 0, 0);

        googleConform = TalnolorAppConfig.config.getBoolean("SMARTREVIEW_GOOGLE_CONFORM", true);

        try {
            // Index 0 is the first attribute of the SmartReviewView styleable. For example,
            // attribute false with googleConform true gives true.
            showCancelButton = attributes.getBoolean(0, false) || googleConform;
        } finally {
            // Recycling in finally returns the TypedArray to its pool even if reading the
            // attribute throws.
            attributes.recycle();
        }

        // The layout editor has no real app, so the manager is only fetched at runtime.
        if (!isInEditMode()) {
            reviewManager = SmartReviewManager.getInstance(getContext());
        }

        // In Google-conform mode the like/dislike question is skipped and the view opens on the
        // single store prompt.
        if (googleConform) {
            state = 16;
        }

        // attachToRoot is true, so the inflated children become children of this layout, and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_smart_review, this, true);
        messageView = findViewById(de.talnolor.spf.R.id.text_smartreview_message);
        positiveButton = findViewById(de.talnolor.spf.R.id.button_smartreview_positive);
        negativeButton = findViewById(de.talnolor.spf.R.id.button_smartreview_negative);
        closeButton = findViewById(de.talnolor.spf.R.id.button_smartreview_close);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new PositiveClickListener());
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new NegativeClickListener());
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener());
        }

        // Button visibility and texts are set once here for the starting state, either 1 or 16.
        updateButtonVisibility();
        updateTexts();
    }

    /**
     * Only computes the value; the caller must apply it. The dialog flag wins first, then the
     * manager's decision, then the dismissed state.
     */
    public int computeVisibility() {
        if (TalnolorAppConfig.config.getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
            return View.GONE;
        }
        if (!reviewManager.shouldShowFeedback() || state == 8) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    /**
     * State 8 leaves the last texts in place. State 16 sets no negative text because that button
     * is hidden in Google-conform mode. Any other value throws.
     */
    public final void updateTexts() {
        switch (state) {
            case 8:
                break;
            case 1:
                if (messageView != null) {
                    messageView.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_start_question);
                }
                if (positiveButton != null) {
                    positiveButton.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_start_positive_answer);
                }
                if (negativeButton != null) {
                    negativeButton.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_start_negative_answer);
                }
                break;
            case 2:
                if (messageView != null) {
                    messageView.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_store_question);
                }
                if (positiveButton != null) {
                    positiveButton.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_store_positive_answer);
                }
                if (negativeButton != null) {
                    negativeButton.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_store_negative_answer);
                }

                break;
            case 4:
                if (messageView != null) {
                    messageView.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_feedback_question);
                }
                if (positiveButton != null) {
                    positiveButton.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_feedback_positive_answer);
                }
                if (negativeButton != null) {
                    negativeButton.setText(de.talnolor.spf.R.string.haf_smartreview_prompt_feedback_negative_answer);
                }
                break;
            case 16:
                if (messageView != null) {
                    messageView.setText(de.talnolor.spf.R.string.haf_smartreview_googleconform_text);
                }
                if (positiveButton != null) {
                    positiveButton.setText(de.talnolor.spf.R.string.haf_smartreview_googleconform_positive_button);
                }
                break;
            default:
                throw new IllegalArgumentException("Illegal value for state: " + state);
        }
    }

    /**
     * In Google-conform mode the close button is always visible, so setShowCancelButton cannot
     * hide it there. The negative button is hidden and the icon is shown.
     */
    public final void updateButtonVisibility() {
        ViewUtils.setVisible(closeButton, googleConform || showCancelButton);
        ViewUtils.setVisible(negativeButton, !googleConform);
        ViewUtils.setVisible(findViewById(de.talnolor.spf.R.id.image_smartreview_icon), googleConform);
    }

    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
        updateButtonVisibility();
    }

    public void setStateChangedListener(OnStateChangedListener stateChangedListener) {
        this.stateListener = stateChangedListener;
    }


    /**
     * State 1 moves to the store prompt (2). State 2 or 16 opens the store review and dismisses.
     * State 4 sends a feedback mail and dismisses. State 8 does nothing.
     */
    public class PositiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (state) {
                case 1:
                    Webbug.trackEvent("smartratings-like-pressed");
                    setState(2);
                    break;
                case 2:
                case 16:
                    Webbug.trackEvent("smartratings-willrate-pressed");
                    // getContext() returns the ThemeContext wrapper, not the Activity. The loop
                    // unwraps base contexts until it reaches an Activity. If none is found, the
                    // store review is skipped but the view is still dismissed.
                    Activity activity = null;
                    Context context = getContext();
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (activity != null) {
                        PlatformKitHolder.platformKit.openStoreReview(activity);
                    }

                    dismiss(SmartReviewView.this);
                    break;
                case 4:
                    Webbug.trackEvent("smartratings-willgivefeedback-pressed");
                    SmartReviewManager.sendFeedbackMail(getContext());

                    dismiss(SmartReviewView.this);
                    break;
                case 8:
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }
    }

    /**
     * State 1 moves to the feedback prompt (4), and state 2 or 4 dismisses. State 16 is not listed
     * and reaches the default branch; updateButtonVisibility hides this button whenever
     * googleConform is set.
     */
    public class NegativeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (state) {
                case 1:
                    Webbug.trackEvent("smartratings-dislike-pressed");
                    setState(4);
                    break;
                case 2:
                case 4:
                    dismiss(SmartReviewView.this);
                    break;
                case 8:
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss(SmartReviewView.this);
        }
    }

    /**
     * Changing the state is idempotent, but recordFeedbackPrompt runs on every call, including
     * repeats on an already dismissed view.
     */
    public static void dismiss(SmartReviewView view) {
        if (8 != view.state) {
            view.state = 8;
            view.updateTexts();
            if (view.stateListener != null) {
                view.stateListener.onStateChanged(8);
            }
        }
        view.reviewManager.recordFeedbackPrompt();
    }

    /**
     * Setting the same state again does nothing: no text refresh and no listener call.
     */
    private void setState(int newState) {
        if (newState != state) {
            state = newState;
            updateTexts();
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        }
    }

    public interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    /**
     * Uses the dark style unless SMARTREVIEW_STYLE_DARK is configured false.
     */
    public static class ThemeContext extends ContextThemeWrapper {

        public ThemeContext(Context base) {
            super(base, TalnolorAppConfig.config.getBoolean("SMARTREVIEW_STYLE_DARK", true)
                    ? R.style.HaConTheme_DarkSmartReviewStyle
                    : R.style.HaConTheme_LightSmartReviewStyle);
        }
    }
}
