/*
 * A HeaderAdapter whose allocate always throws UnsupportedOperationException naming the requested
 * class.
 */
package talnolor;

public class HeaderAdapterStub extends HeaderAdapter {

    @Override
    public <T> T allocate(final Class<T> klass) {
        throw new UnsupportedOperationException("Cannot allocate " + klass);
    }
}
