package de.talnolor.notification.model;

import talnolor.AlarmType;

/**
 * A stored notification that alarms raise later: a connection alert (see AlarmType, whose
 * AlertType it shares), kept by NotificationStore under the id of its connection.
 */
public class NotificationItem extends AlarmType {

    public NotificationItem(AlarmType alarm) {
        super(alarm.connection, alarm.requestParams, alarm);
    }

    public String getId() {
        return connection != null ? connection.getId() : null;
    }
}
