/*
 * Robolectric tests of the KalkSymulacja consumption calculator and the Lista screen of saved
 * results, both backed by SqliteLicznik. Calculations are driven by typing into fields and reading
 * the spalanie text. Toolbar items are reached by their menu order: order 3 saves the current
 * result and order 2 opens Lista. Lista shows the stored rows with four totals, and rows are
 * deleted or edited through a long-press context menu. Separate SqliteLicznik instances let the
 * tests seed rows before Lista opens and count what the screen saved.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 12 (KalkSymulacja) and 13 (Lista). */
@RunWith(RobolectricTestRunner.class)
public class KalkSymulacjaTest {

    private KalkSymulacja k = Robolectric.buildActivity(KalkSymulacja.class).setup().get();

    /**
     * Sets one field and returns the spalanie text at once. The calculation must run synchronously
     * on the text change.
     */
    private String type(int id, String s) {
        ((EditText) k.findViewById(id)).setText(s);
        return ((TextView) k.findViewById(R.id.spalanie)).getText().toString();
    }

    /**
     * Matches items by their order attribute, not by id, then performs each match as a tap would.
     * If no item has that order, nothing happens.
     */
    private void menu(int order) {
        Toolbar t = k.findViewById(R.id.toolbar);
        for (int i = 0; i < t.getMenu().size(); i++)
            if (t.getMenu().getItem(i).getOrder() == order)
                t.getMenu().performIdentifierAction(t.getMenu().getItem(i).getItemId(), 0);
    }

    /**
     * Joins the texts of every child of a laid-out row with single spaces. Each child must be a
     * TextView, or the cast fails. Only rows the ListView has already laid out exist, which is why
     * callers idle the looper first.
     */
    private static String row(ListView lv, int i) {
        android.view.ViewGroup r = (android.view.ViewGroup) lv.getChildAt(i);
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < r.getChildCount(); c++) sb.append(((TextView) r.getChildAt(c)).getText()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void computesSavesAndOpensList() {
        // With only litres filled, the bdk hint replaces the result.
        assertEquals(k.getString(R.string.bdk), type(R.id.wpisL, "10"));
        // 10 l * 100 / 300 km = 3.333 -> 3.33
        assertEquals(k.getString(R.string.spalanie) + " 3.33", type(R.id.wpisKmPrzejechane, "300"));
        // the rounded 3.33 * 6 = 19.98 per 100 km
        assertEquals(k.getString(R.string.spalanie) + " 3.33\n" + k.getString(R.string.koszty) + " 19.98",
                type(R.id.wpisCena, "6"));
        // Order 3 saves the current calculation, and the dodano toast confirms it.
        menu(3);
        assertEquals(k.getString(R.string.dodano), ShadowToast.getTextOfLatestToast());
        menu(2);
        Intent i = shadowOf(k).getNextStartedActivity();
        assertEquals(Lista.class.getName(), i.getComponent().getClassName());
        Lista l = Robolectric.buildActivity(Lista.class, i).setup().get();
        // Idling runs the work posted while Lista was set up, so the list has rows to read.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved row is stamped with the current day in yyyy-MM-dd form, so the expected text
        // is built from today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Litres, km and price appear as typed (10, 300, 6), followed by the rounded consumption
        // and the date.
        assertEquals("10 300 6 3.33 " + today, row(l.findViewById(android.R.id.list), 0));
    }

    @Test
    public void missingFieldsAndBadNumber() {
        // Kilometres alone give the bdp hint. Saving in that state replaces the text with t2 and
        // raises no toast.
        assertEquals(k.getString(R.string.bdp), type(R.id.wpisKmPrzejechane, "300"));
        menu(3);
        assertEquals(k.getString(R.string.t2), ((TextView) k.findViewById(R.id.spalanie)).getText().toString());
        assertNull(ShadowToast.getLatestToast());
        type(R.id.wpisL, "6,5");
        assertEquals(k.getString(R.string.format), ShadowToast.getTextOfLatestToast());
        // a calculation that worked, then 0 km: no consumption is left to save
        type(R.id.wpisL, "40");
        type(R.id.wpisCena, "6");
        // The toast history is cleared so the next check can only see a toast raised by the zero
        // distance.
        ShadowToast.reset();
        // With 0 km, the litres*100/km formula has no value, and the screen reports it through the
        // format toast.
        type(R.id.wpisKmPrzejechane, "0");
        assertEquals(k.getString(R.string.format), ShadowToast.getTextOfLatestToast());
        menu(3);
        // A fresh helper counts every stored row, proving that the save item wrote nothing after
        // the failed calculation.
        assertEquals(0, new SqliteLicznik(k).open().pobierzWszystko().getCount());
    }

    @Test
    public void listTotalsFollowDeleteAndEdit() {
        // Rows are seeded before Lista is built, so it shows them on creation. The string
        // arguments are litres, km, price, consumption and date, in the same order as the row
        // columns.
        SqliteLicznik db = new SqliteLicznik(RuntimeEnvironment.getApplication()).open();
        db.dodajDoBazy("40", "500", "6", "8", "2024-01-02");
        db.dodajDoBazy("20", "300", "6.5", "6.67", "2024-01-03");
        Lista l = Robolectric.buildActivity(Lista.class).setup().get();
        ListView lv = l.findViewById(android.R.id.list);
        // 60 l, 800 km, (6 + 6.5) / 2 = 6.25, 60 * 100 / 800 = 7.5
        assertEquals("60.0 800.0 6.25 7.5", sums(l));
        context(lv, 0, 0); // delete the first row
        // 20 * 100 / 300 = 6.666 -> 6.67
        assertEquals("20.0 300.0 6.5 6.67", sums(l));
        // The remaining row shows its stored strings, while the totals above show float text such
        // as 20.0.
        assertEquals("20 300 6.5 6.67 2024-01-03", row(lv, 0));
        context(lv, 0, 1); // edit it: 24 l
        // The edit dialog is the latest dialog shown, and its etEL field holds the litres.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etEL)).setText("24");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
        // 24 * 100 / 300 = 8
        assertEquals("24.0 300.0 6.5 8.0", sums(l));
        // The list is looked up again after the edit, and the looper is idled before the row is
        // read.
        lv = l.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // The row still shows its stored consumption of 6.67, although the totals now give 8.0.
        // Editing the litres does not rewrite that column.
        assertEquals("24 300 6.5 6.67 2024-01-03", row(lv, 0));
        context(lv, 0, 0);
        // Deleting the only remaining row leaves nothing to show, and the brak toast appears.
        assertEquals(l.getString(R.string.brak), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Long-presses a laid-out row, then clicks a context-menu entry by position (0 deletes, 1
     * edits). Robolectric shows the context menu as an AlertDialog whose list is clicked. Idling
     * before lays the rows out; idling after lets the change reach the list and totals.
     */
    private static void context(ListView lv, int row, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        lv.showContextMenuForChild(lv.getChildAt(row));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads Lista's four totals in the order litres, km, average price and consumption.
     */
    private static String sums(Lista l) {
        int[] ids = {R.id.tvSumL, R.id.tvSumKm, R.id.tvSumC, R.id.tvSumSp};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(((TextView) l.findViewById(id)).getText()).append(' ');
        return sb.toString().trim();
    }
}
