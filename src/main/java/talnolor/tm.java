/*
 * Declares, for each value kind, a method taking a tv2 descriptor, an element index and a value: a
 * primitive, a String, or a value paired with a gw2 serializer. c takes only a descriptor, and o
 * returns a boolean for a descriptor and index.
 */
package talnolor;

public interface tm {
    void B(tv2 descriptor, int index, short value);

    void C(tv2 descriptor, int index, char value);

    void D(tv2 descriptor, int index, int value);

    void c(tv2 descriptor);

    void e(tv2 descriptor, int index, boolean value);

    void g(tv2 descriptor, int index, double value);

    <T> void j(tv2 descriptor, int index, gw2<? super T> serializer, T value);

    void k(tv2 descriptor, int index, float value);

    boolean o(tv2 descriptor, int index);

    <T> void p(tv2 descriptor, int index, gw2<? super T> serializer, T value);

    void r(tv2 descriptor, int index, byte value);

    void t(tv2 descriptor, int index, long value);

    void w(tv2 descriptor, int index, String value);
}
