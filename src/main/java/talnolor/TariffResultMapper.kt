/*
 * Converts an HCITariffResult into TariffData: top-level messages, fare sets whose fares each
 * carry tickets, info box groups, a decoded additional-data string and several external content
 * blocks. The refs list decides which fare sets, fares and tickets get showInOverview set. Fare
 * sets are built before info boxes because info boxes point into that list by index. Without
 * commonData, every message list stays empty and no info box groups are built.
 */
package talnolor

import android.util.Base64

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffFareSet
import de.talnolor.hci.model.HCITariffRef
import de.talnolor.hci.model.HCITariffRefType
import de.talnolor.hci.model.HCITariffResult

import java.util.ArrayList
import java.util.HashMap

object TariffResultMapper {
    @JvmStatic
    fun createTariffResult(result: HCITariffResult, refs: List<HCITariffRef>?, baseTrfCtx: String?, commonData: HCICommon?): TariffData {
        val messages = ArrayList<Message>()
        // Messages are resolved only against commonData, so a null commonData leaves this list
        // empty.
        if (commonData != null) {
            TalnolorUtils.addMessages(messages, result.msgL, commonData, false, priority = 0)
        }

        // For each fare set, relevantRefs.first is true when an FS ref points at this set, and
        // .second holds every ref with this fareSetX of any type, or null when refs is null.
        // Example: refs [FS fareSetX=0, F fareSetX=1 fareX=2] gives set 0 (true, [FS]) and set 1
        // (false, [F]).
        val fareSets = result.fareSetL.mapIndexed { idx, source ->
            val relevantRefs = if (refs != null) {
                refs.any { it.type == HCITariffRefType.FS && it.fareSetX == idx } to refs.filter { it.fareSetX == idx }
            } else {
                false to null
            }

            // Local function so it can read relevantRefs and commonData of the current fare set.
            fun createFareSet(source: HCITariffFareSet): TariffFareSet {
                val fareSetMessages = ArrayList<Message>()
                if (commonData != null) {
                    TalnolorUtils.addMessages(fareSetMessages, source.msgL, commonData, false, priority = 0)
                }

                val fares = source.fareL.mapIndexed { idx, source ->
                    val showTicketRefs = when {
                        relevantRefs.first -> true
                        relevantRefs.second != null -> true == relevantRefs.second?.any {
                            it.type == HCITariffRefType.F && it.fareX == idx
                        }
                        else -> false
                    }

                    return@mapIndexed run {
                        val messages = ArrayList<Message>()
                        if (commonData != null) {
                            TalnolorUtils.addMessages(messages, source.msgL, commonData, false, priority = 0)
                        }

                        // Filled only when filterProps exists; a key is still stored with a null
                        // value when its list is missing.
                        val filterValues = HashMap<String, List<String>?>()
                        if (source.filterProps != null) {
                            filterValues["REDUCTION"] = source.filterProps?.cardL?.map { it.toString() }
                            filterValues["TRAVELLER"] = source.filterProps?.typePersL?.map { it.toString() }
                            filterValues["USAGE"] = source.filterProps?.usageL?.map { it.toString() }
                            filterValues["COMFORT"] = source.filterProps?.classL?.map { it.toString() }
                        }

                        // Here idx is the ticket index; a ticket is shown when its fare is shown
                        // or when an already filtered ref of type T has this ticketX.
                        val subFares = source.ticketL.mapIndexed { idx, source ->
                            val showTicketRef = when {
                                showTicketRefs -> true
                                else -> relevantRefs.second?.any { it.type == HCITariffRefType.T && it.ticketX == idx } == true
                            }

                            // Missing amount or upperBound become -1, e.g. amount null with
                            // upperBound 500 gives TariffPrice(-1, …, 500); real tickets get no
                            // filter properties.
                            TariffTicket(null,
                                    name = source.name,
                                    description = source.desc,
                                    price = source.price?.let { TariffPrice((it.amount ?: -1).toInt(), it.prefix, it.suffix, it.currency, (it.upperBound ?: -1).toInt()) },
                                    externalContentObject = ExternalContentMapper.mapExternalContent(source.extCont, commonData),
                                    details = source.dtl,
                                    buttonText = null,
                                    showInOverview = showTicketRef,
                                    filterProperties = null
                            )
                        }.ifEmpty {
                            // A fare with no tickets gets exactly one ticket built from the fare
                            // itself, which also carries the fare's button text and filter values.
                            mutableListOf(TariffTicket(null,
                                    name = source.name,
                                    description = source.desc,
                                    price = source.price?.let { TariffPrice((it.amount ?: -1).toInt(), it.prefix, it.suffix, it.currency, (it.upperBound ?: -1).toInt()) },
                                    externalContentObject = ExternalContentMapper.mapExternalContent(source.extCont, commonData),
                                    details = source.dtl,
                                    buttonText = source.extCont?.text,
                                    showInOverview = showTicketRefs,
                                    filterProperties = filterValues
                            ))
                        }

                        // The icon is looked up by icoX through getOrNull; missing section refs
                        // become -1.
                        return@run TariffFare(messages,
                                name = source.name,
                                description = source.desc,
                                details = source.dtl,
                                iconName = commonData?.icoL?.let { TalnolorUtils.getOrNull(it, source.icoX) }?.res,
                                tickets = subFares,
                                price = source.price?.let { TariffPrice((it.amount ?: -1).toInt(), it.prefix, it.suffix, it.currency, (it.upperBound ?: -1).toInt()) },
                                externalContent = ExternalContentMapper.mapExternalContent(source.extCont, commonData),
                                infoExternalContent = ExternalContentMapper.mapExternalContent(source.infoExt, commonData),
                                filterProperties = filterValues,
                                isFromPrice = source.isFromPrice == true,
                                startSectionIndex = (source.fSecRefX ?: -1).toInt(),
                                targetSectionIndex = (source.tSecRefX ?: -1).toInt()
                        )
                    }
                }

                // Uses the fare set's own icoX; the lazy value is read when it is passed to the
                // constructor below.
                val iconRes by lazy { commonData?.icoL?.let { TalnolorUtils.getOrNull(it, source.icoX) }?.res }

                return TariffFareSet(fareSetMessages, source.name, source.desc, fares, iconRes, (source.fSecRefX ?: -1).toInt(), (source.tSecRefX ?: -1).toInt())
            }

            return@mapIndexed createFareSet(source)
        }

        val infoGroups = ArrayList<TariffInfoBoxGroup>()
        // Info box groups need both commonData and the group list; otherwise infoGroups stays
        // empty.
        if (commonData != null && result.tariffInfoBoxGroupL != null) {
            for (source in result.tariffInfoBoxGroupL) {
                val groupMessages = ArrayList<Message>()
                TalnolorUtils.addMessages(groupMessages, source.msgL, commonData, false, priority = 0)

                var infoBoxes = ArrayList<TariffInfoBox>()
                for (infoBox in source.tariffInfoBoxL) {
                    val messages = ArrayList<Message>()
                    TalnolorUtils.addMessages(messages, infoBox.msgL, commonData, false, priority = 0)

                    // The icon is taken only when 0 <= icoX < icoL.size, so with three icons an
                    // icoX of 3 yields null.
                    val icon = if (infoBox.icoX != null && commonData.icoL.size > infoBox.icoX && infoBox.icoX >= 0) commonData.icoL[infoBox.icoX] else null
                    // fareSetRefL holds indices into fareSets built above; an index outside that
                    // list makes get() throw IndexOutOfBoundsException.
                    val relatedFareSets = infoBox.fareSetRefL.map {
                        fareSets[it]
                    }

                    infoBoxes += TariffInfoBox(messages,
                            fareSetList = relatedFareSets,
                            title = infoBox.title,
                            externalContent = ExternalContentMapper.mapExternalContent(infoBox.extCont, commonData),
                            subline = infoBox.subline,
                            description = infoBox.description,
                            icon = icon?.res,
                            price = infoBox.price?.let { TariffPrice((it.amount ?: -1).toInt(), it.prefix, it.suffix, it.currency, (it.upperBound ?: -1).toInt()) },
                            fromSectionIndex = (infoBox.fSecRefX ?: -1).toInt(),
                            toSectionIndex = (infoBox.tSecRefX ?: -1).toInt()
                    )
                }

                // Each group keeps its info boxes in source order.
                infoGroups += TariffInfoBoxGroup(
                        messages = groupMessages,
                        caption = source.caption,
                        tariffInfoBoxList = infoBoxes
                )
            }
        }

        // addData is first read as Base64 text decoded to UTF-8; when decode throws
        // IllegalArgumentException, the raw addData string is kept.
        val addDataString = if (result.addData != null) {
            try {
                String(Base64.decode(result.addData, Base64.DEFAULT), Charsets.UTF_8)
            } catch (ex: IllegalArgumentException) {
                null
            } ?: result.addData
        } else {
            null
        }

        // baseTrfCtx is passed through unchanged as the reconstruction key; a null variant entry
        // gives a TariffVariant with null text and context.
        return TariffData(messages,
                totalPrice = result.totalPrice?.let { TariffPrice((it.amount ?: -1).toInt(), it.prefix, it.suffix, it.currency, (it.upperBound ?: -1).toInt()) },
                externalContent = ExternalContentMapper.mapExternalContent(result.extCont, commonData),
                quickActionExternalContent = ExternalContentMapper.mapExternalContent(result.extContActionBar, commonData),
                connectionSummaryExternalContent = ExternalContentMapper.mapExternalContent(result.extContConSum, commonData),
                overviewExternalContent = ExternalContentMapper.mapExternalContent(result.extContOverview, commonData),
                stickyExternalContent = ExternalContentMapper.mapExternalContent(result.extContSticky, commonData),
                infoBoxGroups = infoGroups,
                fareSets = fareSets.toMutableList(),
                tariffReconstructionKey = baseTrfCtx,
                variantList = result.variantL?.map { TariffVariant(it?.text, it?.trfCtx) },
                additionalData = addDataString,
                bookingResult = result.bkgData?.let { toBookingInfo(it) }
        )
    }
}
