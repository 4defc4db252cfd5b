/*
 * Turns each logging call into a QueuedLogEvent and appends it to a queue supplied by the caller;
 * log goes through record to recordEvent, which fills in the time, thread name and source logger.
 */
package talnolor;

import java.util.Queue;

/**
 * Logger that records each call as an event in a queue.
 */
public class QueueLogger implements MessageLogger {

    public Object source;
    public Object queue;
    public String tag;

    public QueueLogger(NamedLogger source, Queue<QueuedLogEvent> queue) {
        this.source = source;
        // The tag is taken from the source's name once, at construction.
        this.tag = source.name;
        this.queue = queue;
    }

    @Override
    public void log(String message) {
        record(2, null, message, null);
    }

    public void recordEvent(int priority, LogMarker marker, String format, Object[] argArray,
                            Throwable throwable) {

        QueuedLogEvent eventObject = new QueuedLogEvent();
        eventObject.timeStamp = System.currentTimeMillis();
        eventObject.priority = priority;
        eventObject.logger = (NamedLogger) source;
        eventObject.marker = marker;
        eventObject.message = format;
        // Time and thread name are captured at call time, so they describe the logging thread, not
        // whoever later drains the queue.
        eventObject.threadName = Thread.currentThread().getName();
        eventObject.arguments = argArray;
        eventObject.throwable = throwable;

        ((Queue) queue).add(eventObject);
    }

    public void record(int priority, LogMarker marker, String msg, Throwable t) {
        recordEvent(priority, marker, msg, null, t);
    }
}
