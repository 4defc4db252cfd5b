/*
 * Holds one wallet ticket as plain data, which TicketStorage keeps as JSON through Gson. isExpired
 * is the only logic: it compares the end of validity with the wall clock. The ticket object is
 * filled in by a TicketFetcher, which moves the status from LOADING to LOADED or FAILED.
 */
package de.talnolor.ticketing;

/**
 * A ticket in the ticket wallet: what the list shows (name, info, price, validity) and the ticket
 * object itself, which a {@link TicketFetcher} loads from {@link #getLoadURL()}.
 */
public class Ticket {

    /**
     * Loading state of the ticket object.
     */
    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * Format of the ticket object.
     */
    public enum TicketType {
        HTML
    }

    /**
     * TicketStorage matches tickets by this id: insert refuses a duplicate id, set replaces the
     * ticket with the same id.
     */
    private String id;
    private String name;
    private String info;
    private String price;
    private long purchasedAt;
    private long validFrom;
    /**
     * Epoch milliseconds, as isExpired compares it with System.currentTimeMillis. 0 means no end,
     * and TicketStorage sorts such tickets first.
     */
    private long validUntil;
    /**
     * The loaded content, in the format given by ticketObjectType.
     */
    private String ticketObject;
    private TicketType ticketObjectType;
    /**
     * A ticket made with the constructor counts as loading until a fetcher sets the outcome.
     */
    private State status = State.LOADING;
    private int httpStatus;
    private String loadURL;
    private String errorURL;
    /**
     * Null until set.
     */
    private EntitlementStatus entitlementStatus;
    private String bookingId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPurchasedAt() {
        return purchasedAt;
    }

    public void setPurchasedAt(long purchasedAt) {
        this.purchasedAt = purchasedAt;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    /**
     * A ticket without an end of validity never expires.
     */
    public boolean isExpired() {
        // With validUntil 0 this is false. A validUntil equal to the current time already counts
        // as expired.
        return validUntil > 0 && validUntil <= System.currentTimeMillis();
    }

    public String getTicketObject() {
        return ticketObject;
    }

    public void setTicketObject(String ticketObject) {
        this.ticketObject = ticketObject;
    }

    public TicketType getTicketObjectType() {
        return ticketObjectType;
    }

    public void setTicketObjectType(TicketType ticketObjectType) {
        this.ticketObjectType = ticketObjectType;
    }

    public State getStatus() {
        return status;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getLoadURL() {
        return loadURL;
    }

    public void setLoadURL(String loadURL) {
        this.loadURL = loadURL;
    }

    public String getErrorURL() {
        return errorURL;
    }

    public void setErrorURL(String errorURL) {
        this.errorURL = errorURL;
    }

    public EntitlementStatus getEntitlementStatus() {
        return entitlementStatus;
    }

    public void setEntitlementStatus(EntitlementStatus entitlementStatus) {
        this.entitlementStatus = entitlementStatus;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }
}
