/*
 * Abstract filter whose subclasses test a request and build filters for it.
 */
package talnolor;

public abstract class BaseLayerQuery extends BaseFilter {

    public BaseLayerQuery(int flags) {
        super(flags);
    }

    public abstract boolean accepts(FilterRequest<?> req);

    public abstract Filter[] createFilters(FilterRequest<?> req);
}
