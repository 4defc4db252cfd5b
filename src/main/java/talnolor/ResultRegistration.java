package talnolor;

/**
 * One result registration. Denotes an association between the {@link #requestCode},
 * the specified {@link #callback} and the {@link #owner}
 */
public final class ResultRegistration
{
    public final BaseFilter owner;
    /**
     * All fields are final, so a registration never changes after construction.
     */
    public final int requestCode;
    public final ResultCallback<?> callback;


    public ResultRegistration(BaseFilter owner, int requestCode, ResultCallback<?> callback) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.callback = callback;
    }
}
