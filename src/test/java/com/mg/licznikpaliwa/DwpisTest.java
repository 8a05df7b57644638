/*
 * Robolectric tests that drive the fill-up entry screens and the fuel logs through their views,
 * then check the dziennik and wydatki rows with SqliteLicznikTest.rows. setUp opens the database
 * and adds one metodar vehicle; fullCar switches to a metodaf vehicle for the full-tank screens.
 * Each screen is started with the vehicle id under "key", input is typed into fixed field ids, and
 * saving taps the toolbar item of order 3. A refusal is checked by the latest toast together with
 * the screen still running.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Jobs 5 to 8: adding fill-ups (Dwpis, DwpisFull) and the logs (ListaDziennik, ListaDziennikFull). */
@RunWith(RobolectricTestRunner.class)
public class DwpisTest {
    /**
     * Entry screen fields in typing order: kilometres, amount paid, fuel price; save() fills them
     * from its values in this order.
     */
    private static final int[] ENTRY = {R.id.etKMDziennik, R.id.etCenaDziennik, R.id.etCenaPaliwaDziennik};
    /**
     * Fields of the log's edit dialog: litres, price, kilometres; texts() reads them back in the
     * same order.
     */
    private static final int[] EDIT = {R.id.eteLitry, R.id.eteCenaPaliwaDziennik, R.id.eteKilometry};
    private static final int DEL = 0, EDT = 1; // context menu positions
    private final Application app = RuntimeEnvironment.getApplication();
    private SqliteLicznik db;
    private long car;
    private long other; // a second vehicle whose log shares kilometre values with the first

    @Before
    public void setUp() {
        db = new SqliteLicznik(app).open();
        // car is this vehicle's row id; the wydatki rows are checked against it.
        car = db.dodajPojazd("Auto", app.getString(R.string.metodar), "50", "#3F9BBF");
    }

    @Test
    public void dwpisSavesFillUpWithPickedDateAndExpense() {
        Dwpis a = open(Dwpis.class);
        pickDate(a, 5);
        assertEquals("2024-03-05", ((Button) a.findViewById(R.id.bWydDodDat)).getText().toString());
        save(a, "", "100", "6.13"); // first entry: no odometer needed; 100 / 6.13 = 16.31 l
        assertTrue(a.isFinishing());
        // Litres are stored rounded to two places, the km column stays empty for a first entry,
        // and the amount paid goes to zaplacono.
        assertEquals("16.31|6.13||2024-03-05|100", SqliteLicznikTest.rows("select litry,cena,kilometry,data,zaplacono from dziennik"));
        // The fill-up also books an expense in category 1, linked to dziennik row 1 through _iddz,
        // with the same date and vehicle.
        assertEquals("100|1|1|2024-03-05|" + car, SqliteLicznikTest.rows("select kwota,_idkateg,_iddz,dataw,_idpoj from wydatki"));
    }

    @Test
    public void dwpisLaterEntryNeedsOdometerNumbersAndNoEarlierDate() {
        // An earlier entry of 30 l at 6 on day 5 makes the next save a later entry.
        db.dodajDoDziennik("", 30.0, "6", car, "2024-03-05", "180");
        Dwpis a = open(Dwpis.class);
        save(a, "", "100", "5");
        refused(a, R.string.t2);
        // A non-numeric amount is refused with the same toast.
        save(a, "500", "abc", "5");
        refused(a, R.string.t2);
        pickDate(a, 4);
        save(a, "500", "100", "5");
        refused(a, R.string.datauwaga);
        // None of the refused saves wrote a row.
        assertEquals("1", SqliteLicznikTest.rows("select count() from dziennik"));
        pickDate(a, 5); // the same day as the last entry is accepted
        save(a, "500", "100", "5");
        assertTrue(a.isFinishing());
        // 100 / 5 = 20 l, stored with the 500 km typed.
        assertEquals("30|6|;20|5|500", SqliteLicznikTest.rows("select litry,cena,kilometry from dziennik"));
        // The new expense points at dziennik row 2.
        assertEquals("100|2", SqliteLicznikTest.rows("select kwota,_iddz from wydatki"));
    }

    @Test
    public void dwpisTopUpMergesIntoLastEntryWithPlainMeanPrice() {
        Dwpis a = open(Dwpis.class);
        ((CheckBox) a.findViewById(R.id.cbDotankDziennik)).performClick();
        save(a, "", "50", "5"); // nothing to top up yet
        refused(a, R.string.t2);
        db.dodajDoDziennik("", 30.0, "6", car, "2024-03-05", "180");
        save(a, "", "50", "0"); // a price of 0 would merge a near-endless number of litres
        refused(a, R.string.t2);
        save(a, "", "50", "5"); // 10 l at 5 onto 30 l at 6: 40 l at (6 + 5) / 2
        assertTrue(a.isFinishing());
        // A weighted mean would give (30 × 6 + 10 × 5) / 40 = 5.75; the stored 5.5 is the plain
        // mean of the two prices.
        assertEquals("40|5.5", SqliteLicznikTest.rows("select litry,cena from dziennik"));
        // The top-up's expense points at the merged row 1, not at a new row.
        assertEquals("50|1", SqliteLicznikTest.rows("select kwota,_iddz from wydatki"));
    }

    @Test
    public void dwpisFullFirstEntryMustBeFull() {
        fullCar();
        // On a full-tank vehicle, a first entry that is not marked full is refused.
        DwpisFull a = full(false, "", "200", "6.5");
        refused(a, R.string.pierwszepelne);
        ((CheckBox) a.findViewById(R.id.cbFullDziennik)).performClick();
        save(a, "", "0", "6.5"); // nothing paid is no fill-up
        refused(a, R.string.t2);
        save(a, "", "200", "6.5"); // 200 / 6.5 = 30.77 l
        assertTrue(a.isFinishing());
        // The first full entry stores 0 km and flag F.
        assertEquals("30.77|6.5|0|F", SqliteLicznikTest.rows("select litry,cena,kilometry,full from dziennik"));
        assertEquals("200|1|1", SqliteLicznikTest.rows("select kwota,_idkateg,_iddz from wydatki"));
    }

    @Test
    public void dwpisFullMergesPartialAndFullFillsAsTheCodeSays() {
        fullCar();
        // The log starts with one full entry, 20 l at 6, flag F.
        db.dodajDoDziennikFull("0", 20.0, "6", car, "2024-03-05", "F", "120");
        assertTrue(full(false, "", "65", "6.5").isFinishing()); // partial after full: new row of 10 l
        assertTrue(full(false, "", "35", "7").isFinishing()); // partial after partial: 10 + 5 l at (6.5 + 7) / 2
        toast(R.string.kolejnedotankowanie);
        DwpisFull a = open(DwpisFull.class);
        // The entries saved through full() carry today's default date, so day 4 is earlier.
        pickDate(a, 4); // before the last entry (today)
        save(a, "300", "125", "6.25");
        refused(a, R.string.datauwaga);
        assertTrue(full(true, "300", "125", "6.25").isFinishing()); // full after partial: 15 + 20 l at (6.75 + 6.25) / 2
        toast(R.string.pelnepodotankowaniu);
        assertTrue(full(true, "400", "130", "6.5").isFinishing()); // full after full: new row
        // The rows are the first full entry, the two partials merged into one, and the last full
        // fill-up; the kilometres and D flags come from the full saves.
        assertEquals("20|6|0|F;35|6.5|300|D;20|6.5|400|D", SqliteLicznikTest.rows("select litry,cena,kilometry,full from dziennik"));
        // Each expense links to the row its litres went into: three to row 2, the last to row 3.
        assertEquals("65|2;35|2;125|2;130|3", SqliteLicznikTest.rows("select kwota,_iddz from wydatki"));
    }

    /** Three entries: each one's litres pair with the next one's kilometres. */
    private ListaDziennik log() {
        // other's entries use the same 500 and 400 km values, so a write that reached the wrong
        // vehicle would show in its column.
        other = db.dodajPojazd("Inne", app.getString(R.string.metodar), "40", "#3F9BBF");
        db.dodajDoDziennik("", 35.0, "6", other, "2024-03-01", "210");
        db.dodajDoDziennik("500", 30.0, "6", other, "2024-03-08", "180");
        db.dodajDoDziennik("400", 25.0, "6", other, "2024-03-15", "150");
        // car's entries: 40 l at 6, then 30 l at 5 with 500 km, then 20 l at 5.5 with 400 km.
        db.dodajDoDziennik("", 40.0, "6", car, "2024-03-01", "240");
        db.dodajDoDziennik("500", 30.0, "5", car, "2024-03-08", "150");
        db.dodajDoDziennik("400", 20.0, "5.5", car, "2024-03-15", "110");
        return open(ListaDziennik.class);
    }

    @Test
    public void logShowsConsumptionPerPairAndEditsAnEntry() {
        ListaDziennik a = log();
        // Row 1 pairs 40 l with the next entry's 500 km: 40 / 500 × 100 = 8.00; row 2 gives 30 /
        // 400 × 100 = 7.50; the last row has no next entry, so it shows 0.00.
        assertEquals("2024-03-01 40.00 6.00 500.00 8.00;2024-03-08 30.00 5.00 400.00 7.50;2024-03-15 20.00 5.50 0.00 0.00", list(a));
        Dialog d = menu(a, 0, EDT);
        // The dialog shows the entry's own litres and price with the next entry's kilometres.
        assertEquals("40 6 500", texts(d.getWindow().getDecorView(), EDIT));
        edit(d, "45", "6", "450"); // 45 / 450 * 100
        assertFalse(d.isShowing());
        assertTrue(list(a).startsWith("2024-03-01 45.00 6.00 450.00 10.00;2024-03-08 30.00 5.00 400.00 7.50;"));
        // other's kilometres are unchanged, so the edit touched only car's rows.
        assertEquals(";500;400", SqliteLicznikTest.rows("select kilometry from dziennik where idpojazdu=" + other));
    }

    @Test
    public void deleteBlanksAnEntryKeepingThePairingButNeverTheLast() {
        ListaDziennik a = log();
        // Deleting the last row is refused with a toast.
        menu(a, 2, DEL);
        toast(R.string.ostatni);
        menu(a, 1, DEL); // the first entry keeps its pair (the blanked one's 500 km, not 400); the last stays
        assertEquals("2024-03-01 40.00 6.00 500.00 8.00;2024-03-15 20.00 5.50 0.00 0.00", list(a));
        assertEquals(";500;400", SqliteLicznikTest.rows("select kilometry from dziennik where idpojazdu=" + other));
    }

    @Test
    public void editOfLastEntrySavesLitresAndPriceOnlyOthersNeedAllThreeAboveZero() {
        ListaDziennik a = log();
        Dialog d = menu(a, 2, EDT);
        // Zero litres are refused, even on the last row.
        edit(d, "0", "6", "");
        toast(R.string.zero);
        edit(d, "25", "6", "999");
        assertFalse(d.isShowing());
        assertTrue(list(a).endsWith(";2024-03-15 25.00 6.00 0.00 0.00"));
        // The 999 typed for the last row is dropped: car's kilometres are unchanged.
        assertEquals(";500;400", SqliteLicznikTest.rows("select kilometry from dziennik where idpojazdu=" + car));
        d = menu(a, 0, EDT);
        // For a row that has a next entry, 0 km is refused.
        edit(d, "45", "6", "0");
        toast(R.string.zero);
        edit(d, "x", "6", "450");
        toast(R.string.niewszystko);
        // After a refusal the dialog stays open for another try.
        assertTrue(d.isShowing());
    }

    @Test
    public void fullLogListsDeletesAndEditsWithItsChecks() {
        fullCar();
        // A full entry with its expense, then a later entry of 30 l at 6.5 with 500 km and flag D.
        db.dodajDoDziennikFull("0", 20.0, "6", car, "2024-03-01", "F", "120");
        db.dodajDoWydatki("120", "2024-03-01", car, 1L);
        db.dodajDoDziennikFull("500", 30.0, "6.5", car, "2024-03-08", "D", "195");
        ListaDziennikFull a = open(ListaDziennikFull.class);
        // Unlike the plain log, a row's consumption uses its own kilometres: 30 / 500 × 100 =
        // 6.00; the first row shows 0.00.
        assertEquals("2024-03-01 20.00 6.00 0.00 0.00;2024-03-08 30.00 6.50 500.00 6.00", list(a));
        Dialog d = menu(a, 1, EDT);
        assertEquals("30 6.5 500", texts(d.getWindow().getDecorView(), EDIT));
        edit(d, "35", "6.5", "0");
        toast(R.string.zero);
        edit(d, "35", "x", "500");
        toast(R.string.niewszystko);
        edit(d, "35", "6.5", "500"); // 35 / 500 * 100
        assertFalse(d.isShowing());
        // Here deleting the first of two rows is allowed, and the row leaves the list.
        menu(a, 0, DEL);
        assertEquals("2024-03-08 35.00 6.50 500.00 7.00", list(a));
    }

    private <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start and resume, so its views and toolbar
        // menu exist before the test touches them.
        return Robolectric.buildActivity(c, new Intent(app, c).putExtra("key", car)).setup().get();
    }

    private void fullCar() {
        // Replaces car, so the rest of the test works on the full-tank vehicle; the setUp vehicle
        // stays in the table.
        car = db.dodajPojazd("Full", app.getString(R.string.metodaf), "50", "#3F9BBF");
    }

    private DwpisFull full(boolean full, String km, String paid, String price) {
        DwpisFull a = open(DwpisFull.class);
        ((CheckBox) a.findViewById(R.id.cbFullDziennik)).setChecked(full);
        save(a, km, paid, price);
        return a;
    }

    /** Types the three fields and taps the toolbar's save item (order 3). */
    static void save(Activity a, String... values) {
        type(a.getWindow().getDecorView(), ENTRY, values);
        MenuBuilder m = (MenuBuilder) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // The save item is found by its order, not by its position in the menu.
        for (int i = 0; i < m.size(); i++) if (m.getItem(i).getOrder() == 3) m.performItemAction(m.getItem(i), 0);
    }

    /** Picks 2024-03-day in the date dialog. */
    private static void pickDate(Activity a, int day) {
        a.findViewById(R.id.bWydDodDat).performClick();
        // Idling the main looper lets the date dialog appear before it is fetched.
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.dpData)).updateDate(2024, 2, day);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Long-presses a row of the log and picks a context menu item; returns the dialog shown last. */
    private static Dialog menu(Activity a, int row, int item) {
        ListView lv = a.findViewById(android.R.id.list);
        shadowOf(lv).populateItems();
        // populateItems creates the row views that showContextMenuForChild needs; Robolectric
        // shows the context menu as an alert dialog whose items are clicked by position.
        lv.showContextMenuForChild(lv.getChildAt(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        // After an edit pick this is the edit dialog; after a delete it is whichever dialog was
        // shown last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void edit(Dialog d, String... values) {
        type(d.getWindow().getDecorView(), EDIT, values);
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void type(View v, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) ((EditText) v.findViewById(ids[i])).setText(values[i]);
    }

    private static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // The texts are joined by single spaces.
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    /** The log's rows as date, litres, price, km, consumption. */
    private static String list(Activity a) {
        ListView lv = a.findViewById(android.R.id.list);
        shadowOf(lv).populateItems();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            s.append(i > 0 ? ";" : "").append(texts(lv.getChildAt(i), R.id.text4d, R.id.text1d, R.id.text2d, R.id.text3d, R.id.text5d));
        }
        return s.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
        // Reset so a later check cannot pass on a toast left over from an earlier step.
        ShadowToast.reset();
    }

    private void refused(Activity a, int text) {
        toast(text);
        // A refused save leaves the screen open.
        assertFalse(a.isFinishing());
    }
}
