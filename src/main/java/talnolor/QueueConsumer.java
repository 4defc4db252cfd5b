package talnolor;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

/**
 * Takes the messages of a queue one after another on its own thread and hands each to
 * {@link #consume}. Putting the stop message into the queue ends the thread.
 */
public abstract class QueueConsumer<T> implements Runnable {

    protected final BlockingQueue<T> queue;
    protected final T stopMessage;
    protected final MapHintListener hintView;

    public QueueConsumer(BlockingQueue<T> queue, T stopMessage, MapHintListener listener) {
        this.queue = queue;
        this.stopMessage = stopMessage;
        this.hintView = listener;
    }

    public abstract void consume(T message);

    /** Ends the consumer once the messages queued before are done. */
    public void stop() {
        queue.offer(stopMessage);
    }

    @Override
    public void run() {
        try {
            while (true) {
                T message = queue.take();
                if (message.equals(stopMessage)) {
                    return;
                }
                consume(message);
            }
        } catch (InterruptedException e) {
            Log.i("QueueConsumer", e.getMessage(), e);
        }
    }
}
