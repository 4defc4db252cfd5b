/*
 * Converts HCI service results into app Location objects and revitalization records.
 * convertResultLocations gathers the location lists of match, geo-position and search frames and
 * converts each one through convertLocation, which creates a new Location and hands it to
 * fillLocation. fillLocation copies plain fields and resolves index references against the shared
 * common section: remarks, messages, products, icons, grids, content styles and the main mast.
 * applyDetailResult fills an existing Location from the details result in the first frame, and
 * getRevitalizedLocations reads the requested locations listed in the first frame's common
 * section. Child locations and main masts are converted recursively through convertLocation, using
 * the same common section.
 */
package talnolor

import android.text.TextUtils
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIContentStyleDisplayMode
import de.talnolor.hci.model.HCIGrid
import de.talnolor.hci.model.HCIGridItem
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationState
import de.talnolor.hci.model.HCILocationType
import de.talnolor.hci.model.HCILocationViewMode
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIRemarkType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIRevitalizedLocationState
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceResultFrame
import de.talnolor.hci.model.HCIServiceResult_LocDetails
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos
import de.talnolor.hci.model.HCIServiceResult_LocMatch
import de.talnolor.hci.model.HCIServiceResult_LocSearch
import de.talnolor.hci.model.HCIServiceResult_StationBoard
import de.talnolor.hci.model.HCIServiceResult_TripSearch

import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.Vector

/**
 * Converts data from the HCI domain to the App domain.
 * Filters all duplicate locations from the complete list of locations if not instructed otherwise.
 */
open class LocationConverter {

    /**
     * Passes false as fillLocation's flag, so the name is always taken from hcLocation, or set to
     * an empty string when it is null. fillLocation calls this method for children and main masts,
     * so an override here also changes how those are converted.
     */
    open fun convertLocation(hcLocation: HCILocation, common: HCICommon?): Location {
        val loc = Location()
        fillLocation(hcLocation, common, loc, false)
        return loc
    }

    /**
     * @param ignoreDuplicates keeps duplicate locations instead of filtering them out
     */
    open fun convertResultLocations(
        result: HCIResult?,
        ignoreDuplicates: Boolean
    ): Vector<Location> {
        // A null result or an empty frame list returns an empty vector, never null.
        val locations = Vector<Location>()
        if (result == null || result.svcResL.size == 0) {
            return locations
        }
        // Stays true once any frame holds a geo-position result. It is set before that frame's
        // error check, and it causes the whole combined list to be sorted, including locations
        // from other frames.
        var isGeoPos = false
        for (i in 0 until result.svcResL.size) {
            val svcres = result.svcResL[i] as HCIServiceResultFrame
            val hcLocations: List<HCILocation>?
            var common: HCICommon? = null
            val res = svcres.res
            // Any other result type leaves hcLocations null, so that frame adds nothing.
            when (res) {
                is HCIServiceResult_LocMatch -> {
                    hcLocations = res.match.locL
                    common = res.common
                }
                is HCIServiceResult_LocGeoPos -> {
                    hcLocations = res.locL
                    common = res.common
                    isGeoPos = true
                }
                is HCIServiceResult_LocSearch -> {
                    hcLocations = res.locL
                    common = res.common
                }
                else -> {
                    hcLocations = null
                }
            }
            if (hcLocations != null) {
                // A null error counts as success. Any other non-OK error skips the frame's
                // locations without reporting the error.
                if (svcres.err != HCIServiceError.OK && svcres.err != null) {
                    continue
                }
                for (hcLocation in hcLocations) {
                    val loc = convertLocation(hcLocation, common)
                    // contains relies on Location equality and scans the list for every insert.
                    // For example, if two frames both return the same station, it is added once,
                    // or twice when ignoreDuplicates is true.
                    if (ignoreDuplicates || !locations.contains(loc)) {
                        locations.add(loc)
                    }
                }
            }
        }
        if (isGeoPos) {
            Collections.sort(locations, LocationSorting.comparator)
        }
        return locations
    }

    /**
     * Only the first frame is read. An error is reported through the callback when both are
     * present, but the location is then left unfilled because of the success check further down.
     */
    open fun applyDetailResult(
        result: HCIResult?,
        loc: Location,
        errorCallback: ErrorCallback?,
        ignoreDuplicates: Boolean
    ) {
        if (result == null || result.svcResL.size == 0) {
            return
        }
        val svcres = result.svcResL[0] as HCIServiceResultFrame
        if (svcres.err != HCIServiceError.OK && svcres.err != null && errorCallback != null) {
            errorCallback.onError(TalnolorUtils.createResultError(result, svcres.err))
        }
        // Map properties from details result to location object
        if (svcres.res == null) {
            return
        }
        // Assumes any non-null result in the first frame is a details result; the cast fails for
        // other result types.
        val hcLocations: List<HCILocation>? = (svcres.res as HCIServiceResult_LocDetails).locL
        val common = (svcres.res as HCIServiceResult_LocDetails).common
        if (hcLocations == null) {
            return
        }
        // Only exactly one returned location is applied. Zero or several leave loc unchanged.
        // ignoreDuplicates is passed through as fillLocation's keep-name flag, so true keeps the
        // existing name.
        if (hcLocations.size == 1 &&
            (svcres.err == HCIServiceError.OK || svcres.err == null)
        ) {
            fillLocation(hcLocations[0], common, loc, ignoreDuplicates)
        }
    }

    /**
     * Builds one RevitalizedLocation per requested location listed in the common section of the
     * first frame.
     */
    open fun getRevitalizedLocations(result: HCIResult?): Vector<RevitalizedLocation> {
        val locations = Vector<RevitalizedLocation>()
        if (result == null || result.svcResL.size == 0) {
            return locations
        }
        val svcres = result.svcResL[0] as HCIServiceResultFrame
        var common: HCICommon? = null

        // Only details, trip search and station board results carry the common section used here.
        // Any other type leaves common null and yields an empty vector.
        when (val res = svcres.res) {
            is HCIServiceResult_LocDetails -> common = res.common
            is HCIServiceResult_TripSearch -> common = res.common
            is HCIServiceResult_StationBoard -> common = res.common
        }

        val reqLocations = if (common != null) {
            common.reqLocL
        } else {
            null
        }
        if (reqLocations == null) {
            return locations
        }
        // Any error other than OK or null discards all entries, even though the requested
        // locations were already found.
        if (svcres.err != HCIServiceError.OK && svcres.err != null) {
            return locations
        }
        for (reqLoc in reqLocations) {
            // An entry without a location still produces a RevitalizedLocation, carrying a null
            // location.
            val loc = if (reqLoc.loc != null) convertLocation(reqLoc.loc, common) else null
            val eteId = reqLoc.eteId
            var status = TalnolorDataTypes.RevitalisationState.VALID
            // UP maps to UPDATE and BR maps to BROKEN. Any other state, including null, stays
            // VALID.
            when (reqLoc.state) {
                HCIRevitalizedLocationState.UP -> {
                    status = TalnolorDataTypes.RevitalisationState.UPDATE
                }
                HCIRevitalizedLocationState.BR -> {
                    status = TalnolorDataTypes.RevitalisationState.BROKEN
                }
                else -> {
                }
            }
            val myLoc = RevitalizedLocation(eteId, status, loc)
            locations.add(myLoc)
        }
        return locations
    }

    /**
     * Mutates loc in place. Fields such as distance, coordinates, product mask, view mode and main
     * mast are only written when the source has a value, so values from an earlier fill survive.
     * remoteId, type, refine flag, map selectability, favourability, description, contentStyle and
     * map display mode are always overwritten.
     */
    fun fillLocation(
        hcLocation: HCILocation,
        common: HCICommon?,
        loc: Location,
        ignoreDuplicates: Boolean
    ) {

        // Only overwrite the name if the flag is not set
        if (!ignoreDuplicates) {
            loc.name = hcLocation.name ?: ""
        }

        loc.remoteId = hcLocation.lid
        if (hcLocation.dist != null) {
            loc.distance = hcLocation.dist
        }

        // Set location type
        var locType = Location.TYP_UNDEFINED
        if (hcLocation.type != null) {
            // A missing or unlisted type gives TYP_UNDEFINED.
            locType = when (hcLocation.type) {
                HCILocationType.S -> Location.TYP_STATION
                HCILocationType.A -> Location.TYP_ADRESSE
                HCILocationType.P -> Location.TYP_POI
                HCILocationType.C -> Location.TYP_COORDINATE
                HCILocationType.HL -> Location.TYP_HAILING_POINT
                HCILocationType.MCP -> Location.TYP_MCP
                else -> Location.TYP_UNDEFINED
            }
        }
        loc.type = locType
        loc.setStationNumberIfValid(hcLocation.extId)
        if (hcLocation.crd != null) {
            val coord = hcLocation.crd
            loc.x = coord.x
            loc.y = coord.y
            loc.z = coord.z
            // View alternatives are only mapped when coordinates exist, and they are resolved with
            // the same common section.
            val mappedAlternatives =
                ViewAlternativesMapper.map(hcLocation.crd.viewAlternatives, common)
            loc.setAlternatives(mappedAlternatives)
        }

        // Set info about whether more refinement or input is needed (default is true)
        val isRefine = (hcLocation.state == null || hcLocation.state === HCILocationState.M)
        loc.isToRefine = (isRefine)

        // Set the product bitmask if one is given
        if (!(hcLocation.pCls == null || hcLocation.pCls.toInt() == 0)) {
            loc.productMask = hcLocation.pCls
        }

        // Mark this location as relevant to map
        loc.isMapSelectable = (hcLocation.isRoutable)


        // Read out Infotext and external URLs by parsing remarks and sort them into their fields
        if (hcLocation.rRefL.size != 0 && common != null) {
            for (i in 0 until hcLocation.rRefL.size) {
                val rem = common.remL[hcLocation.rRefL[i]] as HCIRemark
                if (rem.type == HCIRemarkType.I) {
                    val jText = Infotext(rem.code, rem.txtN)
                    loc.addInfotext(jText)
                }
                if (rem.type == HCIRemarkType.W && !TextUtils.isEmpty(rem.url)) {
                    loc.websiteURL = (rem.url)
                }
                if (rem.type == HCIRemarkType.A) {
                    loc.addAttribute(
                        JourneyRemark(
                            rem.code,
                            rem.txtN,
                            rem.prio ?: -1
                        )
                    )
                }
            }
        }

        // Parse messages & URLs from the commons section
        if (hcLocation.msgL != null && common != null) {
            val msgL =
                ArrayList<Message>(hcLocation.msgL.size)
            // Uses the name as it stands at this point, before the optional provider prefix is
            // applied further down.
            TalnolorUtils.addMessages(msgL, hcLocation.msgL, common, false, loc.name)
            loc.setMessages(msgL)
            for (message in hcLocation.msgL) {
                // Runs after the rRefL loop, so a W remark reached through a message replaces any
                // website URL set from rRefL.
                val rem = TalnolorUtils.getItemOrNull(common.remL, message.remX)
                if (rem != null && rem.type == HCIRemarkType.W && !TextUtils.isEmpty(rem.url)) {
                    loc.websiteURL = (rem.url)
                }
            }
        }

        // Parse product / operator data fields by parsing them from the commons section
        if (hcLocation.pRefL.size != 0 && common != null) {
            // The product list is rebuilt from pRefL.
            loc.clearProducts()
            for (i in 0 until hcLocation.pRefL.size) {
                // clearProducts runs only when pRefL is non-empty and common is present; otherwise
                // existing products stay. An index whose product is null adds nothing.
                val prod = common.prodL[hcLocation.pRefL[i]]
                var locProd: LocationProduct? = null
                if (prod != null) {
                    val productWrapper = ProductWrapper(prod, common)
                    locProd = LocationProduct(productWrapper)

                    if (prod.himIdL != null) {
                        locProd.setMessageIDs(prod.himIdL)
                    }
                }
                // Location holds no null products, so an index that resolves to null adds nothing.
                locProd?.let { loc.addProduct(it) }
            }
        }

        //external content
        if (hcLocation.mcpData != null && hcLocation.mcpData.extCont != null) {
            // common may be null here; it is passed through to the mapper as it is.
            loc.extCont = (
                ExternalContentMapper.mapExternalContent(
                    hcLocation.mcpData.extCont,
                    common
                )
            )
        }

        //Details
        if (hcLocation.mcpData != null && hcLocation.mcpData.details != null) {
            loc.details = (hcLocation.mcpData.details)
        }

        // Parse POI icon information sets that might be included in matches
        var icon: HCIIcon? = null
        // The icon is resolved only when common is present. Without a resolved icon, any existing
        // icon is kept.
        if (common != null) {
            icon = TalnolorUtils.getItemOrNull(common.icoL, hcLocation.icoX)
        }
        if (icon != null) {
            // Lowercasing with Locale.ROOT keeps resource names independent of the device
            // language. The shape name prefers shpRes over shp's text, and the z-index defaults to
            // 0.
            loc.icon = (
                StyledProductIcon(
                    icon.res?.lowercase(Locale.ROOT),
                    icon.shpRes ?: icon.shp?.toString(),
                    TalnolorUtils.parseColor(icon.fg),
                    TalnolorUtils.parseColor(icon.bg),
                    TalnolorUtils.parseColor(icon.brd),
                    icon.zIdx ?: 0,
                    icon.txtS,
                    icon.txt,
                    TalnolorUtils.toShapeType(icon.shp)
                )
            )
        }

        // Resolve data grids when they are defined in the POI matches
        if (hcLocation.gridL.size != 0 &&
            !loc.hasOpeningHours() && !loc.hasServiceInformation()
        ) {
            // Grids are read only when the location has neither opening hours nor service
            // information yet.
            var grid: HCIGrid?
            var dataGrid: DataGrid? = null
            var i = 0
            // Every gridL entry calls addDataGrid once. dataGrid is reset after each call, so a
            // null entry passes null rather than repeating the previous grid.
            while (i < hcLocation.gridL.size) {
                grid = hcLocation.gridL[i]
                if (grid != null) {
                    dataGrid = DataGrid(
                        grid.type.toString(), grid.title,
                        grid.nCols, grid.nRows
                    )
                    //Set the cells of the grid
                    var j = 0
                    while (j < grid.itemL.size) {
                        val item = grid.itemL[j] as HCIGridItem
                        //for each part of the remark
                        var k = 0
                        while (k < item.remL.size) {
                            // Entries of -1 in an item's remark list are placeholders and are
                            // skipped.
                            if (item.remL[k] as Int == -1) {
                                k++
                                continue
                            }

                            //set the value of the position
                            val cell = GridCell(null)
                            val col = item.col
                            val row = item.row
                            // Requires common to be present and the referenced remark to be
                            // non-null whenever a grid holds remark indices; otherwise the
                            // non-null assertion throws.
                            val txt = common!!.remL[item.remL[k]]!!
                            // Positions outside the declared size are ignored. For example, with
                            // nCols 2, an item at column 2 or column -1 adds nothing.
                            if (col < dataGrid.columnCount && row < dataGrid.rowCount && col >= 0 && row >= 0) {
                                //receive the cell object and sets the appropriate value
                                val column = dataGrid.columns[col]
                                // The fresh cell is handed in with the lookup and the result is
                                // put back. Several remarks of one item, and several items with
                                // the same column and row, therefore add their texts to one stored
                                // cell.
                                val existingCell = column[row, cell]
                                existingCell.texts.add(txt.txtN)
                                column.put(row, existingCell)
                            }
                            k++
                        }
                        j++
                    }
                }
                //Add current data grid
                loc.addDataGrid(dataGrid)
                dataGrid = null
                i++
            }
        }

        // Prefix the name with the provider if configured and store the provider
        if (hcLocation.mcpData != null && hcLocation.mcpData.provider != null) {
            // With the NAME_PROVIDER setting (default false), the name becomes "provider (name)",
            // built from hcLocation.name; for example, provider X and name Main St give "X (Main
            // St)". This applies even when the keep-name flag is set, and a null name is printed
            // as null.
            if (AppSettings.instance.getBoolean("NAME_PROVIDER", false)) {
                loc.name = ("${hcLocation.mcpData.provider} (${hcLocation.name})")
            }
            loc.provider = (hcLocation.mcpData.provider)
        }

        // store the web URL for the deep-link to the external app
        if (hcLocation.mcpData != null && hcLocation.mcpData.clickout != null) {
            // Stored only when clickout is present; otherwise any earlier value remains.
            loc.interAppUrl = (hcLocation.mcpData.clickout)
        }

        // sets all children locations belonging to the current parent
        if (hcLocation.childLocL != null && !hcLocation.childLocL.isEmpty()) {
            // Each child is converted with the same common section, so its name is always
            // overwritten. Recursion depth follows the nesting of childLocL. A null or empty list
            // leaves existing children in place.
            val locations = ArrayList<Location>(hcLocation.childLocL.size)
            for (childLoc in hcLocation.childLocL) {
                val location = convertLocation(childLoc, common)
                locations.add(location)
            }
            loc.setChildLocations(locations)
        }

        // A present but unlisted view mode becomes NI, while a null view mode leaves viewMode
        // unchanged.
        if (hcLocation.vm != null) {
            var vm = TalnolorDataTypes.LocationViewMode.NI
            when (hcLocation.vm) {
                HCILocationViewMode.SI -> vm =
                    TalnolorDataTypes.LocationViewMode.SI
                HCILocationViewMode.LI -> vm =
                    TalnolorDataTypes.LocationViewMode.LI
                HCILocationViewMode.TI -> vm =
                    TalnolorDataTypes.LocationViewMode.TI
                HCILocationViewMode.PO -> vm =
                    TalnolorDataTypes.LocationViewMode.PO
                HCILocationViewMode.LO -> vm =
                    TalnolorDataTypes.LocationViewMode.LO
                HCILocationViewMode.SB -> vm =
                    TalnolorDataTypes.LocationViewMode.SB
                else -> {}
            }
            loc.viewMode = (vm)
        }

        // location is not the main mast, so resolve its main mast from the commons section
        if ((hcLocation.isMainMast != null &&
              !hcLocation.isMainMast) && hcLocation.mMastLocX != null &&
            hcLocation.mMastLocX.toInt() >= 0 && common != null &&
            common.locL != null && hcLocation.mMastLocX.toInt() < common.locL.size
        ) {
            // Resolved only when isMainMast is explicitly false and mMastLocX lies from 0 to
            // locL.size minus 1; otherwise mainMast keeps its previous value. The main mast is
            // converted recursively.
            val locationL =
                common.locL[hcLocation.mMastLocX] as HCILocation
            loc.mainMast = (convertLocation(locationL, common))
        }

        // the location can be made a favourite unless explicitly marked otherwise
        loc.setFavorable(hcLocation.isFavrbl ?: true)

        //tariff
        if (hcLocation.trfRes != null) {
            // Only built when a tariff result exists, together with the overview tariff references
            // and the common section.
            loc.tariff = (
                TariffResultMapper.createTariffResult(
                    hcLocation.trfRes,
                    hcLocation.ovwTrfRefL,
                    null,
                    common
                )
            )
        }

        //description
        loc.description = (hcLocation.descr)

        //MapDtlCntStyX
        val contentStyleIndex = hcLocation.mapDtlCntStyX?.takeIf { it >= 0 }
        // A negative or missing index counts as absent. The BOOKEE template maps to BOOKEE, the
        // PLACE template maps to STATION, and any other template, or a missing common section,
        // gives null.
        val mapDtlCntStyX = if (contentStyleIndex != null) {
            val contentStyle = common?.cntStyleL?.get(contentStyleIndex)
            val tpl = contentStyle?.tpl
            when (tpl) {
                TalnolorDataTypes.ContentStyleTemplateDefinition.TPL_DEF_BOOKEE.toString() -> TrackingEvent.TrackingTemplate.BOOKEE
                TalnolorDataTypes.ContentStyleTemplateDefinition.TPL_DEF_PLACE.toString() -> TrackingEvent.TrackingTemplate.STATION
                else -> null
            }
        } else {
            null
        }
        // Only remarks with the codes IMAGE_LINK, PRICING_DESCRIPTION or CHARGE_LEVEL and non-null
        // text are collected; a later remark with the same code replaces an earlier one.
        // contentStyle is set to null when no template matches, clearing any earlier value.
        val trackingEvent = mapDtlCntStyX?.let {
            val trackingFields = hashMapOf<String, String>()
            for (remX in hcLocation.rRefL) {
                val rem = TalnolorUtils.getItemOrNull(common?.remL, remX) ?: continue
                val remCode = rem.code ?: continue
                when (rem.code) {
                    "IMAGE_LINK",
                    "PRICING_DESCRIPTION",
                    "CHARGE_LEVEL" -> {
                        val remText = rem.txtN ?: continue
                        trackingFields[remCode] = remText
                    }
                    else -> {}
                }
            }
            TrackingEvent(it, trackingFields)
        }
        loc.contentStyle = (trackingEvent)

        //MapDtlCntStyX
        val mapDisplayMode = hcLocation.mapDtlCntStyX?.takeIf { it >= 0 }?.let {
            // Both the single and multi collapsed modes map to COLLAPSED, and both expanded modes
            // map to EXPANDED. Anything else gives null.
            val contentStyle = common?.cntStyleL?.get(it)
            val dspMode = contentStyle?.dspMode
            when (dspMode) {
                HCIContentStyleDisplayMode.MULTI_CNT_STY_COLLAPSED -> TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED
                HCIContentStyleDisplayMode.MULTI_CNT_STY_EXPANDED -> TalnolorDataTypes.LocationMapDisplayMode.EXPANDED
                HCIContentStyleDisplayMode.SINGLE_CNT_STY_COLLAPSED -> TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED
                HCIContentStyleDisplayMode.SINGLE_CNT_STY_EXPANDED -> TalnolorDataTypes.LocationMapDisplayMode.EXPANDED
                else -> null
            }
        }

        // A missing or unmatched display mode falls back to COLLAPSED, so this field is always
        // overwritten.
        loc.setMapDisplayMode(
            mapDisplayMode ?: TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED
        )


        if (common != null) {
            // The template id is set only when common, the marker index and the style's template
            // are all present. Otherwise the previous id is kept.
            val mapMarkerContentStyleTemplateId = hcLocation.mapMrkCntStyX?.let {
                val contentStyle = common.cntStyleL[it]
                contentStyle?.tpl
            }

            if (mapMarkerContentStyleTemplateId != null) {
                loc.mapMarkerContentStyleTemplateId = (mapMarkerContentStyleTemplateId)
            }
        }
    }
}
