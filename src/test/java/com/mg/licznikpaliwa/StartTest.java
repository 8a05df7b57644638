/*
 * Tests the launcher screen, Start. Each test writes the "list" setting, launches Start, checks
 * that Start finishes, and returns the class of the activity Start started. "0" opens the
 * statistics screen that matches the first vehicle's method, or Licznik with the brakpoj toast
 * when there is no vehicle. "1" opens KalkSymulacja and "2" opens KalkKoszty. "3", or no setting
 * at all, opens Licznik.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher opens the screen chosen by the "list" setting. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sets "list" (null clears every setting), launches Start and returns the screen it opened. */
    private String launch(String list) {
        // commit writes synchronously, so the value is stored before Start reads it.
        if (list == null)
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        else
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("list", list).commit();
        Activity start = Robolectric.buildActivity(Start.class).setup().get();
        // Start only hands over: it must finish itself after starting the next screen.
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private SqliteLicznik db() {
        return new SqliteLicznik(app).open();
    }

    @Test
    public void vehicleStatisticsFollowTheFirstVehiclesMethod() {
        SqliteLicznik db = db();
        long first = db.dodajPojazd("Fiat", app.getString(R.string.metodar), "40", "#FF0000");
        db.dodajPojazd("Opel", app.getString(R.string.metodaf), "50", "#00FF00");
        // The first vehicle, Fiat, uses method r, which leads to LicznikDanePojazdu.
        assertEquals(LicznikDanePojazdu.class.getName(), launch("0"));
        // With the tank-to-tank vehicle gone the full-tank one is first.
        db.usunPojazd(first);
        assertEquals(LicznikDanePojazduFull.class.getName(), launch("0"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void vehicleStatisticsWithNoVehicleOpenLicznikWithToast() {
        assertEquals(Licznik.class.getName(), launch("0"));
        assertEquals(app.getString(R.string.brakpoj), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherChoicesOpenTheirScreens() {
        // An empty setting falls back to Licznik. None of these choices shows a toast (checked
        // below).
        assertEquals(Licznik.class.getName(), launch(null));
        assertEquals(KalkSymulacja.class.getName(), launch("1"));
        assertEquals(KalkKoszty.class.getName(), launch("2"));
        assertEquals(Licznik.class.getName(), launch("3"));
        assertNull(ShadowToast.getLatestToast());
    }
}
