/*
 * Declares a filter that decides separately on classes and on parsed search result items.
 */
package talnolor;

public interface ClassFilter {
  boolean acceptsClass(Class<?> aClass);
  boolean acceptsItem(OneFieldSearchResultParser item);
}
