package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** One service result: method, error and result data. */
public class HCIServiceResultFrame {
    private HCIServiceMethod meth;
    private String id;
    private HCIServiceError err;
    private String errTxt;
    private String errTxtOut;
    private HCIServiceResult res;

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIServiceError getErr() {
        return err;
    }

    public void setErr(HCIServiceError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public String getErrTxtOut() {
        return errTxtOut;
    }

    public void setErrTxtOut(String errTxtOut) {
        this.errTxtOut = errTxtOut;
    }

    public HCIServiceResult getRes() {
        return res;
    }

    public void setRes(HCIServiceResult res) {
        this.res = res;
    }
}
