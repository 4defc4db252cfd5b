package talnolor

import android.view.View

/**
 * Runs an action behind a progress dialog; its outcome message is shown over [contextView] once
 * the dialog is closed (see [MultiTaskRunnable3], kind 3).
 */
class ProgressActionHandler(val contextView: View)
