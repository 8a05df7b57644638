/*
 * Robolectric tests of the Kategorie screen, where expense categories are listed, added, renamed
 * and deleted, reached from a row of the Prefs settings list. The open, add and contextAction
 * helpers share the screen and list fields, so open must run before the others. The second test
 * seeds an expense through SqliteLicznik and checks that deleting the category it uses is refused.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KategorieTest {

    /**
     * Both fields are set by open() and read by the other helpers.
     */
    private Kategorie screen;
    private ListView list;

    @Test
    public void settingsRowOpensKategorieWhereCategoriesAreAddedEditedAndDeleted() {
        // The settings screen's "Kategorie" row (the fourth) starts the screen.
        Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
        ListView rows = prefs.findViewById(android.R.id.list);
        // A null view with position 3 fires the list's item listener for the fourth row.
        rows.performItemClick(null, 3, 3);
        Intent next = shadowOf(prefs).getNextStartedActivity();
        assertEquals(Kategorie.class.getName(), next.getComponent().getClassName());
        open(next);
        // The system category Paliwo is not listed.
        assertEquals(Arrays.asList("Serwis", "Ubezpieczenie", "Przegląd", "Opony", "Myjnia", "Inne"), names());

        add("Parking");
        // An empty name is not refused: it is saved and listed as "--".
        add("");
        assertEquals(Arrays.asList("Serwis", "Ubezpieczenie", "Przegląd", "Opony", "Myjnia", "Inne", "Parking", "--"), names());

        contextAction(6, 1);     // edit Parking
        // The edit dialog opens with the current name already in etKat.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = edit.findViewById(R.id.etKat);
        assertEquals("Parking", name.getText().toString());
        name.setText("Garaż");
        // After the rename, the entry keeps its place in the list.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        contextAction(0, 0);     // delete Serwis
        // Deleting position 0 removed Serwis, and the renamed Garaż stays between Inne and "--".
        assertEquals(Arrays.asList("Ubezpieczenie", "Przegląd", "Opony", "Myjnia", "Inne", "Garaż", "--"), names());
    }

    @Test
    public void categoryUsedByAnExpenseIsNotDeleted() {
        Context c = RuntimeEnvironment.getApplication();
        SqliteLicznik db = new SqliteLicznik(c).open();
        long car = db.dodajPojazd("Fiat", c.getString(R.string.metodar), "40", "#3F9BBF");
        db.dodajWydatek("5", "--", 300.0, null, null, null, "2024-02-09", car);   // Opony
        open(new Intent(c, Kategorie.class));
        // Opony is at position 3, the category the seeded expense uses.
        contextAction(3, 0);     // delete Opony
        // The delete is refused with the istnieja toast, and the list stays unchanged.
        assertEquals(c.getString(R.string.istnieja), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Serwis", "Ubezpieczenie", "Przegląd", "Opony", "Myjnia", "Inne"), names());
    }

    private void open(Intent i) {
        screen = Robolectric.buildActivity(Kategorie.class, i).setup().get();
        // Idling lets the categories load before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = screen.findViewById(android.R.id.list);
    }

    /**
     * Builds each row through the adapter, so rows outside the visible area are included too. Each
     * row view must itself be a TextView.
     */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return out;
    }

    // The add item of the toolbar menu, then the dialog's save button.
    private void add(String name) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mDodaj, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.etKat)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
    }

    // Long-press the row at pos, then pick the context menu entry (0 delete, 1 edit).
    private void contextAction(int pos, int entry) {
        // setSelection scrolls the row into view. getChildAt counts only visible children, so the
        // position is shifted by the first visible one. For example, pos 6 with first visible 2
        // gives child 4.
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        list.showContextMenuForChild(list.getChildAt(pos - list.getFirstVisiblePosition()));
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Clicks the context-menu dialog's entry by index, then idles so the list reflects the
        // change.
        items.performItemClick(items.getChildAt(entry), entry, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
