package talnolor;

/**
 * A callback with no arguments and no result.
 */
public interface NoArgAction {

    public void execute();

}
