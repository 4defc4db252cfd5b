/*
 * Open base wrapping a view, with overridable attach and detach hooks and a description.
 */
package talnolor

import android.view.View

open class ViewDelegate(open val view: View) {
  var pendingAction: (() -> Unit)? = null

  open val contentDescription: String? get(){return null}

  open fun onAttach() {}

  open fun onDetach() {}
}
