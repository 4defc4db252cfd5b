/*
 * Builds display data for one navigation card from the connection section at sectionIndexArg. The
 * init block scans forward for the next Journey, then checks the two adjacent sections for CHECKIN
 * and CHECKOUT footwalks. These results fill the public fields, and previousIndex and nextIndex
 * widen the card's index span to cover those neighbours. getHeaderText chooses walk, edge or
 * change wording, using durationText, and ivSection throws when the current section is not a
 * FootwalkSection.
 */
package talnolor

import de.talnolor.data.Journey

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.data.Product
import de.talnolor.data.Stop
import de.talnolor.spf.R
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils

class NavigationSectionCard(
    context: Context,
    connection: Connection,
    sectionIndex: Int,
    navigationProgress: LiveData<NavigationProgress>
) : ConnectionSectionItem(context, connection, sectionIndex, navigationProgress) {

    /**
     * Read once during construction, before the init block runs.
     */
    @JvmField
    val lineColor: Int = lineResourceProvider.lineBackgroundColor

    @JvmField
    val walkSection: Journey?

    @JvmField
    val walkIcon: Drawable?

    @JvmField
    val product: Product?

    @JvmField
    val stop: Stop?

    @JvmField
    val checkinSection: FootwalkSection?

    @JvmField
    val checkinIcon: Drawable?

    @JvmField
    val checkinHeader: String?

    @JvmField
    val checkoutSection: FootwalkSection?

    @JvmField
    val checkoutIcon: Drawable?

    @JvmField
    val checkoutHeader: String?
    val isStandalone: Boolean

    @JvmField
    val hasCheckin: Boolean

    @JvmField
    val hasCheckout: Boolean
    val previousIndex: Int
    val nextIndex: Int

    /**
     * isWalkOrTransfer goes through ivSection, so a non-footwalk section throws before any branch
     * is chosen. With sectionCount 5, indexes 0 and 4 get the section's own header, and index 2
     * gets the change wording.
     */
    override fun getHeaderText(progress: NavigationProgress): String {
        val distanceText = StringUtils.getFormattedDistance(context, section.distance)
        return if (isWalkOrTransfer) {
            context.getString(R.string.haf_navigate_card_walk_head, distanceText, durationText)
        } else if (sectionIndexArg == 0 || sectionIndexArg == connection.sectionCount - 1) {
            StringUtils.getConSectionHeaderText(context, section)
        } else {
            context.getString(R.string.haf_navigate_card_change_head, distanceText, durationText)
        }
    }

    /**
     * Returns the checkin neighbour's index when one exists. For example, section 3 with a checkin
     * at 2 reports 2; otherwise it reports the superclass value.
     */
    override fun getSectionIndex(): Int {
        return previousIndex
    }

    /**
     * Likewise, returns the checkout neighbour's index, or the superclass position.
     */
    override fun getSectionPosition(): Int {
        return nextIndex
    }

    val durationText: String
        get() {
            // A duration of -1 is shown as 0. Values of 60 or more use the SHORT format, so 90
            // gives SHORT, while -1 becomes 0 and gives NORMAL.
            val duration = if (section.duration == -1) 0 else section.duration
            return context.getString(
                R.string.haf_navigate_card_head_duration_format, StringUtils.formatDurationPdb(
                    context, duration, if (duration >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
                )
            )
        }
    /**
     * Throws IllegalArgumentException unless the section is an FootwalkSection, so
     * isWalkOrTransfer and getCardHeaderText require one.
     */
    val ivSection: FootwalkSection
        get() {
            // A local copy lets the is-check smart-cast the value to FootwalkSection.
            val section = section
            return if (section is FootwalkSection) {
                section
            } else {
                throw IllegalArgumentException("section $sectionIndexArg is not an IV section")
            }
        }

    private fun getProductDrawable(section: ConnectionSection?): Drawable? {
        // Builds a new ProductResourceProvider on every call. A null section gives no drawable.
        return if (section == null) null else ProductResourceProvider(context, section).drawable
    }

    /**
     * True only for WALK or TRANSFER types, and throws through ivSection for non-footwalk
     * sections.
     */
    val isWalkOrTransfer: Boolean
        get() = ivSection.ivGisType == IVGisType.WALK || ivSection.ivGisType == IVGisType.TRANSFER

    init {
        var j: Journey? = null
        // Searches only sections after this one and stops at the first Journey. For sections
        // [Footwalk, Journey, Footwalk, Journey] at index 0, j is section 1; if none is found, j
        // stays null.
        for (i in sectionIndexArg + 1 until connection.sectionCount) {
            if (connection.getSection(i) is Journey) {
                j = connection.getSection(i) as Journey
                break
            }
        }
        walkSection = j
        // The icon belongs to that following journey, not to the current section.
        walkIcon = getProductDrawable(j as ConnectionSection?)
        // product refers to the same object as walkSection, and stop is that journey's departure
        // stop.
        product = j
        stop = if (product == null) null else (product as ConnectionSection).departureStop
        var checkin: FootwalkSection? = null
        // The index-0 guard keeps the lookup from reaching index -1. The neighbour counts only if
        // it is an FootwalkSection of type CHECKIN.
        if (sectionIndexArg != 0 && connection.getSection(sectionIndexArg - 1) is FootwalkSection) {
            checkin = connection.getSection(sectionIndexArg - 1) as FootwalkSection
            if (checkin.ivGisType != IVGisType.CHECKIN) {
                checkin = null
            }
        }
        checkinSection = checkin
        checkinIcon = getProductDrawable(checkinSection)
        checkinHeader = if (checkinSection == null) null else StringUtils.getConSectionHeaderText(context, checkinSection)
        var checkout: FootwalkSection? = null
        // The last-index guard keeps the lookup from reading past the final section.
        if (sectionIndexArg != connection.sectionCount - 1 && connection.getSection(sectionIndexArg + 1) is FootwalkSection) {
            checkout = connection.getSection(sectionIndexArg + 1) as FootwalkSection
            if (checkout.ivGisType != IVGisType.CHECKOUT) {
                checkout = null
            }
        }
        checkoutSection = checkout
        checkoutIcon = getProductDrawable(checkoutSection)
        checkoutHeader = if (checkoutSection == null) null else StringUtils.getConSectionHeaderText(context, checkoutSection)
        // These flags mirror whether a matching neighbour was found, so callers need no null
        // checks.
        hasCheckin = checkinSection != null
        hasCheckout = checkoutSection != null
        // True when a following journey exists and neither neighbour is a checkin or checkout.
        isStandalone = product != null && checkinSection == null && checkoutSection == null
        // Must run after hasCheckin and hasCheckout are set, because both index spans depend on
        // them.
        previousIndex = if (hasCheckin) sectionIndexArg - 1 else super.getSectionIndex()
        nextIndex = if (hasCheckout) sectionIndexArg + 1 else super.getSectionPosition()
    }
}
