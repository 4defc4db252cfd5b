package talnolor;

public interface LocationTracker extends xv {

    long getUpdateInterval();

    void setUpdateInterval(long interval);

    // suspending calls: the last parameter is the continuation
    Object fetchLocation(pu<? super jo3> completion);

    Object getLastLocation(Frame location, pu<? super jo3> completion);

    /**
     * locations() streams the same frames, but returns a handle that can be closed.
     */
    yu2<Frame> locationFlow();

    Closeable2<Frame> locations();
}
