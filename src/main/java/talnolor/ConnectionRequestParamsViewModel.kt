/*
 * Backs a request-params view model with a Params data source and copies params through the
 * RequestParams copy constructor, passing null through unchanged. The serializable sealed Scope
 * chooses where that source comes from: Local wraps a stored initial value under its own key, and
 * CurrentGlobalRequest uses the shared ConnectionRequestStore under a fixed key.
 */
package talnolor

import de.talnolor.utils.ConnectionRequestParamsAsStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ConnectionRequestParamsViewModel(dataSource: Params<RequestParams>) :
    RequestParamsViewModel<RequestParams>(dataSource) {

    override fun copyParams(params: RequestParams?) = params?.let { RequestParams(it) }

    @Serializable
    @SerialName("de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel.Scope")
    sealed class Scope {
        abstract val dataSource: Params<RequestParams>
        abstract val scopeKey: String

        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel.Scope.Local")
        class Local(
            override val scopeKey: String,
            @Serializable(with = ConnectionRequestParamsAsStringSerializer::class)
            val initialValue: RequestParams
        ) : Scope() {
            /**
             * This is a getter, so each read builds a new Params around initialValue instead of
             * keeping one instance.
             */
            override val dataSource: Params<RequestParams>
                get() = Params(initialValue) { RequestParams(it) }
        }

        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest")
        object CurrentGlobalRequest : Scope() {
            override val dataSource = ConnectionRequestStore
            override val scopeKey = "de.talnolor.global.currentrequestparams"
        }
    }

}
