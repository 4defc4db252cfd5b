/*
 * Parcelable holder for a link, made of display text, LinkType, content, icon, provider, tariff
 * data, a connection with its request params, and a location. Mutable setters fill it after
 * construction. Android restores it through CREATOR, which calls the Parcel constructor. That
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package de.talnolor.data;

import android.os.Parcel;
import android.os.Parcelable;

import talnolor.TariffData;
import talnolor.Connection;
import b.a.u.LinkType;
import b.a.u.o2.SerializationHelper;
import talnolor.RequestParams;

public class ExternalLink implements Parcelable {
    /**
     * Android looks up this static CREATOR field to rebuild instances. newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<ExternalLink> CREATOR = new Parcelable.Creator<ExternalLink>() {
        @Override
        public ExternalLink createFromParcel(Parcel source) {
            return new ExternalLink(source);
        }

        @Override
        public ExternalLink[] newArray(int size) {
            return new ExternalLink[size];
        }
    };
    /**
     * This link is not written by writeToParcel, so after a round trip through a Parcel it is
     * always null.
     */
    private ExternalLink urlAppAlternativeExternalLink = null;
    private String text;
    private LinkType type;
    private String content;
    private String iconName;
    private String provider;
    private TariffData.Definition tariffDefinition;
    private Connection connection;
    private RequestParams requestParams;
    private Location location;
    private TariffData.InfoBox tariffInfoBox;

    /**
     * Starts with empty text, WITHOUT_CONTENT and null content, so a link built this way can be
     * written even if setContent is never called.
     */
    public ExternalLink() {
        this.text = "";
        this.type = LinkType.WITHOUT_CONTENT;
        this.content = null;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public String getContent() {
        return this.content;
    }

    public String getIconName() {
        return this.iconName;
    }

    public Location getLocation() {
        return this.location;
    }

    public String getProvider() {
        return this.provider;
    }

    public RequestParams getRequestParams() {
        return this.requestParams;
    }

    public TariffData.Definition getTariffDefinition() {
        return this.tariffDefinition;
    }

    public TariffData.InfoBox getTariffInfoBox() {
        return this.tariffInfoBox;
    }

    public String getText() {
        return this.text;
    }

    public LinkType getType() {
        return this.type;
    }

    public ExternalLink getUrlAppAlternativeExternalLink() {
        return this.urlAppAlternativeExternalLink;
    }

    /**
     * Connection and request params are stored as a pair, and both are replaced by every call,
     * including with nulls.
     */
    public void setConnection(Connection connection, RequestParams requestParams) {
        this.connection = connection;
        this.requestParams = requestParams;
    }

    /**
     * Type and content change together. type must stay non-null, because writeToParcel calls
     * type.name().
     */
    public void setContent(LinkType type, String content) {
        this.content = content;
        this.type = type;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Unlike the other setters, this one returns this, so it can be chained right after
     * construction.
     */
    public ExternalLink setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public void setTariffDefinition(TariffData.Definition tariffDefinition) {
        this.tariffDefinition = tariffDefinition;
    }

    public void setTariffInfoBox(TariffData.InfoBox tariffInfoBox) {
        this.tariffInfoBox = tariffInfoBox;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrlAppAlternativeExternalLink(ExternalLink urlAppAlternativeExternalLink) {
        this.urlAppAlternativeExternalLink = urlAppAlternativeExternalLink;
    }

    /**
     * Leaves provider, tariff data, connection, params and location null. type is stored as given,
     * so a null type makes a later writeToParcel throw.
     */
    public ExternalLink(String text, String iconName, LinkType type, String content) {
        this.text = text;
        this.iconName = iconName;
        this.type = type;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.iconName);
        // Stored by enum name and restored with valueOf. Renaming a LinkType constant makes
        // reading a parcel written under the old name throw.
        dest.writeString(this.type.name());
        dest.writeString(this.provider);
        dest.writeString(this.content);
        dest.writeParcelable(this.tariffDefinition, flags);
        dest.writeString(SerializationHelper.connectionToString(this.connection));
        RequestParams requestParams = this.requestParams;
        // A null requestParams is written as a null string, which keeps the positions of the
        // following fields intact.
        dest.writeString(requestParams != null ? requestParams.serialize() : null);
        // The location is stored as JSON text from SerializationHelper's JSON instance and parsed
        // back into Location by the same instance.
        dest.writeString(SerializationHelper.getJson().l(this.location));
        dest.writeParcelable(this.tariffInfoBox, flags);
    }

    public ExternalLink(Parcel in) {
        this.text = in.readString();
        this.iconName = in.readString();
        this.type = LinkType.valueOf(in.readString());
        this.provider = in.readString();
        this.content = in.readString();
        // Passing the nested class's own class loader lets readParcelable find the Definition
        // class when it rebuilds the object.
        this.tariffDefinition = (TariffData.Definition) in.readParcelable(TariffData.Definition.class.getClassLoader());
        this.connection = SerializationHelper.connectionFromString(in.readString());
        this.requestParams = RequestParams.deserialize(RequestParams.class, in.readString());
        // Reads the JSON string written for the location and turns it back into a Location.
        this.location = SerializationHelper.getJson().g(in.readString(), Location.class);
        this.tariffInfoBox = (TariffData.InfoBox) in.readParcelable(TariffData.InfoBox.class.getClassLoader());
    }
}
