/*
 * Listener that receives tariff data when an event occurs.
 */
package talnolor;

public interface EventHandler extends BaseListener {

    void handle(TariffData data);

}
