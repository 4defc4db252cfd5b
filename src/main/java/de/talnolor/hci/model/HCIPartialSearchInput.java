package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Input of a partial search. */
public class HCIPartialSearchInput {
    private HCIPartialSearchReplacement replacementSearch;

    public HCIPartialSearchReplacement getReplacementSearch() {
        return replacementSearch;
    }

    public void setReplacementSearch(HCIPartialSearchReplacement replacementSearch) {
        this.replacementSearch = replacementSearch;
    }
}
