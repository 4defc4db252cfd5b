package talnolor

import android.util.Log
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceResult_Subscr
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelCreate
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelDelete
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelUpdate
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate
import de.talnolor.hci.model.HCIServiceResult_SubscrDelete
import de.talnolor.hci.model.HCIServiceResult_SubscrUpdate
import de.talnolor.hci.model.HCIServiceResult_SubscrUserCreate
import de.talnolor.hci.model.HCIServiceResult_SubscrUserUpdate
import de.talnolor.hci.model.HCISubscrChannel
import de.talnolor.hci.model.HCISubscrDays
import de.talnolor.hci.model.HCISubscrError
import de.talnolor.hci.model.HCISubscrHysteresisCon
import de.talnolor.hci.model.HCISubscrMonitorFlags
import de.talnolor.hci.model.HCISubscrResult
import de.talnolor.hci.model.HCISubscrResultCode
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Reads the answers of the timetable server's subscription interface (HCI SUBSCR_* methods) into
 * the app's push types. Failures are thrown as [AboException] with the codes it documents.
 */
class ChannelHelper {

    /**
     * Throws when the answer can't be used: -2 when it is missing or a request failed on the
     * server, -10 when the server doesn't know the user and -9 when it doesn't know the channel
     * (the registration is outdated). Other failed results are left to the caller.
     */
    @OptIn(ExperimentalContracts::class)
    @Throws(AboException::class)
    fun checkResult(response: HCIResult?) {
        contract { returns() implies (response != null) }
        if (response == null || response.svcResL.isNullOrEmpty()) {
            throw AboException(-2, "Invalid result")
        }
        for (frame in response.svcResL) {
            val err = frame.getErr()
            if (err != null && err != HCIServiceError.OK) {
                throw AboException(-2, frame.getErrTxt() ?: err.name)
            }
            val result = (frame.getRes() as? HCIServiceResult_Subscr)?.getResult() ?: continue
            if (result.getResultCode() != HCISubscrResultCode.OK) {
                when (result.getExternalError()) {
                    HCISubscrError.NO_SUCH_USER -> throw AboException(-10, result.getErrorText() ?: "No such user")
                    HCISubscrError.NO_SUCH_CHANNEL -> throw AboException(-9, result.getErrorText() ?: "No such channel")
                    else -> {}
                }
            }
        }
    }

    /** Logs the result code of every subscription result of the answer. */
    fun logResult(response: HCIResult?) {
        response?.svcResL?.forEach { frame ->
            val result = (frame.getRes() as? HCIServiceResult_Subscr)?.getResult()
            if (result != null) {
                Log.d(TAG, "${frame.getMeth()}: ${result.getResultCode()}")
            }
        }
    }

    fun logError(result: HCISubscrResult?, message: String) {
        Log.w(TAG, "$message: ${result?.getResultCode()} ${result?.getExternalError()} ${result?.getInternalError()} ${result?.getErrorText()}")
    }

    /** The id of the subscription created or updated by the request. */
    @Throws(AboException::class)
    fun parseSubscribeId(response: HCIResult?): String {
        checkResult(response)
        for (frame in response.svcResL) {
            val res = frame.getRes()
            val id = when (res) {
                is HCIServiceResult_SubscrCreate -> res.getSubscrId()
                is HCIServiceResult_SubscrUpdate -> res.getSubscrId()
                else -> null
            }
            if (id != null) {
                if ((res as HCIServiceResult_Subscr).getResult()?.getResultCode() != HCISubscrResultCode.OK) {
                    throw AboException(-2, res.getResult()?.getErrorText() ?: "Result error")
                }
                return id.toString()
            }
        }
        throw AboException(-2, "Invalid result")
    }

    /** Whether the server deleted what the request asked to delete. */
    @Throws(AboException::class)
    fun parseDelete(response: HCIResult?): Boolean {
        checkResult(response)
        val res = response.svcResL[0].getRes()
        return (res is HCIServiceResult_SubscrChannelDelete || res is HCIServiceResult_SubscrDelete) &&
                (res as HCIServiceResult_Subscr).getResult()?.getResultCode() == HCISubscrResultCode.OK
    }

    /** The id the answer names: a channel id, or else a subscription id. */
    @Throws(AboException::class)
    fun parseQuery(response: HCIResult?): String {
        checkResult(response)
        val id: Any? = when (val res = response.svcResL[0].getRes()) {
            is HCIServiceResult_SubscrChannelCreate -> res.getChannelId()
            is HCIServiceResult_SubscrChannelUpdate -> res.getChannelId()
            is HCIServiceResult_SubscrChannelDelete -> res.getChannelId()
            is HCIServiceResult_SubscrCreate -> res.getSubscrId()
            is HCIServiceResult_SubscrUpdate -> res.getSubscrId()
            is HCIServiceResult_SubscrDelete -> res.getSubscrId()
            else -> null
        }
        return id?.toString() ?: throw AboException(-2, "Invalid result")
    }

    /** The user id the server created or confirmed. */
    @Throws(AboException::class)
    fun readUserId(response: HCIResult?): String {
        checkResult(response)
        val userId = when (val res = response.svcResL[0].getRes()) {
            is HCIServiceResult_SubscrUserCreate -> res.getUserId()
            is HCIServiceResult_SubscrUserUpdate -> res.getUserId()
            else -> null
        }
        return userId ?: throw AboException(-2, "Invalid result")
    }

    /**
     * The app channel the server created or updated. The answer names only its id; the channel is
     * the app's own push channel (type ANDROID).
     */
    @Throws(AboException::class)
    fun parseChannel(response: HCIResult?): Subscription {
        checkResult(response)
        val channelId = when (val res = response.svcResL[0].getRes()) {
            is HCIServiceResult_SubscrChannelCreate -> res.getChannelId()
            is HCIServiceResult_SubscrChannelUpdate -> res.getChannelId()
            else -> null
        } ?: throw AboException(-2, "Invalid result")
        return Subscription(channelId, PushChannelTypeMapper.typeFromName("ANDROID"))
    }

    /** A channel of the account as the server lists it. */
    fun toSubscription(channel: HCISubscrChannel): Subscription {
        val subscription = Subscription(
            channel.getChannelId() ?: "",
            PushChannelTypeMapper.typeFromName(channel.getType()?.name ?: "UNDEF")
        )
        subscription.name = channel.getName()
        subscription.address = channel.getAddress()
        subscription.setLanguage(channel.getLanguage())
        subscription.setTypes(channel.getSubscrTypes().orEmpty().flatMap { hciType ->
            Subscription.Type.values().filter { it.subscriptionType.name == hciType.name }
        })
        subscription.entries = channel.getOptions().orEmpty().filter { it.getType() != null }.mapTo(ArrayList()) {
            Subscription.Option(ChannelOptionTypes.valueOf(it.getType().name), it.getValue() ?: "")
        }
        return subscription
    }

    /** The weekdays (Monday first) of the service days. */
    fun toWeekdays(serviceDays: HCISubscrDays?): BooleanArray = parseWeekdays(serviceDays?.getSelectedWeekdays())

    /** Reads a weekday bitfield such as "1111100" (Monday first); missing days are false. */
    fun parseWeekdays(bitfield: String?): BooleanArray = BooleanArray(7) { bitfield != null && it < bitfield.length && bitfield[it] == '1' }

    /** The flags as the comma separated list [MonitorSubscription.addMonitorFlags] takes. */
    fun toMonitorFlags(flags: List<HCISubscrMonitorFlags>?): String = flags.orEmpty().joinToString(",") { it.name }

    /** Takes the notification timing the server keeps for the subscription. */
    fun applyHysteresis(abo: MonitorSubscription, hysteresis: HCISubscrHysteresisCon) {
        hysteresis.getMinDeviationInterval()?.let { abo.notifyInitialDelay = it }
        hysteresis.getNotificationStart()?.let { abo.notifyLeadTime = it }
        hysteresis.getNotifyDepartureWithoutRT()?.let { abo.notifyDepartureWithoutRTMin = it }
    }

    companion object {
        private const val TAG = "ChannelHelper"
    }
}
