package talnolor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.ViewUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * Shows the hints of the map screen one after another in its notification area: loading hints
 * through [hintQueues], background tasks (whose text shows while they run) through [taskQueues].
 * Runs between [start] and [stop].
 */
class MapHintManager(private val context: Context, private val viewModel: MapViewModel) {

    val hintQueues: Map<MapHintType, BlockingQueue<MapHintMessage>> =
        mapOf(MapHintType.LOADING_INDICATOR to LinkedBlockingQueue())

    val taskQueues: Map<MapHintType, BlockingQueue<MapHintTask>> =
        mapOf(MapHintType.BACKGROUND_TASK to LinkedBlockingQueue())

    private val consumers = mutableListOf<QueueConsumer<*>>()

    fun start(group: ViewGroup) {
        stop()
        for ((type, queue) in hintQueues) {
            consumers.add(SimpleMapHintConsumer(type, queue, NotificationHintListener(group, type)))
        }
        for ((type, queue) in taskQueues) {
            consumers.add(TaskConsumer(type, queue, NotificationHintListener(group, type)))
        }
        for (consumer in consumers) {
            Thread(consumer, "MapHintManager").start()
        }
    }

    fun stop() {
        for (consumer in consumers) {
            consumer.stop()
        }
        consumers.clear()
    }

    /** Runs each task while its text is shown. */
    private class TaskConsumer(type: MapHintType, queue: BlockingQueue<MapHintTask>, listener: MapHintListener) :
        QueueConsumer<MapHintTask>(queue, MapHintTask(type, "", Runnable {}), listener) {
        override fun consume(message: MapHintTask) {
            hintView.showHint(message.text)
            try {
                message.task.run()
            } finally {
                hintView.hideHint()
            }
        }
    }

    /** Shows a hint as a notification view tagged with its type in the map's notification area. */
    private inner class NotificationHintListener(val group: ViewGroup, val type: MapHintType) : MapHintListener {
        private val handler = Handler(Looper.getMainLooper())

        override fun showHint(text: String?) {
            handler.post {
                ViewUtils.removeAllViewsWithTag(group, type)
                val view = LayoutInflater.from(context).inflate(R.layout.haf_view_map_notification, group, false)
                view.tag = type
                val textView = view.findViewById<TextView>(R.id.map_notification_text)
                textView.text = text
                group.addView(view)
                group.announceForAccessibility(text)
            }
        }

        override fun hideHint() {
            handler.post { ViewUtils.removeAllViewsWithTag(group, type) }
        }
    }
}
