/*
 * Describes one channel to be created for a user: an identifier, an address, a channel type, a
 * language, a name, a list of channel options and a list of subscription types. It is a plain
 * holder: the setters store whatever they get, including null, and the getters return those same
 * references.
 */
package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Creates a push channel. */
public class HCIServiceRequest_SubscrChannelCreate extends HCIServiceRequest {
    private String userId;
    private String address;
    private HCISubscrChannelType type;
    private String language;
    private String name;
    /**
     * Both list fields start as null rather than as an empty list, so code that fills them must
     * first call setOptions or setSubscrTypes with a list, or getOptions().add(...) throws
     * NullPointerException.
     */
    private List<HCISubscrChannelOption> options;
    private List<HCISubscrType> subscrTypes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public HCISubscrChannelType getType() {
        return type;
    }

    public void setType(HCISubscrChannelType type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
