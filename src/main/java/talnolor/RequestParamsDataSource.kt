package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class RequestParamsDataSource(dataSource: ObservableParams<StationTableParams>) : RequestParamsViewModel<StationTableParams>(dataSource) {
    override fun copyParams(params: StationTableParams?): StationTableParams? {
        // Builds a new StationTableParams from the given one instead of handing back the same instance.
        return params?.let { StationTableParams(it) }
    }

    /**
     * The serial names act as type identifiers, so changing them breaks decoding of data written
     * earlier. The serialization plugin builds the serializers.
     */
    @Serializable
    @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope")
    sealed class Scope2 {

        abstract val dataSource: ObservableParams<StationTableParams>

        abstract fun getScopeName(): String;

        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest")
        object CurrentGlobalRequest : Scope2() {
            /**
             * Every use of this scope reads the shared global request parameters.
             */
            override val dataSource: ObservableParams<StationTableParams>
                get() = DepartureRequest

            override fun getScopeName(): String {
                // A fixed key string that names this scope.
                return "de.talnolor.global.currentrequestparams"
            }
        }
    }
}
