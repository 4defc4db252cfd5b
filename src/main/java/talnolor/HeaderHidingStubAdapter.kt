/*
 * Variant of HeaderAdapter whose hook hides the header stub.
 */
package talnolor

import android.view.ViewStub

import de.talnolor.utils.setVisible

class HeaderHidingStubAdapter : HeaderAdapter() {
    override fun hideHeaderStub(headerStub: ViewStub) {
        headerStub.setVisible(false)
    }
}
