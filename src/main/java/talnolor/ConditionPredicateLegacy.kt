package talnolor

import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

// Out of the build (README).

// Branches of ConditionPredicate that nothing in the tree reaches (its one user, PushAboViewBinder,
// takes POSITIVE_INT; TAXI_BOOKING_AVAILABLE and UNWRAP_VALUE are used nowhere); they were written
// for another version: ExternalLinkTaxiBookingViewModel.connectionOf and CheckOutReminder exist
// nowhere in the tree. The else branch stood for TYPE_REMINDER_VALUE and every other code.
// Moved here as they stood.
@Suppress("unused")
private fun conditionPredicateLegacyBranches(type: Int, t: Any?): Any? {
        return when(type){
                TYPE_TAXI_BOOKING_AVAILABLE -> {
                    ExternalLinkTaxiBookingViewModel.connectionOf(t as TariffItem)
                }
                else -> {
                    // Every code without its own branch, including TYPE_REMINDER_VALUE, is handled
                    // as a reminder. A null reminder yields null.
                    val reminder = t as CheckOutReminder?
                    return reminder?.value
                }
            }
}
