/*
 * Robolectric tests drive the KalkKoszty trip-cost screen by typing into its fields and reading
 * back the result text, and follow its drawer to the Info screen. Each test builds a new activity,
 * so every field starts empty. Each text change is expected to redo the result at once.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14 (KalkKoszty) and job 16 (Info from the drawer). */
@RunWith(RobolectricTestRunner.class)
public class KalkKosztyTest {

    /**
     * setup() runs create, start and resume, so the screen already reacts to text changes before
     * the first field is typed into.
     */
    private KalkKoszty k = Robolectric.buildActivity(KalkKoszty.class).setup().get();

    /**
     * Sets one field and returns the result text the screen wrote in response. Nothing idles the
     * looper, so the result must be recomputed synchronously on the text change.
     */
    private String type(int id, String s) {
        ((EditText) k.findViewById(id)).setText(s);
        return ((TextView) k.findViewById(R.id.koszty)).getText().toString();
    }

    @Test
    public void tripCostAndPerPerson() {
        type(R.id.wpisOdleglosc, "250");
        type(R.id.wpisSpal, "6.4");
        // 250 km * 6.4 / 100 = 16 l; 16 * 6.5 = 104
        String two = k.getString(R.string.wymag) + " 16.00\n" + k.getString(R.string.koszt) + " 104.00";
        // The full two-line result, with two decimals, appears only once all three of distance,
        // consumption and price are filled.
        assertEquals(two, type(R.id.wpisCenaalt, "6.5"));
        // 104 / 3 = 34.666 -> 34.67
        assertEquals(two + " \n" + k.getString(R.string.kosztnaos) + " 34.67", type(R.id.wpisPeople, "3"));
    }

    @Test
    public void firstMissingFieldNamedAndBadNumber() {
        // Each partly filled state names a different missing-field message, bd1, then bd2, then
        // bd3, so the order in which fields are checked is part of what is tested.
        assertEquals(k.getString(R.string.bd1), type(R.id.wpisCenaalt, "6.5"));
        assertEquals(k.getString(R.string.bd2), type(R.id.wpisSpal, "6.4"));
        type(R.id.wpisCenaalt, "");
        assertEquals(k.getString(R.string.bd3), type(R.id.wpisOdleglosc, "250"));
        // Missing fields only change the result text and raise no toast.
        assertNull(ShadowToast.getLatestToast());
        // A comma decimal separator fails to parse. The failure is reported by the format toast,
        // not in the result field.
        type(R.id.wpisCenaalt, "6,5");
        assertEquals(k.getString(R.string.format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoFromDrawerClosesWithUpArrow() {
        NavigationView nav = k.findViewById(R.id.navigation_view);
        // Performs the drawer item's action directly, as a tap would, without opening the drawer
        // first.
        nav.getMenu().performIdentifierAction(R.id.n6, 0);
        // Robolectric records the started intent instead of launching it, so Info is built from
        // that intent by hand.
        Intent i = shadowOf(k).getNextStartedActivity();
        assertEquals(Info.class.getName(), i.getComponent().getClassName());
        Info info = Robolectric.buildActivity(Info.class, i).setup().get();
        Toolbar t = info.findViewById(R.id.toolbar);
        assertEquals(info.getString(R.string.info), t.getTitle());
        assertFalse(info.isFinishing());
        // The toolbar's up arrow is an ImageButton child. Clicking every ImageButton child presses
        // it, and Info must then be finishing.
        for (int c = 0; c < t.getChildCount(); c++)
            if (t.getChildAt(c) instanceof ImageButton) t.getChildAt(c).performClick();
        assertTrue(info.isFinishing());
    }
}
