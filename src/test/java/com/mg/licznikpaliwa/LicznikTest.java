/*
 * Robolectric tests that drive the vehicles screen, Licznik, from start to end. Each test seeds or
 * reads the database directly through SqliteLicznik, then starts the activity with setup(). It
 * checks list rows, the latest AlertDialog, toasts and the intents that were started. The helpers
 * build on one another: list lays out the ListView, row reads a row's text from it, press and fill
 * work the vehicle dialog, and contextMenu long-presses a row and picks a menu entry by its title.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the vehicles screen lists, adds, edits and deletes vehicles and opens their statistics. */
@RunWith(RobolectricTestRunner.class)
public class LicznikTest {

    /**
     * The test's connection is opened on the same Application as the activity, so the rows
     * inserted here are the ones Licznik shows, and Licznik's changes can be read back here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SqliteLicznik db = new SqliteLicznik(app).open();
    /**
     * r and f are the two method strings the tests expect. A vehicle saved with the full-tank
     * button ticked gets f, and one saved without it gets r.
     */
    private final String r = app.getString(R.string.metodar);
    private final String f = app.getString(R.string.metodaf);

    private Licznik open() {
        return Robolectric.buildActivity(Licznik.class).setup().get();
    }

    /**
     * A ListView only creates its row views during a layout pass, so the list is measured and laid
     * out at 480x800 before getChildAt is used.
     */
    private ListView list(Licznik a) {
        ListView lv = a.findViewById(android.R.id.list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    /**
     * pos is a child index, which matches the adapter position only while the list is scrolled to
     * its top, as it is here.
     */
    private String row(Licznik a, int pos, int text) {
        return ((TextView) list(a).getChildAt(pos).findViewById(text)).getText().toString();
    }

    /** Types into the latest vehicle dialog, ticks the full-tank button if asked, presses save: it closes. */
    private void fill(String name, boolean full, String tank, String colour) {
        // A closed dialog means the input was accepted. Use press directly when the dialog should
        // stay open.
        assertFalse(press(name, full, tank, colour).isShowing());
    }

    /**
     * Returns the dialog so a caller can check that refused input leaves it showing.
     */
    private AlertDialog press(String name, boolean full, String tank, String colour) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.etNazwa)).setText(name);
        // When full is false nothing is clicked, so the dialog's default choice is kept, and the
        // tests expect that choice to store method r.
        if (full)
            d.findViewById(R.id.rbFull).performClick();
        ((EditText) d.findViewById(R.id.etZbiornik)).setText(tank);
        ((EditText) d.findViewById(R.id.etKolor)).setText(colour);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    /** Long-presses row pos and picks the context menu entry with the given title. */
    private void contextMenu(Licznik a, int pos, int title) {
        ListView lv = list(a);
        lv.showContextMenuForChild(lv.getChildAt(pos));
        // Robolectric shows a context menu as an AlertDialog whose list items are MenuItems, so
        // the entry is found by its title rather than by its position.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        int i = 0;
        while (!((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().equals(app.getString(title)))
            i++;
        shadowOf(menu).clickOnItem(i);
        // Runs whatever the item click posted to the main thread before the caller checks the list
        // or the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addVehiclesThroughTheDialog() {
        Licznik a = open();
        // No vehicle yet: the add dialog opens by itself. A tank size that is no number is refused.
        assertTrue(press("Astra", true, "", "#FF0000").isShowing());
        // The refused save shows the niewszystko toast and stores nothing.
        assertEquals(app.getString(R.string.niewszystko), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.policzpojazdy());
        fill("Astra", true, "52", "#FF0000");
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's mDodaj action opens a second add dialog, the one that fill then uses.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.mDodaj, 0));
        // Empty name, full-tank button left off, and a colour that is not valid. Rows 1 and the
        // default-colour check below show how each is stored.
        fill("", false, "40", "red-ish");

        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("Astra", row(a, 0, android.R.id.text1));
        assertEquals(f, row(a, 0, android.R.id.text2));
        assertEquals("--", row(a, 1, android.R.id.text1));
        assertEquals(r, row(a, 1, android.R.id.text2));
        // Rows keep the order in which the vehicles were added, so position 0 is Astra. Its row id
        // is its database id.
        long astra = list(a).getItemIdAtPosition(0), other = list(a).getItemIdAtPosition(1);
        assertEquals("52", db.wezZbiornik(astra));
        assertEquals("#FF0000", db.wezPojazdKolor(astra));
        // An invalid colour is replaced by the default one.
        assertEquals("#3F9BBF", db.wezPojazdKolor(other));
    }

    @Test
    public void editVehicleFromTheContextMenu() {
        // The vehicle is inserted before the activity starts, so it is already in the list when
        // the list is first drawn.
        long id = db.dodajPojazd("Fiat", r, "40", "#FF0000");
        Licznik a = open();
        contextMenu(a, 0, R.string.menu_edit_poj);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fiat", ((EditText) d.findViewById(R.id.etNazwa)).getText().toString());
        assertEquals("40", ((EditText) d.findViewById(R.id.etZbiornik)).getText().toString());
        // The full-tank button is not touched, and the method stays r (checked below).
        fill("Fiat Panda", false, "35", "#00FF00");

        assertEquals("Fiat Panda", row(a, 0, android.R.id.text1));
        assertEquals("35", db.wezZbiornik(id));
        assertEquals("#00FF00", db.wezPojazdKolor(id));
        assertEquals(r, db.wezPojazdMetoda(id));
    }

    @Test
    public void deleteVehicleWithItsFillUpAndExpense() {
        long gone = db.dodajPojazd("Fiat", r, "40", "#FF0000");
        long kept = db.dodajPojazd("Opel", f, "50", "#00FF00");
        // Each vehicle gets one log entry and one expense linked to that entry, so the delete can
        // be checked against a vehicle that still has both.
        for (long id : new long[]{gone, kept}) {
            long entry = db.dodajDoDziennik("", 30.0, "6.00", id, "2024-03-01", "180");
            db.dodajDoWydatki("180", "2024-03-01", id, entry);
        }
        Licznik a = open();
        contextMenu(a, 0, R.string.menu_del_poj);

        // The delete shows no toast.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, db.policzpojazdy());
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Opel", row(a, 0, android.R.id.text1));
        // "1=1" is passed as the condition so that all of the kept vehicle's expenses are
        // returned. Its single expense must survive the other vehicle's delete.
        Cursor c = db.pobierzWydatki(kept, "1=1");
        assertEquals(1, c.getCount());
    }

    @Test
    public void tapOpensTheStatisticsScreenOfTheVehiclesMethod() {
        long tank = db.dodajPojazd("Fiat", r, "40", "#FF0000");
        long full = db.dodajPojazd("Opel", f, "50", "#00FF00");
        Licznik a = open();
        ListView lv = list(a);
        String[] screens = {LicznikDanePojazdu.class.getName(), LicznikDanePojazduFull.class.getName()};
        long[] ids = {tank, full};
        // Row 0 (method r) must open LicznikDanePojazdu and row 1 (method f) must open
        // LicznikDanePojazduFull, each with the vehicle id under "key". The default of -1 makes a
        // missing extra fail. getNextStartedActivity removes the intent it returns, so each pass
        // sees only its own click.
        for (int pos = 0; pos < 2; pos++) {
            lv.performItemClick(lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[pos], next.getComponent().getClassName());
            assertEquals(ids[pos], next.getLongExtra("key", -1));
        }
    }
}
