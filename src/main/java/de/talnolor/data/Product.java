package de.talnolor.data;

import talnolor.Named;
import talnolor.ProductStatus;
import talnolor.StyledProductIcon;

/**
 * A transport product (line), e.g. a bus or train line serving a location or running a journey.
 */
public interface Product {

    String getName();

    String getId();

    String getShortName();

    String getCategory();

    String getJourneyNumber();

    String getLineId();

    String getLineNumber();

    /**
     * Bit of the product class in the product mask.
     */
    int getProductClass();

    StyledProductIcon getIcon();

    String getAdminCode();

    Named getOperator();

    ProductStatus getStatistics();
}
