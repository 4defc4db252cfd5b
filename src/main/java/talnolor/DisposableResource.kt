/*
 * Base for instance pools whose new-instance and reset hooks do nothing.
 */
package talnolor

abstract class DisposableResource<T : Any> : InstancePool<T> {

    public override fun close() {
        super.close()
    }

    public override fun onNewInstance(instance: T) {
    }

    public override fun onReset() {
    }

}
