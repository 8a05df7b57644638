/*
 * Robolectric tests of KalkWydatki, the expense list for one vehicle. They cover the rows and
 * total for the current month, deleting a row by context menu, adding an expense through Dwydatek,
 * and switching the month filter. setUp seeds a vehicle with one expense dated today and one dated
 * a month earlier, then opens the screen with the vehicle id in the key extra. The JVM's default
 * time zone is shared across tests, so it is forced to UTC in setUp and restored in tearDown.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class KalkWydatkiTest {

    // The month filter compares with SQLite's current_date, which is UTC, while Dwydatek dates
    // its rows in the default zone: UTC for both keeps the test off month-end hours.
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Taken in UTC to match the forced default zone, so today's row falls in the month the filter
     * treats as current.
     */
    private final String today = LocalDate.now(ZoneOffset.UTC).toString();
    /**
     * One month back, so the current-month view excludes this row and the everything view includes
     * it.
     */
    private final String lastMonth = LocalDate.now(ZoneOffset.UTC).minusMonths(1).toString();
    private SqliteLicznik db;
    private long car;
    /**
     * Kept so the same screen can be paused, stopped and brought back around the Dwydatek step.
     */
    private ActivityController<KalkWydatki> ctl;
    private KalkWydatki screen;

    @Before
    public void setUp() {
        // Set before any row is dated or the screen opens. tearDown puts back the zone saved in
        // the zone field.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Context c = RuntimeEnvironment.getApplication();
        db = new SqliteLicznik(c).open();
        // The method argument is the metodar string, and the returned row id is the vehicle key
        // used for the expenses and the intent.
        car = db.dodajPojazd("Fiat", c.getString(R.string.metodar), "40", "#3F9BBF");
        // Serwis (id 2): 120.5, labour 40, no parts, 15000 km, "olej"; Opony (id 5) last month: 300.
        db.dodajWydatek("2", "olej", 120.5, 40.0, null, 15000.0, today, car);
        // The nulls leave labour, parts and mileage empty, and the second test expects those
        // fields hidden.
        db.dodajWydatek("5", "--", 300.0, null, null, null, lastMonth, car);
        Intent i = new Intent(c, KalkWydatki.class).putExtra("key", car).putExtra("poz", 1);
        ctl = Robolectric.buildActivity(KalkWydatki.class, i).setup();
        screen = ctl.get();
        // Lets the list finish loading before any test reads it.
        idle();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listsExpensesDeletesOneAndShowsOneAddedInDwydatek() {
        ListView list = screen.findViewById(android.R.id.list);
        // Under the default filter, only today's expense is listed.
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Serwis", text(row, R.id.text7kategoria));
        assertEquals(today, text(row, R.id.text6dataw));
        assertEquals("120.50", text(row, R.id.text1kwota));
        assertEquals("40.00", text(row, R.id.text2kwotar));
        assertEquals("Robocizna", text(row, R.id.tvkwotar));
        // Mileage is grouped with a comma under Robolectric's en_US locale.
        assertEquals("15,000", text(row, R.id.text4przebieg));
        assertEquals("olej", text(row, R.id.text5opis));
        // The parts amount and its label are GONE because the parts value was null.
        assertEquals(View.GONE, row.findViewById(R.id.text3kwotac).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvkwotac).getVisibility());
        assertEquals("120.50", total());

        list.showContextMenuForChild(row);
        // The context menu comes up as an AlertDialog, and entry 0 deletes the row.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        // The count and total are checked right after the click, with no idle in between.
        assertEquals(0, list.getCount());
        assertEquals("0.00", total());

        // Add: Dwydatek opens for this vehicle; after saving, the expense shows on return.
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.mDodaj, 0);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(Dwydatek.class.getName(), add.getComponent().getClassName());
        assertEquals(car, add.getLongExtra("key", 0));
        // Pausing and stopping mimics Dwydatek covering the list. Resuming later is what the test
        // relies on to make the list reload.
        ctl.pause().stop();
        Dwydatek d = Robolectric.buildActivity(Dwydatek.class, add).setup().get();
        ((EditText) d.findViewById(R.id.etCenaDziennik)).setText("55");
        Menu dm = ((Toolbar) d.findViewById(R.id.toolbar)).getMenu();
        ((MenuBuilder) dm).performItemAction(dm.getItem(1), 0);
        assertTrue(d.isFinishing());
        // Bringing the screen back reloads the list. The same ListView instance now holds the new
        // row.
        ctl.restart().start().resume();
        idle();
        assertEquals(1, list.getCount());
        // The row is drawn through the adapter rather than taken as a laid-out child.
        assertEquals("55.00", text(row(list, 0), R.id.text1kwota));
        assertEquals("55.00", total());
    }

    @Test
    public void filterSwitchesBetweenThisMonthAndEverything() {
        ListView list = screen.findViewById(android.R.id.list);
        // The filter spinner is the action view of the mFiltruj toolbar item.
        Spinner filter = (Spinner) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.mFiltruj).getActionView();
        // Position 1 lists every expense; position 0 returns to the current month.
        filter.setSelection(1);
        idle();
        assertEquals(2, list.getCount());
        // Both rows are summed: 120.50 + 300.00 = 420.50.
        assertEquals("420.50", total());
        // Sorted by date: last month's tyres first, with no labour, parts, mileage or description.
        View row = row(list, 0);
        assertEquals("Opony", text(row, R.id.text7kategoria));
        for (int id : new int[]{R.id.text2kwotar, R.id.tvkwotar, R.id.text4przebieg, R.id.tvprzeb, R.id.text5opis}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
        filter.setSelection(0);
        idle();
        assertEquals(1, list.getCount());
        assertEquals("120.50", total());
    }

    private String total() {
        return ((TextView) screen.findViewById(R.id.tvSumaWydR)).getText().toString();
    }

    // The row the list's adapter draws at this position.
    private static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /**
     * A hidden field yields the marker "(hidden)", so a wrong visibility fails with a readable
     * difference instead of stale text.
     */
    private static String text(View row, int id) {
        TextView tv = row.findViewById(id);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "(hidden)";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
