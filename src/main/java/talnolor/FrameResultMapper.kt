/*
 * Function object that unwraps a service result frame to its res payload; any other input fails
 * the cast.
 */
package talnolor

import de.talnolor.hci.model.HCIServiceResultFrame

object FrameResultMapper : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return (p1 as HCIServiceResultFrame).res
    }
}
