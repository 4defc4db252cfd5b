/*
 * Writes a value using a caller-supplied context, possibly failing with IOException.
 */
package talnolor;

import java.io.IOException;

public interface ContextValueWriter<TValue, TContext> {
    void write(TValue value, TContext context) throws IOException;
}
