package talnolor

/**
 * An app-specific addition to the connection details screen (kept by the screen; none is set in
 * this app).
 */
interface ConnectionDetailsExtension
