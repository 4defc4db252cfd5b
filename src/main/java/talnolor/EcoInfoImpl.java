package talnolor;

/**
 * Eco figures as given; without arguments nothing is known (no rating, value -1).
 */
public class EcoInfoImpl implements EcoInfo {

    private final Integer rating;
    private final double value;

    public EcoInfoImpl() {
        this(null, -1.0);
    }

    public EcoInfoImpl(Integer rating, double value) {
        this.rating = rating;
        this.value = value;
    }

    @Override
    public Integer getRating() {
        return rating;
    }

    @Override
    public double getValue() {
        return value;
    }
}
