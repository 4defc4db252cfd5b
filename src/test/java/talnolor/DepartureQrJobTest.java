package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import de.talnolor.camera.QrCodeScannerActivity;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** Departure by QR code from the start: the scanned stop code gives that stop's departures. */
@RunWith(RobolectricTestRunner.class)
public class DepartureQrJobTest {

    @Test
    public void scannedStopCodeShowsItsDepartures() {
        // the code on the stop's sign: the stop as the timetable names it
        QrCodeScannerActivity.setNextCode("A=1@O=Marktplatz@X=8682000@Y=50110500@L=900000002@");
        HostActivity activity = StartRunner.start("departure_qrcode");
        // Android runs the scanner the app asked for and hands its result back
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        Activity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class, new Intent(scan.intent)).setup().get();
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        StationTableResultScreen board = ConnectionSearchJobTest.await(activity, StationTableResultScreen.class);
        RecyclerView list = board.requireView().findViewById(de.talnolor.android.stationtable.R.id.list_station);
        boolean listed = StartRunner.waitFor(activity, () -> StartRunner.texts(list).matches("(?s)\\d\\d:\\d\\d +(U1|S2) .*"), 10000);
        assertTrue(StartRunner.texts(activity.getWindow().getDecorView()), listed);
    }
}
