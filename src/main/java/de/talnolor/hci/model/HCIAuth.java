package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Authentication sent with a request. */
public class HCIAuth {
    private String type = "AID";
    private String aid;
    private String user;
    private String pw;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
