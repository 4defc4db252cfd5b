package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlinx.serialization.json.Json;

import org.junit.Test;

/**
 * The map planner's configuration as it is stored: written and read again by its serializer, the
 * planner's options and its own.
 */
public class MapPlannerConfigurationTest {

    @Test
    public void configurationIsReadAsItWasWritten() {
        MapPlannerConfiguration config = new MapPlannerConfiguration(2, true, false, false, null, null, true, true);
        String json = Json.Default.encodeToString(MapPlannerConfiguration.Companion.serializer(), config);
        MapPlannerConfiguration read = Json.Default.decodeFromString(MapPlannerConfiguration.Companion.serializer(), json);
        assertEquals(Integer.valueOf(2), read.getNextLocation());
        assertTrue(read.getAutoStartSearch());
        assertFalse(read.getShowRequestHeader());
        assertTrue(read.getShowLocationAnimating());
    }
}
