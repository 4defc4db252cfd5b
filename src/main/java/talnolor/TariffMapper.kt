package talnolor

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.TariffUtils

/**
 * Maps the tariff data of a connection, location or tariff search ([TariffData]) to what the
 * tariff screens show: the overview ([TariffList]: one [TariffGroup] per fare set, one
 * [TariffDefinition] per fare) and the info boxes ([TariffInfoGroup] of [TariffInfo]).
 */
object TariffMapper {

    /**
     * The overview of all fare sets. A fare set without fares (left) adds no group. With
     * byNonWeb, fares sold only by the web shop (TARIFF_WITH_WEB link) are left out.
     */
    @JvmStatic
    fun buildTariffOverview(context: Context, tariff: TariffData?, byNonWeb: Boolean, connection: Connection?): TariffList {
        val groups = tariff?.fareSets?.mapNotNull { fareSet ->
            val definitions = fareSet.fares.mapNotNull { fare ->
                val link = buildConnectionTariff(context, fare.externalContent, tariff, connection)
                // reject web tariffs when requesting non web only
                if (byNonWeb && link?.type == ExternalContentType.TARIFF_WITH_WEB) {
                    null
                } else {
                    buildTicketInfo(context, tariff, fare, connection, link)
                }
            }
            if (definitions.isEmpty()) null
            else TariffGroup(fareSet.name, fareSet.description, definitions, fareSet.iconName, fareSet.messages)
        } ?: ArrayList()
        return TariffList(
            tariffGroups = groups,
            hasOverviewTariff = tariff?.overviewExternalContent != null,
            showTariffListButton = groups.isNotEmpty(),
            externalLink = buildConnectionTariff(context, tariff?.externalContent, tariff, connection),
            quickActionExternalLink = buildConnectionTariff(context, tariff?.quickActionExternalContent, tariff, connection),
            overviewActionExternalLink = buildConnectionTariff(context, tariff?.overviewExternalContent, tariff, connection),
            stickyActionExternalLink = buildConnectionTariff(context, tariff?.stickyExternalContent, tariff, connection),
            messages = tariff?.messages ?: ArrayList()
        )
    }

    /**
     * One fare as shown in the tariff list. Without a link text the button shows the default
     * buy text. A section index of -1 (not set) gives null.
     */
    @JvmStatic
    fun buildTicketInfo(
        context: Context,
        tariff: TariffData?,
        fare: TariffFare,
        connection: Connection?,
        link: ExternalLink?
    ): TariffDefinition {
        return TariffDefinition(
            nameText = fare.name,
            descriptionText = fare.description,
            detailsText = fare.details,
            iconName = fare.iconName,
            priceText = TariffUtils.getCurrencyString(context, fare.price),
            priceSuffix = fare.price?.suffix,
            pricePrefix = fare.price?.prefix,
            buttonText = link?.text ?: context.getString(R.string.haf_ticket_buy),
            externalLink = link,
            tariffProductData = link?.tariffDefinition?.tariffProductData,
            reconstructionKey = tariff?.tariffReconstructionKey,
            externalLinkFareInfo = buildConnectionTariff(context, fare.infoExternalContent, tariff, connection),
            startSectionIndex = fare.startSectionIndex.takeIf { it >= 0 },
            isUsingDefaultButtonText = link?.text == null,
            filterValues = fare.filterProperties,
            messages = fare.messages
        )
    }

    /**
     * The link of external content, tied to the connection. Null without content or when its
     * type is neither a tariff nor a url that TariffLauncher can open.
     */
    @JvmStatic
    fun buildConnectionTariff(context: Context, externalContentObject: ExternalContentObject?, haTariff: TariffData?, connection: Connection?): ExternalLink? {
        val contentType = externalContentObject?.content?.type
        return if (externalContentObject != null && contentType != null && TariffLauncher.isTariffOrUrl(contentType)) {
            TariffLauncher.buildTariff(context, externalContentObject, haTariff).also {
                it.connection = connection
            }
        } else null
    }

    /**
     * The overview of a connection (its tariff data and links), paired in the details screen with
     * [createTariffList].
     */
    @JvmStatic
    fun createTariffInfo(context: Context, tariff: TariffData?, byNonWeb: Boolean, connection: Connection?): TariffList =
        buildTariffOverview(context, tariff, byNonWeb, connection)

    /**
     * The info box groups of the tariff data; none without tariff data.
     */
    @JvmStatic
    fun createTariffList(context: Context, tariff: TariffData?, connection: Connection?): List<TariffInfoGroup> =
        tariff?.infoBoxGroups?.map { group ->
            TariffInfoGroup(
                caption = group.caption,
                infoBoxes = group.tariffInfoBoxList.map { buildInfoBox(context, it, tariff, connection) },
                messages = group.messages
            )
        } ?: ArrayList()

    /**
     * The link of the given external content of a connection's tariff (e.g. its quick action).
     */
    @JvmStatic
    fun createExternalLink(context: Context, content: ExternalContentObject?, tariff: TariffData?, connection: Connection?): ExternalLink? =
        buildConnectionTariff(context, content, tariff, connection)

    /**
     * One info box as shown; its action link carries the box, so the tariff screen it opens
     * shows this box's fares.
     */
    @JvmStatic
    fun buildInfoBox(context: Context, box: TariffInfoBox, tariff: TariffData?, connection: Connection?): TariffInfo {
        val info = TariffInfo(
            iconName = box.icon,
            headerText = box.title,
            description = box.description ?: box.subline,
            price = TariffUtils.getCurrencyString(context, box.price),
            pricePrefix = box.price?.prefix,
            priceSuffix = box.price?.suffix,
            action = buildConnectionTariff(context, box.externalContent, tariff, connection),
            fareSets = box.fareSetList?.filterNotNull(),
            messages = box.messages,
            startSectionIndex = box.fromSectionIndex,
            targetSectionIndex = box.toSectionIndex
        )
        info.action?.tariffInfoBox = info
        return info
    }

    /**
     * The fares of one info box as a tariff list (the tariff screen opened from the box).
     */
    @JvmStatic
    fun buildInfoBoxTariffList(context: Context, info: TariffInfo): TariffList {
        val groups = info.fareSets.orEmpty().mapNotNull { fareSet ->
            val definitions = fareSet.fares.map { fare ->
                buildTicketInfo(context, null, fare, null, buildConnectionTariff(context, fare.externalContent, null, null))
            }
            if (definitions.isEmpty()) null
            else TariffGroup(fareSet.name, fareSet.description, definitions, fareSet.iconName, fareSet.messages)
        }
        return TariffList(tariffGroups = groups, externalLink = info.action, messages = info.messages)
    }
}
