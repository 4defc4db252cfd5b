package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tariff list of a connection: its details' tariff action opens the fares the HCI stub computed. */
@RunWith(RobolectricTestRunner.class)
public class TariffListJobTest {

    @Test
    public void connectionDetailsOpenTariffList() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = ConnectionSearchJobTest.openDetails(activity);
        ViewGroup actions = details.requireView().findViewById(de.talnolor.spf.R.id.connection_detail_navigation_quickactions);
        // the tariff action, labelled with the connection's lowest fare (main station to market square: city zone)
        View tariffs = actions.getChildAt(actions.getChildCount() - 1);
        assertTrue(StartRunner.waitFor(activity, () -> tariffs.getVisibility() == View.VISIBLE, 5000));
        assertTrue(StartRunner.texts(tariffs).contains("ab 2.80 EUR"));
        tariffs.performClick();

        TariffListScreen screen = ConnectionSearchJobTest.await(activity, TariffListScreen.class);
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(screen.getTariffList()).contains("EUR"), 10000));
        String texts = ConnectionSearchJobTest.rows(screen.getTariffList());
        // both fare sets of the stub, for the city zone of both stops
        assertTrue(texts, texts.contains("Einzelfahrt Stadt") && texts.contains("2.80 EUR") && texts.contains("Tageskarte Stadt"));
    }
}
