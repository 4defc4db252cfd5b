/*
 * Rebuilds a request's journey filters and stores them on the params as a list of encoded strings.
 * Filters are first gathered into a list by FilterBuilder, then each one is flattened to text and
 * passed through FilterEncoder.
 */
package talnolor;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JourneyFilterHelper
{
  public static void applyJourneyFilters( RequestParams params, Map<String, HciOptionHandler> options )
  {
    // Mode 2 with filters already present leaves params untouched; every other case rebuilds
    // journeyFilters and overwrites it.
    if ( params.filterMode == 2 && params.journeyFilters != null )
    {
      return;
    }
    List<HCIJourneyFilter> filters = new LinkedList<>();
    FilterBuilder.addFilters( filters, params );
    FilterBuilder.collectFilters( filters, null, params, options );

    List<String> filtersStrings = new ArrayList<>();
    for ( HCIJourneyFilter filter : filters )
    {
      // The parts are joined with colons before encoding; for example type T, mode M, value V,
      // meta X and location index 1 give "T:M:V:X:1".
      String filterString = FilterEncoder.encode( ((filter.getType() + ":") + filter.getMode()) + ":" + filter.getValue() + ":" + filter.getMeta() + ":" + filter.getLocIdx() );
      filtersStrings.add( filterString );
    }
    params.journeyFilters = filtersStrings;
  }
}
