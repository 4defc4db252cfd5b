/*
 * Stand-in for the device camera and its QR code scanner (no camera here): an activity for the
 * action "de.talnolor.actions.QRCODE" that "scans" the code it was given and hands it back to the
 * caller as the extra "de.talnolor.extras.QR_CODE" with RESULT_OK. The code comes from
 * setNextCode, else the system property "talnolor.camera.qrcode", else the environment variable
 * TALNOLOR_QR_CODE; without one the scan is cancelled (RESULT_CANCELED).
 */
package de.talnolor.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QrCodeScannerActivity extends Activity {

    public static final String ACTION_QRCODE = "de.talnolor.actions.QRCODE";
    public static final String EXTRA_QR_CODE = "de.talnolor.extras.QR_CODE";
    public static final String EXTRA_SCANNER_MODE = "de.talnolor.extras.QR_SCANNER_MODE";

    private static String nextCode;

    /**
     * The code the next scan reads; null to fall back to the property and the environment.
     */
    public static synchronized void setNextCode(String code) {
        nextCode = code;
    }

    /**
     * The code a scan reads now, or null when none was given.
     */
    public static synchronized String currentCode() {
        if (nextCode != null) {
            return nextCode;
        }
        String code = System.getProperty("talnolor.camera.qrcode");
        if (code == null || code.isEmpty()) {
            code = System.getenv("TALNOLOR_QR_CODE");
        }
        return code == null || code.isEmpty() ? null : code;
    }

    /**
     * The result a scan started by request delivers: RESULT_OK with the code, or null for a
     * cancelled scan.
     */
    public static Intent scanResult() {
        String code = currentCode();
        return code == null ? null : new Intent().putExtra(EXTRA_QR_CODE, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = scanResult();
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
