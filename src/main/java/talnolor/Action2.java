package talnolor;

/**
 * A callback with no arguments and no result.
 */
public interface Action2 {

    public void execute();

}
