/*
 * Base class for an item that shows one section of a connection. The constructor reads the section
 * at sectionIndex, its stops, its arrival name and a line resource provider. It also derives the
 * header text and header colour from navigation progress. Subclasses supply the text through
 * getHeaderText, while the colour is chosen here and highlighted only for the active section. Both
 * LiveData values come from Transformations.map, so they are recomputed each time
 * navigationProgress emits while they are observed.
 */
package talnolor

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import de.talnolor.data.Stop
import de.talnolor.spf.R
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.getThemeAttrColor

/**
 * An abstraction of one connection section.
 */
public abstract class ConnectionSectionItem(
    public val context: Context,
    public val connection: Connection,
    private val sectionIndex: Int,
    navigationProgress: LiveData<NavigationProgress>
) {
    public val section: ConnectionSection
    private val sectionPosition: Int
    @JvmField
    protected val lineResourceProvider: StyledLineResourceProvider
    public val departureStop: Stop
    public val arrivalStop: Stop
    public val arrivalName: String
    public val headerText: LiveData<String>
    public val headerColor: LiveData<Int>

    init {
        section = connection.getSection(sectionIndex)
        // This keeps the constructor index, so getSectionPosition still reports it even when a
        // subclass overrides getSectionIndex.
        sectionPosition = sectionIndex
        lineResourceProvider = StyledLineResourceProvider.forDetails(context, section)
        departureStop = section.departureStop
        arrivalStop = section.arrivalStop
        arrivalName = arrivalStop.location.name
        // The mapping lambdas run only when navigationProgress delivers a value to an active
        // observer, not during init. As a result, the abstract getHeaderText is never called
        // before the subclass is constructed.
        headerText = Transformations.map(
            navigationProgress,
            { navigationProgress -> getHeaderText(navigationProgress) })
        headerColor = Transformations.map(
            navigationProgress,
            { navigationProgress -> getHeaderColor(navigationProgress) })
    }

    private fun getHeaderColor(navigationProgress: NavigationProgress): Int {
        val section = connection.getSection(sectionIndex)
        // A comparison of 0 means this is the active section, which gets the orange gradient end
        // colour; sections before or after it use the theme's header background.
        return if (navigationProgress.getIndexComparedToActiveSection(section) == 0) {
            ContextCompat.getColor(context, R.color.haf_section_header_gradient_orange_end)
        } else {
            context.getThemeAttrColor(R.attr.haf_section_header_bg)
        }
    }

    /**
     * Position of [section] relative to the section navigation is in: negative before it, 0 for
     * the active section, positive after it. Before navigation has started no section is active.
     */
    private fun NavigationProgress.getIndexComparedToActiveSection(section: ConnectionSection): Int {
        // The section is located by equality. If no section matches, index stays -1, which
        // compares as before any current section of 0 or more.
        var index = -1
        for (i in 0 until connection.getSectionCount()) {
            if (connection.getSection(i) == section) {
                index = i
                break
            }
        }
        // Before navigation starts, every section reports 1, meaning after. Once started, a
        // section at index 2 with currentSection 2 gives 0 (active), and with currentSection 3
        // gives a negative value.
        return if (!started) 1 else index.compareTo(currentSection)
    }

    /**
     * A null result is allowed; it becomes the value of headerText for that emission.
     */
    protected abstract fun getHeaderText(navigationProgress: NavigationProgress): String?

    /** The index of this card's section as given to the constructor (getSectionIndex may widen it). */
    protected val sectionIndexArg: Int
        get() = sectionIndex

    public open fun getSectionPosition(): Int {
        return sectionPosition
    }

    public open fun getSectionIndex(): Int {
        return sectionIndex
    }

    public open fun getLineResourceProvider(): StyledLineResourceProvider {
        return lineResourceProvider
    }
}
