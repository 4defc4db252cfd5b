/*
 * Decodes usage JSON with MobilityProviderSerializer through the shared Json instance that ignores
 * unknown keys, and checks which class the "provider" field selects. The two known provider values
 * each give their own usage class with their nested properties. An unknown value, or no provider
 * field at all, falls back to DefaultProviderUsage.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A usage from the sales platform is read as its provider's usage class, by its "provider" field. */
public class MobilityProviderSerializerTest {

    /**
     * Returns the common base type, so the test checks the concrete class with instanceof.
     */
    private static TaxiUsageBase decode(String json) {
        return IgnoreUnknownKeysJsonHolder.INSTANCE.getJson().decodeFromString(MobilityProviderSerializer.INSTANCE, json);
    }

    @Test
    public void providerPicksUsageClass() {
        TaxiUsageBase tier = decode("{\"provider\":\"tier\",\"state\":\"IN_USE\",\"operations\":[{\"operation\":\"END_USAGE\",\"operationState\":\"ACCEPTED\"}],"
                + "\"descriptor\":{\"properties\":{\"type\":\"tier\",\"vehicleCode\":4711,\"batteryLevel\":88}}}");
        assertTrue(tier instanceof TierUsageDto);
        assertEquals(UsageState.IN_USE, tier.getState());
        // The descriptor's properties decode as TierBookingStateProperties, so nested objects
        // follow the provider too; the 88 in the JSON comes back as batteryLevel.
        assertEquals(Integer.valueOf(88), ((TierBookingStateProperties) tier.getDescriptor().getProperties()).getBatteryLevel());

        assertTrue(decode("{\"provider\":\"taxi_deutschland\"}") instanceof TaxiUsageDto);
        assertTrue(decode("{\"provider\":\"other\",\"orderId\":\"7\"}") instanceof DefaultProviderUsage);
        // A JSON object without a provider field takes the same fallback as an unknown provider.
        assertTrue(decode("{\"orderId\":\"7\"}") instanceof DefaultProviderUsage);
    }
}
