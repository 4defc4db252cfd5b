package talnolor

/**
 * How the QR code scanner (action "de.talnolor.actions.QRCODE") is started; sent as the extra
 * "de.talnolor.extras.QR_SCANNER_MODE".
 */
enum class QrScannerMode {
    /** Scan one code and hand it back as "de.talnolor.extras.QR_CODE". */
    SIMPLE
}
