package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Result code of a subscription service. */
public class HCISubscrResult {
    private HCISubscrResultCode resultCode = HCISubscrResultCode.OK;
    private HCISubscrError externalError;
    private String internalError;
    private String errorText;

    public HCISubscrResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(HCISubscrResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public HCISubscrError getExternalError() {
        return externalError;
    }

    public void setExternalError(HCISubscrError externalError) {
        this.externalError = externalError;
    }

    public String getInternalError() {
        return internalError;
    }

    public void setInternalError(String internalError) {
        this.internalError = internalError;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
