/*
 * Queue consumer that shows each map hint's text for five seconds and then hides it.
 */
package talnolor;

import android.util.Log;

import de.talnolor.data.TalnolorDataTypes;

import java.util.concurrent.BlockingQueue;

public class SimpleMapHintConsumer extends QueueConsumer<MapHintMessage> {

    public SimpleMapHintConsumer(TalnolorDataTypes.MapHintType type, BlockingQueue<MapHintMessage> queue, MapHintListener listener) {
        super(queue, new MapHintMessage(type, ""), listener);
    }

    @Override
    public void consume(MapHintMessage message) {
        hintView.showHint(message.text);
        try {
            // Sleeping blocks the consuming thread, so hints appear one after another. An
            // interrupt is logged and the hint is hidden at once.
            Thread.sleep(5000L);
        } catch (Exception e) {
            Log.i("SimpleMapHintConsumer", e.getMessage(), e);
        }
        hintView.hideHint();
    }
}
