/*
 * Robolectric tests for the Dwydatek expense screen. Before each test, setUp opens the database,
 * adds one metodar vehicle and starts the screen for it under "key". The first test fills every
 * field, picks a date through the dialog and checks the stored row column by column; the second
 * checks which amounts are refused and what empty optional fields are stored as.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DwydatekTest {

    private SqliteLicznik db;
    private long car;
    private Dwydatek screen;

    @Before
    public void setUp() {
        Context c = RuntimeEnvironment.getApplication();
        db = new SqliteLicznik(c).open();
        car = db.dodajPojazd("Fiat", c.getString(R.string.metodar), "40", "#3F9BBF");
        // setup() brings the screen up to resumed, so its spinner, fields and toolbar menu exist.
        screen = Robolectric.buildActivity(Dwydatek.class,
                new Intent(c, Dwydatek.class).putExtra("key", car)).setup().get();
    }

    @Test
    public void savesExpenseWithCategoryValuesAndPickedDate() {
        // The user categories only: Serwis, Ubezpieczenie, Przegląd, Opony, Myjnia, Inne.
        Spinner spin = screen.findViewById(R.id.spinnerkat);
        assertEquals(6, spin.getCount());
        // Column 1 of the spinner's cursor holds the category name.
        assertEquals("Serwis", ((Cursor) spin.getItemAtPosition(0)).getString(1));
        spin.setSelection(3);
        // Three decimals: the amount is stored rounded to 250.46.
        type(R.id.etCenaDziennik, "250.456");
        type(R.id.etRoboc, "80");
        type(R.id.etKCzesci, "170.5");
        type(R.id.etKPrzebieg, "123456");
        type(R.id.etKOpis, "zimowe");

        Button date = screen.findViewById(R.id.bWydDodDat);
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.dpData)).updateDate(2024, 1, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2024-02-09", date.getText().toString());

        save();
        assertTrue(screen.isFinishing());
        // The condition "1=1" holds for every row, so all of this vehicle's expenses come back.
        Cursor row = db.pobierzWydatki(car, "1=1");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // _id, kwota, kwotar, kwotac, przebieg, opis, dataw, kategoria
        assertEquals(250.46, row.getDouble(1), 0.0001);
        assertEquals(80.0, row.getDouble(2), 0.0001);
        assertEquals(170.5, row.getDouble(3), 0.0001);
        assertEquals(123456.0, row.getDouble(4), 0.0001);
        assertEquals("zimowe", row.getString(5));
        assertEquals("2024-02-09", row.getString(6));
        // The category comes back by name; spinner position 3 is Opony.
        assertEquals("Opony", row.getString(7));
    }

    @Test
    public void amountMissingOrNotANumberIsRefusedAndOptionalFieldsMayStayEmpty() {
        String niewszystko = screen.getString(R.string.niewszystko);
        // An empty amount and a lone dot both fail to parse as a number.
        for (String amount : new String[]{"", "."}) {
            type(R.id.etCenaDziennik, amount);
            save();
            assertEquals(niewszystko, ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // None of the refused saves wrote a row.
        assertEquals(0, db.pobierzWydatki(car, "1=1").getCount());

        type(R.id.etCenaDziennik, "30");
        save();
        assertTrue(screen.isFinishing());
        Cursor row = db.pobierzWydatki(car, "1=1");
        row.moveToFirst();
        assertEquals(30.0, row.getDouble(1), 0.0001);
        // Empty labour, parts and mileage are stored as NULL, not as zero.
        assertTrue(row.isNull(2) && row.isNull(3) && row.isNull(4));
        assertEquals("--", row.getString(5));
        // Without a pick, the date is today's, and without a selection the first category is used.
        assertEquals(java.time.LocalDate.now().toString(), row.getString(6));
        assertEquals("Serwis", row.getString(7));
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // The save item (order 3) of the toolbar menu.
    private void save() {
        MenuBuilder menu = (MenuBuilder) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // Taps the item at index 1 of the toolbar menu directly, without searching by order.
        menu.performItemAction(menu.getItem(1), 0);
    }
}
