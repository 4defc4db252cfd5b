/*
 * Shows one connection as a summary row. The constructor inflates the layout, binds the child
 * views and reads the XML flags. setConnection then fills times, stop names, products, the CO2
 * rating, day change, change rating, message lists and the tariff button from a Connection and its
 * RequestParams. setTariffDataForIRTariffBoxes fills the four tariff boxes for the codes NF, MF,
 * FF and 1C, expands the box of the selected fare and writes its info rows through
 * updateIRTariffTexts, which also chains accessibility traversal from that box through the visible
 * rows to the next visible box. The connection, request, adapters and selected fare are shared
 * fields, and buildContentDescription reads all of them, so it must run after the other views are
 * updated, as setConnection does at its end.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.data.TalnolorDataTypes.SotMode
import de.talnolor.data.JourneyProperty
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Stop
import de.talnolor.irishrail.IRTariffBoxView
import de.talnolor.irishrail.IRTariffInfoBackgroundView
import de.talnolor.irishrail.IRTariffInfoRowView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType

import talnolor.ConnectionTimesView
import talnolor.ChecksumUtils
import talnolor.ClickAction
import talnolor.SectionStopsView
import talnolor.ExternalLink
import talnolor.TalnolorAppConfig
import talnolor.IconResIdsAdapter
import talnolor.IllustratedMessageIconAdapter
import talnolor.FootwalkSection
import talnolor.JourneyConSection
import talnolor.JourneyAttribute
import talnolor.Connection
import talnolor.MessageMapping
import talnolor.NotificationTextUtils
import talnolor.PriceInfo
import talnolor.RequestParams
import talnolor.SectionView
import talnolor.TariffButtonListener
import talnolor.TariffData
import talnolor.TariffFare
import talnolor.TariffMapper
import talnolor.ViewClickListener
import talnolor.ViewListAdapter

import java.util.ArrayList
import java.util.LinkedList

/**
 * Has only the constructor that takes an AttributeSet, so it is built from layout XML. Many
 * members are public JvmFields that callers may read or replace directly.
 */
open class ConnectionView : RelativeLayout {
    /**
     * Copied from the showSot argument of setConnection. The change rating icon is only filled
     * while this is true.
     */
    @JvmField var sotEnabled = false
    /**
     * Receives the showDetail argument of setConnection unchanged. While true, the attribute hint
     * stays GONE.
     */
    @JvmField var detailsHidden = false
    /**
     * Replaced on every full setConnection call, with either a SectionStopsView or a
     * ConnectionTimesView depending on the app config.
     */
    @JvmField var connectionAdapter: SectionView? = null
    /**
     * These three adapters are only replaced when setConnection gets the matching list id. A call
     * without an id keeps the adapter from an earlier call, and its description still goes into
     * the content description.
     */
    @JvmField var upperMessageAdapter: IllustratedMessageIconAdapter<Connection>? = null
    @JvmField var messageIconAdapter: IllustratedMessageIconAdapter<Connection>? = null
    @JvmField var pushMessageAdapter: IllustratedMessageIconAdapter<Connection>? = null
    /**
     * The fare whose box is expanded. getExpandedBox matches it with equals against each box's
     * tariffFare, and clearTariffBoxes resets it to null.
     */
    @JvmField var selectedTariff: TariffFare? = null
    @JvmField var tariff: TariffData? = null
    /**
     * Null when the connection has no tariff. The tariff button and its spoken text need both this
     * and tariffEnabled.
     */
    @JvmField var tariffButtonData: ExternalLink? = null
    @JvmField var connectionParams: RequestParams? = null
    @JvmField var connection: Connection? = null
    /**
     * The XML defaults are eco on, tariff off and illustrated on. When attrs is null these field
     * initialisers stay in force.
     */
    @JvmField var ecoEnabled = false
    @JvmField var tariffEnabled = false
    @JvmField var illustrated = false
    /**
     * Copied into every newly built section view before its first refresh, so a value set earlier
     * survives a later setConnection.
     */
    @JvmField var walkInfoVisible = true

    /**
     * Stored by setIRTariffBoxListener. The shown code only keeps it.
     */
    @JvmField var tariffBoxListener: ((TariffFare, TariffData, View, Connection) -> Unit)? = null

    /**
     * Filled in the constructor in the order low, semi flexible, flexible, first class. Every
     * entry must be non-null, because clearTariffBoxes and getExpandedBox dereference each one
     * with !!.
     */
    @JvmField val tariffBoxes = ArrayList<IRTariffBoxView?>()
    @JvmField var products: ProductsView? = null
    @JvmField var travelInfo: ConnectionTravelInfoView? = null
    @JvmField var firstStopText: TextView? = null
    @JvmField var lastStopText: TextView? = null
    @JvmField var dateText: TextView? = null
    @JvmField var sotHeadText: TextView? = null
    @JvmField var attrHintText: TextView? = null
    @JvmField var walkStartText: TextView? = null
    @JvmField var walkEndText: TextView? = null
    @JvmField var productsText: TextView? = null
    @JvmField var dayChangeText: TextView? = null
    @JvmField var ecoRatingText: TextView? = null
    @JvmField var upperMessageList: CustomListView? = null
    @JvmField var sotIcon: ImageView? = null
    @JvmField var sotInstructionText: TextView? = null
    @JvmField var tariffDivider: View? = null
    @JvmField var tariffButton: Button? = null
    @JvmField var pushMessageList: CustomListView? = null
    @JvmField var irTariffContent: ConstraintLayout? = null
    @JvmField var noTicketsText: TextView? = null
    @JvmField var lowTariffBox: IRTariffBoxView? = null
    @JvmField var semiFlexibleTariffBox: IRTariffBoxView? = null
    @JvmField var flexibleTariffBox: IRTariffBoxView? = null
    @JvmField var firstClassTariffBox: IRTariffBoxView? = null
    @JvmField var tariffInfoBackground: IRTariffInfoBackgroundView? = null
    @JvmField var tariffInfoTitle: TextView? = null
    @JvmField var tariffInfoText1: IRTariffInfoRowView? = null
    @JvmField var tariffInfoText2: IRTariffInfoRowView? = null
    @JvmField var tariffInfoText3: IRTariffInfoRowView? = null
    @JvmField var tariffInfoText4: IRTariffInfoRowView? = null
    @JvmField var tariffInfoText5: IRTariffInfoRowView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        isFocusable = true
        LayoutInflater.from(context).inflate(R.layout.haf_view_connection, this, true)
        // When the stub is missing, products stays null and setConnection skips the products row
        // and the row height sync.
        val productsStub = findViewById<ViewStub>(de.talnolor.spf.R.id.products)
        if (productsStub != null) {

            // show the products as a bar graph when the route diagram is enabled
            if (TalnolorAppConfig.instance2.getBoolean("OVERVIEW_SHOW_ROUTE_DIAGRAM", true)) {
                // layoutResource only takes effect before inflate(). Once inflated, the stub
                // removes itself from the hierarchy, so this swap can only happen here.
                productsStub.layoutResource = R.layout.haf_view_bargraph_products
            }
            // The root view of whichever layout the stub inflates must be a ProductsView,
            // otherwise this cast throws.
            products = productsStub.inflate() as ProductsView
        }
        travelInfo = findViewById(de.talnolor.spf.R.id.connection_travel_infos)
        firstStopText = findViewById(de.talnolor.spf.R.id.text_connection_first_stop)
        lastStopText = findViewById(de.talnolor.spf.R.id.text_connection_last_stop)
        dateText = findViewById(de.talnolor.spf.R.id.text_connection_date)
        sotHeadText = findViewById(de.talnolor.spf.R.id.text_connection_id_type)
        attrHintText = findViewById(de.talnolor.spf.R.id.text_connection_attr_hint)
        productsText = findViewById(de.talnolor.spf.R.id.text_connection_products)
        dayChangeText = findViewById(de.talnolor.spf.R.id.text_connection_daychange)
        walkStartText = findViewById(de.talnolor.spf.R.id.text_connection_walk_infos_start)
        walkEndText = findViewById(de.talnolor.spf.R.id.text_connection_walk_infos_end)
        ecoRatingText = findViewById(de.talnolor.spf.R.id.eco_value_rating)
        upperMessageList = findViewById(de.talnolor.spf.R.id.rt_connection_upper_message_list)
        sotIcon = findViewById(de.talnolor.spf.R.id.icon_sot)
        sotInstructionText = findViewById(de.talnolor.spf.R.id.text_connection_sot_instruction)
        tariffDivider = findViewById(de.talnolor.spf.R.id.divider_connection_tariff)
        tariffButton = findViewById(de.talnolor.spf.R.id.button_connection_tariff)
        pushMessageList = findViewById(de.talnolor.spf.R.id.rt_connection_push_message_list)
        irTariffContent = findViewById(R.id.ir_tariff_content)
        // LinkMovementMethod makes the link spans in the no-tickets text respond to taps.
        noTicketsText = findViewById<TextView>(R.id.ir_no_tickets).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
        lowTariffBox = findViewById(R.id.ir_tariff_box_low)
        semiFlexibleTariffBox = findViewById(R.id.ir_tariff_box_semi_flexible)
        flexibleTariffBox = findViewById(R.id.ir_tariff_box_flexible)
        firstClassTariffBox = findViewById(R.id.ir_tariff_box_first_class)
        // Cleared before adding, so the list always holds exactly these four boxes in this order.
        tariffBoxes.clear()
        tariffBoxes.add(lowTariffBox)
        tariffBoxes.add(semiFlexibleTariffBox)
        tariffBoxes.add(flexibleTariffBox)
        tariffBoxes.add(firstClassTariffBox)
        tariffInfoBackground = findViewById(R.id.ir_tariff_info_background)
        tariffInfoTitle = findViewById(R.id.ir_tariff_info_title)
        tariffInfoText1 = findViewById(R.id.ir_tariff_info_text_1)
        tariffInfoText2 = findViewById(R.id.ir_tariff_info_text_2)
        tariffInfoText3 = findViewById(R.id.ir_tariff_info_text_3)
        tariffInfoText4 = findViewById(R.id.ir_tariff_info_text_4)
        tariffInfoText5 = findViewById(R.id.ir_tariff_info_text_5)
        // All four boxes share one listener. The 21 is passed through as given.
        val tariffBoxClickListener = ViewClickListener(this, 21);
        lowTariffBox?.setOnClickListener(tariffBoxClickListener)
        semiFlexibleTariffBox?.setOnClickListener(tariffBoxClickListener)
        flexibleTariffBox?.setOnClickListener(tariffBoxClickListener)
        firstClassTariffBox?.setOnClickListener(tariffBoxClickListener)
        if (attrs != null) {

            // read attributes from xml
            val attr = context!!.theme.obtainStyledAttributes(attrs, R.styleable.ConnectionView, 0, 0)
            try {
                // Styleable index 1 decides the date visibility and defaults to hidden. The other
                // indices read below are 5, 3, 2, 4 and 0.
                val dateVisible = attr.getBoolean(1, false)
                dateText?.let {
                    it.visibility = if (dateVisible) VISIBLE else GONE
                    // No connection is set yet during construction, so buildContentDescription
                    // returns its empty result here.
                    contentDescription = buildContentDescription()
                }
                // Must run after walkStartText and walkEndText are bound above. With false, both
                // texts get unlimited lines and no ellipsis.
                setTextWalkInfosSingleLine(attr.getBoolean(5, false))
                if (attr.getBoolean(3, TalnolorAppConfig.instance2.isTariffVisible())) {
                    TalnolorAppConfig.instance2.isTariffVisible()
                }
                ecoEnabled = attr.getBoolean(2, true)
                tariffEnabled = attr.getBoolean(4, false)
                illustrated = attr.getBoolean(0, true)
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                attr.recycle()
            }
        }
    }

    /**
     * Collapses every box and drops the selection. setTariffDataForIRTariffBoxes calls it before
     * it applies the new selection, so only one box ends up expanded.
     */
    fun clearTariffBoxes() {
        for (iTariffBoxView in tariffBoxes) {
            iTariffBoxView!!.expanded = false
        }
        selectedTariff = null
    }

    /**
     * Builds the spoken summary in this order: date if visible, start time, a cancelled note,
     * arrival, the products list, the first individual section sentence, travel info, messages,
     * CO2, push messages, upper messages and the tariff text. With no connection it returns an
     * empty builder.
     */
    fun buildContentDescription(): CharSequence {
        if (connection == null) {
            return ""
        }
        val contentDescription = SpannableStringBuilder()
        // Expects dateText to exist. A GONE date is left out of the description.
        if (dateText!!.visibility == VISIBLE) {
            contentDescription.append(StringUtils.getNiceDate(context,
                connection!!.getDate(), false,
                DateFormatType.DESCRIPTION))
                .append(" ")
        }
        val firstStop = connection!!.getDepartureStop()
        val lastStop = connection!!.getArrivalStop()
        val realtimeFormatter = RealtimeFormatter(context)
        // takeIf hands the builder on only when the first stop has a cancelled departure or
        // arrival. Otherwise the ?. call gets null and the cancelled text is skipped, so "start; "
        // is followed directly by ". ".
        contentDescription.append(context.getString(
            de.talnolor.spf.R.string.haf_descr_conn_trip_start,
            realtimeFormatter.getTimeDescription(firstStop.getDepartureTime(),
                firstStop.rtDepartureTime))).append("; ")
            .takeIf { firstStop.isDepartureCanceled || firstStop.isArrivalCanceled }
            ?.append(context.getString(de.talnolor.spf.R.string.haf_descr_conn_trip_cancelled))
        contentDescription.append(". ")
            .append(context.getString(
                de.talnolor.spf.R.string.haf_descr_conn_trip_arrival,
                realtimeFormatter.getTimeDescription(lastStop.getArrivalTime(),
                    lastStop.rtArrivalTime))).append("; ")
            .takeIf { lastStop.isDepartureCanceled || lastStop.isArrivalCanceled }
            ?.append(context.getString(de.talnolor.spf.R.string.haf_descr_conn_trip_cancelled))
        contentDescription.append(". ")
        var hasProduct = false
        // Only sections whose HTML-stripped name is non-empty are listed. Names "ICE 1", "" and
        // "RE 5" give " <products label> ICE 1, RE 5", and the ";" follows even when no name is
        // found.
        for (i in 0 until connection!!.getSectionCount()) {
            val name: String? = TalnolorTextUtils.fromHtml(connection!!.getSection(i).getName()).toString()
            if (name != null && name != "") {
                if (!hasProduct) {
                    contentDescription
                        .append(" ")
                        .append(context.getString(de.talnolor.spf.R.string.haf_descr_conn_trip_products))
                } else {
                    contentDescription.append(",")
                }
                contentDescription.append(" ").append(name)
                hasProduct = true
            }
        }
        contentDescription.append(";")
        val ivsIndex: Int = ChecksumUtils.findSectionIndex(connection!!)
        // The sentence is added only when the trip starts with individual sections, and then names
        // its first public section. An index of 0 or -1 adds nothing.
        if (ivsIndex > 0) {
            val individualSection = connection!!.getSection(ivsIndex)
            val firstStopOfIvs: Stop = individualSection.getDepartureStop()
            val name: String = firstStopOfIvs.getLocation().name
            val product: String? = TalnolorTextUtils.fromHtml(individualSection.getName()).toString()
            val time: String? =
                realtimeFormatter.getTimeDescription(firstStopOfIvs.getDepartureTime(),
                    firstStopOfIvs.rtDepartureTime)
            // Stays empty when the first stop has no departure platform, so the string resource
            // receives an empty fourth argument.
            var platform = ""
            if (firstStopOfIvs.getDeparturePlatform() != null) {
                platform = context.getString(de.talnolor.spf.R.string.haf_descr_conn_trip_starts_with_iv_platform,
                    StringUtils.formatPlatformLong(context,
                        firstStopOfIvs.getDeparturePlatform(),
                        de.talnolor.spf.R.string.haf_descr_conn_platform))
            }
            contentDescription
                .append(" ")
                .append(context.getString(
                    de.talnolor.spf.R.string.haf_descr_conn_trip_starts_with_iv,
                    name,
                    product,
                    time,
                    platform))
                .append("; ")
        }
        // Expects travelInfo to be present. Its description comes from the connection that
        // setConnection passed to it.
        contentDescription.append(travelInfo!!.contentDescription).append(". ")
        if (messageIconAdapter != null) {
            contentDescription.append(messageIconAdapter!!.getDescription()).append("\n")
        }
        // Reads the content description that setConnection wrote onto ecoRatingText, so it repeats
        // the icon category and the formatted value.
        if (showEcoInformation() && ecoRatingText != null) {
            contentDescription.append(context.getString(de.talnolor.spf.R.string.haf_descr_conn_trip_emissions,
                ecoRatingText!!.contentDescription))
                .append(". ")
        }
        contentDescription.append("\n")
        if (pushMessageAdapter != null) {
            contentDescription.append(pushMessageAdapter!!.getDescription()).append("\n")
        }
        if (upperMessageAdapter != null) {
            contentDescription.append(upperMessageAdapter!!.getDescription()).append("\n")
        }
        // Uses the same condition that makes the tariff button visible in setConnection.
        if (tariffEnabled && tariffButtonData != null) {
            contentDescription.append(tariffButtonData!!.text)
        }
        return contentDescription
    }

    /**
     * Returns the first box whose tariffFare equals selectedTariff, or null when nothing is
     * selected or no box holds that fare.
     */
    fun getExpandedBox(): IRTariffBoxView? {
        if (selectedTariff != null) {
            for (view in tariffBoxes) {
                if (selectedTariff == view!!.tariffFare) {
                    return view
                }
            }
        }
        return null
    }

    /**
     * The CO2 block shows only when eco is enabled, a connection is set and its eco value is not
     * negative. The xor then means: config flag true with HCI version 1.36 or later shows it, flag
     * false with a version below 1.36 also shows it, and the other two combinations hide it.
     */
    fun showEcoInformation(): Boolean {
        val connection = this.connection
        return ecoEnabled && connection != null && connection.getEcoInfo()
            .getValue() >= 0.0 && (TalnolorAppConfig.instance2.getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT",
            true) xor (AppUtils.getHciVersionCode() < 1.36))
    }

    /**
     * Each argument that is null hides its row. The background shows when at least one argument is
     * non-null. When a fare is selected, the method also rebuilds the accessibility traversal
     * chain over the rows that remain visible.
     */
    fun updateIRTariffTexts(title: CharSequence?,
                            text1: CharSequence?,
                            text2: CharSequence?,
                            text3: CharSequence?,
                            text4: CharSequence?,
                            text5: CharSequence?) {
        tariffInfoTitle!!.text = title
        tariffInfoText1!!.setText(text1)
        tariffInfoText2!!.setText(text2)
        tariffInfoText3!!.setText(text3)
        tariffInfoText4!!.setText(text4)
        tariffInfoText5!!.setText(text5)
        ViewUtils.setVisible(tariffInfoTitle, title != null)
        ViewUtils.setVisible(tariffInfoText1, text1 != null)
        ViewUtils.setVisible(tariffInfoText2, text2 != null)
        ViewUtils.setVisible(tariffInfoText3, text3 != null)
        ViewUtils.setVisible(tariffInfoText4, text4 != null)
        ViewUtils.setVisible(tariffInfoText5, text5 != null)
        ViewUtils.setVisible(tariffInfoBackground,
            title != null
                || text1 != null
                || text2 != null
                || text3 != null
                || text4 != null
                || text5 != null)
        // Gives the fixed reading order of the rows: title first, then rows 1 to 5.
        val tariffTexts = arrayOf<View?>(tariffInfoTitle, tariffInfoText1, tariffInfoText2, tariffInfoText3, tariffInfoText4, tariffInfoText5)
        if (selectedTariff != null) {
            // Removes the old delegates first, so a chain from an earlier selection cannot point
            // at rows or boxes that are now hidden.
            clearFocusOrder(tariffTexts)
            var nextFocusableBox: View? = null
            var array: Array<View?>? = null
            // Lists the boxes that come after the selected code, in order. The first visible one
            // gets focus after the last row. For 1C no array is built, so no box follows.
            if (selectedTariff!!.details == "NF") {
                array = arrayOf(semiFlexibleTariffBox, flexibleTariffBox, firstClassTariffBox)
            } else if (selectedTariff!!.details == "MF") {
                array = arrayOf(flexibleTariffBox, firstClassTariffBox)
            } else if (selectedTariff!!.details == "FF") {
                array = arrayOf(firstClassTariffBox)
            }
            if (array != null) {
                for (view in array) {
                    if (view != null && view.visibility == VISIBLE) {
                        nextFocusableBox = view
                        break
                    }
                }
            }
            // Holds only rows that are visible now. With title and rows 1 to 4 set and row 5 null,
            // the sequence has five views.
            val sequence = LinkedList<View?>()
            for (view in tariffTexts) {
                if (view != null && view.visibility == VISIBLE) {
                    sequence.add(view)
                }
            }
            // The chain starts at the expanded box, so traversal moves from the box into its rows.
            // With no expanded box, the first call does nothing and the chain starts at the first
            // row.
            var previous: View? = getExpandedBox()
            var i = 0
            while (i < sequence.size) {
                val current: View? = sequence[i]
                setHierarchyFocusOrder(previous, current)
                // The last row is chained to the next box. If no next box exists, its delegate is
                // removed instead.
                if (i == sequence.size - 1) {
                    setHierarchyFocusOrder(current, nextFocusableBox)
                }
                i++
                previous = current
            }
        } else {
            // With no selection, every row and box is left without a traversal delegate.
            clearFocusOrder(tariffTexts)
        }
    }

    /**
     * Only sets upgradeReferenceFare on the semi flexible, flexible and first class boxes. A null
     * argument clears that box's value.
     */
    fun setNextFocusableBoxes(semiFlexible: TariffFare?, flexible: TariffFare?, firstClass: TariffFare?) {
        semiFlexibleTariffBox!!.upgradeReferenceFare = semiFlexible
        flexibleTariffBox!!.upgradeReferenceFare = flexible
        firstClassTariffBox!!.upgradeReferenceFare = firstClass
    }

    /**
     * A null previous does nothing. A null next removes previous's delegate. Otherwise previous
     * gets a delegate that captures next.
     */
    fun setHierarchyFocusOrder(previous: View?, next: View?) {
        if (previous == null) {
            return
        }
        if (next == null) {
            ViewCompat.setAccessibilityDelegate(previous, null)
            return
        }
        ViewCompat.setAccessibilityDelegate(previous,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    // setTraversalBefore asks accessibility services to visit the host before
                    // next. It is applied each time the node info is built, so the delegate stays
                    // in force.
                    info.setTraversalBefore(next)
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
    }

    /**
     * Removes delegates from the given views and from all four boxes. Any other delegate these
     * views had is dropped as well.
     */
    fun clearFocusOrder(views: Array<View?>) {
        for (view in views) {
            setHierarchyFocusOrder(view, null)
        }
        setHierarchyFocusOrder(lowTariffBox, null)
        setHierarchyFocusOrder(semiFlexibleTariffBox, null)
        setHierarchyFocusOrder(flexibleTariffBox, null)
        setHierarchyFocusOrder(firstClassTariffBox, null)
    }

    fun setIRTariffBoxesVisibility(visible: Boolean) {
        ViewUtils.setVisible(irTariffContent, visible)
    }

    /**
     * Uses flags -1, no change rating, showDetail true and no message list ids. Because
     * detailsHidden becomes true, the attribute hint is always hidden through this overload.
     */
    fun setConnection(connectionParams: RequestParams?, connection: Connection?) {
        setConnection(connectionParams,
            connection,
            -1,
            false,
            true,
            null,
            null,
            null)
    }

    /**
     * Sets the connection that [setConnection] with only the request then shows.
     */
    fun setConRef(connection: Connection?) {
        this.connection = connection
    }

    /**
     * Shows the connection set by [setConRef] for the given request.
     */
    fun setConnection(connectionParams: RequestParams?) {
        setConnection(connectionParams, connection)
    }

    /**
     * Shows the current connection again, so tariffs loaded since then are laid out anew. Does
     * nothing before a connection is set.
     */
    fun resortTariffs() {
        if (connection != null) {
            setConnection(connectionParams, connection)
        }
    }

    /**
     * The connection must not be null, because it is dereferenced with !! right after the fields
     * are stored. The order matters: the fields, travel info, CO2 block and adapters are set
     * first, and the content description is rebuilt last from the updated views.
     */
    fun setConnection(connectionParams: RequestParams?,
                      connection: Connection?,
                      flags: Int,
                      showSot: Boolean,
                      showDetail: Boolean,
                      upperRTUMListId: String?,
                      messageCollectionId: String?,
                      pushRTUMListId: String?) {
        this.connection = connection
        sotEnabled = showSot
        detailsHidden = showDetail
        this.connectionParams = connectionParams
        val connectionTariff = connection!!.getTariff()
        // The link is built from the tariff's overview external content. With no tariff the button
        // data becomes null, which hides the button further down.
        tariffButtonData = if (connectionTariff == null) null else TariffMapper.createExternalLink(context, connectionTariff.overviewExternalContent, connectionTariff, connection)
        // Gives the link the connection and request, so a later button action can use them.
        tariffButtonData?.let {
            it.connection = connection
            it.requestParams = connectionParams
        }
        // Must run before bindTravelInfo and before buildContentDescription reads the travel info
        // description.
        travelInfo!!.setConnection(connection)
        if (ecoRatingText != null && this.connection != null) {
            if (showEcoInformation()) {
                val res = resources
                val ecoValue: Double = this.connection!!.getEcoInfo().getValue()
                ecoRatingText!!.visibility = VISIBLE
                // Values of 0.1 and above use the normal string, lower values use the small one.
                // For example, 0.05 uses the small string and 2.4 uses the normal one.
                ecoRatingText!!.text = res.getString(if (ecoValue >= 0.1) de.talnolor.spf.R.string.haf_connection_eco else de.talnolor.spf.R.string.haf_connection_eco_small,
                    ecoValue)
                // A missing rating becomes -1, which falls through the when below.
                val ecoCategory: Int = if (this.connection!!.getEcoInfo()
                        .getRating() == null
                ) -1 else this.connection!!.getEcoInfo().getRating()
                var icon = 0
                var descr = ""
                // Categories 0 to 3 pick an icon and a spoken level. Any other value, including
                // -1, keeps icon 0, so no drawable is set, and the level text stays empty.
                when (ecoCategory) {
                    0 -> {
                        icon = R.drawable.haf_attr_co2_max
                        descr = res.getString(de.talnolor.spf.R.string.haf_descr_conn_eco_max)
                    }
                    1 -> {
                        icon = R.drawable.haf_attr_co2_high
                        descr = res.getString(de.talnolor.spf.R.string.haf_descr_conn_eco_high)
                    }
                    2 -> {
                        icon = R.drawable.haf_attr_co2_medium
                        descr = res.getString(de.talnolor.spf.R.string.haf_descr_conn_eco_medium)
                    }
                    3 -> {
                        icon = R.drawable.haf_attr_co2_low
                        descr = res.getString(de.talnolor.spf.R.string.haf_descr_conn_eco_low)
                    }
                }
                // In right-to-left layouts the icon goes on the right side, otherwise on the left.
                if (AppUtils.isRtl(context)) {
                    ecoRatingText!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
                } else {
                    ecoRatingText!!.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
                }
                ecoRatingText!!.contentDescription = res.getString(de.talnolor.spf.R.string.haf_descr_conn_eco,
                    descr,
                    ecoRatingText!!.text)
            } else {
                // Clears the description as well, so buildContentDescription has no stale CO2
                // text, though it already skips CO2 when showEcoInformation is false.
                ecoRatingText!!.contentDescription = ""
                ecoRatingText!!.visibility = GONE
            }
        }
        // A new section view is built on every call, for the current connection and request.
        connectionAdapter = if (TalnolorAppConfig.instance2.useAlternativeSectionView()) {
            SectionStopsView(context, this, connection, connectionParams)
        } else {
            ConnectionTimesView(context, this, connection, connectionParams, illustrated)
        }
        // Copied before refresh, so the first render already uses the current walk info setting.
        connectionAdapter!!.walkInfoVisible = walkInfoVisible
        connectionAdapter!!.refresh()
        connectionAdapter!!.connection = connection
        products?.let {
            it.setConnection(connection, flags)
            // Both stop time rows get at least the products row height, so the times line up with
            // the bars.
            findViewById<View>(de.talnolor.spf.R.id.stoptime_departure).minimumHeight = it.getRowHeight()
            findViewById<View>(de.talnolor.spf.R.id.stoptime_arrival).minimumHeight = it.getRowHeight()
        }
        // Needs both a list id and the list view. The adapter is built from the message map entry
        // for that id.
        if (upperRTUMListId != null && upperMessageList != null) {
            val messageCollection = MessageMapping.getInstance(context)
            val upperAdapter = ViewListAdapter<Connection>(context,
                    connection,
                    messageCollection.messageMap.get(upperRTUMListId),
                    connection,
                    false)
            upperMessageAdapter = upperAdapter
            upperMessageList!!.setAdapter(upperAdapter)
        }
        // The text adapter and the icon adapter both read the same message map entry, so travel
        // info shows icons and descriptions for the same messages.
        if (messageCollectionId != null) {
            val messageCollection = MessageMapping.getInstance(context)
            messageIconAdapter = ViewListAdapter<Connection>(context,
                    messageCollection.messageMap.get(messageCollectionId),
                    connection,
                    false)
            val iconListAdapter = IconResIdsAdapter<Connection>(context,
                    messageCollection.messageMap[messageCollectionId],
                    connection)
            travelInfo!!.setMessageIconAdapters(messageIconAdapter, iconListAdapter)
        }
        // Needs both a list id and the list view.
        if (pushRTUMListId != null && pushMessageList != null) {
            val messageCollection = MessageMapping.getInstance(context)
            val pushAdapter = ViewListAdapter<Connection>(context,
                messageCollection.messageMap[pushRTUMListId],
                connection,
                false)
            pushMessageAdapter = pushAdapter
            pushMessageList!!.setAdapter(pushAdapter)
        }
        if (TalnolorAppConfig.instance2.isTariffVisible()) {
            TalnolorAppConfig.instance2.isTariffVisible()
        }
        if (connection !== null) {
            travelInfo!!.bindTravelInfo()
            // These two section indices decide whether the first and last stop names appear. When
            // either is -1, both names are hidden.
            val sitfootIndex: Int = ChecksumUtils.findSectionIndex(connection)
            val indexLast: Int = ChecksumUtils.lastJourneySection(connection)
            connectionAdapter?.refresh()
            // Combines the connection date with the departure time of the first stop and formats
            // the result as a normal date.
            ViewUtils.setText(dateText,
                StringUtils.getNiceDate(context,
                    connection.getDate()
                        .withTime(connection
                            .getDepartureStop()
                            .getDepartureTime()),
                    false,
                    DateFormatType.NORMAL))
            // The names are hidden when an index is -1. They are also hidden when the indices
            // cover sections 0 to the last section and the request either is null or has start and
            // target names equal to the departure and arrival names of those sections, where a
            // null start or target counts as equal. In every other case the names are shown.
            if (sitfootIndex == -1
                || indexLast == -1
                || sitfootIndex == 0
                && indexLast == connection
                    .getSectionCount()
                    - 1
                && (connectionParams == null
                    || (connectionParams.start == null
                        || connectionParams.start.name
                        .equals(
                            connection
                                .getSection(sitfootIndex)
                                .getDepartureStop()
                                .getLocation()
                                .name))
                    && (connectionParams.target == null
                        || connectionParams.target.name
                        .equals(
                            connection
                                .getSection(indexLast)
                                .getArrivalStop()
                                .getLocation()
                                .name)))) {
                // hide first and last stop
                if (firstStopText != null) {
                    firstStopText!!.visibility = GONE
                }
                if (lastStopText != null) {
                    lastStopText!!.visibility = GONE
                }
            } else {
                // The first stop name is the departure of section sitfootIndex, and the last stop
                // name is the arrival of section indexLast.
                ViewUtils.setText(firstStopText,
                    connection
                        .getSection(sitfootIndex)
                        .getDepartureStop()
                        .getLocation()
                        .name)
                ViewUtils.setText(lastStopText,
                    connection
                        .getSection(indexLast)
                        .getArrivalStop()
                        .getLocation()
                        .name)
            }
            if (sotHeadText != null) {
                // Only a connection id equal to this exact literal gets the master heading; every
                // other id gets the alternatives heading.
                if ("MASTERCON-0" == connection.getId()) {
                    sotHeadText!!.setText(de.talnolor.spf.R.string.haf_sot_master_head)
                } else {
                    sotHeadText!!.setText(de.talnolor.spf.R.string.haf_sot_alternatives_head)
                }
            }
            if (attrHintText != null) {
                var hasImportantAttr = false
                // When this config flag is off, no attribute is checked and the hint stays GONE.
                if (TalnolorAppConfig.instance2.getBoolean("OVERVIEW_ATTR_HINT_SHOW", true)) {
                    sections@ for (iIndex in 0 until connection.getSectionCount()) {
                        val attrs: JourneyPropertyList<JourneyAttribute> = connection
                            .getSection(iIndex)
                            .getAttributes()
                        for (iAttrIndex in 0 until attrs.size()) {
                            val attr: JourneyProperty<JourneyAttribute> = attrs[iAttrIndex]
                            // An attribute counts as important when its priority lies between 0
                            // and the threshold, both included. With the default threshold of 2,
                            // priority 1 counts, while 3 and -1 do not.
                            if (attr.getItem().getPriority() >= 0) {
                                if (attr.getItem()
                                        .getPriority() <= TalnolorAppConfig
                                        .instance2
                                        .properties
                                        .getInt("IMPORTANT_ATTRIBUTE_THRESHOLD", 2)
                                ) {
                                    hasImportantAttr = true

                                    // break both loops
                                    break@sections
                                }
                            }
                        }
                    }
                }
                // Needs an important attribute and detailsHidden false. The short setConnection
                // overload sets detailsHidden true.
                if (hasImportantAttr && !detailsHidden) {
                    attrHintText!!.visibility = VISIBLE
                    attrHintText!!.setText(de.talnolor.spf.R.string.haf_conn_see_details)
                } else {
                    attrHintText!!.visibility = GONE
                }
            }
            if (productsText != null) {
                val cats = StringBuilder()
                var count = 0
                // Individual sections other than walks are skipped. Categories of JourneyConSection
                // sections are joined with " - ", so two sections give "A - B".
                for (section in HafaslibUtils.sections(connection)) {
                    if (section is FootwalkSection) {
                        if (section.getIvGisType() != IVGisType.WALK) {
                            continue
                        }
                    }
                    if (section is JourneyConSection) {
                        cats.append(if (count > 0) " - " else "")
                        cats.append(section.category)
                        count++
                    }
                }
                productsText!!.text = cats.toString()
            }
            if (dayChangeText != null) {
                val timeLast: Int = connection
                    .getArrivalStop()
                    .getArrivalTime()
                // time is encoded as HHMM, minutes above 59 are carried into the hours
                val dayOffset =
                    (timeLast + (timeLast % 100 / 60 * 100) - (timeLast % 100 / 60 * 60)) / 2400
                // For an arrival of 2390 the minute part 90 carries, giving 2430, and 2430/2400 is
                // 1, so the text reads "+" followed by the plural for 1 day. For 2330 the result
                // is 0, which leaves the text empty.
                var text = ""
                if (dayOffset > 0) {
                    text = "+" + context
                        .resources
                        .getQuantityString(de.talnolor.spf.R.plurals.haf_plural_days,
                            dayOffset,
                            dayOffset)
                }
                dayChangeText!!.text = text
            }
            if (sotIcon != null && sotEnabled) {
                // A null rating, or one not listed below, keeps the no-information icon. This
                // block only ever sets the icon visible and never hides it.
                val rating: ChangeRating? = connection.getChangeRating()
                var iconId = R.drawable.haf_sot_change_noinfo
                if (rating != null) {
                    iconId = when (rating) {
                        ChangeRating.GUARANTEED -> R.drawable.haf_sot_change_guaranteed
                        ChangeRating.REACHABLE -> R.drawable.haf_sot_change_reachable
                        ChangeRating.UNLIKELY -> R.drawable.haf_sot_change_unlikely
                        ChangeRating.IMPOSSIBLE -> R.drawable.haf_sot_change_impossible
                        else -> iconId
                    }
                }
                val drawable: Drawable? = AppCompatResources.getDrawable(context, iconId)
                sotIcon!!.setImageDrawable(drawable)
                sotIcon!!.visibility = VISIBLE
            }
            run {
                // Without request params or the journey searched on (search on trip), the instruction view is
                // left as it was.
                if (sotInstructionText != null && connection.getPriceInfo() != null) {
                    if (connectionParams == null) {
                        return@run
                    }
                    if (connectionParams.journey == null) {
                        return@run
                    }
                    val ticket: PriceInfo = connection.getPriceInfo()!!
                    // show in-train as "continue in"
                    if (ticket.getMode() == SotMode.IN_TRAIN
                        || ticket.getMode() == SotMode.AT_PASSED_STOP
                    ) {
                        sotInstructionText!!.text = context!!.resources
                            .getString(de.talnolor.spf.R.string.haf_sot_continue_in,
                                ticket.getTrainName())
                        sotInstructionText!!.visibility = VISIBLE
                    }

                    // show change-stop using special text
                    else if (ticket.getMode() == SotMode.AT_CHANGE_STOP) {
                        // The change stop name takes precedence over the plain stop name. If both
                        // are null, the text and its visibility are left as they were.
                        var stopName: String? = null
                        if (ticket.getChangeStopName() != null) {
                            stopName = ticket.getChangeStopName()
                        } else if (ticket.getStopName() != null) {
                            stopName = ticket.getStopName()
                        }
                        if (stopName != null) {
                            sotInstructionText!!.text = context!!.resources
                                .getString(de.talnolor.spf.R.string.haf_sot_change_at,
                                    stopName)
                            sotInstructionText!!.visibility = VISIBLE
                        }
                    } else {
                        // Every other mode hides the instruction.
                        sotInstructionText!!.visibility = GONE
                    }
                }
            }
            // The button and divider are visible only when tariffs are enabled by XML and the
            // connection produced button data.
            if (tariffEnabled && tariffButtonData != null) {
                // set tariff button and divider
                ViewUtils.setVisible(tariffDivider, true)
                ViewUtils.setVisible(tariffButton, true)
                tariffButton!!.text = tariffButtonData!!.text
                // The icon goes in the end position. Its drawable is looked up by the name "haf_"
                // followed by the link's icon name.
                tariffButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null,
                    GraphicUtils.getDrawableByName(context, "haf_" + tariffButtonData!!.iconName),
                    null)
            } else {
                // hide tariff button and divider
                ViewUtils.setVisible(tariffDivider, false)
                ViewUtils.setVisible(tariffButton, false)
            }
            // Runs last, so it reads the finished CO2 text, the travel info and the message
            // adapters.
            contentDescription = buildContentDescription()
        }
    }

    fun setIRTariffBoxListener(listener: ((TariffFare, TariffData, View, Connection) -> Unit)?) {
        this.tariffBoxListener = listener
    }

    fun setSotHintVisible(visible: Boolean) {
        ViewUtils.setVisible(sotHeadText, visible)
    }

    /**
     * Wraps the listener in a ClickAction with this view and code 12, passed as given.
     */
    fun setTariffButtonClickListener(ff: TariffButtonListener?) {
        ViewUtils.setOnClickListener(tariffButton,
            ClickAction(
                this,
                ff,
                12))
    }

    /**
     * For each code the fare found last wins, even across fare sets. A box is visible only when at
     * least one known fare was found and its code is in availableAngebot.
     */
    fun setTariffDataForIRTariffBoxes(data: TariffData?, availableAngebot: Set<String>, selectedTariff: TariffFare?) {
        tariff = data
        var lowTariff: TariffFare? = null
        var semiFlexibleTariff: TariffFare? = null
        var flexibleTariff: TariffFare? = null
        var firstClassTariff: TariffFare? = null
        if (data != null) {
            for (tariffFareSet in data.fareSets) {
                for (fare in tariffFareSet.fares) {
                    val offerName: String? = fare.details
                    if (offerName != null) {
                        when (offerName) {
                            "NF" -> lowTariff = fare
                            "MF" -> semiFlexibleTariff = fare
                            "FF" -> flexibleTariff = fare
                            "1C" -> firstClassTariff = fare
                        }
                    }
                }
            }
        }
        // True when no fare has any of the four codes. In that case only the no-tickets text is
        // made visible and all boxes are hidden.
        val noTickets = lowTariff == null && semiFlexibleTariff == null && flexibleTariff == null && firstClassTariff == null
        ViewUtils.setVisible(noTicketsText, noTickets)
        // A box can be visible while its fare is null. For example, if "MF" is available but only
        // an NF fare was found, the semi flexible box shows with no fare.
        ViewUtils.setVisible(lowTariffBox, !noTickets && availableAngebot.contains("NF"))
        ViewUtils.setVisible(semiFlexibleTariffBox, !noTickets && availableAngebot.contains("MF"))
        ViewUtils.setVisible(flexibleTariffBox, !noTickets && availableAngebot.contains("FF"))
        ViewUtils.setVisible(firstClassTariffBox, !noTickets && availableAngebot.contains("1C"))
        // The fares are assigned even to hidden boxes, so getExpandedBox may still match a hidden
        // box.
        lowTariffBox!!.tariffFare = lowTariff
        semiFlexibleTariffBox!!.tariffFare = semiFlexibleTariff
        flexibleTariffBox!!.tariffFare = flexibleTariff
        firstClassTariffBox!!.tariffFare = firstClassTariff
        // Collapsing first and then restoring the selection leaves only the box that matches the
        // new fare expanded.
        clearTariffBoxes()
        this.selectedTariff = selectedTariff
        val expandedBox = getExpandedBox()
        if (expandedBox != null) {
            expandedBox.expanded = true
        }
        if (this.selectedTariff != null) {
            // If the selected fare matches no box, the reference view becomes null, yet the info
            // texts are still chosen from the fare's code.
            tariffInfoBackground!!.referenceView = getExpandedBox()
            // A null details value becomes the empty string and reaches the else branch, which
            // hides all info rows.
            when (this.selectedTariff!!.details ?: "") {
                "1C" -> {
                    tariffInfoBackground!!.setStrokeColor(resources.getColor(
                        de.talnolor.spf.R.color.ir_border_blue,
                        null))
                    setNextFocusableBoxes(null, null, null)
                    updateIRTariffTexts(
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_title_first_class),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_first_class_1),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_first_class_2),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_first_class_3),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_first_class_4),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_first_class_5))
                }
                "NF" -> {
                    tariffInfoBackground!!.setStrokeColor(resources.getColor(
                        de.talnolor.spf.R.color.ir_border_green,
                        null))
                    // Every box that comes after the selected code in the order NF, MF, FF, 1C
                    // gets the selected fare as its upgradeReferenceFare. NF sets all three, MF
                    // sets two, FF sets one and 1C sets none.
                    setNextFocusableBoxes(this.selectedTariff,
                        this.selectedTariff,
                        this.selectedTariff)
                    updateIRTariffTexts(
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_title_low),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_low_1),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_low_2),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_low_3),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_low_4),
                        null)
                }
                "MF" -> {
                    tariffInfoBackground!!.setStrokeColor(resources.getColor(
                        de.talnolor.spf.R.color.ir_border_green,
                        null))
                    setNextFocusableBoxes(null,
                        this.selectedTariff,
                        this.selectedTariff)
                    updateIRTariffTexts(
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_title_semi_flexible),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_semi_flexible_1),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_semi_flexible_2),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_semi_flexible_3),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_semi_flexible_4),
                        null)
                }
                "FF" -> {
                    tariffInfoBackground!!.setStrokeColor(resources.getColor(
                        de.talnolor.spf.R.color.ir_border_green,
                        null))
                    setNextFocusableBoxes(null, null, this.selectedTariff)
                    updateIRTariffTexts(
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_title_flexible),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_flexible_1),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_flexible_2),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_flexible_3),
                        resources.getText(de.talnolor.spf.R.string.haf_irishrail_info_flexible_4),
                        null)
                }
                else -> {
                    setNextFocusableBoxes(null, null, null)
                    updateIRTariffTexts(null, null, null, null, null, null)
                }
            }
        } else {
            setNextFocusableBoxes(null, null, null)
            updateIRTariffTexts(null, null, null, null, null, null)
        }
    }

    /**
     * Switches both walk texts between one line ending in an ellipsis and unlimited lines. A
     * missing text is skipped.
     */
    fun setTextWalkInfosSingleLine(isSingleLine: Boolean) {
        if (isSingleLine) {
            if (walkStartText != null) {
                walkStartText!!.setMaxLines(1)
                walkStartText!!.ellipsize = TextUtils.TruncateAt.END
            }
            if (walkEndText != null) {
                walkEndText!!.setMaxLines(1)
                walkEndText!!.ellipsize = TextUtils.TruncateAt.END
            }
        } else {
            if (walkStartText != null) {
                walkStartText!!.setMaxLines(Int.MAX_VALUE)
                walkStartText!!.ellipsize = null
            }
            if (walkEndText != null) {
                walkEndText!!.setMaxLines(Int.MAX_VALUE)
                walkEndText!!.ellipsize = null
            }
        }
    }

    /**
     * Expects travelInfo to be present.
     */
    fun setTravelInfosFixLinesCount(setFixLinesCount: Int) {
        travelInfo!!.setFixLinesCount(setFixLinesCount)
    }

    /**
     * Shows or hides the walk info texts and passes the setting on to the section view.
     */
    fun setWalkInfoVisible(visible: Boolean) {
        walkInfoVisible = visible
        if (walkStartText != null) {
            walkStartText!!.visibility = if (visible) VISIBLE else GONE
        }
        if (walkEndText != null) {
            walkEndText!!.visibility = if (visible) VISIBLE else GONE
        }
        // Refreshes at once, so the section view picks up the new setting without another
        // setConnection.
        if (connectionAdapter != null) {
            connectionAdapter!!.walkInfoVisible = visible
            connectionAdapter!!.refresh()
        }
    }

    companion object {
        /**
         * Differs from the -1 that the short setConnection overload passes as flags.
         */
        const val noFlags = 0
    }
}
