/*
 * Turns EOS tariff content and an optional booking result into a TariffProductDataModel.
 * buildTariff picks the service ID and the path to look up from the content type. It flattens the
 * booking's group tree with flattenChildren, then walks the groups for a booking object whose path
 * equals that path. A match fills price, zones, class, passenger type, stations and start date
 * from the object and from shared tariff entities, using tariffText and tariffLocation. Every
 * other outcome returns a model carrying only path, sales reference and service ID.
 */
package talnolor

import com.google.gson.JsonParser
import de.talnolor.data.TalnolorDataTypes
import java.util.Calendar
import java.util.Date

class TicketingTariffParser {

    companion object {

        /**
         * Returns at the first group or object whose path settles the outcome, so the group order
         * from flattenChildren decides which match wins.
         */
        fun buildTariff(
            bookingResult: TariffBookingResult?,
            tariffContent: String,
            pwOptional: String?,
            contentType: ExternalContentType?
        ): TariffProductDataModel {

            // Only these three types read values out of tariffContent as JSON. Every other type,
            // including null, treats the content as a plain path.
            val isSerial = contentType == ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL
                    || contentType == ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION
                    || contentType == ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
            val isAccessMethod = isSerial && (contentType == ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION
                    || contentType == ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD)
            // Serial types read the service ID from the SVC key and get null if it cannot be read.
            // Other types use the EOS_SERVICE setting, default "talnolor".
            val ecomServiceId = if (isSerial) extractText(tariffContent, "SVC")
            else AppSettings.Companion.instance.getString("EOS_SERVICE", "talnolor")
            // RELATION and PROD take the path from the PATH key, which is null if unreadable.
            // SERIAL and non-serial types use the whole content string as the path.
            val serialInnerPath: String? =
                if (isAccessMethod) extractText(tariffContent, "PATH") else tariffContent

            // Without a path or a booking result there is nothing to match against, so only the
            // identifying fields are returned.
            if (serialInnerPath == null || bookingResult == null) {
                return TariffProductDataModel(
                    ticketingLibraryType = TalnolorDataTypes.TicketingLibraryType.EOS,
                    path = serialInnerPath,
                    salesReferenceNumber = pwOptional,
                    ecomServiceID = ecomServiceId
                )
            }

            val bookingResultNonNull: TariffBookingResult = bookingResult
            val rootGroup = bookingResultNonNull.bookingObjectGroups
                ?: return TariffProductDataModel(
                    ticketingLibraryType = TalnolorDataTypes.TicketingLibraryType.EOS,
                    path = serialInnerPath,
                    salesReferenceNumber = pwOptional,
                    ecomServiceID = ecomServiceId
                )
            // The resulting list starts with the root group itself, followed by its descendants.
            val bookingObjectGroupList =
                flattenChildren(listOf(rootGroup), arrayListOf(rootGroup)) { it.bookingObjectGroups }

            for (bookingObjectGroup in bookingObjectGroupList) {
                val groupPath = bookingObjectGroup.path
                if (groupPath != null) {
                    // A group whose path is not a prefix of the target is skipped. For example,
                    // target a/b/c passes group a/b but not a/x. Groups without a path are always
                    // searched.
                    if (!serialInnerPath.startsWith(groupPath)) {
                        continue
                    }
                    // A group whose path equals the whole target yields the minimal model, with no
                    // product details.
                    if (groupPath == serialInnerPath) {
                        return TariffProductDataModel(
                            ticketingLibraryType = TalnolorDataTypes.TicketingLibraryType.EOS,
                            path = serialInnerPath,
                            salesReferenceNumber = pwOptional,
                            ecomServiceID = ecomServiceId
                        )
                    }
                }

                // Only an exact path match counts, and the first such object ends the search.
                val matchingBookingObject =
                    bookingObjectGroup.bookingObjectList.firstOrNull { it.path == serialInnerPath } ?: continue

                val channelID = matchingBookingObject.fareSupplier
                // A negative index gives null. A non-negative index must lie inside
                // tariffEntities, because get is used here rather than getOrNull as in tariffText.
                val productID = matchingBookingObject.product?.let { idx ->
                    if (idx.toInt() >= 0) {
                        bookingResultNonNull.fareCommon?.tariffEntities?.get(idx.toInt())?.names?.firstOrNull()
                    } else null
                }
                val realizedTariffStartDate =
                    matchingBookingObject.temporalValidity?.let { tValidity ->
                        if (tValidity.beginTime == null || tValidity.beginDate == null) {
                            null
                        } else {
                            val startDateTime = TalnolorDateTime()
                            // With the millis zeroed, a beginDate below 10000 leaves the date
                            // fields at the zero-millis base.
                            startDateTime.mutableDateTime.millis = 0L
                            // beginDate is encoded as yyMMdd or yyyyMMdd
                            val daysSince1970 = tValidity.beginDate?.toInt()
                            // Example: beginDate 240315 gives day 15, month 3 and year 24, which
                            // is stored as 2024. The value 20240315 gives the same day and month,
                            // with year 2024 kept as is.
                            if (daysSince1970 != null && daysSince1970 >= 10000) {
                                val day = daysSince1970 % 100
                                val month = daysSince1970 % 10000 / 100
                                val year = daysSince1970 / 10000
                                startDateTime.setField(Calendar.DAY_OF_MONTH, day)
                                startDateTime.setField(Calendar.MONTH, month)
                                startDateTime.setField(Calendar.YEAR, if (year < 100) year + 2000 else year)
                            }
                            val dateValue = startDateTime.utcOffset
                            // beginTime is encoded as [dd]HHmmss, the day part is added as multiples of 2400
                            val millisecondOfDay = tValidity.beginTime?.toInt()
                            // Example: beginTime 143015 gives 0*2400 + 14*100 + 30 = 1430,
                            // dropping the seconds. The value 1083000 gives 2400 + 800 + 30 =
                            // 3230.
                            val minuteOfDay = if (millisecondOfDay == null) -1
                            else millisecondOfDay / 1000000 * 2400 + millisecondOfDay % 1000000 / 10000 * 100 + millisecondOfDay % 10000 / 100
                            val dateTime = TalnolorDateTime(dateValue, minuteOfDay).toDateTime()
                            Date(dateTime.millis)
                        }
                    }
                // Class and passenger type are each the first name of the tariff entity at the
                // given index, or null if the index is out of range.
                val selectedClassID = matchingBookingObject.level?.let { tariffText(bookingResultNonNull, it.toInt()) }
                val selectedComfortLevelID = matchingBookingObject.fareProperties?.comfortLevel
                val tariffPassengerList =
                    matchingBookingObject.customerType?.let { tariffText(bookingResultNonNull, it.toInt()) }
                val zoneInfoList = ArrayList<String>()
                // Zones whose entity has no names are left out, and each zone index must lie
                // inside tariffEntities.
                matchingBookingObject.spatialValidity?.zones?.forEach { idx ->
                    bookingResultNonNull.fareCommon?.tariffEntities?.get(idx.toInt())?.names?.firstOrNull()
                        ?.let { zoneInfoList.add(it) }
                }
                // Both stations wrap the tariff entity found at the end index and the start index
                // respectively, and the start station is passed as setFavorite.
                val destinationStation = matchingBookingObject.spatialValidity?.endIndex?.let {
                    tariffLocation(bookingResultNonNull, it.toInt())
                }?.let {
                    TariffLocationDataModel(loc = it)
                }
                val setFavorite = matchingBookingObject.spatialValidity?.startIndex?.let {
                    tariffLocation(bookingResultNonNull, it.toInt())
                }?.let {
                    TariffLocationDataModel(loc = it)
                }
                // The amount is taken as an integer, and it is 0 when there is no price or no
                // amount.
                val priceEurocent =
                    matchingBookingObject.farePrice?.amount?.toInt() ?: 0
                val priceCurrencyCode = matchingBookingObject.farePrice?.currency
                // Serial types allow choosing the price only for PROD, while all other types
                // follow the object's flatFare flag.
                val isPriceSelectable = if (isSerial) contentType == ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD else matchingBookingObject.flatFare
                // Status 1 is set only on this matched path. The bare null fills, by position, the
                // parameter that follows destinationStation.
                return TariffProductDataModel(
                    ticketingLibraryType = TalnolorDataTypes.TicketingLibraryType.EOS,
                    status = 1,
                    channelID = channelID,
                    productID = productID,
                    realizedTariffStartDate = realizedTariffStartDate,
                    selectedClassID = selectedClassID,
                    selectedComfortLevelID = selectedComfortLevelID,
                    tariffPassengerList = tariffPassengerList,
                    zoneInfoList = zoneInfoList,
                    destinationStation = destinationStation,
                    null,
                    setFavorite = setFavorite,
                    priceEurocent = priceEurocent,
                    priceCurrencyCode = priceCurrencyCode,
                    isPriceSelectable = isPriceSelectable,
                    path = serialInnerPath,
                    salesReferenceNumber = pwOptional,
                    ecomServiceID = ecomServiceId
                )
            }

            // Reached when no group or object matched the path, including the case where every
            // group was skipped.
            return TariffProductDataModel(
                ticketingLibraryType = TalnolorDataTypes.TicketingLibraryType.EOS,
                path = serialInnerPath,
                salesReferenceNumber = pwOptional,
                ecomServiceID = ecomServiceId
            )
        }

        /**
         * getOrNull makes negative and too-large indices yield null instead of throwing.
         */
        private fun tariffText(bookingResult: TariffBookingResult?, index: Int): String? {
            return bookingResult?.fareCommon?.tariffEntities?.getOrNull(index)?.names?.let {
                it.firstOrNull()
            }
        }

        /**
         * Returns the tariff entity itself, typed as a location.
         */
        private fun tariffLocation(bookingResult: TariffBookingResult?, index: Int): TariffLocation? {
            return bookingResult?.fareCommon?.tariffEntities?.getOrNull(index)
        }

        /**
         * Any failure yields null, for example invalid JSON, a root that is not an object, or a
         * missing key.
         */
        private fun extractText(eosJson: String, key: String): String? {
            return try {
                JsonParser.parseString(eosJson).asJsonObject.get(key).asString
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Adds the children of every item in [items] to [resultList] and appends the
         * recursively collected children of all entries in [resultList] that have children.
         */
        private fun flattenChildren(
            items: Iterable<TariffBookingObjectGroup>,
            resultList: ArrayList<TariffBookingObjectGroup>,
            childrenOf: (TariffBookingObjectGroup) -> Iterable<TariffBookingObjectGroup>
        ): List<TariffBookingObjectGroup> {
            // Each given item contributes only its direct children.
            for (item in items) {
                resultList.addAll(childrenOf(item))
            }

            // This checks every entry now in resultList, including entries added before this call,
            // such as the root.
            val parentWithChildrenList = resultList.filter { !it.bookingObjectGroups.isNullOrEmpty() }

            val children = ArrayList<TariffBookingObjectGroup>()
            for (item in parentWithChildrenList) {
                item.bookingObjectGroups?.let { children.addAll(it) }
            }

            // Example: root R has children A and B, and A has child C. This call holds [R, A, B],
            // then recurses with items [A, B, C], which returns [C], giving [R, A, B, C].
            return resultList + (children.takeIf { it.isNotEmpty() }?.let {
                flattenChildren(it, ArrayList(), childrenOf).toList()
            } ?: emptyList())
        }
    }
}
