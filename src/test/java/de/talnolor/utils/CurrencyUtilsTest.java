/*
 * Checks that CurrencyUtilsKt.getCurrencyString formats an amount given in hundredths, with or
 * without a currency code, under a German default locale.
 */
package de.talnolor.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrencyUtilsTest {

    private Context context;

    @Before
    public void setUp() {
        // The expected strings use the German comma as decimal separator. The locale is set before
        // each test because Locale.setDefault changes it for the whole JVM.
        Locale.setDefault(Locale.GERMANY);
        context = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void priceInHundredthsWithUnknownCurrencyFallsBackToItsCode() {
        // 1250 hundredths gives 12,50, and the code that is not recognised follows after a space,
        // exactly as it was passed.
        assertEquals("12,50 xyz", CurrencyUtilsKt.getCurrencyString(context, 1250, "xyz"));
    }

    @Test
    public void negativePriceGivesEmptyAmountAndNoCurrencyGivesAmountOnly() {
        assertEquals(" XYZ", CurrencyUtilsKt.getCurrencyString(context, -1, "XYZ"));
        assertEquals("3,05", CurrencyUtilsKt.getCurrencyString(context, 305, null));
    }
}
