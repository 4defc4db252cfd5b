package talnolor;

public interface ResultListener {

    /**
     * Receives a new TalnolorDateTime together with the careStationHasArrived flag.
     */
    void onResult(TalnolorDateTime newValue, boolean careStationHasArrived);

}
