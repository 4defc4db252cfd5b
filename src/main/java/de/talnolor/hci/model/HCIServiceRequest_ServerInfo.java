/*
 * Holds the switches of one server-info request as a mutable bean extending HCIServiceRequest: six
 * Boolean flags and one list of property names, each reached only through its own getter and
 * setter pair. No field has an initializer, so a new instance reports null for every flag and for
 * the list, which keeps "never set" apart from an explicit false.
 */
package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Server properties, regions and groups. */
public class HCIServiceRequest_ServerInfo extends HCIServiceRequest {
    /**
     * Each Boolean here is boxed, so null, true and false are three distinct states, and unboxing
     * a null from a getter into a primitive boolean throws NullPointerException.
     */
    private Boolean getVersionInfo;
    private Boolean getContentStyleTpl;
    /**
     * This list starts as null and its getter returns the stored reference itself, so code must
     * call setGetProperties with a list before adding names through getGetProperties().
     */
    private List<String> getProperties;
    private Boolean getRegions;
    private Boolean getConGroups;
    private Boolean getEventGroups;
    private Boolean getMapLayerConfig;

    public Boolean getGetVersionInfo() {
        return getVersionInfo;
    }

    public void setGetVersionInfo(Boolean getVersionInfo) {
        this.getVersionInfo = getVersionInfo;
    }

    public Boolean getGetContentStyleTpl() {
        return getContentStyleTpl;
    }

    public void setGetContentStyleTpl(Boolean getContentStyleTpl) {
        this.getContentStyleTpl = getContentStyleTpl;
    }

    public List<String> getGetProperties() {
        return getProperties;
    }

    public void setGetProperties(List<String> getProperties) {
        this.getProperties = getProperties;
    }

    public Boolean getGetRegions() {
        return getRegions;
    }

    public void setGetRegions(Boolean getRegions) {
        this.getRegions = getRegions;
    }

    public Boolean getGetConGroups() {
        return getConGroups;
    }

    public void setGetConGroups(Boolean getConGroups) {
        this.getConGroups = getConGroups;
    }

    public Boolean getGetEventGroups() {
        return getEventGroups;
    }

    public void setGetEventGroups(Boolean getEventGroups) {
        this.getEventGroups = getEventGroups;
    }

    public Boolean getGetMapLayerConfig() {
        return getMapLayerConfig;
    }

    public void setGetMapLayerConfig(Boolean getMapLayerConfig) {
        this.getMapLayerConfig = getMapLayerConfig;
    }
}
