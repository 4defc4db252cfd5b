package de.talnolor.data;

import talnolor.AllStops;
import talnolor.DrawStyle;
import talnolor.Frequency;
import talnolor.InfoHeaderItem;

import java.util.List;

/**
 * A journey (a single run of a product), with its stop sequence once loaded.
 */
public interface Journey extends Product, InfoHeaderItem {

    JourneyHandle getHandle();

    /**
     * Null until the stop sequence is loaded.
     */
    AllStops getAllStops();

    boolean hasStopSequenceLoaded();

    boolean isAllStopsAvailable();

    String getOrigin();

    String getDestination();

    /**
     * The line number as the context (e.g. a section) shows it.
     */
    String getLineNumberFromContext();

    Frequency getFrequency();

    TalnolorDataTypes.ProblemState getProblemState();

    /**
     * Current position of the vehicle, or null.
     */
    GeoPoint getPosition();

    DrawStyle getOverviewStyle();

    DrawStyle getDetailStyle();

    boolean isSubscribable();

    List<String> getImageUrls();
}
