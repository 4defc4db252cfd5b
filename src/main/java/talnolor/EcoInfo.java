package talnolor;

/**
 * Ecological figures of a connection: its CO2 emission and a rating of it.
 */
public interface EcoInfo {

    /**
     * Null when the source gives no rating.
     */
    Integer getRating();

    /**
     * CO2 emission; negative when unknown.
     */
    double getValue();
}
