package talnolor

/**
 * The state behind a booking button: whether it is loading, the text shown (or an error), what a
 * refresh does and what a press does (process, given the navigation to show screens with).
 */
interface BookingDetailsState {
    val isLoadingFlow: StateLiveData<Boolean>

    val error: StateLiveData<String>

    fun refresh()

    fun process(talnolorViewNavigation: TalnolorViewHost)
}
