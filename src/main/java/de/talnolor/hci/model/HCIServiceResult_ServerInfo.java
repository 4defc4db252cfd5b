/*
 * Carries the server-info answer as a plain bean: four string fields, one settings object and five
 * lists, each read and written through a getter and setter pair. Every list starts as an empty
 * ArrayList, so a result built without calling that list's setter returns an empty list rather
 * than null. The four strings and conGrpSettings stay null until set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Server properties, regions and groups. */
public class HCIServiceResult_ServerInfo extends HCIServiceResult {
    /**
     * fpB and fpE are kept as the raw strings given; no parsing or check of their form happens in
     * this class.
     */
    private String fpB;
    private String fpE;
    private String sD;
    private String sT;
    /**
     * Getters hand out this same list object, so adding to the returned list changes the result
     * itself.
     */
    private List<HCIKeyValue> propL = new ArrayList<>();
    private List<HCIRegion> regL = new ArrayList<>();
    private HCIConnectionScoreGroupSettings conGrpSettings;
    private List<HCIEventGroup> eventGroupL = new ArrayList<>();
    private List<HCIMapLayerConfig> mapLayerConfL = new ArrayList<>();
    private List<HCIContentStyleTemplate> contentStyleTplL = new ArrayList<>();

    public String getFpB() {
        return fpB;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }

    public String getSD() {
        return sD;
    }

    public void setSD(String sD) {
        this.sD = sD;
    }

    public String getST() {
        return sT;
    }

    public void setST(String sT) {
        this.sT = sT;
    }

    public List<HCIKeyValue> getPropL() {
        return propL;
    }

    /**
     * Stores the given reference without copying; passing null makes getPropL return null and
     * drops the empty-list default.
     */
    public void setPropL(List<HCIKeyValue> propL) {
        this.propL = propL;
    }

    public List<HCIRegion> getRegL() {
        return regL;
    }

    public void setRegL(List<HCIRegion> regL) {
        this.regL = regL;
    }

    public HCIConnectionScoreGroupSettings getConGrpSettings() {
        return conGrpSettings;
    }

    public void setConGrpSettings(HCIConnectionScoreGroupSettings conGrpSettings) {
        this.conGrpSettings = conGrpSettings;
    }

    public List<HCIEventGroup> getEventGroupL() {
        return eventGroupL;
    }

    public void setEventGroupL(List<HCIEventGroup> eventGroupL) {
        this.eventGroupL = eventGroupL;
    }

    public List<HCIMapLayerConfig> getMapLayerConfL() {
        return mapLayerConfL;
    }

    public void setMapLayerConfL(List<HCIMapLayerConfig> mapLayerConfL) {
        this.mapLayerConfL = mapLayerConfL;
    }

    public List<HCIContentStyleTemplate> getContentStyleTplL() {
        return contentStyleTplL;
    }

    public void setContentStyleTplL(List<HCIContentStyleTemplate> contentStyleTplL) {
        this.contentStyleTplL = contentStyleTplL;
    }
}
