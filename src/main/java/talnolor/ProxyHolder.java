/*
 * Registry listener that keeps a reference to an encoder registry and adds no behavior.
 */
package talnolor;

public class ProxyHolder implements RegistryListener {
    public final EncoderRegistry delegate;

    public ProxyHolder(EncoderRegistry delegate) {
        this.delegate = delegate;
    }
}
