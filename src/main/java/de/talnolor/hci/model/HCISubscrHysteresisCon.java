package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** When notifications of a subscription are sent. */
public class HCISubscrHysteresisCon {
    private Integer minDeviationInterval;
    private Integer notificationStart;
    private Integer notifyDepartureWithoutRT;

    public Integer getMinDeviationInterval() {
        return minDeviationInterval;
    }

    public void setMinDeviationInterval(Integer minDeviationInterval) {
        this.minDeviationInterval = minDeviationInterval;
    }

    public Integer getNotificationStart() {
        return notificationStart;
    }

    public void setNotificationStart(Integer notificationStart) {
        this.notificationStart = notificationStart;
    }

    public Integer getNotifyDepartureWithoutRT() {
        return notifyDepartureWithoutRT;
    }

    public void setNotifyDepartureWithoutRT(Integer notifyDepartureWithoutRT) {
        this.notifyDepartureWithoutRT = notifyDepartureWithoutRT;
    }
}
