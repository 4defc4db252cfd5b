package de.talnolor.data;

import java.util.Date;
import java.util.List;

import talnolor.TariffLocationProvider;

/**
 * A tariff product as the ticket shop library sells it: price, validity, route and the product,
 * tariff and customer identifiers of the shop.
 */
public interface TariffProductData {

    int getPrice();

    String getProductOwnerIdentifier();

    String getCurrency();

    Date getValidityBegin();

    String getPath();

    String getCustomerTypeIdentifier();

    String getService();

    TariffLocationProvider getStartLocation();

    TariffLocationProvider getViaLocation();

    TariffLocationProvider getDestinationLocation();

    String getComfortLevelIdentifier();

    List<String> getTariffZoneIdentifiers();

    String getProductIdentifier();

    String getTariffLevelIdentifier();

    int getQuantity();

    String getReconstructionKey();

    TalnolorDataTypes.TicketingLibraryType requiredLibrary();

    boolean isFlatFare();
}
