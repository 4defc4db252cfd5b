package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Filter values of a fare. */
public class HCITariffFilterProperties {
    private List<Integer> cardL;
    private List<String> typePersL;
    private List<String> usageL;
    private List<Integer> classL;

    public List<Integer> getCardL() {
        return cardL;
    }

    public void setCardL(List<Integer> cardL) {
        this.cardL = cardL;
    }

    public List<String> getTypePersL() {
        return typePersL;
    }

    public void setTypePersL(List<String> typePersL) {
        this.typePersL = typePersL;
    }

    public List<String> getUsageL() {
        return usageL;
    }

    public void setUsageL(List<String> usageL) {
        this.usageL = usageL;
    }

    public List<Integer> getClassL() {
        return classL;
    }

    public void setClassL(List<Integer> classL) {
        this.classL = classL;
    }
}
