package talnolor

import androidx.fragment.app.Fragment

/**
 * The delete action of a connection's push alert offered by [fragment]; while it runs, a progress
 * dialog says so (see [MultiTaskRunnable], mode 17).
 */
class ConnectionDeleteAction(val fragment: Fragment)
