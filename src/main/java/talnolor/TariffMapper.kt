package talnolor

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.TariffUtils

object TariffMapper {
    @JvmStatic
    fun buildTariffSections(context: Context, haTariff: TariffData?, connection: LocationSearchItem): List<TariffInfoBoxGroup> {
        // A null tariff or null box list yields an empty list; each box becomes one group whose
        // items come from its infos.
        return haTariff?.tariffBoxes?.map { haTariffBox ->
            TariffInfoBoxGroup(
                    name = haTariffBox.name,
                    items = haTariffBox.infos.map { haTariffBox ->
                        val tariff = connection.tariff
                        TariffInfo(
                                helpTexts = List(haTariffBox.getMessageCount()) { haTariffBox.getMessage(it) },
                                title = haTariffBox.title,
                                start = haTariffBox.startSectionIndex.takeIf {
                                    // An index outside 0 until sectionCount, e.g. -1 or
                                    // sectionCount itself, leaves start null instead of throwing.
                                    it.toInt() > -1 && it.toInt() < connection.sectionCount
                                }?.let {
                                    connection.getSection(it.toInt()).departureStop.location.toString()
                                },
                                destination = haTariffBox.destinationSectionIndex.takeIf {
                                    // Same bounds check as start, using the section's arrival
                                    // stop.
                                    it.toInt() > -1 && it.toInt() < connection.sectionCount
                                }?.let {
                                    connection.getSection(it.toInt()).arrivalStop.location.toString()
                                },
                                tariffRef = haTariffBox.tariffRef,
                                infoText = haTariffBox.infoText,
                                currency = TariffUtils.getCurrencyString(context, haTariffBox.price),
                                priceAmount = haTariffBox.price?.amount,
                                currencyCode = haTariffBox.price?.currencyCode,
                                details = haTariffBox.details,
                                tariffItems = TariffList(
                                        tariffItems = haTariffBox.groupings?.mapNotNull { haTariffGrouping ->
                                            mutableListOf<TariffDefinition>().apply {
                                                // A null grouping adds nothing, so its list stays
                                                // empty and is dropped below.
                                                if (haTariffGrouping != null) {
                                                    haTariffGrouping.rows.map { haTariffRow ->
                                                        val annotationDays = haTariffRow.annotationDays.takeIf { it.toInt() >= 0 }?.toInt() ?: haTariffGrouping.annotationDays
                                                        haTariffRow.tickets.map { haTariff ->
                                                            val externalLink = haTariffRow.externalContent?.let {
                                                                TariffLauncher.getConsiderExternalLink(context, it, tariff)
                                                            }
                                                            val mappedTicketInfo = TariffMapper.buildTicketInfo(context, tariff, haTariff, connection, haTariffRow.additionalInfoUrl)
                                                            mappedTicketInfo.annotationPrice = haTariffRow.annotations
                                                            mappedTicketInfo.annotationDays = annotationDays
                                                            mappedTicketInfo.annotationTicketDetails = externalLink
                                                            add(mappedTicketInfo)
                                                        }
                                                    }
                                                }
                                            }.takeUnless {
                                                // Groupings without any ticket become null here, and
                                                // mapNotNull leaves them out.
                                                it.isEmpty()
                                            }?.let { tariffDefinitions ->
                                                TariffGroup(
                                                        name = haTariffGrouping?.name,
                                                        additionalInfo = haTariffGrouping?.additionalInfo,
                                                        tariffItems = tariffDefinitions,
                                                        additionalInfoUrl = haTariffGrouping?.additionalInfoUrl,
                                                        customInfo = mutableListOf()
                                                )
                                            }
                                        } ?: mutableListOf(),
                                        annotationWebShopLink = tariff?.webShopContent?.let {
                                            TariffLauncher.getConsiderExternalLink(context, it, tariff)
                                        },
                                        annotationTariffInfo = tariff?.annotations ?: mutableListOf()
                                ),
                                externalLink = buildConnectionTariff(context, haTariffBox.externalContent, haTariff, connection),
                                groupings = haTariffBox.groupings
                        )
                    }, helpTexts = List(haTariffBox.getMessageCount()) { haTariffBox.getMessage(it) }
            )
        } ?: ArrayList()
    }

    @JvmStatic
    fun buildTariffOverview(context: Context, tariff: TariffData?, byNonWeb: Boolean, connection: LocationSearchItem?): TariffList {
        // Both flags record every ticket seen, including web tickets skipped when byNonWeb is set.
        var hasTariffsByWeb = false
        var hasTariffsByNonWeb = false
        // tariffItems is evaluated first, so the flags passed below already hold the values set
        // while building it; keep that argument before them.
        return TariffList(
                tariffItems = mutableListOf<TariffGroup>().apply {
                    tariff?.groupings?.map { haTariffRow ->
                        val underlyingTariffs = mutableListOf<TariffDefinition>()
                        for (tariffRow in haTariffRow.rows) {
                            val annotationDays = tariffRow.annotationDays.takeIf { it.toInt() >= 0 }?.toInt() ?: haTariffRow.annotationDays

                            for (haTariff in tariffRow.tickets) {
                                //reject web tariffs when requesting non web only
                                if (!haTariff.isNonWebTariff) {
                                    hasTariffsByWeb = true
                                    if (byNonWeb) {
                                        // With byNonWeb, web tickets are flagged but not mapped.
                                        continue
                                    }
                                } else { //and other way around
                                    hasTariffsByNonWeb = true
                                }
                                val mappedTicketInfo = buildTicketInfo(context, tariff, haTariff, connection, tariffRow.additionalInfoUrl)
                                mappedTicketInfo.annotationDays = annotationDays
                                mappedTicketInfo.annotationTicketDetails = tariffRow.externalContent?.let { content ->
                                    TariffLauncher.getConsiderExternalLink(context, content, tariff).also {
                                        it.connection = connection
                                    }
                                }
                                underlyingTariffs.add(mappedTicketInfo)
                            }
                        }
                        // A grouping whose tickets were all skipped adds no group.
                        if (underlyingTariffs.isNotEmpty())
                            add(TariffGroup(
                                    name = haTariffRow.name,
                                    additionalInfo = haTariffRow.additionalInfo,
                                    additionalInfoUrl = haTariffRow.additionalInfoUrl,
                                    tariffItems = underlyingTariffs,
                                    customInfo = haTariffRow.annotations
                            ))
                    }
                },
                hasTariffsByNonWeb = hasTariffsByNonWeb,
                hasTariffsByWeb = hasTariffsByWeb,
                annotationWebShopLink = buildConnectionTariff(context, tariff?.webShopContent, tariff, connection),
                annotationMobileShopLink = buildConnectionTariff(context, tariff?.mobileShopContent, tariff, connection),
                annotationWebFareBuyerLink = buildConnectionTariff(context, tariff?.webFareBuyerContent, tariff, connection),
                annotationMobileFareBuyerLink = buildConnectionTariff(context, tariff?.mobileFareBuyerContent, tariff, connection),
                annotationTariffInfo = if (tariff != null) tariff.annotations else mutableListOf()
        )
    }

    @JvmStatic
    fun buildTicketInfo(context: Context,
                        tariff: TariffData?,
                        haTariff: TariffTicket,
                        connection: LocationSearchItem?,
                        additionalInfoUrl: String?): TariffDefinition {
        val buildTariff = TariffLauncher.getConsiderExternalLink(context, haTariff.externalContent, tariff).also {
            it.connection = connection
        }
        // Only a TARIFF_WITH_WEB link carries the connection's reconstructionKey as
        // fareBuyerLoginHash.
        val rebuildCheckoutLink = buildTariff.contentType == ContentType2.TARIFF_WITH_WEB
        // Booking results are parsed only for EOS mobile shop links and only when a tariff is
        // present; otherwise null.
        val parseBookingResult = if (TariffLauncher.isEosMobileShop(buildTariff.contentType) && tariff != null) tariff.parseBookingResult(buildTariff.contentValue, buildTariff.contentType) else null
        return TariffDefinition(
                ticketName = haTariff.name,
                additionalInfo = haTariff.additionalInfo,
                description = haTariff.description,
                additionalInfoUrl = additionalInfoUrl,
                price = TariffUtils.getCurrencyString(context, haTariff.price),
                currencyCode = haTariff.price?.currencyCode,
                priceAmount = haTariff.price?.amount,
                actionLabel = haTariff.actionLabel ?: context.getString(R.string.haf_ticket_buy),
                isOnlyPurchaseByWeb = haTariff.actionLabel == null,
                ticketLink = buildTariff,
                bookingResult = parseBookingResult,
                fareBuyerLoginHash = connection?.reconstructionKey?.takeIf { rebuildCheckoutLink },
                tariffDetailsForm = haTariff.tariffDetailsForm ?: emptyMap()
        )
    }

    @JvmStatic
    fun buildConnectionTariff(context: Context, externalContentObject: ExternalContentObject?, haTariff: TariffData?, connection: LocationSearchItem?): ExternalLink? {
        val contentObject = externalContentObject?.content
        val contentType = contentObject?.contentType
        // Returns null unless the content has a type that isTariffOrUrl accepts.
        return if (contentObject != null && contentType != null && TariffLauncher.isTariffOrUrl(contentType)) {
            val buildTariff = TariffLauncher.getConsiderExternalLink(context, externalContentObject, haTariff)
            val parseBookingResult = if (TariffLauncher.isEosMobileShop(contentObject.contentType)) {
                // For EOS mobile shop content haTariff must not be null, or the !! throws
                // NullPointerException.
                haTariff!!.parseBookingResult(contentObject.contentValue, contentObject.contentType)
            } else null
            buildTariff.tariffDefinition = when (contentType) {
                // XBOOK takes the first row of the first grouping; a null tariff or an empty
                // grouping or row list throws inside, and the catch turns that into a null
                // definition.
                ContentType2.TARIFF_XBOOK -> try {
                    val parseFrom = haTariff!!.groupings.first()
                    val haTariffTicket2 = parseFrom.rows.first()
                    TariffDefinition(
                            ticketName = haTariffTicket2.name,
                            additionalInfo = haTariffTicket2.additionalInfo,
                            additionalInfoUrl = haTariffTicket2.additionalInfoUrl,
                            price = TariffUtils.getCurrencyString(context, haTariffTicket2.price),
                            currencyCode = haTariffTicket2.price?.currencyCode,
                            priceAmount = haTariffTicket2.price?.amount,
                            annotationDays = haTariffTicket2.annotationDays.takeIf { it.toInt() >= 0 }?.toInt() ?: parseFrom.annotationDays

                    )
                } catch (e: Exception) {
                    null
                }
                // Only TARIFF_WITH_WEB passes the reconstructionKey; every other type gets no
                // login hash.
                ContentType2.TARIFF_WITH_WEB -> TariffDefinition(
                        ticketLink = buildTariff,
                        bookingResult = parseBookingResult,
                        fareBuyerLoginHash = connection?.reconstructionKey
                )
                else -> TariffDefinition(
                        ticketLink = buildTariff,
                        bookingResult = parseBookingResult,
                        fareBuyerLoginHash = null
                )
            }
            // Set after the definition, so the returned link always carries the caller's
            // connection, even when that is null.
            buildTariff.connection = connection
            return buildTariff
        } else null
    }
}
