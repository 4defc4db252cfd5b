package talnolor;

/**
 * The store of the active connection, shared by every {@link ConnectionStorage}.
 */
public class ActiveConnectionStore extends ConnectionKeyValueStore {

    public static ActiveConnectionStore instance;

    public ActiveConnectionStore(String name) {
        super(name);
    }
}
