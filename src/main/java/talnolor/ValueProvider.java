package talnolor;

/**
 * Supplies a ProvidedValue on demand.
 */
public interface ValueProvider {

    ProvidedValue get();

}
