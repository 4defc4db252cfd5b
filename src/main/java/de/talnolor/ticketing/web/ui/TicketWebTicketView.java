/*
 * Card view for a web ticket that shows title, price, validity period and status. Its status image
 * alternates with a progress bar, and an error panel is toggled separately. The constructor looks
 * up all child views once from the inflated layout, and each setter updates one of them.
 */
package de.talnolor.ticketing.web.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.utils.ViewUtils;

import de.talnolor.android.R;

public class TicketWebTicketView extends FrameLayout {
    public TextView titleText;
    public TextView priceText;
    public TextView validityBeginText;
    public TextView validityEndText;
    public TextView statusText;
    public ImageView statusImage;
    public ProgressBar progressBar;
    public LinearLayout errorView;

    public TicketWebTicketView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_webticket, this, true);

        priceText = findViewById(de.talnolor.common.R.id.ticketweb_price_text);
        titleText = findViewById(de.talnolor.common.R.id.ticketweb_title_text);
        validityBeginText = findViewById(de.talnolor.common.R.id.ticketweb_validity_begin_text);
        validityEndText = findViewById(de.talnolor.common.R.id.ticketweb_validity_end_text);
        statusText = findViewById(de.talnolor.common.R.id.ticketweb_ticket_status_text);

        statusImage = findViewById(de.talnolor.common.R.id.ticketweb_ticket_status_img);
        progressBar = findViewById(de.talnolor.common.R.id.ticketweb_progressbar);
        errorView = findViewById(de.talnolor.common.R.id.ticketweb_error_view);
    }

    public void setError(boolean inError) {
        ViewUtils.setVisible(errorView, inError);
    }

    /**
     * Ignored when there is no status image or the id is not positive. setLoading(false) also
     * hides the progress bar, so showing a status ends the loading state.
     */
    public void setImageTicketStatus(int imageResId) {
        if (statusImage != null && imageResId > 0) {
            ViewUtils.setVisible(statusImage, true);
            setLoading(false);
            statusImage.setImageDrawable(getContext().getDrawable(imageResId));
        }
    }

    /**
     * Keeps the image and the progress bar mutually exclusive: true hides the image and shows the
     * bar, and false does the reverse.
     */
    public void setLoading(boolean loading) {
        ViewUtils.setVisible(statusImage, !loading);
        ViewUtils.setVisible(progressBar, loading);
    }

    /**
     * No null check here, unlike the image setter, so the layout must provide the price, status
     * and title text views.
     */
    public void setTextTicketPrice(String price) {
        priceText.setText(price);
    }

    public void setTextTicketStatus(String newState) {
        statusText.setText(newState);
    }

    public void setTextTicketTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Null or empty input leaves the previous text in place rather than clearing it; the end
     * setter below behaves the same way.
     */
    public void setTextTicketValidityBegin(String validityBegin) {
        if (validityBegin != null && !validityBegin.isEmpty()) {
            validityBeginText.setText(validityBegin);
        }
    }

    public void setTextTicketValidityEnd(String validityEnd) {
        if (validityEnd != null && !validityEnd.isEmpty()) {
            validityEndText.setText(validityEnd);
        }
    }
}
