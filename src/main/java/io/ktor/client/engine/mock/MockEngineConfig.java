/*
 * Engine configuration that adds a growable handler list and a boolean flag that starts true.
 */
package io.ktor.client.engine.mock;

import talnolor.Continuation;
import talnolor.Function3;

import io.ktor.client.engine.HttpClientEngineConfig;
import io.ktor.client.request.HttpRequestData;
import io.ktor.client.request.HttpResponseData;

import java.util.ArrayList;
import java.util.List;

public final class MockEngineConfig extends HttpClientEngineConfig {
    /**
     * Starts empty; each entry takes a scope, the request data and a continuation for the
     * response.
     */
    public final List<Function3<MockRequestHandleScope, HttpRequestData, Continuation<? super HttpResponseData>, Object>> b = new ArrayList<>();
    public boolean c = true;
}
