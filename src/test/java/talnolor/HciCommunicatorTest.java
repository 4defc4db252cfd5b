/*
 * Exercises two failure paths of the HCI client. In the first, parseResult gets the bytes of an
 * HTML error page and must throw a ServerConnectionException with detail 2908 and the page title
 * as its message. In the second, Rathaus is resolved through the location search and used as both
 * start and destination. The suspend loadRoutes runs under runBlocking and must return a
 * Result.Failure wrapping a RequestException.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.test.core.app.ApplicationProvider;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.Location;
import de.talnolor.utils.Result;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The HCI client's error paths: an answer that is no HCI JSON, and a service frame the server
 * ends with an error (here the HCI stand-in of stubs/hci, asked for a trip from a stop to itself).
 */
@RunWith(RobolectricTestRunner.class)
public class HciCommunicatorTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void malformedAnswerIsAServerConnectionErrorNamedByThePageTitle() {
        byte[] page = "<html><head><title>502 Bad Gateway</title></head><body>nginx</body></html>"
                .getBytes(StandardCharsets.UTF_8);
        try {
            // fail throws an AssertionError, which is not an Exception, so the catch below cannot
            // swallow it.
            new HciCommunicator(context).parseResult(page);
            fail("an HTML page was read as an HCI result");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof ServerConnectionException);
            assertEquals(2908, ((ServerConnectionException) e).getDetail());
            assertEquals("502 Bad Gateway", e.getMessage());
        }
    }

    @Test
    public void serverErrorOfTheServiceFrameFailsTheSearch() throws Exception {
        SearchRequestOptions options = new SearchRequestOptions();
        options.location = new Location("Rathaus");
        // The cast to Success and get(0) assume the search finds at least one match; the first one
        // is used.
        Result<?> found = LocationRepositoryFactory.createRenderer(context).searchLocations(options);
        Location rathaus = (Location) ((Result.Success<java.util.List<?>>) found).getData().get(0);

        RequestParams params = new RequestParams(rathaus, rathaus, new TalnolorDateTime());
        // runBlocking bridges to the Kotlin suspend function; the lambda hands its continuation
        // straight to loadRoutes.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new HciConnectionDataSource(context).loadRoutes(params, continuation));

        assertTrue(String.valueOf(result), result instanceof Result.Failure);
        // The failure's exception is cast to RequestException to reach its LoadError, which
        // carries the code and detail checked below.
        LoadError error = ((RequestException) ((Result.Failure) result).getException()).error;
        assertEquals(LoadError.RequestErrorCode.ONLINE_MATCH_FAILED, error.getErrorCode());
        assertEquals("start and destination are the same", error.getDetail());
    }
}
