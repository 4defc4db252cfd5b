package talnolor

class RequestParamsDataSource(dataSource: ObservableParams<JourneyDetails2>) : RequestParamsViewModel<JourneyDetails2>(dataSource) {
    override fun copyParams(params: RequestParams2): RequestParams2 {
        // params must be a JourneyDetails2. Any other type throws ClassCastException.
        return JourneyDetails2(params as JourneyDetails2);
    }

    @Serializable
    sealed class Scope2 {

        companion object {
            /**
             * PUBLICATION lets concurrent callers build the serializer more than once, but only
             * one instance is published.
             */
            @JvmField
            val serializerDelegate = lazy(LazyThreadSafetyMode.PUBLICATION) {
                // The serial names act as type identifiers, so changing them breaks decoding of
                // data written earlier.
                SealedClassSerializer(
                    "de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope", Scope2::class, arrayOf(CurrentGlobalRequest::class), arrayOf(
                        ObjectSerializer("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest", CurrentGlobalRequest, arrayOf())
                    ), arrayOf()
                )
            }

            public fun serializer(): KSerializer<Scope2> = serializerDelegate.value
        }

        abstract val dataSource: ObservableParams<JourneyDetails2>

        abstract fun getScopeName(): String;

        @Serializable
        object CurrentGlobalRequest : Scope2() {
            /**
             * Every use of this scope reads the shared global request parameters.
             */
            override val dataSource = GlobalRequestParamsSource

            val serializerDelegate2 = lazy(LazyThreadSafetyMode.PUBLICATION) {
                ObjectSerializer(
                    "de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest", CurrentGlobalRequest, arrayOf()
                )
            }

            fun serializer(): KSerializer<CurrentGlobalRequest> {
                return serializerDelegate2.value
            }

            override fun getScopeName(): String {
                // A fixed key string that names this scope.
                return "de.talnolor.global.currentrequestparams"
            }
        }
    }
}
