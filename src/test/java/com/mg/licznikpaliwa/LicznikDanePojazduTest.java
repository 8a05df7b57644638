/*
 * Robolectric tests of the two vehicle statistics screens: LicznikDanePojazdu for tank-to-tank
 * logs and LicznikDanePojazduFull for full-tank logs. They also cover the vehicle spinner, toolbar
 * menu and navigation drawer the two screens share. Each test seeds vehicles and fill-ups straight
 * into SqliteLicznik, opens a screen with the vehicle id in the key extra, and idles the main
 * looper so the figures load. The texts are then compared against values worked out in the
 * comments. The figures are read as one pipe-joined string in FIGURES order, so a change in any
 * shown value or its format fails one assertion.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Statistics screens (jobs 3, 4) and the drawer (job 18). Robolectric's locale is en_US: "1,100", "6.36". */
@RunWith(RobolectricTestRunner.class)
public class LicznikDanePojazduTest {
    /**
     * The order here is the order of the fields in every expected figures string. Adding or moving
     * an id means rewriting all of those strings.
     */
    private static final int[] FIGURES = {R.id.tvSpOg, R.id.tvSpB, R.id.tvZasieg, R.id.tvZasieg3, R.id.tvZasieg2,
            R.id.tvKoszt1km, R.id.tvD1, R.id.tvCc, R.id.tvLl, R.id.tvKk, R.id.tvTt, R.id.tvCcc, R.id.tvDdd,
            R.id.tvEee, R.id.tvFff, R.id.tvGgg, R.id.tvHhh};
    private SqliteLicznik db;
    /**
     * Method names from resources: mr for tank-to-tank vehicles, mf for full-tank ones, as the
     * seeding helpers use them.
     */
    private String mr, mf;

    @Before
    public void setUp() {
        db = new SqliteLicznik(RuntimeEnvironment.getApplication()).open();
        mr = RuntimeEnvironment.getApplication().getString(R.string.metodar);
        mf = RuntimeEnvironment.getApplication().getString(R.string.metodaf);
    }

    /** Tank-to-tank log as Dwpis saves it: 40 l @5.00, then 500 km + 30 l @6.00, then 600 km + 48 l @4.00. */
    private long tankToTank(String name, String colour) {
        long id = db.dodajPojazd(name, mr, "50", colour);
        // Arguments are km, litres, price, vehicle, date and amount paid. The first entry has
        // empty km, so it only starts the first pair.
        db.dodajDoDziennik("", 40.0, "5.00", id, "2024-01-10", "200");
        db.dodajDoDziennik("500", 30.0, "6.00", id, "2024-02-10", "180");
        db.dodajDoDziennik("600", 48.0, "4.00", id, "2024-03-10", "192");
        return id;
    }

    /** Full-tank log as DwpisFull saves it: first fill F (0 km) 40 l @5.00, then full D 500 km 35 l @6.00, D 800 km 48 l @5.00. */
    private long fullTank(String name) {
        long id = db.dodajPojazd(name, mf, "50", "#00FF00");
        // F marks the first fill and D a full one. The figure comments count only D rows with
        // kilometres toward consumption.
        db.dodajDoDziennikFull("0", 40.0, "5.00", id, "2024-01-10", "F", "200");
        db.dodajDoDziennikFull("500", 35.0, "6.00", id, "2024-02-10", "D", "210");
        db.dodajDoDziennikFull("800", 48.0, "5.00", id, "2024-03-10", "D", "240");
        return id;
    }

    /**
     * Passes the id in the key extra and idles so work posted during loading finishes before the
     * caller reads the screen.
     */
    private <T extends Activity> T open(Class<T> screen, long id) {
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("key", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String figures(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : FIGURES) sb.append(sb.length() == 0 ? "" : "|").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    /**
     * Lists each entry of the chart's first data set as x=y, where x is the bar index starting at
     * 0 and y is the consumption.
     */
    private static String bars(Activity a) {
        BarDataSet set = ((BarChart) a.findViewById(R.id.graphid)).getData().getDataSetByIndex(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++)
            sb.append(set.getEntryForIndex(i).getX()).append('=').append(set.getEntryForIndex(i).getY()).append(' ');
        return sb.toString().trim();
    }

    /** Picks a row of the vehicle list in the action bar, as the user does. */
    private static void chooseVehicle(Activity a, int position) {
        // The vehicle spinner is found among the toolbar's direct children. Its selection listener
        // takes effect once the looper idles.
        Toolbar bar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof Spinner) ((Spinner) bar.getChildAt(i)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Range bounds are two separate views, "(600 -" and "960)", whose texts carry the bracket and
     * dash themselves.
     */
    @Test
    public void tankToTankFigures() {
        // pairs: 40/500*100 = 8.00, 30/600*100 = 5.00 (the newest pair: current); overall 70/1100*100 = 6.36;
        // range 48*100/6.36 = 754.7 -> 755, min 4800/8 = 600, max 4800/5 = 960; cost (40*5/500 + 30*6/600)/2 = 0.35;
        // 100/6.36 = 15.7 -> 16; spent 200+180+192 = 572; litres 118; km 1100; 3 fills; fill 48/30; price 6/4; cons 8/5
        assertEquals("6.36|5.00|755|(600 -|960)|0.35|16|572.00|118.00|1,100|3|48.00|30.00|6.00|4.00|8.00|5.00",
                figures(open(LicznikDanePojazdu.class, tankToTank("A", "#FF0000"))));
    }

    @Test
    public void fullTankFigures() {
        // full rows D only: 35/500*100 = 7.00, 48/800*100 = 6.00 (newest: current); overall 83/1300*100 = 6.38;
        // range 50*100/6.38 = 783.7 -> 784, min 5000/7 = 714, max 5000/6 = 833; cost (35*6/500 + 48*5/800)/2 = 0.36;
        // 100/6.38 -> 16; spent 200+210+240 = 650; litres 123; km 0+500+800; 3 fills; fill 48/35; price 6/5; cons 7/6
        assertEquals("6.38|6.00|784|(714 -|833)|0.36|16|650.00|123.00|1,300|3|48.00|35.00|6.00|5.00|7.00|6.00",
                figures(open(LicznikDanePojazduFull.class, fullTank("F"))));
    }

    @Test
    public void chartHasOneBarPerPairOrFullRowAndHidesBelowTwoFills() {
        // one bar per pair: 8.00 and 5.00; the newest entry has no pair
        Activity r = open(LicznikDanePojazdu.class, tankToTank("A", "#FF0000"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.graphid).getVisibility());
        assertEquals("0.0=8.0 1.0=5.0", bars(r));
        // one bar per row with kilometres: the first fill (0 km) has none; 7.00 and 6.00
        assertEquals("0.0=7.0 1.0=6.0", bars(open(LicznikDanePojazduFull.class, fullTank("F"))));
        // With a single fill there is no pair, so the chart is hidden rather than drawn empty.
        long one = db.dodajPojazd("One", mr, "50", "#FF0000");
        db.dodajDoDziennik("", 40.0, "5.00", one, "2024-01-10", "200");
        assertEquals(View.GONE, open(LicznikDanePojazdu.class, one).findViewById(R.id.graphid).getVisibility());
    }

    @Test
    public void choosingAVehicleShowsItsFiguresOrItsMethodsScreen() {
        long a = tankToTank("A", "#FF0000");
        long b = db.dodajPojazd("B", mr, "50", "#0000FF");
        db.dodajDoDziennik("", 20.0, "5.00", b, "2024-01-10", "100");
        db.dodajDoDziennik("400", 30.0, "5.00", b, "2024-02-10", "150");
        long c = fullTank("C");
        LicznikDanePojazdu r = open(LicznikDanePojazdu.class, a);
        // Spinner positions follow the order in which the vehicles were added here: A, B, C.
        chooseVehicle(r, 1);
        // B: one pair 20/400*100 = 5.00, 2 fills, its blue bar
        assertEquals("5.00", ((TextView) r.findViewById(R.id.tvSpOg)).getText().toString());
        assertEquals("2", ((TextView) r.findViewById(R.id.tvTt)).getText().toString());
        // The toolbar takes the chosen vehicle's colour, and #0000FF equals Color.BLUE.
        assertEquals(Color.BLUE, ((ColorDrawable) r.findViewById(R.id.toolbar).getBackground()).getColor());
        // Choosing a full-tank vehicle on the tank-to-tank screen starts the Full screen with that
        // id and finishes this one. The Full screen does the reverse for B.
        chooseVehicle(r, 2);
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(LicznikDanePojazduFull.class.getName(), next.getComponent().getClassName());
        assertEquals(c, next.getLongExtra("key", -1));
        assertTrue(r.isFinishing());
        LicznikDanePojazduFull f = open(LicznikDanePojazduFull.class, c);
        chooseVehicle(f, 1);
        next = shadowOf(f).getNextStartedActivity();
        assertEquals(LicznikDanePojazdu.class.getName(), next.getComponent().getClassName());
        assertEquals(b, next.getLongExtra("key", -1));
    }

    @Test
    public void menuOpensExpensesLogAndNewEntryForTheVehicle() {
        long a = tankToTank("A", "#FF0000");
        long c = fullTank("C");
        checkMenu(open(LicznikDanePojazdu.class, a), a, KalkWydatki.class, ListaDziennik.class, Dwpis.class);
        checkMenu(open(LicznikDanePojazduFull.class, c), c, KalkWydatki.class, ListaDziennikFull.class, DwpisFull.class);
    }

    /**
     * Requires exactly three items with orders 1 to 3. Each one is performed in turn and must
     * start the screen at the same index of byOrder with the same vehicle id.
     */
    private static void checkMenu(Activity a, long id, Class<?>... byOrder) {
        MenuBuilder menu = (MenuBuilder) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        assertEquals(3, menu.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, menu.getItem(i).getOrder());
            menu.performItemAction(menu.getItem(i), 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(byOrder[i].getName(), next.getComponent().getClassName());
            assertEquals(id, next.getLongExtra("key", -1));
        }
    }

    @Test
    public void comingBackFromANewFillUpShowsTheFiguresWithIt() {
        // a 4th fill: 700 km, 200 paid @5.00 = 40 l; tank-to-tank: (40+30+48)/(500+600+700)*100 = 6.56;
        // full-tank: (35+48+40)/(500+800+700)*100 = 6.15; either way 4 fills
        addFillUpAndComeBack(LicznikDanePojazdu.class, Dwpis.class, tankToTank("A", "#FF0000"), "6.56|4");
        addFillUpAndComeBack(LicznikDanePojazduFull.class, DwpisFull.class, fullTank("C"), "6.15|4");
    }

    /** Adds a fill-up through the screen's menu, then brings the screen back as Android does. */
    private static void addFillUpAndComeBack(Class<? extends Activity> screen, Class<? extends Activity> entry,
                                             long id, String expected) {
        // The controller is kept so the screen can later be stopped and resumed, like a real
        // return from the entry screen.
        ActivityController<? extends Activity> back = Robolectric.buildActivity(screen, new Intent().putExtra("key", id)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MenuBuilder menu = (MenuBuilder) ((Toolbar) back.get().findViewById(R.id.toolbar)).getMenu();
        // The item at index 2 opens the new-entry screen for this vehicle.
        menu.performItemAction(menu.getItem(2), 0);
        Activity e = Robolectric.buildActivity(entry, shadowOf(back.get()).getNextStartedActivity()).setup().get();
        // The shared helper fills km, amount paid and price, then saves. 200 paid at 5.00 gives
        // the 40 l used in the figures.
        DwpisTest.save(e, "700", "200", "5.00");
        assertTrue(e.isFinishing());
        // Only after this stop-restart-resume sequence is the screen expected to show the new fill
        // in its figures.
        back.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ((TextView) back.get().findViewById(R.id.tvSpOg)).getText() + "|"
                + ((TextView) back.get().findViewById(R.id.tvTt)).getText());
    }

    @Test
    public void drawerOpensEveryScreenAndAppAndBackClosesItFirst() {
        LicznikDanePojazdu r = open(LicznikDanePojazdu.class, tankToTank("A", "#FF0000"));
        DrawerLayout drawer = r.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        r.onBackPressed();
        // The drawer's closing animation only completes after the looper clock advances one second
        // and computeScroll drives the slide to its end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll(); // a frame: the closing slide has run its course
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(r.isFinishing());
        r.onBackPressed(); // drawer closed: back leaves the screen
        assertTrue(r.isFinishing());
        NavigationView nav = r.findViewById(R.id.navigation_view);
        // n1 leads to the current screen, so no activity is started.
        nav.getMenu().performIdentifierAction(R.id.n1, 0);
        assertNull(shadowOf(r).getNextStartedActivity());
        int[] items = {R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6};
        Class<?>[] screens = {KalkSymulacja.class, KalkKoszty.class, Licznik.class, Prefs.class, Info.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        }
        int[] links = {R.id.navi3, R.id.navi4, R.id.navi5, R.id.navi6, R.id.navi7};
        String[] urls = {"market://search?q=pub:exampledev", "market://details?id=com.mg.wydatki",
                "market://details?id=com.mg.simplelicznik", "market://details?id=com.mg.bmi",
                "market://details?id=com.mg.listazakupy"};
        // Each link item must produce an ACTION_VIEW intent whose data string is exactly the
        // matching market URI.
        for (int i = 0; i < links.length; i++) {
            nav.getMenu().performIdentifierAction(links[i], 0);
            Intent view = shadowOf(r).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    @Test
    public void withNoVehicleEitherScreenSendsToLicznik() {
        for (Class<? extends Activity> screen : java.util.List.of(LicznikDanePojazdu.class, LicznikDanePojazduFull.class)) {
            // Built with create only: without a key extra the screen finishes during onCreate,
            // starts Licznik and shows the brakpoj toast.
            Activity a = Robolectric.buildActivity(screen).create().get();
            assertTrue(a.isFinishing());
            assertEquals(Licznik.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertEquals(a.getString(R.string.brakpoj), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tooFewEntriesZeroTheFiguresWithAHint() {
        long one = db.dodajPojazd("One", mr, "50", "#FF0000");
        db.dodajDoDziennik("", 40.0, "5.00", one, "2024-01-10", "200");
        Activity r = open(LicznikDanePojazdu.class, one);
        // The hint appears in a Snackbar, whose text view is found by the design library's id.
        assertEquals(r.getString(R.string.t1), snackbar(r));
        // Every figure reads 0, except the range-minimum view, which is empty and forms the blank
        // between the two pipes.
        assertEquals("0|0|0||0|0|0|0|0|0|0|0|0|0|0|0|0", figures(r));
        // full-tank: two entries but none full after the first (F, then a partial N) is still too few
        long f = db.dodajPojazd("F", mf, "50", "#00FF00");
        db.dodajDoDziennikFull("0", 40.0, "5.00", f, "2024-01-10", "F", "200");
        db.dodajDoDziennikFull("0", 20.0, "5.00", f, "2024-01-20", "N", "100");
        Activity full = open(LicznikDanePojazduFull.class, f);
        assertEquals(full.getString(R.string.t1full), snackbar(full));
        assertEquals("0|0|0||0|0|0|0|0|0|0|0|0|0|0|0|0", figures(full));
    }

    private static String snackbar(Activity a) {
        // Reads the text of the Snackbar currently attached to the activity's views.
        return ((TextView) a.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}
