/*
 * Processes a property given a continuation and returns an object, possibly null.
 */
package talnolor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SuspendingProcessor<Property> {

    @Nullable
    public abstract Object process(@NonNull Property property, @NonNull CoroutineContinuation<? super Unit> continuation);
}
