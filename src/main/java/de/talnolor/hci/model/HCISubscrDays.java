/*
 * Holds when a subscription applies as seven strings: a begin and end date, selected days and
 * weekdays, a begin and end time, and pauseEnd. All are kept as raw text, with no parsing, no
 * range check and no check that begin comes before end.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Days a subscription is active. */
public class HCISubscrDays {
    private String beginDate;
    private String endDate;
    /**
     * This class imposes no format on selectedDays or selectedWeekdays, so both are stored exactly
     * as set and any interpretation happens in the code that reads them.
     */
    private String selectedDays;
    private String selectedWeekdays;
    private String beginTime;
    private String endTime;
    private String pauseEnd;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDays(String selectedDays) {
        this.selectedDays = selectedDays;
    }

    public String getSelectedWeekdays() {
        return selectedWeekdays;
    }

    public void setSelectedWeekdays(String selectedWeekdays) {
        this.selectedWeekdays = selectedWeekdays;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPauseEnd() {
        return pauseEnd;
    }

    public void setPauseEnd(String pauseEnd) {
        this.pauseEnd = pauseEnd;
    }
}
