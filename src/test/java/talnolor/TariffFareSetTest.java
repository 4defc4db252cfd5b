package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import kotlinx.serialization.json.Json;

import org.junit.Test;

/**
 * The fare set's serializer: elements missing from the input take the defaults (empty lists, null
 * texts, -1 for both section indices), and elements equal to their default are not written.
 */
public class TariffFareSetTest {

    @Test
    public void missingElementsTakeDefaults() {
        TariffFareSet set = Json.Default.decodeFromString(TariffFareSet.Companion.serializer(), "{\"name\":\"Zone A\"}");
        assertEquals("Zone A", set.getName());
        assertEquals(-1, set.getStartSectionIndex());
        assertEquals(-1, set.getTargetSectionIndex());
        assertTrue(set.getFares().isEmpty());
        assertEquals(0, set.getMessageCount());
    }

    @Test
    public void defaultsAreLeftOutAndReadBack() {
        TariffFareSet set = new TariffFareSet(new ArrayList<>(), "Zone A", null, new ArrayList<>(), null, 2, -1);
        String json = Json.Default.encodeToString(TariffFareSet.Companion.serializer(), set);
        assertEquals("{\"name\":\"Zone A\",\"startSectionIndex\":2}", json);
        assertEquals(set, Json.Default.decodeFromString(TariffFareSet.Companion.serializer(), json));
    }
}
