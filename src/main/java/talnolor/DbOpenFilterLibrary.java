package talnolor;

// Out of the build (README).
// The member R8 merged into DbOpenFilter from the datatransport runtime's event store (its
// open-timeout error handler, EventStore.ErrorHandler): nothing in the app creates it, and the
// library's classes it names (StoreFormat, EventStore.FORMAT, DatabaseOpenException) are its own.
// Moved here unchanged.
final class DbOpenFilterLibrary {

    @Override
    public Object apply(Object error) {
        StoreFormat format = EventStore.FORMAT;
        throw new DatabaseOpenException("Timed out while trying to open db.", (Throwable) error);
    }
}
