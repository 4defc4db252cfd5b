/*
 * Maps one input value to a Boolean verdict, with the check chosen by the type code given at
 * construction; the companion holds one shared instance per code. Each branch casts its input to
 * the type it expects, so a mismatched input throws ClassCastException. Any code without a branch
 * throws IllegalArgumentException.
 */
package talnolor

import android.text.TextUtils
import de.talnolor.maps.data.MapConfiguration

class ConditionPredicate(private val type:Int) : ValueMapper<Any?, Any?> {
    override fun apply(t: Any?): Any? {
        return when(type){
                TYPE_TEXT -> {
                    // TextUtils.isEmpty is true for null and for zero length, so null text yields
                    // false and "a" yields true.
                    !TextUtils.isEmpty(t as CharSequence?)
                }
                TYPE_CURRENT_POS_ENABLED -> {
                    return (t as MapConfiguration).isCurrentPositionEnabled
                }
                TYPE_BOOK_TAXI_ENABLED -> {
                    return (t as MapConfiguration).isBookTaxiEnabled
                }
                TYPE_HAS_JOURNEYS -> {
                        ProductUtils.hasJourneys(t as MutableList<*>?)
                }
                TYPE_POSITIVE_INT -> {
                    // A null input throws at the cast; 0 gives false, 1 gives true.
                    return (t as Int) > 0
                }
                TYPE_TAXI_PAYMENT_BOOKABLE -> {
                    // Short-circuiting means journeys is dereferenced only when
                    // isTripSearchPreventCall is false, isPushEnabled is true and
                    // isPushShowEmptyGroups is false; in that case a null list throws.
                    val journeys = t as MutableList<*>?
                    !TalnolorAppConfig.getInstance().isTripSearchPreventCall
                            && TalnolorAppConfig.getInstance().isPushEnabled
                            && (TalnolorAppConfig.getInstance().isPushShowEmptyGroups || journeys!!.isNotEmpty())
                }
                else -> {
                    // TYPE_TAXI_BOOKING_AVAILABLE and TYPE_REMINDER_VALUE belong to another version
                    // (ConditionPredicateLegacy.kt); nothing in the tree asks for them.
                    throw IllegalArgumentException("unknown condition type $type")
                }
            }
        }

    companion object {
        /**
         * Declared before the instances below, which are built from them during class
         * initialisation.
         */
        const val TYPE_TEXT = 0
        const val TYPE_CURRENT_POS_ENABLED = 1
        const val TYPE_BOOK_TAXI_ENABLED = 2
        const val TYPE_HAS_JOURNEYS = 3
        const val TYPE_TAXI_BOOKING_AVAILABLE = 4
        const val TYPE_POSITIVE_INT = 5
        const val TYPE_TAXI_PAYMENT_BOOKABLE = 6
        const val TYPE_REMINDER_VALUE = 7
        val NON_EMPTY_TEXT = ConditionPredicate(TYPE_TEXT)
        val CURRENT_POSITION_ENABLED = ConditionPredicate(TYPE_CURRENT_POS_ENABLED)
        val BOOK_TAXI_ENABLED = ConditionPredicate(TYPE_BOOK_TAXI_ENABLED)
        val HAS_JOURNEYS = ConditionPredicate(TYPE_HAS_JOURNEYS)
        val TAXI_BOOKING_AVAILABLE = ConditionPredicate(TYPE_TAXI_BOOKING_AVAILABLE)
        val POSITIVE_INT = ConditionPredicate(TYPE_POSITIVE_INT)
        val TAXI_PAYMENT_BOOKABLE = ConditionPredicate(TYPE_TAXI_PAYMENT_BOOKABLE)
        val UNWRAP_VALUE = ConditionPredicate(TYPE_REMINDER_VALUE)

    }
}
