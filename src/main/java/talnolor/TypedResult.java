/*
 * Result carrying an integer code, passed to the base result, plus a mutable value of any type.
 */
package talnolor;

public class TypedResult<T> extends BaseResult {

    public T value;

    public TypedResult(int code, T t) {
        super(code);
        this.value = t;
    }
}
