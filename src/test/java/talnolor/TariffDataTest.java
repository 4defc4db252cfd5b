package talnolor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.hci.model.HCIExternalContent;

import kotlinx.serialization.json.Json;

import org.junit.Test;

/**
 * A connection's tariff as the tariff screen gets it (JsonConnection stores it with kotlinx): the
 * external content keeps the type HCI names, and fare sets and content survive the round trip.
 */
public class TariffDataTest {

    @Test
    public void externalContentTypeAndFareSetsSurviveTheRoundTrip() {
        HCIExternalContent ext = new HCIExternalContent();
        ext.setText("ab 2.80 EUR");
        ext.setType("APP_CTX");
        ext.setContent("VGFyaWZmT3ZlcnZpZXdTY3JlZW4=");
        ExternalContentObject action = ExternalContentMapper.mapExternalContent(ext, null);
        assertEquals(ExternalContentType.APP_CTX, action.getContent().getType());

        List<TariffFareSet> sets = new ArrayList<>();
        sets.add(new TariffFareSet(new ArrayList<>(), "Einzelfahrt", null, new ArrayList<>(), null, -1, -1));
        TariffData tariff = new TariffData(new ArrayList<>(), null, null, action, null, null, null,
                new ArrayList<>(), sets, null, null, null, null);
        String json = Json.Default.encodeToString(TariffData.Companion.serializer(), tariff);
        assertEquals(tariff, Json.Default.decodeFromString(TariffData.Companion.serializer(), json));
    }
}
