/*
 * Holds g and calls its B() from both a(Throwable) and invoke, which then returns jo3.a. toString
 * gives RemoveOnCancel[ followed by g and ].
 */
package talnolor;

public final class tn2 extends ib {
    public final io1 g;

    public tn2(io1 node) {
        this.g = node;
    }

    @Override
    public void a(Throwable cause) {
        this.g.B();
    }

    @Override
    public Object invoke(Object cause) {
        this.g.B();
        return jo3.a;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("RemoveOnCancel[");
        builder.append(this.g);
        builder.append(']');
        return builder.toString();
    }
}
