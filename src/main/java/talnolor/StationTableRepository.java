/*
 * Declares how pages of a station table are loaded and continued, by departure or arrival time.
 * Each load method takes a pu argument and returns Object. JourneyPaginatorHelpers holds the
 * next-page logic. scrollLater checks the list and the params, then moves the params' scroll time
 * to the last entry's event time. It then calls loadJourneysPage through
 * loadJourneysPageWithDefaults, with the filter mode off and empty filter text.
 */
package talnolor;

import de.talnolor.utils.RequestErrorUtilKt;
import de.talnolor.utils.Result;

public interface StationTableRepository {

    d62<StationTableParams> getPageRequests();

    /**
     * Returns a LoadError that scrollLater passes to toFailure; a null Failure from that is read
     * as scrolling allowed.
     */
    LoadError checkScrollPossible(StationTableParams journeyDetails);

    Object loadJourneysPage(
            StationTableParams journeyDetails,
            BaseRequestService.Mode additionalFilterMode,
            String additionalFilterText,
            pu<? super Result<? extends DepartureList>> continuation
    );

    Object loadJourneysAfter(
            DepartureList journeysPage,
            StationTableParams journeyDetails,
            pu<? super Result<? extends DepartureList>> continuation
    );


    public static final class JourneyPaginatorHelpers {

        // Default function callers for Kotlin
        public static Object scrollLater(StationTableRepository $this,
                                         DepartureList currentJourneyList,
                                         StationTableParams currentJourneyDetails,
                                         pu<? super Result<? extends DepartureList>> $completion
        ) {
            // An empty list has no last entry to continue from. So it fails with
            // SCROLL_NOT_POSSIBLE before checkScrollPossible is consulted.
            if (currentJourneyList.size() == 0) {
                return RequestErrorUtilKt.toFailure(LoadError.RequestErrorCode.SCROLL_NOT_POSSIBLE);
            } else {
                Result.Failure failure = RequestErrorUtilKt.toFailure($this.checkScrollPossible(currentJourneyDetails));
                if (failure == null) {
                    // all fine a new page can be loaded
                    // get last entry
                    DepartureEntry entry = currentJourneyList.get(currentJourneyList.size() - 1);

                    // get the last time
                    TalnolorDateTime time = entry.getBaseTime().withOffset(currentJourneyList.isDepartureBased()? entry.getEvent().getDepartureTime(): entry.getEvent().getArrivalTime());
                    time.plusMinutes(60);
                    // This changes the caller's params object before the load starts.
                    currentJourneyDetails.setScrollTime(time, false);
                    // mask 6: default filter mode and default filter text
                    return loadJourneysPageWithDefaults($this, currentJourneyDetails, null, null, $completion, 6, null);
                } else {
                    return failure;
                }
            }

        }
        public static Object loadJourneysPageWithDefaults(StationTableRepository $this,
                                                          StationTableParams currentJourneyDetails,
                                                          BaseRequestService.Mode additionalFilterMode,
                                                          String additionalFilterText,
                                                          pu $completion,
                                                          int $changes,
                                                          Object unusedMarker
        ) {
            // Each set bit replaces one argument. With $changes 6, both 2&6 and 4&6 are non-zero,
            // so the mode becomes OFF and the text becomes "". With 4 alone, the given mode is
            // kept. Other bits and unusedMarker are ignored.
            if ((2 & $changes) != 0) additionalFilterMode = BaseRequestService.Mode.OFF;
            if ((4 & $changes) != 0) additionalFilterText = "";
            return $this.loadJourneysPage(currentJourneyDetails, additionalFilterMode, additionalFilterText, $completion);
        }

    }
}
