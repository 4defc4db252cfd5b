/*
 * Lets callers select a page by number and get the section's item source.
 */
package talnolor;

public interface ListController {

    void selectPage(int page);

    ItemSource getSection();
}
