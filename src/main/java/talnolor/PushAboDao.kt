/*
 * Stores, reads and observes four kinds of push subscriptions (connection, interval, journey and
 * region abos) and the push events recorded for them, all in one Room SQLite database. Writes go
 * through insertion adapters that flatten an object into numbered bind arguments via the converter
 * classes, and through shared prepared statements that are acquired, bound, run inside a
 * transaction and released. Plain reads map cursor columns back onto new objects, while the
 * observe methods run the same mapping inside Room flows that rerun whenever push_event or the abo
 * table changes, loading the events of every listed abo in one bulk lookup. Cross-table methods
 * such as getAbo, deleteAbo, saveAbo and deleteAllAbos call the per-table methods in a fixed order
 * inside one outer transaction, so the nested transactions commit or roll back together.
 */
package talnolor

import android.database.Cursor
import androidx.collection.ArrayMap
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.db.SupportSQLiteStatement
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Implements PushAboDaoApi on top of the given RoomDatabase. Every statement, query and
 * transaction in the class goes through __db, so all methods share its connection and its current
 * transaction; a method called from inside another method's beginTransaction joins that
 * transaction instead of starting a separate one.
 */
class PushAboDao(val __db: RoomDatabase) : PushAboDaoApi {
    /**
     * Converter instance; only the journey insertion adapter calls through it, for
     * journeyToString. Every other conversion, including journeyFromString when reading, is called
     * on AboConverters or EnumListConverters directly.
     */
    val __converters: AboConverters = AboConverters()

    /**
     * Writes ConnectionPushAbo objects to connection_abo. The column list in createQuery and the
     * bind indices 1 to 17 in bind must stay in the same order: adding or moving a column means
     * changing the SQL and every index after it, or values land in the wrong columns.
     */
    val __insertionAdapterOfConnectionPushAbo: EntityInsertionAdapter<ConnectionPushAbo> =
        object : EntityInsertionAdapter<ConnectionPushAbo>(__db) {
            // With INSERT OR REPLACE, a row that clashes with a stored row on a uniqueness
            // constraint deletes that row and inserts the new one instead of raising a constraint
            // error, so saving an abo that is already stored overwrites it.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `connection_abo` (`connection`,`reqParams`,`id`,`checksum`,`checksumAnyDay`,`isNavigationAbo`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Binds one object per call; the adapter reuses its compiled statement for each object
            // handed to insert, so bind must set every one of the 17 placeholders each time or a
            // value from the previous object would stay bound.
            protected override fun bind(statement: SupportSQLiteStatement, value: ConnectionPushAbo) {
                // The connection is stored as the string form from AboConverters; when the
                // converter returns null the column gets NULL. The same null-or-value pattern
                // repeats for every nullable column below, because the SQLite bind calls take
                // non-null values only.
                val _tmp: String? = AboConverters.connectionToString(value.connection)
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, _tmp)
                }
                val _tmp_1: String? = AboConverters.connectionRequestParamsToString(value.reqParams)
                if (_tmp_1 == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, _tmp_1)
                }
                // The id is bound as text; a NULL id is written as NULL here, though every reader
                // in this class later requires a non-NULL id.
                if (value.id == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, value.id)
                }
                if (value.checksum == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, value.checksum)
                }
                if (value.checksumAnyDay == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, value.checksumAnyDay)
                }
                // Booleans are stored as INTEGER 1 or 0; the readers turn any nonzero value back
                // into true, so 1 reads as true and 0 as false.
                val _tmp_2: Int = if (value.isNavigationAbo) 1 else 0
                statement.bindLong(6, _tmp_2.toLong())
                // Status, weekdays and string lists go through EnumListConverters as strings; the
                // weekday string produced here is what the checksum and duplicate queries later
                // compare against or match with LIKE.
                val _tmp_3: String? = EnumListConverters.statusToString(value.status)
                if (_tmp_3 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, _tmp_3)
                }
                val _tmp_4: String? = EnumListConverters.weekdaysToString(value.selectedWeekdays)
                if (_tmp_4 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, _tmp_4)
                }
                if (value.partDescription == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, value.partDescription)
                }
                // monitorFlags and subscribedChannelIds are each stored as one encoded string,
                // which is why the channel queries later match the whole stored string with LIKE
                // instead of looking up single entries.
                val _tmp_5: String? = EnumListConverters.stringListToString(value.monitorFlags)
                if (_tmp_5 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, _tmp_5)
                }
                // Calendar values are stored as a Long timestamp from myCalendarToTimestamp, and a
                // null endDate becomes NULL; readers rebuild the value with
                // myCalendarFromTimestamp.
                val _tmp_6: Long? = AboConverters.myCalendarToTimestamp(value.endDate)
                if (_tmp_6 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindLong(11, _tmp_6)
                }
                val _tmp_7: String? = EnumListConverters.stringListToString(value.subscribedChannelIds)
                if (_tmp_7 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, _tmp_7)
                }
                val _tmp_8: Int = if (value.noSound) 1 else 0
                statement.bindLong(13, _tmp_8.toLong())
                val _tmp_9: Long? = AboConverters.myCalendarToTimestamp(value.pauseLimit)
                if (_tmp_9 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, _tmp_9)
                }
                // The three notify settings are non-null Ints widened to Long and are never bound
                // as NULL; readers use getInt on them, which gives 0 for a NULL column.
                statement.bindLong(15, value.notifyDepartureWithoutRTMin.toLong())
                statement.bindLong(16, value.notifyLeadTime.toLong())
                statement.bindLong(17, value.notifyInitialDelay.toLong())
            }
        }

    /**
     * Writes IntervalPushAbo objects to interval_abo with 13 columns. It has no connection,
     * checksum or navigation columns, so reqParams sits at index 1 here while it is at index 2 in
     * the connection adapter.
     */
    val __insertionAdapterOfIntervalPushAbo: EntityInsertionAdapter<IntervalPushAbo> =
        object : EntityInsertionAdapter<IntervalPushAbo>(__db) {
            // Same replace-on-conflict rule as the connection table: storing an interval abo that
            // clashes with a stored row replaces that row.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `interval_abo` (`reqParams`,`id`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SupportSQLiteStatement, value: IntervalPushAbo) {
                // Request parameters are serialized with the same converter as the connection
                // table uses, so getIntervalRequestParams can read them back with
                // connectionRequestParamsFromString.
                val _tmp: String? = AboConverters.connectionRequestParamsToString(value.reqParams)
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, _tmp)
                }
                if (value.id == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, value.id)
                }
                val _tmp_1: String? = EnumListConverters.statusToString(value.status)
                if (_tmp_1 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, _tmp_1)
                }
                val _tmp_2: String? = EnumListConverters.weekdaysToString(value.selectedWeekdays)
                if (_tmp_2 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, _tmp_2)
                }
                if (value.partDescription == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, value.partDescription)
                }
                val _tmp_3: String? = EnumListConverters.stringListToString(value.monitorFlags)
                if (_tmp_3 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, _tmp_3)
                }
                val _tmp_4: Long? = AboConverters.myCalendarToTimestamp(value.endDate)
                if (_tmp_4 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmp_4)
                }
                val _tmp_5: String? = EnumListConverters.stringListToString(value.subscribedChannelIds)
                if (_tmp_5 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, _tmp_5)
                }
                // noSound is bound as 1 or 0 at index 9; every shared field after the
                // type-specific ones keeps the same relative order as in the other three adapters.
                val _tmp_6: Int = if (value.noSound) 1 else 0
                statement.bindLong(9, _tmp_6.toLong())
                val _tmp_7: Long? = AboConverters.myCalendarToTimestamp(value.pauseLimit)
                if (_tmp_7 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindLong(10, _tmp_7)
                }
                statement.bindLong(11, value.notifyDepartureWithoutRTMin.toLong())
                statement.bindLong(12, value.notifyLeadTime.toLong())
                statement.bindLong(13, value.notifyInitialDelay.toLong())
            }
        }

    /**
     * Writes JourneyPushAbo objects to journey_abo with 17 columns: the journey, the id, two
     * locations and two times come first, followed by the fields that all four abo tables share.
     */
    val __insertionAdapterOfJourneyPushAbo: EntityInsertionAdapter<JourneyPushAbo> =
        object : EntityInsertionAdapter<JourneyPushAbo>(__db) {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `journey_abo` (`journey`,`id`,`journeyDepartureLocation`,`journeyArrivalLocation`,`journeyDepartureTime`,`journeyArrivalTime`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SupportSQLiteStatement, value: JourneyPushAbo) {
                // Unlike every other conversion in the adapters, the journey string comes from the
                // converter instance held in __converters rather than a call on AboConverters.
                val _tmp: String? = this@PushAboDao.__converters.journeyToString(value.journey)
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, _tmp)
                }
                if (value.id == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, value.id)
                }
                // Departure and arrival locations are stored as strings at indices 3 and 4; the
                // departure and arrival times follow as Long timestamps at 5 and 6, each NULL when
                // absent.
                val _tmp_1: String? = AboConverters.locationToString(value.journeyDepartureLocation)
                if (_tmp_1 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, _tmp_1)
                }
                val _tmp_2: String? = AboConverters.locationToString(value.journeyArrivalLocation)
                if (_tmp_2 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, _tmp_2)
                }
                val _tmp_3: Long? = AboConverters.myCalendarToTimestamp(value.journeyDepartureTime)
                if (_tmp_3 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmp_3)
                }
                val _tmp_4: Long? = AboConverters.myCalendarToTimestamp(value.journeyArrivalTime)
                if (_tmp_4 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp_4)
                }
                val _tmp_5: String? = EnumListConverters.statusToString(value.status)
                if (_tmp_5 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, _tmp_5)
                }
                val _tmp_6: String? = EnumListConverters.weekdaysToString(value.selectedWeekdays)
                if (_tmp_6 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, _tmp_6)
                }
                if (value.partDescription == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, value.partDescription)
                }
                val _tmp_7: String? = EnumListConverters.stringListToString(value.monitorFlags)
                if (_tmp_7 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, _tmp_7)
                }
                val _tmp_8: Long? = AboConverters.myCalendarToTimestamp(value.endDate)
                if (_tmp_8 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindLong(11, _tmp_8)
                }
                val _tmp_9: String? = EnumListConverters.stringListToString(value.subscribedChannelIds)
                if (_tmp_9 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, _tmp_9)
                }
                val _tmp_10: Int = if (value.noSound) 1 else 0
                statement.bindLong(13, _tmp_10.toLong())
                val _tmp_11: Long? = AboConverters.myCalendarToTimestamp(value.pauseLimit)
                if (_tmp_11 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, _tmp_11)
                }
                statement.bindLong(15, value.notifyDepartureWithoutRTMin.toLong())
                statement.bindLong(16, value.notifyLeadTime.toLong())
                statement.bindLong(17, value.notifyInitialDelay.toLong())
            }
        }

    /**
     * Writes RegionPushAbo objects to region_abo with 14 columns: regionId, id and regionName,
     * then the shared fields.
     */
    val __insertionAdapterOfRegionPushAbo: EntityInsertionAdapter<RegionPushAbo> =
        object : EntityInsertionAdapter<RegionPushAbo>(__db) {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `region_abo` (`regionId`,`id`,`regionName`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SupportSQLiteStatement, value: RegionPushAbo) {
                // regionId is a non-null Int bound as a Long, so the region column is never NULL
                // from this adapter; readers read it back with getInt.
                statement.bindLong(1, value.regionId.toLong())
                if (value.id == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, value.id)
                }
                if (value.regionName == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, value.regionName)
                }
                val _tmp: String? = EnumListConverters.statusToString(value.status)
                if (_tmp == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, _tmp)
                }
                val _tmp_1: String? = EnumListConverters.weekdaysToString(value.selectedWeekdays)
                if (_tmp_1 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, _tmp_1)
                }
                if (value.partDescription == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, value.partDescription)
                }
                val _tmp_2: String? = EnumListConverters.stringListToString(value.monitorFlags)
                if (_tmp_2 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, _tmp_2)
                }
                val _tmp_3: Long? = AboConverters.myCalendarToTimestamp(value.endDate)
                if (_tmp_3 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmp_3)
                }
                val _tmp_4: String? = EnumListConverters.stringListToString(value.subscribedChannelIds)
                if (_tmp_4 == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, _tmp_4)
                }
                val _tmp_5: Int = if (value.noSound) 1 else 0
                statement.bindLong(10, _tmp_5.toLong())
                val _tmp_6: Long? = AboConverters.myCalendarToTimestamp(value.pauseLimit)
                if (_tmp_6 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindLong(11, _tmp_6)
                }
                statement.bindLong(12, value.notifyDepartureWithoutRTMin.toLong())
                statement.bindLong(13, value.notifyLeadTime.toLong())
                statement.bindLong(14, value.notifyInitialDelay.toLong())
            }
        }

    /**
     * Writes PushEvent rows to push_event with five values: abo id, received time, message, id and
     * timestamp.
     */
    val __insertionAdapterOfPushEvent: EntityInsertionAdapter<PushEvent> =
        object : EntityInsertionAdapter<PushEvent>(__db) {
            // The id placeholder is wrapped in nullif(?, 0): an event whose id is 0 has NULL
            // written for its id instead of 0, while any other id is stored as given. For example
            // id 0 writes NULL and id 42 writes 42.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `push_event` (`aboId`,`received`,`message`,`id`,`timestamp`) VALUES (?,?,?,nullif(?, 0),?)"

            protected override fun bind(statement: SupportSQLiteStatement, value: PushEvent) {
                // aboId links the event to an abo row in one of the four abo tables; every event
                // lookup and event delete in this class selects by this column.
                if (value.aboId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, value.aboId)
                }
                // received and timestamp are both stored as Long timestamps; the outdated check,
                // the reset statements and getLastEventTimestamp compare these two columns
                // directly.
                val _tmp: Long? = AboConverters.myCalendarToTimestamp(value.received)
                if (_tmp == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmp)
                }
                if (value.message == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, value.message)
                }
                // The raw id goes into the nullif at position 4 of the VALUES list, so binding 0
                // here is what selects the NULL case.
                statement.bindLong(4, value.id.toLong())
                val _tmp_1: Long? = AboConverters.myCalendarToTimestamp(value.timestamp)
                if (_tmp_1 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmp_1)
                }
            }
        }

    /**
     * Used by deleteConnectionAbo. This compares with =, unlike the lookups that use IS, so
     * binding a NULL id deletes no rows because NULL = NULL is not true in SQL.
     */
    val __preparedStmtOfDeleteConnectionAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM connection_abo WHERE id = ?"
    }
    /**
     * Used by deleteIntervalAbo, whose returned row count lets deleteAbo decide whether to try the
     * next table; NULL ids match nothing here either.
     */
    val __preparedStmtOfDeleteIntervalAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM interval_abo WHERE id = ?"
    }
    /**
     * Used by deleteJourneyAbo; the = comparison means a NULL id deletes nothing and the method
     * reports 0.
     */
    val __preparedStmtOfDeleteJourneyAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM journey_abo WHERE id = ?"
    }
    /**
     * Used by deleteRegionAbo, the last table deleteAbo tries once the other three deleted no
     * rows.
     */
    val __preparedStmtOfDeleteRegionAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM region_abo WHERE id = ?"
    }
    /**
     * No WHERE clause: removes every connection abo. It leaves push_event untouched, so the events
     * of removed abos stay stored unless deleteAllEvents also runs, as it does in deleteAllAbos.
     */
    val __preparedStmtOfDeleteAllConnectionAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM connection_abo"
    }
    /**
     * Removes every interval abo; events are handled separately by deleteAllEvents.
     */
    val __preparedStmtOfDeleteAllIntervalAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM interval_abo"
    }
    /**
     * Removes every journey abo without touching push_event.
     */
    val __preparedStmtOfDeleteAllJourneyAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM journey_abo"
    }
    /**
     * Removes every region abo without touching push_event.
     */
    val __preparedStmtOfDeleteAllRegionAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM region_abo"
    }
    /**
     * No WHERE clause: writes the same encoded channel list into subscribedChannelIds of every
     * connection abo. updateAllChannelIds runs this and the three statements below it together.
     */
    val __preparedStmtOfUpdateConnectionChannelIdsAll: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String = "UPDATE connection_abo SET subscribedChannelIds = ?"
        }
    /**
     * Overwrites subscribedChannelIds on every interval abo with one shared value.
     */
    val __preparedStmtOfUpdateIntervalChannelIdsAll: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String = "UPDATE interval_abo SET subscribedChannelIds = ?"
        }
    /**
     * Overwrites subscribedChannelIds on every journey abo with one shared value.
     */
    val __preparedStmtOfUpdateJourneyChannelIdsAll: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String = "UPDATE journey_abo SET subscribedChannelIds = ?"
        }
    /**
     * Overwrites subscribedChannelIds on every region abo with one shared value.
     */
    val __preparedStmtOfUpdateRegionChannelIdsAll: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String = "UPDATE region_abo SET subscribedChannelIds = ?"
        }
    /**
     * Sets the channel list of one connection abo. The id is compared with IS, so a NULL id
     * updates rows whose id is NULL, where = would update none.
     */
    val __preparedStmtOfUpdateConnectionChannelIds: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE connection_abo SET subscribedChannelIds = ? WHERE id is ?"
        }
    /**
     * Single-row channel update for interval_abo, same IS rule for a NULL id as the connection
     * statement.
     */
    val __preparedStmtOfUpdateIntervalChannelIds: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE interval_abo SET subscribedChannelIds = ? WHERE id is ?"
        }
    /**
     * Single-row channel update for journey_abo, used by updateJourneyChannelIds.
     */
    val __preparedStmtOfUpdateJourneyChannelIds: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE journey_abo SET subscribedChannelIds = ? WHERE id is ?"
        }
    /**
     * Single-row channel update for region_abo, used by updateRegionChannelIds.
     */
    val __preparedStmtOfUpdateRegionChannelIds: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE region_abo SET subscribedChannelIds = ? WHERE id is ?"
        }
    /**
     * Sets or clears the pause limit of one interval abo; binding NULL as the limit stores NULL,
     * and IS lets a NULL id match rows with a NULL id.
     */
    val __preparedStmtOfUpdateIntervalPauseLimit: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String = "UPDATE interval_abo SET pauseLimit = ? WHERE id IS ?"
        }
    /**
     * Sets isNavigationAbo to 0 for one connection abo and leaves every other column unchanged;
     * there is no statement here that sets the flag back to 1.
     */
    val __preparedStmtOfClearConnectionNavigation: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE connection_abo SET isNavigationAbo = 0 WHERE id IS ?"
        }
    /**
     * Copies received into timestamp for every event of one abo. Afterwards those rows no longer
     * satisfy timestamp < received, so hasOutdatedEvents stops counting them unless received
     * itself is NULL, in which case timestamp becomes NULL and still matches the IS null test.
     */
    val __preparedStmtOfResetEventTimestampByAbo: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE push_event SET timestamp = received WHERE aboId IS ?"
        }
    /**
     * Same copy for every event in the table; see resetAllEventTimestamps.
     */
    val __preparedStmtOfResetAllEventTimestamps: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String = "UPDATE push_event SET timestamp = received"
        }
    /**
     * Deletes the events of one abo. It compares with =, so a NULL aboId deletes nothing, while
     * resetEventTimestamps and getEventsForAbo use IS and do match NULL.
     */
    val __preparedStmtOfDeleteEventsByAbo: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM push_event WHERE aboId = ?"
    }
    /**
     * Empties push_event; deleteAllAbos runs this before emptying the four abo tables.
     */
    val __preparedStmtOfDeleteAllEvents: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = "DELETE FROM push_event"
    }

    /**
     * Emits the connection abo with this id together with its push events, or null when no row
     * matches, and emits again whenever push_event or connection_abo changes. The id is bound once
     * here, so every rerun looks up the same id.
     */
    public override fun observeConnectionAbo(id: String?): Flow<ConnectionAboWithEvents?> {
        // IS lets a NULL id find a row whose id is NULL; LIMIT 1 keeps the cursor to at most one
        // row.
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM connection_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        // The second argument asks Room to run each query inside a transaction; the table array
        // decides which changes make the flow query again, and events are included so a new push
        // event reemits the abo.
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "connection_abo"),
            object : Callable<ConnectionAboWithEvents?> {
                // Runs once per emission: reads the abo row, loads its events, then builds the
                // combined object.
                public override fun call(): ConnectionAboWithEvents? {
                    // The abo read and the event lookup share one transaction, so both see the
                    // same state of the database even if another write happens between them.
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // Column positions are looked up by name, so the mapping works with
                            // SELECT * whatever the table's column order is; a missing column
                            // throws at this point.
                            val _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection")
                            val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
                            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                            val _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum")
                            val _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay")
                            val _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo")
                            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
                            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
                            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
                            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
                            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
                            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
                            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
                            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
                            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
                            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
                            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
                            // Maps abo id to its event list. The first pass over the cursor adds
                            // one empty list per distinct id, so the bulk fetch below knows which
                            // ids to load and has a list to fill for each.
                            val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
                            while (_cursor.moveToNext()) {
                                val _key = _cursor.getString(_cursorIndexOfId)
                                // Duplicate ids share one list: the check adds a list only the
                                // first time an id is seen.
                                if (_collectionEvents.get(_key) == null) {
                                    _collectionEvents.put(_key, ArrayList<PushEvent>())
                                }
                            }
                            // Puts the cursor back before the first row after the key pass,
                            // leaving it where the object-building step expects to start.
                            _cursor.moveToPosition(-1)
                            // Fills the lists in _collectionEvents in place with one query for all
                            // collected ids.
                            __fetchRelationshippushEventAsPushEvent(_collectionEvents)
                            val _result: ConnectionAboWithEvents?
                            if (_cursor.moveToFirst()) {
                                // The abo is treated as absent only when every one of its 17
                                // columns is NULL; a row with any non-NULL column is built into a
                                // ConnectionPushAbo.
                                val _tmpAbo: ConnectionPushAbo?
                                if (_cursor.isNull(_cursorIndexOfConnection) && _cursor.isNull(_cursorIndexOfReqParams) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChecksum) && _cursor.isNull(_cursorIndexOfChecksumAnyDay) && _cursor.isNull(_cursorIndexOfIsNavigationAbo) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                                    _tmpAbo = null
                                } else {
                                    val _tmpConnection = AboConverters.connectionFromString(if (_cursor.isNull(_cursorIndexOfConnection)) null else _cursor.getString(_cursorIndexOfConnection))
                                    val _tmpReqParams = AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams))
                                    // The constructor takes only the connection and request
                                    // parameters; every other column is assigned afterwards as a
                                    // property.
                                    val _abo = ConnectionPushAbo(_tmpConnection, _tmpReqParams)
                                    // The id must be present: a NULL id column fails at !! with a
                                    // NullPointerException, so only rows that have an id can be
                                    // read into objects.
                                    _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                                    _abo.checksum = if (_cursor.isNull(_cursorIndexOfChecksum)) null else _cursor.getString(_cursorIndexOfChecksum)
                                    _abo.checksumAnyDay = if (_cursor.isNull(_cursorIndexOfChecksumAnyDay)) null else _cursor.getString(_cursorIndexOfChecksumAnyDay)
                                    // getInt then != 0 turns the stored 1 or 0 back into a
                                    // Boolean; a NULL column reads as 0 and so as false.
                                    _abo.isNavigationAbo = _cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0
                                    _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                                    _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                                    _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                                    _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                                    // A NULL endDate column passes null to the converter instead
                                    // of a 0 timestamp, keeping "no end date" distinct from the
                                    // epoch.
                                    _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                                    _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                                    _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                                    _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                                    // The notify settings are read with getInt; a NULL column
                                    // gives 0 here.
                                    _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                                    _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                                    _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                                    _tmpAbo = _abo
                                }
                                // Looks up the events by the row's id; when the id is not in the
                                // map the abo gets a new empty list.
                                val _tmpEvents: ArrayList<PushEvent> =
                                    _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
                                _result = ConnectionAboWithEvents(_tmpAbo!!, _tmpEvents)
                            } else {
                                _result = null
                            }
                            // Marks the transaction successful before returning, so endTransaction
                            // in the outer finally commits instead of rolling back; a rollback
                            // here would also make any enclosing transaction fail.
                            __db.setTransactionSuccessful()
                            return _result
                        } finally {
                            // The cursor is closed before the transaction ends because it sits in
                            // the inner try and endTransaction is in the outer finally.
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                // Releases the bound query when the callable is garbage collected. The flow may
                // rerun the same bound query any number of times, so it cannot be released after a
                // single call.
                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Replaces the channel list of one journey abo. The list is encoded with the same converter as
     * the insertion adapter uses, so the stored form matches what insertJourneyAbo writes.
     */
    fun updateJourneyChannelIds(id: String?, channelIds: List<String>) {
        // Room's guard against running this blocking call inside a suspending transaction; the
        // same check opens most of the blocking methods below.
        __db.assertNotSuspendingTransaction()
        // Takes the shared compiled statement for this SQL; it must be handed back with release
        // once the update is done.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateJourneyChannelIds.acquire()
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        // Parameter 2 is the id for the WHERE id is ? clause; NULL updates rows whose id is NULL.
        if (id == null) {
            _stmt.bindNull(2)
        } else {
            _stmt.bindString(2, id)
        }
        // The update runs in its own transaction, which joins an enclosing one if the caller
        // already opened it.
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            // release sits in finally after endTransaction, so the shared statement is returned
            // even when the update throws.
            __preparedStmtOfUpdateJourneyChannelIds.release(_stmt)
        }
    }

    /**
     * True when at least one push event is marked outdated, meaning its timestamp is NULL or
     * earlier than its received time.
     */
    public override fun hasOutdatedEvents(): Boolean {
        // For example received 1000 with timestamp 900 counts as outdated, timestamp 1000 does
        // not, and a NULL timestamp always does; LIMIT 1 lets the inner query stop at the first
        // match.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT EXISTS (SELECT id FROM push_event WHERE timestamp IS null OR timestamp < received LIMIT 1)", 0)
        // The check runs after acquire, so the pooled query is taken before the guard can throw.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            // EXISTS always yields exactly one row holding 0 or 1, so moveToFirst succeeds and the
            // result is that value compared with 0.
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            // release returns the query object to RoomSQLiteQuery's shared pool after the cursor
            // is closed.
            _statement.release()
        }
    }

    /**
     * Replaces the channel list of one region abo, with the same binding order as the other
     * single-row channel updates: encoded list first, id second.
     */
    fun updateRegionChannelIds(id: String?, channelIds: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateRegionChannelIds.acquire()
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        if (id == null) {
            _stmt.bindNull(2)
        } else {
            _stmt.bindString(2, id)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateRegionChannelIds.release(_stmt)
        }
    }

    /**
     * True when a connection abo matches either the exact checksum with selectedWeekdays equal to
     * '0000000', or the any-day checksum with selectedWeekdays matching the weekdays pattern.
     */
    public override fun existsConnectionAboByChecksum(
        checksum: String?,
        checksumAnyDay: String?,
        weekdays: String?
    ): Boolean {
        // weekdays is used as a LIKE pattern, so % and _ in it act as wildcards and ASCII letters
        // compare without case; for example a pattern of 1% matches any stored weekday string that
        // starts with 1.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT EXISTS(SELECT id FROM connection_abo WHERE (checksum IS ? AND selectedWeekdays IS '0000000') OR (checksumAnyDay IS ? AND selectedWeekdays LIKE ?) LIMIT 1)", 3)
        // Parameters bind in the order they appear in the SQL: checksum, checksumAnyDay, then the
        // weekdays pattern; a NULL checksum matches rows whose checksum is NULL because the test
        // uses IS.
        if (checksum == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, checksum)
        }
        if (checksumAnyDay == null) {
            _statement.bindNull(2)
        } else {
            _statement.bindString(2, checksumAnyDay)
        }
        if (weekdays == null) {
            _statement.bindNull(3)
        } else {
            _statement.bindString(3, weekdays)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            // Reads the single 0 or 1 produced by EXISTS.
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Deletes the events of several abos with one statement built for exactly ids.size
     * placeholders.
     */
    public override fun deleteEventsForAbos(ids: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stringBuilder: StringBuilder = StringBuilder()
        // For example ids a, b and c give DELETE FROM push_event WHERE aboId IN (?,?,?) with a, b
        // and c bound to parameters 1 to 3.
        _stringBuilder.append("DELETE FROM push_event WHERE aboId IN (")
        // Writes one ? per id, separated by commas.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size)
        val _sql: String = _stringBuilder.append(")").toString()
        // Compiled on every call rather than taken from a shared statement, because the number of
        // placeholders changes with the list size.
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
        // Bind indices start at 1 and follow the list order, one per placeholder.
        var _argIndex: Int = 1
        for (_item in ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, _item)
            }
            _argIndex++
        }
        // The whole IN delete runs as one statement inside one transaction.
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Inserts all events in one transaction: if one insert throws, endTransaction runs without
     * success and none of them is kept.
     */
    public override fun insertPushEvents(events: List<PushEvent>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Each event goes through the push_event adapter, so an event with id 0 has NULL
            // written for its id.
            __insertionAdapterOfPushEvent.insert(events)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Runs the interface's own updateAbo inside one transaction, so every write it makes is
     * committed together or rolled back together.
     */
    public override fun updateAbo(abo: MonitorSubscription) {
        __db.beginTransaction()
        try {
            super.updateAbo(abo)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Emits the journey abo with this id and its events, or null when none matches, and reruns on
     * every change to push_event or journey_abo.
     */
    public override fun observeJourneyAbo(id: String?): Flow<JourneyAboWithEvents?> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM journey_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        // Events are listed among the watched tables so a new push event for this journey reemits
        // it.
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "journey_abo"),
            object : Callable<JourneyAboWithEvents?> {
                public override fun call(): JourneyAboWithEvents? {
                    // The abo row and the bulk event query read inside one transaction.
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // Column indexes are resolved once per emission by name.
                            val _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey")
                            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                            val _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation")
                            val _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation")
                            val _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime")
                            val _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime")
                            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
                            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
                            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
                            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
                            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
                            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
                            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
                            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
                            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
                            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
                            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
                            // Id-to-events map filled by the first cursor pass, then passed to the
                            // bulk fetch.
                            val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
                            while (_cursor.moveToNext()) {
                                val _key = _cursor.getString(_cursorIndexOfId)
                                if (_collectionEvents.get(_key) == null) {
                                    _collectionEvents.put(_key, ArrayList<PushEvent>())
                                }
                            }
                            // Rewinds the cursor after collecting keys.
                            _cursor.moveToPosition(-1)
                            // Loads all events for the collected ids into the map's lists.
                            __fetchRelationshippushEventAsPushEvent(_collectionEvents)
                            val _result: JourneyAboWithEvents?
                            if (_cursor.moveToFirst()) {
                                // A row with all 17 columns NULL yields no journey object.
                                val _tmpAbo: JourneyPushAbo?
                                if (_cursor.isNull(_cursorIndexOfJourney) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfJourneyDepartureLocation) && _cursor.isNull(_cursorIndexOfJourneyArrivalLocation) && _cursor.isNull(_cursorIndexOfJourneyDepartureTime) && _cursor.isNull(_cursorIndexOfJourneyArrivalTime) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                                    _tmpAbo = null
                                } else {
                                    // JourneyPushAbo is built from the journey string alone; every
                                    // other column is assigned afterwards as a property.
                                    val _abo = JourneyPushAbo(AboConverters.journeyFromString(if (_cursor.isNull(_cursorIndexOfJourney)) null else _cursor.getString(_cursorIndexOfJourney)))
                                    // Same id requirement as the other readers: a NULL id fails at
                                    // !!.
                                    _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                                    _abo.journeyDepartureLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyDepartureLocation)) null else _cursor.getString(_cursorIndexOfJourneyDepartureLocation))
                                    _abo.journeyArrivalLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyArrivalLocation)) null else _cursor.getString(_cursorIndexOfJourneyArrivalLocation))
                                    // Departure and arrival times come back from Long timestamps;
                                    // NULL columns give null.
                                    _abo.journeyDepartureTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyDepartureTime)) null else _cursor.getLong(_cursorIndexOfJourneyDepartureTime))
                                    _abo.journeyArrivalTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyArrivalTime)) null else _cursor.getLong(_cursorIndexOfJourneyArrivalTime))
                                    _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                                    _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                                    _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                                    _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                                    _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                                    _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                                    _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                                    _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                                    _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                                    _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                                    _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                                    _tmpAbo = _abo
                                }
                                // Events for this id, or an empty list when the id was not
                                // collected.
                                val _tmpEvents: ArrayList<PushEvent> =
                                    _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
                                _result = JourneyAboWithEvents(_tmpAbo!!, _tmpEvents)
                            } else {
                                _result = null
                            }
                            // Commits the read transaction so the outer endTransaction does not
                            // roll back.
                            __db.setTransactionSuccessful()
                            return _result
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                // Releases the pooled query when the flow's callable is collected.
                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Fills each list in _map with the push events whose aboId equals its key, in place; the
     * caller keeps using the same list objects, so nothing is returned. Keys that have no events
     * keep their empty list.
     */
    fun __fetchRelationshippushEventAsPushEvent(_map: ArrayMap<String?, ArrayList<PushEvent>>) {
        val __mapKeySet: Set<String?> = _map.keys
        // An empty key set would build IN () and run a needless query, so the method returns at
        // once; this happens whenever the abo query returned no rows.
        if (__mapKeySet.isEmpty()) {
            return
        }
        // Too many keys for one query: fetch in chunks of the bind parameter limit
        if (_map.size > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // For example 2100 keys with a limit of 999 are fetched as calls of 999, 999 and then
            // 102 keys. The inner maps hold the same list objects as _map, so events added by each
            // chunked call land in the caller's lists.
            var _tmpInnerMap = ArrayMap<String?, ArrayList<PushEvent>>(RoomDatabase.MAX_BIND_PARAMETER_CNT)
            val _limit: Int = _map.size
            var _mapIndex: Int = 0
            var _tmpIndex: Int = 0
            while (_mapIndex < _limit) {
                // Copies key and value by position; keyAt and valueAt walk the ArrayMap's own
                // storage order.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
                _mapIndex++
                _tmpIndex++
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    // Each chunk holds exactly the limit, so the recursive call is not above the
                    // limit and goes straight to the query below instead of splitting again.
                    __fetchRelationshippushEventAsPushEvent(_tmpInnerMap)
                    // A new inner map per chunk; reusing the old one would resend keys that were
                    // already queried.
                    _tmpInnerMap = ArrayMap<String?, ArrayList<PushEvent>>(RoomDatabase.MAX_BIND_PARAMETER_CNT)
                    _tmpIndex = 0
                }
            }
            // Sends the leftover keys after the last full chunk, for example the final 102 of
            // 2100; when the key count is an exact multiple of the limit, _tmpIndex is 0 here and
            // nothing more is sent.
            if (_tmpIndex > 0) {
                __fetchRelationshippushEventAsPushEvent(_tmpInnerMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        // The column order in this SELECT is fixed because the loop below reads by position: 0
        // aboId, 1 received, 2 message, 3 id, 4 timestamp.
        _stringBuilder.append("SELECT `aboId`,`received`,`message`,`id`,`timestamp` FROM `push_event` WHERE `aboId` IN (")
        val _inputSize: Int = __mapKeySet.size
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
        val _sql: String = _stringBuilder.append(")").toString()
        // One bind argument per key; no other parameters appear in this query.
        val _argCount: Int = 0 + _inputSize
        val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
        var _argIndex: Int = 1
        for (_item in __mapKeySet) {
            // A NULL key binds NULL, but aboId IN (NULL) matches no rows in SQL, so an abo whose
            // id is NULL always ends up with an empty event list.
            if (_item == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, _item)
            }
            _argIndex++
        }
        val _cursor: Cursor = DBUtil.query(__db, _stmt, false, null)
        try {
            // Looks up the aboId column by name; when it is missing (-1) the method returns and
            // all lists stay empty.
            val _itemKeyIndex: Int = CursorUtil.getColumnIndex(_cursor, "aboId")
            if (_itemKeyIndex == -1) {
                return
            }
            while (_cursor.moveToNext()) {
                // Finds the list for this event's abo; a null result means the aboId was not one
                // of the requested keys, and the row is skipped.
                val _tmpRelation: ArrayList<PushEvent>? = _map.get(_cursor.getString(_itemKeyIndex))
                if (_tmpRelation != null) {
                    val _tmpAboId: String? = if (_cursor.isNull(0)) null else _cursor.getString(0)
                    val _tmpReceived = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(1)) null else _cursor.getLong(1))
                    val _tmpMessage: String? = if (_cursor.isNull(2)) null else _cursor.getString(2)
                    // The constructor takes aboId, received and message; id and timestamp are set
                    // after it.
                    val _item_1 = PushEvent(_tmpAboId, _tmpReceived, _tmpMessage)
                    // The id column is read with getInt, so a NULL id reads as 0.
                    _item_1.id = _cursor.getInt(3)
                    _item_1.timestamp = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(4)) null else _cursor.getLong(4))
                    // Appends to the caller's list, so events appear in the order the query
                    // returned them.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            _cursor.close()
        }
    }

    /**
     * Removes all connection abos in one statement and transaction; their events stay in
     * push_event.
     */
    fun deleteAllConnectionAbos() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllConnectionAbo.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteAllConnectionAbo.release(_stmt)
        }
    }

    /**
     * Removes every push event; deleteAllAbos calls this first so that no events are left for abos
     * it is about to remove.
     */
    fun deleteAllEvents() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllEvents.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteAllEvents.release(_stmt)
        }
    }

    /**
     * Removes all interval abos; called by deleteAllAbos after the connection table.
     */
    fun deleteAllIntervalAbos() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllIntervalAbo.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteAllIntervalAbo.release(_stmt)
        }
    }

    /**
     * Removes all journey abos; called by deleteAllAbos after the interval table.
     */
    fun deleteAllJourneyAbos() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllJourneyAbo.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteAllJourneyAbo.release(_stmt)
        }
    }

    /**
     * Removes all region abos, the last table deleteAllAbos clears.
     */
    fun deleteAllRegionAbos() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllRegionAbo.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteAllRegionAbo.release(_stmt)
        }
    }

    /**
     * True when connection_abo has a row with this id. IS makes a NULL id match a row with a NULL
     * id; existsAbo calls this first.
     */
    fun existsConnectionAbo(id: String?): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM connection_abo WHERE id IS ? LIMIT 1)", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Same existence test on interval_abo; existsAbo reaches it only when no connection abo has
     * the id.
     */
    fun existsIntervalAbo(id: String?): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM interval_abo WHERE id IS ? LIMIT 1)", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Existence test on journey_abo, the third table existsAbo checks.
     */
    fun existsJourneyAbo(id: String?): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM journey_abo WHERE id IS ? LIMIT 1)", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Existence test on region_abo, the last table existsAbo checks.
     */
    fun existsRegionAbo(id: String?): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM region_abo WHERE id IS ? LIMIT 1)", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Deletes the connection abo with this id and returns how many rows were removed; deleteAbo
     * uses 0 to mean the abo lives in another table.
     */
    fun deleteConnectionAbo(id: String?): Int {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteConnectionAbo.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        __db.beginTransaction()
        try {
            // executeUpdateDelete reports the number of affected rows; with the = comparison a
            // NULL id removes nothing and returns 0.
            val _result: Int = _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            // Returns before endTransaction runs, but the finally still ends the transaction and
            // releases the statement.
            return _result
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteConnectionAbo.release(_stmt)
        }
    }

    /**
     * Deletes every event stored for one abo id; deleteAbo calls this before removing the abo row
     * itself.
     */
    fun deleteEventsForAbo(id: String?) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteEventsByAbo.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteEventsByAbo.release(_stmt)
        }
    }

    /**
     * Deletes one interval abo and returns the count, 0 or the number of rows with that id.
     */
    fun deleteIntervalAbo(id: String?): Int {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteIntervalAbo.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        __db.beginTransaction()
        try {
            val _result: Int = _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteIntervalAbo.release(_stmt)
        }
    }

    /**
     * Deletes one journey abo and returns the count that deleteAbo checks before trying
     * region_abo.
     */
    fun deleteJourneyAbo(id: String?): Int {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteJourneyAbo.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        __db.beginTransaction()
        try {
            val _result: Int = _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteJourneyAbo.release(_stmt)
        }
    }

    /**
     * Deletes one region abo and returns the count; deleteAbo ignores this last result.
     */
    fun deleteRegionAbo(id: String?): Int {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteRegionAbo.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        __db.beginTransaction()
        try {
            val _result: Int = _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteRegionAbo.release(_stmt)
        }
    }

    /**
     * Reads one connection abo without its events and without watching for changes; returns null
     * when no row has this id.
     */
    fun getConnectionAbo(id: String?): ConnectionPushAbo? {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM connection_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        // No transaction is opened here; when called from getAbo the read runs inside getAbo's
        // transaction.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection")
            val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum")
            val _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay")
            val _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            // Only the first row is read; LIMIT 1 in the query keeps the cursor to at most one
            // row.
            val _result: ConnectionPushAbo?
            if (_cursor.moveToFirst()) {
                val _tmpConnection = AboConverters.connectionFromString(if (_cursor.isNull(_cursorIndexOfConnection)) null else _cursor.getString(_cursorIndexOfConnection))
                val _tmpReqParams = AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams))
                // The reconstruction follows the same order as in the flow readers: constructor
                // with connection and request parameters, then property assignments.
                val _abo = ConnectionPushAbo(_tmpConnection, _tmpReqParams)
                // A NULL id fails at !! here, so a row without an id cannot be returned.
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.checksum = if (_cursor.isNull(_cursorIndexOfChecksum)) null else _cursor.getString(_cursorIndexOfChecksum)
                _abo.checksumAnyDay = if (_cursor.isNull(_cursorIndexOfChecksumAnyDay)) null else _cursor.getString(_cursorIndexOfChecksumAnyDay)
                _abo.isNavigationAbo = _cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result = _abo
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Lists the id of every connection abo in the order SQLite returns them, with no ORDER BY.
     */
    fun getAllConnectionAboIds(): List<String?> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT id FROM connection_abo", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            // The cursor's row count sizes the list so it does not grow while filling.
            val _result: MutableList<String?> = ArrayList<String?>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                // A NULL id is kept as a null entry, which is why the return type allows null.
                _result.add(if (_cursor.isNull(0)) null else _cursor.getString(0))
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns the connection abos whose whole encoded subscribedChannelIds string matches
     * channelId as a LIKE pattern. Without % or _ in channelId a row matches only when the stored
     * string equals it, ignoring case for ASCII letters.
     */
    fun getConnectionAbosByChannel(channelId: String?): List<ConnectionPushAbo> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM connection_abo WHERE subscribedChannelIds LIKE ?", 1)
        if (channelId == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, channelId)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection")
            val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum")
            val _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay")
            val _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            // Each matching row becomes one ConnectionPushAbo; no events are loaded here.
            val _result: MutableList<ConnectionPushAbo> = ArrayList<ConnectionPushAbo>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _tmpConnection = AboConverters.connectionFromString(if (_cursor.isNull(_cursorIndexOfConnection)) null else _cursor.getString(_cursorIndexOfConnection))
                val _tmpReqParams = AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams))
                val _item = ConnectionPushAbo(_tmpConnection, _tmpReqParams)
                // Rows with a NULL id fail at !! instead of being skipped.
                _item.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _item.checksum = if (_cursor.isNull(_cursorIndexOfChecksum)) null else _cursor.getString(_cursorIndexOfChecksum)
                _item.checksumAnyDay = if (_cursor.isNull(_cursorIndexOfChecksumAnyDay)) null else _cursor.getString(_cursorIndexOfChecksumAnyDay)
                _item.isNavigationAbo = _cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0
                _item.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _item.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _item.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _item.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _item.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _item.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _item.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _item.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _item.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _item.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _item.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Emits the connection abos that have at least one push event, each with its events, and
     * reruns on changes to push_event or connection_abo; abos without events are left out.
     */
    fun observeConnectionAbosWithEvents(): Flow<List<ConnectionAboWithEvents>> {
        // The correlated subquery tests, per abo row, whether any event has aboId IS that row's
        // id; no ORDER BY is given, so the row order is whatever SQLite returns.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM connection_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS connection_abo.id))", 0)
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "connection_abo"),
            object : Callable<List<ConnectionAboWithEvents>> {
                public override fun call(): List<ConnectionAboWithEvents> {
                    // The transaction spans the abo query and the bulk event query inside the
                    // reader.
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // The reader marks the transaction successful itself, so this callable
                            // never calls setTransactionSuccessful directly.
                            return readConnectionAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                // The statement takes no parameters but is still pooled, so the callable releases
                // it when collected.
                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Writes the same channel list into every abo of all four tables in one outer transaction: if
     * any update throws, endTransaction runs without success and all four tables keep their old
     * lists.
     */
    public override fun updateAllChannelIds(channelIds: List<String>) {
        __db.beginTransaction()
        try {
            // The per-table updates open nested transactions that only commit when this outer one
            // does.
            updateAllConnectionChannelIds(channelIds)
            updateAllIntervalChannelIds(channelIds)
            updateAllJourneyChannelIds(channelIds)
            updateAllRegionChannelIds(channelIds)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Reads one interval abo without events; returns null when no row has this id.
     */
    fun getIntervalAbo(id: String?): IntervalPushAbo? {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM interval_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            val _result: IntervalPushAbo?
            if (_cursor.moveToFirst()) {
                // IntervalPushAbo is built from its decoded request parameters alone, with a NULL
                // column giving null.
                val _abo = IntervalPushAbo(AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams)))
                // Same non-NULL id requirement as the other readers.
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result = _abo
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Collects the ids of all four tables into one list in the order connection, interval,
     * journey, region; an id stored in two tables appears twice.
     */
    public override fun getAllAboIds(): List<String?> {
        // One transaction keeps the four id lists consistent with each other while they are read.
        __db.beginTransaction()
        try {
            // + builds a new list from each pair, so the result is a fresh list separate from the
            // four per-table lists.
            val _result: List<String?> =
                getAllConnectionAboIds() + getAllIntervalAboIds() + getAllJourneyAboIds() + getAllRegionAboIds()
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Lists all interval abo ids, with NULL ids kept as null entries.
     */
    fun getAllIntervalAboIds(): List<String?> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT id FROM interval_abo", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _result: MutableList<String?> = ArrayList<String?>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                _result.add(if (_cursor.isNull(0)) null else _cursor.getString(0))
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Emits every connection abo ordered by id, each with its events; abos without events are
     * included with an empty list, unlike observeConnectionAbosWithEvents.
     */
    public override fun observeConnectionAbos(): Flow<List<ConnectionAboWithEvents>> {
        // ORDER BY id fixes the order of the emitted list, which the per-table list readers do not
        // guarantee.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM connection_abo ORDER BY id", 0)
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "connection_abo"),
            object : Callable<List<ConnectionAboWithEvents>> {
                public override fun call(): List<ConnectionAboWithEvents> {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // Shares the reader with observeConnectionAbosWithEvents; only the SQL
                            // differs between the two flows.
                            return readConnectionAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    // Reads all connection abo rows with their push events and marks the running transaction successful
    private fun readConnectionAbosWithEvents(_cursor: Cursor): List<ConnectionAboWithEvents> {
        // Must only be called while a transaction opened by the caller is running, since it ends
        // by calling setTransactionSuccessful; column indexes are looked up by name so any SELECT
        // * on connection_abo works.
        val _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection")
        val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
        val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum")
        val _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay")
        val _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo")
        val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
        val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
        val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
        val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
        val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
        val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
        val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
        val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
        val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
        val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
        val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
        // Id-to-events map, one empty list per distinct id found in the first pass.
        val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
        while (_cursor.moveToNext()) {
            // getString returns null for a NULL id, which becomes a null key in the map.
            val _key = _cursor.getString(_cursorIndexOfId)
            if (_collectionEvents.get(_key) == null) {
                _collectionEvents.put(_key, ArrayList<PushEvent>())
            }
        }
        // The rewind matters here: the next loop reads with moveToNext, and without resetting to
        // -1 it would start after the last row and return an empty list.
        _cursor.moveToPosition(-1)
        // One bulk event query per emission, split into chunks only when there are more ids than
        // the bind limit.
        __fetchRelationshippushEventAsPushEvent(_collectionEvents)
        // Sized from the cursor's row count, one entry per abo row.
        val _result: MutableList<ConnectionAboWithEvents> = ArrayList<ConnectionAboWithEvents>(_cursor.getCount())
        while (_cursor.moveToNext()) {
            // Each row is checked for all-NULL columns before building the abo, the same rule as
            // the single-abo readers use.
            val _tmpAbo: ConnectionPushAbo?
            if (_cursor.isNull(_cursorIndexOfConnection) && _cursor.isNull(_cursorIndexOfReqParams) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChecksum) && _cursor.isNull(_cursorIndexOfChecksumAnyDay) && _cursor.isNull(_cursorIndexOfIsNavigationAbo) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                _tmpAbo = null
            } else {
                val _tmpConnection = AboConverters.connectionFromString(if (_cursor.isNull(_cursorIndexOfConnection)) null else _cursor.getString(_cursorIndexOfConnection))
                val _tmpReqParams = AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams))
                val _abo = ConnectionPushAbo(_tmpConnection, _tmpReqParams)
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.checksum = if (_cursor.isNull(_cursorIndexOfChecksum)) null else _cursor.getString(_cursorIndexOfChecksum)
                _abo.checksumAnyDay = if (_cursor.isNull(_cursorIndexOfChecksumAnyDay)) null else _cursor.getString(_cursorIndexOfChecksumAnyDay)
                _abo.isNavigationAbo = _cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _tmpAbo = _abo
            }
            // Rows sharing an id share the same list object, so two such abos would both see all
            // events for that id.
            val _tmpEvents: ArrayList<PushEvent> =
                _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
            _result.add(ConnectionAboWithEvents(_tmpAbo!!, _tmpEvents))
        }
        // Marks the caller's transaction successful; without an open transaction this call fails.
        __db.setTransactionSuccessful()
        return _result
    }

    /**
     * Returns the interval abos whose encoded channel list matches channelId as a LIKE pattern;
     * getAbosByChannel calls this second.
     */
    fun getIntervalAbosByChannel(channelId: String?): List<IntervalPushAbo> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM interval_abo WHERE subscribedChannelIds LIKE ?", 1)
        if (channelId == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, channelId)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            // One IntervalPushAbo per matching row, without events.
            val _result: MutableList<IntervalPushAbo> = ArrayList<IntervalPushAbo>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item = IntervalPushAbo(AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams)))
                _item.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _item.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _item.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _item.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _item.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _item.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _item.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _item.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _item.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _item.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _item.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _item.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Sets timestamp to received for every event of one abo; IS lets a NULL id reset events whose
     * aboId is NULL.
     */
    public override fun resetEventTimestamps(id: String?) {
        __db.assertNotSuspendingTransaction()
        // Acquires the shared reset statement; it is released in the finally below.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfResetEventTimestampByAbo.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfResetEventTimestampByAbo.release(_stmt)
        }
    }

    /**
     * Emits the interval abos that have at least one event, with their events; observeAllAbos
     * combines this flow with the other three WithEvents flows.
     */
    fun observeIntervalAbosWithEvents(): Flow<List<IntervalAboWithEvents>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM interval_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS interval_abo.id))", 0)
        // Watches push_event and interval_abo, so adding the first event for an interval abo makes
        // it appear in the next emission.
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "interval_abo"),
            object : Callable<List<IntervalAboWithEvents>> {
                public override fun call(): List<IntervalAboWithEvents> {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // The reader commits the transaction through setTransactionSuccessful
                            // before returning.
                            return readIntervalAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    // Reads all interval abo rows with their push events and marks the running transaction successful
    private fun readIntervalAbosWithEvents(_cursor: Cursor): List<IntervalAboWithEvents> {
        // Reads every row of an interval abo query together with its events; the caller must
        // already be inside a transaction because the method ends with setTransactionSuccessful.
        val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
        val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
        val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
        val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
        val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
        val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
        val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
        val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
        val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
        val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
        val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
        val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
        // Distinct ids become keys with empty lists before the bulk event fetch.
        val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
        while (_cursor.moveToNext()) {
            val _key = _cursor.getString(_cursorIndexOfId)
            if (_collectionEvents.get(_key) == null) {
                _collectionEvents.put(_key, ArrayList<PushEvent>())
            }
        }
        // Rewinds the cursor so the building loop below visits every row again from the start.
        _cursor.moveToPosition(-1)
        __fetchRelationshippushEventAsPushEvent(_collectionEvents)
        val _result: MutableList<IntervalAboWithEvents> = ArrayList<IntervalAboWithEvents>(_cursor.getCount())
        while (_cursor.moveToNext()) {
            // An all-NULL row would give a null abo; any other row is built into an
            // IntervalPushAbo.
            val _tmpAbo: IntervalPushAbo?
            if (_cursor.isNull(_cursorIndexOfReqParams) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                _tmpAbo = null
            } else {
                val _abo = IntervalPushAbo(AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams)))
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _tmpAbo = _abo
            }
            // Falls back to an empty list when the id was never collected.
            val _tmpEvents: ArrayList<PushEvent> =
                _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
            _result.add(IntervalAboWithEvents(_tmpAbo!!, _tmpEvents))
        }
        // Commits through the caller's transaction.
        __db.setTransactionSuccessful()
        return _result
    }

    /**
     * Sets the pause limit of one interval abo; a null limit converts to NULL and clears the
     * column.
     */
    public override fun updateIntervalPauseLimit(id: String?, limit: TalnolorDateTime?) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateIntervalPauseLimit.acquire()
        // The limit uses the same timestamp converter as the adapters, so the stored value
        // compares with what insertIntervalAbo writes.
        val _tmp: Long? = AboConverters.myCalendarToTimestamp(limit)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindLong(1, _tmp)
        }
        // The id is the second parameter because it follows SET pauseLimit = ? in the SQL.
        if (id == null) {
            _stmt.bindNull(2)
        } else {
            _stmt.bindString(2, id)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateIntervalPauseLimit.release(_stmt)
        }
    }

    /**
     * Reads one journey abo without events, or null when none matches; getAbo calls it third.
     */
    fun getJourneyAbo(id: String?): JourneyPushAbo? {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM journey_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation")
            val _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation")
            val _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime")
            val _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            val _result: JourneyPushAbo?
            if (_cursor.moveToFirst()) {
                // JourneyPushAbo is rebuilt from the decoded journey first, then every other
                // column is assigned.
                val _abo = JourneyPushAbo(AboConverters.journeyFromString(if (_cursor.isNull(_cursorIndexOfJourney)) null else _cursor.getString(_cursorIndexOfJourney)))
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.journeyDepartureLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyDepartureLocation)) null else _cursor.getString(_cursorIndexOfJourneyDepartureLocation))
                _abo.journeyArrivalLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyArrivalLocation)) null else _cursor.getString(_cursorIndexOfJourneyArrivalLocation))
                _abo.journeyDepartureTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyDepartureTime)) null else _cursor.getLong(_cursorIndexOfJourneyDepartureTime))
                _abo.journeyArrivalTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyArrivalTime)) null else _cursor.getLong(_cursorIndexOfJourneyArrivalTime))
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result = _abo
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Copies received into timestamp for every event; afterwards hasOutdatedEvents returns false
     * unless some event has a NULL received value, which leaves its timestamp NULL.
     */
    public override fun resetAllEventTimestamps() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfResetAllEventTimestamps.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfResetAllEventTimestamps.release(_stmt)
        }
    }

    /**
     * Lists all journey abo ids, third in getAllAboIds' order.
     */
    fun getAllJourneyAboIds(): List<String?> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT id FROM journey_abo", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _result: MutableList<String?> = ArrayList<String?>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                _result.add(if (_cursor.isNull(0)) null else _cursor.getString(0))
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns the first connection abo matching the same checksum rule as
     * existsConnectionAboByChecksum, or null when none does.
     */
    public override fun getConnectionAboByChecksum(
        checksum: String?,
        checksumAnyDay: String?,
        weekdays: String?
    ): ConnectionPushAbo? {
        // When several rows match, LIMIT 1 with no ORDER BY returns whichever one SQLite finds
        // first, so callers cannot rely on which of them they get.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM connection_abo WHERE (checksum IS ? AND selectedWeekdays IS '0000000') OR (checksumAnyDay IS ? AND selectedWeekdays LIKE ?) LIMIT 1", 3)
        if (checksum == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, checksum)
        }
        if (checksumAnyDay == null) {
            _statement.bindNull(2)
        } else {
            _statement.bindString(2, checksumAnyDay)
        }
        // The third parameter is the LIKE pattern for selectedWeekdays, bound as given, so
        // wildcards in it take effect.
        if (weekdays == null) {
            _statement.bindNull(3)
        } else {
            _statement.bindString(3, weekdays)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection")
            val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum")
            val _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay")
            val _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            val _result: ConnectionPushAbo?
            if (_cursor.moveToFirst()) {
                val _tmpConnection = AboConverters.connectionFromString(if (_cursor.isNull(_cursorIndexOfConnection)) null else _cursor.getString(_cursorIndexOfConnection))
                val _tmpReqParams = AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams))
                // The matching row is rebuilt in full, with the same id requirement as
                // getConnectionAbo.
                val _abo = ConnectionPushAbo(_tmpConnection, _tmpReqParams)
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.checksum = if (_cursor.isNull(_cursorIndexOfChecksum)) null else _cursor.getString(_cursorIndexOfChecksum)
                _abo.checksumAnyDay = if (_cursor.isNull(_cursorIndexOfChecksumAnyDay)) null else _cursor.getString(_cursorIndexOfChecksumAnyDay)
                _abo.isNavigationAbo = _cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result = _abo
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns the journey abos whose channel string matches channelId as a LIKE pattern; third in
     * getAbosByChannel.
     */
    fun getJourneyAbosByChannel(channelId: String?): List<JourneyPushAbo> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM journey_abo WHERE subscribedChannelIds LIKE ?", 1)
        if (channelId == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, channelId)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation")
            val _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation")
            val _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime")
            val _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            val _result: MutableList<JourneyPushAbo> = ArrayList<JourneyPushAbo>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                // One JourneyPushAbo per matching row; events are not loaded.
                val _item = JourneyPushAbo(AboConverters.journeyFromString(if (_cursor.isNull(_cursorIndexOfJourney)) null else _cursor.getString(_cursorIndexOfJourney)))
                _item.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _item.journeyDepartureLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyDepartureLocation)) null else _cursor.getString(_cursorIndexOfJourneyDepartureLocation))
                _item.journeyArrivalLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyArrivalLocation)) null else _cursor.getString(_cursorIndexOfJourneyArrivalLocation))
                _item.journeyDepartureTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyDepartureTime)) null else _cursor.getLong(_cursorIndexOfJourneyDepartureTime))
                _item.journeyArrivalTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyArrivalTime)) null else _cursor.getLong(_cursorIndexOfJourneyArrivalTime))
                _item.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _item.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _item.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _item.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _item.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _item.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _item.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _item.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _item.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _item.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _item.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * True when any of the four tables has a row with this id. The || chain stops at the first
     * table that has it: an id found in connection_abo runs one query, one found only in
     * region_abo runs all four.
     */
    public override fun existsAbo(id: String): Boolean {
        // The four existence checks share one transaction so they read a consistent state.
        __db.beginTransaction()
        try {
            val _result: Boolean =
                existsConnectionAbo(id) || existsIntervalAbo(id) || existsJourneyAbo(id) || existsRegionAbo(id)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Emits the journey abos that have at least one event, with those events.
     */
    fun observeJourneyAbosWithEvents(): Flow<List<JourneyAboWithEvents>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM journey_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS journey_abo.id))", 0)
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "journey_abo"),
            object : Callable<List<JourneyAboWithEvents>> {
                public override fun call(): List<JourneyAboWithEvents> {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // Uses the same reader as observeJourneyAbos, so both flows map rows
                            // identically.
                            return readJourneyAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    // Reads all journey abo rows with their push events and marks the running transaction successful
    private fun readJourneyAbosWithEvents(_cursor: Cursor): List<JourneyAboWithEvents> {
        // Maps each journey row and its events; requires a transaction opened by the caller
        // because it ends with setTransactionSuccessful.
        val _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey")
        val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation")
        val _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation")
        val _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime")
        val _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime")
        val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
        val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
        val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
        val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
        val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
        val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
        val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
        val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
        val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
        val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
        val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
        // Collects one empty list per distinct journey id for the bulk fetch.
        val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
        while (_cursor.moveToNext()) {
            val _key = _cursor.getString(_cursorIndexOfId)
            if (_collectionEvents.get(_key) == null) {
                _collectionEvents.put(_key, ArrayList<PushEvent>())
            }
        }
        // Without this rewind the next moveToNext loop would find no rows and return an empty
        // list.
        _cursor.moveToPosition(-1)
        __fetchRelationshippushEventAsPushEvent(_collectionEvents)
        val _result: MutableList<JourneyAboWithEvents> = ArrayList<JourneyAboWithEvents>(_cursor.getCount())
        while (_cursor.moveToNext()) {
            // All 17 columns NULL means no abo; otherwise the row becomes a JourneyPushAbo.
            val _tmpAbo: JourneyPushAbo?
            if (_cursor.isNull(_cursorIndexOfJourney) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfJourneyDepartureLocation) && _cursor.isNull(_cursorIndexOfJourneyArrivalLocation) && _cursor.isNull(_cursorIndexOfJourneyDepartureTime) && _cursor.isNull(_cursorIndexOfJourneyArrivalTime) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                _tmpAbo = null
            } else {
                val _abo = JourneyPushAbo(AboConverters.journeyFromString(if (_cursor.isNull(_cursorIndexOfJourney)) null else _cursor.getString(_cursorIndexOfJourney)))
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.journeyDepartureLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyDepartureLocation)) null else _cursor.getString(_cursorIndexOfJourneyDepartureLocation))
                _abo.journeyArrivalLocation = AboConverters.locationFromString(if (_cursor.isNull(_cursorIndexOfJourneyArrivalLocation)) null else _cursor.getString(_cursorIndexOfJourneyArrivalLocation))
                _abo.journeyDepartureTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyDepartureTime)) null else _cursor.getLong(_cursorIndexOfJourneyDepartureTime))
                _abo.journeyArrivalTime = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfJourneyArrivalTime)) null else _cursor.getLong(_cursorIndexOfJourneyArrivalTime))
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _tmpAbo = _abo
            }
            val _tmpEvents: ArrayList<PushEvent> =
                _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
            _result.add(JourneyAboWithEvents(_tmpAbo!!, _tmpEvents))
        }
        // Commits through the caller's transaction.
        __db.setTransactionSuccessful()
        return _result
    }

    /**
     * True when another connection abo, one with a different id, has the same checksum with
     * exactly the same weekdays, or the same any-day checksum with the same weekdays while those
     * weekdays are not '0000000'.
     */
    public override fun hasDuplicateConnectionAbo(
        id: String?,
        checksum: String?,
        checksumAnyDay: String?,
        weekdays: String?
    ): Boolean {
        // id IS NOT ? leaves the abo being checked out of the search, so an abo never counts as
        // its own duplicate; here weekdays is compared with IS, so unlike the LIKE queries it must
        // match exactly.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT EXISTS (SELECT id FROM connection_abo WHERE id IS NOT ? AND ((checksum IS ? AND selectedWeekdays IS ?) OR (checksumAnyDay IS ? AND selectedWeekdays IS NOT '0000000' AND selectedWeekdays IS ?)) LIMIT 1)", 5)
        // Parameters bind in SQL order, which differs from the argument order: id, checksum,
        // weekdays, checksumAnyDay, weekdays.
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        if (checksum == null) {
            _statement.bindNull(2)
        } else {
            _statement.bindString(2, checksum)
        }
        if (weekdays == null) {
            _statement.bindNull(3)
        } else {
            _statement.bindString(3, weekdays)
        }
        if (checksumAnyDay == null) {
            _statement.bindNull(4)
        } else {
            _statement.bindString(4, checksumAnyDay)
        }
        // weekdays appears twice in the SQL, so the same value is bound again at position 5.
        if (weekdays == null) {
            _statement.bindNull(5)
        } else {
            _statement.bindString(5, weekdays)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            // Reads the single 0 or 1 from EXISTS.
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Reads one region abo without events, or null when none matches; getAbo tries it last.
     */
    fun getRegionAbo(id: String?): RegionPushAbo? {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM region_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            val _result: RegionPushAbo?
            if (_cursor.moveToFirst()) {
                // regionId is read with getInt and passed to the constructor; a NULL column would
                // give 0.
                val _abo = RegionPushAbo(_cursor.getInt(_cursorIndexOfRegionId))
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                // regionName may be NULL and stays null on the object.
                _abo.regionName = if (_cursor.isNull(_cursorIndexOfRegionName)) null else _cursor.getString(_cursorIndexOfRegionName)
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result = _abo
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * True when any of the four tables has at least one row; the || chain stops at the first
     * non-empty table.
     */
    public override fun hasAnyAbo(): Boolean {
        __db.beginTransaction()
        try {
            // The checks run in the order connection, interval, journey, region, each a single
            // EXISTS query.
            val _result: Boolean = hasConnectionAbos() || hasIntervalAbos() || hasJourneyAbos() || hasRegionAbos()
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Lists all region abo ids, last in getAllAboIds' order.
     */
    fun getAllRegionAboIds(): List<String?> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT id FROM region_abo", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _result: MutableList<String?> = ArrayList<String?>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                _result.add(if (_cursor.isNull(0)) null else _cursor.getString(0))
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Clears the navigation flag of one connection abo and changes no other column; IS lets a NULL
     * id match a row with a NULL id.
     */
    public override fun clearNavigationFlag(id: String?) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfClearConnectionNavigation.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfClearConnectionNavigation.release(_stmt)
        }
    }

    /**
     * Returns the region abos whose channel string matches channelId as a LIKE pattern, last in
     * getAbosByChannel.
     */
    fun getRegionAbosByChannel(channelId: String?): List<RegionPushAbo> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM region_abo WHERE subscribedChannelIds LIKE ?", 1)
        if (channelId == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, channelId)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName")
            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
            val _result: MutableList<RegionPushAbo> = ArrayList<RegionPushAbo>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                // Each row starts as a RegionPushAbo built from its regionId, then the remaining
                // columns are assigned.
                val _item = RegionPushAbo(_cursor.getInt(_cursorIndexOfRegionId))
                _item.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _item.regionName = if (_cursor.isNull(_cursorIndexOfRegionName)) null else _cursor.getString(_cursorIndexOfRegionName)
                _item.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _item.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _item.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _item.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _item.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _item.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _item.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _item.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _item.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _item.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _item.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns the latest event timestamp for one abo, or null when it has no events or all of its
     * timestamps are NULL.
     */
    public override fun getLastEventTimestamp(id: String?): TalnolorDateTime? {
        // MAX over a WHERE without GROUP BY always yields exactly one row, holding NULL when no
        // event matches.
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT MAX(timestamp) FROM push_event WHERE aboId IS ?", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return if (_cursor.moveToFirst()) {
                // A NULL result passes null to the converter, so the method returns null rather
                // than a time built from 0.
                AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(0)) null else _cursor.getLong(0))
            } else {
                null
            }
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Emits the region abos that have at least one event, with their events; the fourth input of
     * observeAllAbos.
     */
    fun observeRegionAbosWithEvents(): Flow<List<RegionAboWithEvents>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM region_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS region_abo.id))", 0)
        // Watches push_event and region_abo, so the first event for a region abo adds it to the
        // next emission.
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "region_abo"),
            object : Callable<List<RegionAboWithEvents>> {
                public override fun call(): List<RegionAboWithEvents> {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            return readRegionAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Emits every region abo ordered by id with its events, including abos that have none.
     */
    public override fun observeRegionAbos(): Flow<List<RegionAboWithEvents>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM region_abo ORDER BY id", 0)
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "region_abo"),
            object : Callable<List<RegionAboWithEvents>> {
                public override fun call(): List<RegionAboWithEvents> {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // Shares readRegionAbosWithEvents with observeRegionAbosWithEvents.
                            return readRegionAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    // Reads all region abo rows with their push events and marks the running transaction successful
    private fun readRegionAbosWithEvents(_cursor: Cursor): List<RegionAboWithEvents> {
        // Maps region rows and their events; requires a transaction opened by the caller, since it
        // ends with setTransactionSuccessful.
        val _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId")
        val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName")
        val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
        val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
        val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
        val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
        val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
        val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
        val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
        val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
        val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
        val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
        val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
        // One empty list per distinct region abo id, filled by the bulk fetch.
        val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
        while (_cursor.moveToNext()) {
            val _key = _cursor.getString(_cursorIndexOfId)
            if (_collectionEvents.get(_key) == null) {
                _collectionEvents.put(_key, ArrayList<PushEvent>())
            }
        }
        // Rewinds so the building loop starts from the first row again.
        _cursor.moveToPosition(-1)
        __fetchRelationshippushEventAsPushEvent(_collectionEvents)
        val _result: MutableList<RegionAboWithEvents> = ArrayList<RegionAboWithEvents>(_cursor.getCount())
        while (_cursor.moveToNext()) {
            // All 14 columns NULL means no abo; any other row becomes a RegionPushAbo.
            val _tmpAbo: RegionPushAbo?
            if (_cursor.isNull(_cursorIndexOfRegionId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRegionName) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                _tmpAbo = null
            } else {
                val _abo = RegionPushAbo(_cursor.getInt(_cursorIndexOfRegionId))
                _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                _abo.regionName = if (_cursor.isNull(_cursorIndexOfRegionName)) null else _cursor.getString(_cursorIndexOfRegionName)
                _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                _tmpAbo = _abo
            }
            val _tmpEvents: ArrayList<PushEvent> =
                _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
            _result.add(RegionAboWithEvents(_tmpAbo!!, _tmpEvents))
        }
        // Commits through the caller's transaction.
        __db.setTransactionSuccessful()
        return _result
    }

    /**
     * True when connection_abo has at least one row; hasAnyAbo checks it first.
     */
    fun hasConnectionAbos(): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM connection_abo LIMIT 1)", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Emits every interval abo ordered by id with its events, including abos without events.
     */
    public override fun observeIntervalAbos(): Flow<List<IntervalAboWithEvents>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM interval_abo ORDER BY id", 0)
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "interval_abo"),
            object : Callable<List<IntervalAboWithEvents>> {
                public override fun call(): List<IntervalAboWithEvents> {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            return readIntervalAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * True when interval_abo has at least one row.
     */
    fun hasIntervalAbos(): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM interval_abo LIMIT 1)", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Combines the four WithEvents flows into one list in the order connection, interval, journey,
     * region. It emits only after each of the four flows has emitted once, then again whenever any
     * one of them emits, and it includes only abos that have at least one push event.
     */
    public override fun observeAllAbos(): Flow<List<AboWithEvents>> {
        return combine(
            observeConnectionAbosWithEvents(),
            observeIntervalAbosWithEvents(),
            observeJourneyAbosWithEvents(),
            observeRegionAbosWithEvents()
        ) { connectionAbos, intervalAbos, journeyAbos, regionAbos ->
            connectionAbos + intervalAbos + journeyAbos + regionAbos
        }
    }

    /**
     * True when journey_abo has at least one row.
     */
    fun hasJourneyAbos(): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM journey_abo LIMIT 1)", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Empties push_event and then all four abo tables in one outer transaction; if any step
     * throws, nothing is deleted, because the outer endTransaction then runs without success.
     */
    public override fun deleteAllAbos() {
        __db.beginTransaction()
        try {
            // Events go first, so no event is left behind for an abo removed in the steps after
            // it.
            deleteAllEvents()
            deleteAllConnectionAbos()
            deleteAllIntervalAbos()
            deleteAllJourneyAbos()
            deleteAllRegionAbos()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * True when region_abo has at least one row; hasAnyAbo checks it last.
     */
    fun hasRegionAbos(): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM region_abo LIMIT 1)", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Emits the interval abo with this id and its events, or null when none matches, and reruns on
     * changes to push_event or interval_abo.
     */
    public override fun observeIntervalAbo(id: String?): Flow<IntervalAboWithEvents?> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM interval_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "interval_abo"),
            object : Callable<IntervalAboWithEvents?> {
                public override fun call(): IntervalAboWithEvents? {
                    // The single-row read and its event lookup run in one transaction.
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            val _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams")
                            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
                            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
                            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
                            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
                            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
                            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
                            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
                            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
                            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
                            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
                            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
                            // Map of the one id found to its event list, filled by the bulk fetch.
                            val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
                            while (_cursor.moveToNext()) {
                                val _key = _cursor.getString(_cursorIndexOfId)
                                if (_collectionEvents.get(_key) == null) {
                                    _collectionEvents.put(_key, ArrayList<PushEvent>())
                                }
                            }
                            // Rewinds after the key pass; moveToFirst below reads the single row.
                            _cursor.moveToPosition(-1)
                            __fetchRelationshippushEventAsPushEvent(_collectionEvents)
                            val _result: IntervalAboWithEvents?
                            if (_cursor.moveToFirst()) {
                                // All 13 columns NULL means no abo; otherwise an IntervalPushAbo
                                // is built.
                                val _tmpAbo: IntervalPushAbo?
                                if (_cursor.isNull(_cursorIndexOfReqParams) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                                    _tmpAbo = null
                                } else {
                                    val _abo = IntervalPushAbo(AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(_cursorIndexOfReqParams)) null else _cursor.getString(_cursorIndexOfReqParams)))
                                    _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                                    _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                                    _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                                    _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                                    _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                                    _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                                    _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                                    _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                                    _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                                    _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                                    _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                                    _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                                    _tmpAbo = _abo
                                }
                                // Events for the row's id, or an empty list when the id is missing
                                // from the map.
                                val _tmpEvents: ArrayList<PushEvent> =
                                    _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
                                _result = IntervalAboWithEvents(_tmpAbo!!, _tmpEvents)
                            } else {
                                _result = null
                            }
                            // Commits the read transaction before returning the result.
                            __db.setTransactionSuccessful()
                            return _result
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Stores one connection abo through its adapter in a transaction; a stored row that clashes is
     * replaced, per the adapter's OR REPLACE.
     */
    fun insertConnectionAbo(abo: ConnectionPushAbo) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfConnectionPushAbo.insert(abo)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Collects the abos of all four tables whose channel string matches channelId as a LIKE
     * pattern, in the order connection, interval, journey, region, inside one transaction.
     */
    public override fun getAbosByChannel(channelId: String): List<MonitorSubscription> {
        __db.beginTransaction()
        try {
            val _result: List<MonitorSubscription> = getConnectionAbosByChannel(channelId) + getIntervalAbosByChannel(channelId) +
                getJourneyAbosByChannel(channelId) + getRegionAbosByChannel(channelId)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Stores one interval abo, replacing a stored row that clashes with it.
     */
    fun insertIntervalAbo(abo: IntervalPushAbo) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfIntervalPushAbo.insert(abo)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Returns the request parameters of every interval abo other than this id whose
     * selectedWeekdays equals weekdays exactly; the IS comparisons let NULL match NULL on both
     * columns.
     */
    public override fun getIntervalRequestParams(id: String?, weekdays: String?): List<ConnectionRequestParams?> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT reqParams FROM interval_abo WHERE id IS NOT ? AND selectedWeekdays IS ?", 2)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        if (weekdays == null) {
            _statement.bindNull(2)
        } else {
            _statement.bindString(2, weekdays)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _result: MutableList<ConnectionRequestParams?> = ArrayList<ConnectionRequestParams?>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                // Only the reqParams column is selected, so it is read by position 0; a NULL value
                // gives whatever the converter returns for null.
                _result.add(AboConverters.connectionRequestParamsFromString(if (_cursor.isNull(0)) null else _cursor.getString(0)))
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Stores one journey abo; its journey is encoded through the __converters instance.
     */
    fun insertJourneyAbo(abo: JourneyPushAbo) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfJourneyPushAbo.insert(abo)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Picks the insert method by the runtime type of abo; any other MonitorSubscription type
     * throws IllegalArgumentException before anything is written.
     */
    public override fun saveAbo(abo: MonitorSubscription) {
        // The checks run in a fixed order, so an object matching more than one of these types goes
        // to the first one listed.
        if (abo is ConnectionPushAbo) {
            insertConnectionAbo(abo)
        } else if (abo is IntervalPushAbo) {
            insertIntervalAbo(abo)
        } else if (abo is JourneyPushAbo) {
            insertJourneyAbo(abo)
        } else {
            if (abo !is RegionPushAbo) {
                throw IllegalArgumentException("Unsupported PushAbo type")
            }
            insertRegionAbo(abo)
        }
    }

    /**
     * Stores one region abo, replacing a stored row that clashes with it.
     */
    fun insertRegionAbo(abo: RegionPushAbo) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfRegionPushAbo.insert(abo)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Returns every stored event of one abo, in no set order; IS lets a NULL id return events
     * whose aboId is NULL.
     */
    public override fun getEventsForAbo(id: String?): List<PushEvent> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM push_event WHERE aboId IS ?", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            // Unlike the bulk fetch, which reads by fixed position, this maps SELECT * by column
            // name.
            val _cursorIndexOfAboId = CursorUtil.getColumnIndexOrThrow(_cursor, "aboId")
            val _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "received")
            val _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message")
            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")
            val _result: MutableList<PushEvent> = ArrayList<PushEvent>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _tmpAboId: String? = if (_cursor.isNull(_cursorIndexOfAboId)) null else _cursor.getString(_cursorIndexOfAboId)
                val _tmpReceived = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfReceived)) null else _cursor.getLong(_cursorIndexOfReceived))
                val _tmpMessage: String? = if (_cursor.isNull(_cursorIndexOfMessage)) null else _cursor.getString(_cursorIndexOfMessage)
                val _item = PushEvent(_tmpAboId, _tmpReceived, _tmpMessage)
                // A NULL id column reads as 0 through getInt.
                _item.id = _cursor.getInt(_cursorIndexOfId)
                _item.timestamp = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfTimestamp)) null else _cursor.getLong(_cursorIndexOfTimestamp))
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Overwrites subscribedChannelIds on every connection abo; updateAllChannelIds calls it first.
     */
    fun updateAllConnectionChannelIds(channelIds: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateConnectionChannelIdsAll.acquire()
        // The list is encoded once and bound as one string; a null encoding writes NULL into every
        // row.
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateConnectionChannelIdsAll.release(_stmt)
        }
    }

    /**
     * Emits every journey abo ordered by id with its events, including abos that have none.
     */
    public override fun observeJourneyAbos(): Flow<List<JourneyAboWithEvents>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM journey_abo ORDER BY id", 0)
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "journey_abo"),
            object : Callable<List<JourneyAboWithEvents>> {
                public override fun call(): List<JourneyAboWithEvents> {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            return readJourneyAbosWithEvents(_cursor)
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Overwrites subscribedChannelIds on every interval abo, second in updateAllChannelIds.
     */
    fun updateAllIntervalChannelIds(channelIds: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateIntervalChannelIdsAll.acquire()
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateIntervalChannelIdsAll.release(_stmt)
        }
    }

    /**
     * Looks the id up in the four tables in turn and returns the first hit, or null when no table
     * has it; later tables are queried only while the result is still null.
     */
    public override fun getAbo(id: String): MonitorSubscription? {
        __db.beginTransaction()
        try {
            // connection_abo is searched first, so an id stored in more than one table always
            // resolves to the connection abo.
            var _result: MonitorSubscription? = getConnectionAbo(id)
            if (_result == null) {
                _result = getIntervalAbo(id)
            }
            if (_result == null) {
                _result = getJourneyAbo(id)
            }
            if (_result == null) {
                _result = getRegionAbo(id)
            }
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Overwrites subscribedChannelIds on every journey abo, third in updateAllChannelIds.
     */
    fun updateAllJourneyChannelIds(channelIds: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateJourneyChannelIdsAll.acquire()
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateJourneyChannelIdsAll.release(_stmt)
        }
    }

    /**
     * Removes an abo and its events in one outer transaction, so a failure in any step leaves both
     * the events and the abo in place.
     */
    public override fun deleteAbo(id: String) {
        __db.beginTransaction()
        try {
            // Events are removed by aboId first; with a NULL id nothing would match, since this
            // delete compares with =.
            deleteEventsForAbo(id)
            // Only one table holds the abo: stop at the first table that deleted a row
            if (deleteConnectionAbo(id) == 0 && deleteIntervalAbo(id) == 0 && deleteJourneyAbo(id) == 0) {
                // Reached only when the three earlier deletes each removed 0 rows; for example an
                // id stored only in journey_abo runs the connection, interval and journey deletes
                // and then stops.
                deleteRegionAbo(id)
            }
            // The deleted counts are not returned; callers cannot tell from this method whether
            // any table held the id.
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Overwrites subscribedChannelIds on every region abo, last in updateAllChannelIds.
     */
    fun updateAllRegionChannelIds(channelIds: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateRegionChannelIdsAll.acquire()
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateRegionChannelIdsAll.release(_stmt)
        }
    }

    /**
     * Emits the region abo with this id and its events, or null when none matches, and reruns on
     * changes to push_event or region_abo.
     */
    public override fun observeRegionAbo(id: String?): Flow<RegionAboWithEvents?> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM region_abo WHERE id IS ? LIMIT 1", 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        return CoroutinesRoom.createFlow(__db, true, arrayOf("push_event", "region_abo"),
            object : Callable<RegionAboWithEvents?> {
                public override fun call(): RegionAboWithEvents? {
                    __db.beginTransaction()
                    try {
                        val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
                        try {
                            // Column indexes for the region table, looked up by name once per
                            // emission.
                            val _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId")
                            val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                            val _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName")
                            val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
                            val _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays")
                            val _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription")
                            val _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags")
                            val _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate")
                            val _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds")
                            val _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound")
                            val _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit")
                            val _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin")
                            val _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime")
                            val _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay")
                            // Map of the found id to its event list.
                            val _collectionEvents = ArrayMap<String?, ArrayList<PushEvent>>()
                            while (_cursor.moveToNext()) {
                                val _key = _cursor.getString(_cursorIndexOfId)
                                if (_collectionEvents.get(_key) == null) {
                                    _collectionEvents.put(_key, ArrayList<PushEvent>())
                                }
                            }
                            // Rewinds after the key pass.
                            _cursor.moveToPosition(-1)
                            __fetchRelationshippushEventAsPushEvent(_collectionEvents)
                            val _result: RegionAboWithEvents?
                            if (_cursor.moveToFirst()) {
                                // All 14 columns NULL means no abo; otherwise a RegionPushAbo is
                                // built from regionId and the rest.
                                val _tmpAbo: RegionPushAbo?
                                if (_cursor.isNull(_cursorIndexOfRegionId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRegionName) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSelectedWeekdays) && _cursor.isNull(_cursorIndexOfPartDescription) && _cursor.isNull(_cursorIndexOfMonitorFlags) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfSubscribedChannelIds) && _cursor.isNull(_cursorIndexOfNoSound) && _cursor.isNull(_cursorIndexOfPauseLimit) && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && _cursor.isNull(_cursorIndexOfNotifyLeadTime) && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                                    _tmpAbo = null
                                } else {
                                    val _abo = RegionPushAbo(_cursor.getInt(_cursorIndexOfRegionId))
                                    _abo.id = (if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getString(_cursorIndexOfId))!!
                                    _abo.regionName = if (_cursor.isNull(_cursorIndexOfRegionName)) null else _cursor.getString(_cursorIndexOfRegionName)
                                    _abo.status = EnumListConverters.statusFromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                                    _abo.selectedWeekdays = EnumListConverters.weekdaysFromString(if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) null else _cursor.getString(_cursorIndexOfSelectedWeekdays))
                                    _abo.partDescription = if (_cursor.isNull(_cursorIndexOfPartDescription)) null else _cursor.getString(_cursorIndexOfPartDescription)
                                    _abo.monitorFlags = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfMonitorFlags)) null else _cursor.getString(_cursorIndexOfMonitorFlags))
                                    _abo.endDate = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfEndDate)) null else _cursor.getLong(_cursorIndexOfEndDate))
                                    _abo.subscribedChannelIds = EnumListConverters.stringListFromString(if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) null else _cursor.getString(_cursorIndexOfSubscribedChannelIds))
                                    _abo.noSound = _cursor.getInt(_cursorIndexOfNoSound) != 0
                                    _abo.pauseLimit = AboConverters.myCalendarFromTimestamp(if (_cursor.isNull(_cursorIndexOfPauseLimit)) null else _cursor.getLong(_cursorIndexOfPauseLimit))
                                    _abo.notifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin)
                                    _abo.notifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime)
                                    _abo.notifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay)
                                    _tmpAbo = _abo
                                }
                                // Events for this id, or an empty list.
                                val _tmpEvents: ArrayList<PushEvent> =
                                    _collectionEvents.get(_cursor.getString(_cursorIndexOfId)) ?: ArrayList<PushEvent>()
                                _result = RegionAboWithEvents(_tmpAbo!!, _tmpEvents)
                            } else {
                                _result = null
                            }
                            // Commits the read transaction before returning.
                            __db.setTransactionSuccessful()
                            return _result
                        } finally {
                            _cursor.close()
                        }
                    } finally {
                        __db.endTransaction()
                    }
                }

                // Releases the bound query once the callable is collected.
                protected fun finalize() {
                    _statement.release()
                }
            })
    }

    /**
     * Replaces the channel list of one connection abo; the encoded list binds first and the id
     * second, matching the order of the two placeholders in the SQL.
     */
    fun updateConnectionChannelIds(id: String?, channelIds: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateConnectionChannelIds.acquire()
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        if (id == null) {
            _stmt.bindNull(2)
        } else {
            _stmt.bindString(2, id)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateConnectionChannelIds.release(_stmt)
        }
    }

    /**
     * True when push_event holds at least one row, read from the single 0 or 1 that EXISTS
     * returns.
     */
    public override fun hasEvents(): Boolean {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM push_event LIMIT 1)", 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Replaces the channel list of one interval abo, with the same binding order and IS id rule as
     * the other single-row channel updates.
     */
    fun updateIntervalChannelIds(id: String?, channelIds: List<String>) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateIntervalChannelIds.acquire()
        val _tmp: String? = EnumListConverters.stringListToString(channelIds)
        if (_tmp == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, _tmp)
        }
        if (id == null) {
            _stmt.bindNull(2)
        } else {
            _stmt.bindString(2, id)
        }
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateIntervalChannelIds.release(_stmt)
        }
    }
}
