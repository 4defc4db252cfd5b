/*
 * Describes one push channel: its id, a type from HCISubscrChannelType (ANDROID, IOS, EMAIL or
 * SMS), address, name, language and active flag. It also holds a list of options and a list of
 * subscription types. The two lists start empty and are returned by reference; all other fields
 * stay null until set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A push channel of a user. */
public class HCISubscrChannel {
    private String channelId;
    private HCISubscrChannelType type;
    /**
     * address is a plain string whatever the channel type, and its form is not checked here.
     */
    private String address;
    private String name;
    private String language;
    /**
     * A Boolean wrapper, so null stands for a flag that was never given, which is distinct from
     * false.
     */
    private Boolean active;
    /**
     * Each option pairs an HCISubscrChannelOptionType, whose only constant is CUSTOMER_TYPE, with
     * a string value.
     */
    private List<HCISubscrChannelOption> options = new ArrayList<>();
    private List<HCISubscrType> subscrTypes = new ArrayList<>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public HCISubscrChannelType getType() {
        return type;
    }

    public void setType(HCISubscrChannelType type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<HCISubscrChannelOption> getOptions() {
        return options;
    }

    public void setOptions(List<HCISubscrChannelOption> options) {
        this.options = options;
    }

    public List<HCISubscrType> getSubscrTypes() {
        return subscrTypes;
    }

    public void setSubscrTypes(List<HCISubscrType> subscrTypes) {
        this.subscrTypes = subscrTypes;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
