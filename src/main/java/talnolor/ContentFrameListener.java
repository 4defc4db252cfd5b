/*
 * Implements ContentFrameLayout.a and keeps the ContentFrameHost it was built with in owner.
 */
package talnolor;

import androidx.appcompat.widget.ContentFrameLayout;

public class ContentFrameListener implements ContentFrameLayout.a {
    public final ContentFrameHost owner;

    public ContentFrameListener(ContentFrameHost owner) {
        this.owner = owner;
    }

}
