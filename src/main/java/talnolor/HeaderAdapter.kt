package talnolor

import android.view.ViewStub

/**
 * Fills the header of a tariff screen. The screen hands its header stub to [hideHeaderStub]; an
 * adapter that shows no header hides the stub there, the others inflate their header into it
 * ([inflateHeader], [onInflateHeader]).
 */
abstract class HeaderAdapter {

    open fun hideHeaderStub(headerStub: ViewStub) {
        inflateHeader(headerStub)
    }

    open fun inflateHeader(stub: ViewStub) {
        onInflateHeader(stub)
    }

    open fun onInflateHeader(headerStub: ViewStub) {}
}
