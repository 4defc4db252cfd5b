package talnolor

/**
 * The name under which the startup task shows the "what's new" dialog.
 */
typealias WhatsNewDialogBuilder = haf.WhatsNewDialog
