package talnolor;

/**
 * Punctuality statistics of a product, with the texts and icons shown for them.
 */
public interface ProductStatus {

    int getTotalCount();

    int getOnTimeCount();

    int getCancelledCount();

    int getOnTimePercentage();

    String getHimIconText();

    StyledProductIcon getHimIconStyle();

    String getRealtimeIconText();

    StyledProductIcon getRealtimeIconStyle();
}
