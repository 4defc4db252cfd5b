package talnolor;

import de.talnolor.utils.Result;

/**
 * Loads and stores connections and profiles; each operation reports through its Completion.
 */
public interface ConnectionRepository2 extends JourneyFilter.Listener {

    LoadError createFlow(RequestParams request);

    Object loadRoutes(RequestParams requestParams, Completion<? super Result<? extends ProfileResult>> completion);

    Object loadMoreProfile(ProfileResult profileResult, Completion<? super Result<? extends ProfileResult>> completion);

    Object saveProfile(ProfileResult profileResult, Completion<? super Result<? extends ProfileResult>> completion);

    Object loadConnections(RequestParams requestParams, ConnectionList connectionList, int i, int i2, Completion<? super Result<? extends ConnectionList>> completion);

    Object loadMoreConnections(RequestParams requestParams, ConnectionList connectionList, int i, int i2, Completion<? super Result<? extends ConnectionList>> completion);

    Object loadDetails(ConnectionList connectionList, TalnolorDateTime talnolorDateTime, DetailsOptions detailsOptions, Completion<? super Result<? extends ConnectionList>> completion);

    final class DefaultImpls {
        /**
         * Always passes null date-time and null details options; the given date-time, options, i
         * and obj are not used.
         */
        public static Object loadDetails$default(ConnectionRepository2 repository, ConnectionList connectionList, TalnolorDateTime talnolorDateTime, DetailsOptions detailsOptions, Completion completion, int i, Object obj) {
            return repository.loadDetails(connectionList, null, null, completion);
        }
    }
}
