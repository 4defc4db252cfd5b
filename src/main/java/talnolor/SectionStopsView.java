/*
 * Binds a section view that shows only its outermost stops. It first chooses the first and last
 * section index, taking the journey range when there is one and otherwise the whole connection. It
 * then fills the departure and arrival stop views. Departure and arrival times appear only when
 * walk info is enabled and walking sections lie outside that range.
 */
package talnolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.data.Stop;
import de.talnolor.spf.R;
import de.talnolor.utils.StringUtils;

/**
 * Display a view that only contains the start and destination location of the section.
 */
public class SectionStopsView extends SectionView {
  public SectionStopsView(
      Context context, ViewGroup clickContainer, Connection connection,
      RequestParams params) {
    super(context, clickContainer, connection, params);
  }

  @Override
  public void bindView() {
    // range[0] is the first section index and range[1] the last. With no journey range it spans
    // every section: four sections give {0, 3}.
    int[] range = ChecksumUtils.getFirstAndLastJourneyIndex(connection);
    if (range == null) {
      range = new int[] { 0, connection.getSectionCount() - 1 };
    }

    Stop startStop = connection.getSection(range[0]).getDepartureStop();
    Stop endStop = connection.getSection(range[1]).getArrivalStop();

    // While a refresher runs with a nonzero period, the departure stop view is hidden but keeps
    // its space, because INVISIBLE is used rather than GONE.
    if (refresher != null && refresher.getPeriod() != 0) {
      departureStopView.setVisibility(View.INVISIBLE);
    } else {
      departureStopView.setVisibility(View.VISIBLE);
      // In 12-hour format both stop views get a minimum width from the am/pm dimension, so their
      // time columns line up.
      if (!TalnolorAppConfig.instance.is24HourFormat()) {
        departureStopView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
      }
      departureStopView.setStop(startStop, true);
    }

    if (!TalnolorAppConfig.instance.is24HourFormat()) {
      arrivalStopView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
    }
    arrivalStopView.setStop(endStop, false);

    // The departure time shows only if a section precedes the range start. It comes from the
    // connection's own departure stop, not from range[0].
    if (walkInfoVisible && !TalnolorAppConfig.instance.isConnectionWalkInfosDisabled() && departureInfoView != null &&
        range[0] != 0) {
      int departureTime = connection.getDepartureStop().getDepartureTime();
      departureInfoView.setText(StringUtils.getStopTime(context, departureTime, false));
      departureInfoView.setVisibility(View.VISIBLE);
    } else {
      if (departureInfoView != null) {
        departureInfoView.setVisibility(View.GONE);
      }
    }

    // show time only if this is not the final destination
    if (walkInfoVisible && !TalnolorAppConfig.instance.isConnectionWalkInfosDisabled() && arrivalTimeView != null &&
        range[1] != connection.getSectionCount() - 1) {
      // Read from the connection's final arrival stop and shown only when sections follow
      // range[1].
      int arrivalTime = connection.getArrivalStop().getArrivalTime();
      arrivalTimeView.setText(StringUtils.getStopTime(context, arrivalTime, false));
      arrivalTimeView.setVisibility(View.VISIBLE);
    } else {
      if (arrivalTimeView != null) {
        arrivalTimeView.setVisibility(View.GONE);
      }
    }

  }
}
