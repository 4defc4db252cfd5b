/*
 * Declares an abstract closeable dispatcher subtype whose companion key pairs DispatcherBase.Key
 * with a safe cast to this type.
 */
package talnolor

import java.io.Closeable

public abstract class AbstractElementKey : DispatcherBase(), Closeable {
    public companion object Key : BaseElementKey<DispatcherBase, AbstractElementKey>(
        DispatcherBase.Key,
        { it as? AbstractElementKey }
    )
}
