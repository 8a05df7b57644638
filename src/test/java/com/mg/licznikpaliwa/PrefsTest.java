/*
 * Tests the settings screen, Prefs: rows 0, 1 and 2 of its list are the start-screen choice, the
 * database backup and the restore. Prefs uses fixed device paths, so the setup links the fixed
 * database path to the Robolectric database file with a symbolic link, and reads and writes there
 * reach the database the test opened. For each path the setup records the top-most folder it
 * creates, and teardown deletes exactly those folders. clickRow confirms or cancels a row's dialog
 * and then idles the main looper, so the effects can be checked at once.
 */
package com.mg.licznikpaliwa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 15 (Prefs): start screen, backup and restore of the database file. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    // The device paths the code uses; the host lacks them, so they are made here and removed after.
    private final File dbFixed = new File("/data/data/com.mg.licznikpaliwa/databases/db_licznik");
    /**
     * The folder above this file holds the backup. Its absence is what the restore tests rely on.
     */
    private final File backup = new File("/sdcard/licznikpaliwa_db/db_licznik.backup");
    /**
     * Holds one entry per device path: the highest folder that did not exist before the test.
     */
    private final List<File> made = new ArrayList<>();
    private SqliteLicznik db;
    private File dbFile;

    /**
     * Climbs while the path is missing. For example, if only /a exists, /a/b/c gives /a/b. A path
     * that already exists gives null.
     */
    private static File topMissing(File f) {
        File top = null;
        for (File p = f; p != null && !p.exists(); p = p.getParentFile()) top = p;
        return top;
    }

    @Before
    public void deviceFolders() throws Exception {
        db = new SqliteLicznik(RuntimeEnvironment.getApplication()).open();
        dbFile = RuntimeEnvironment.getApplication().getDatabasePath("db_licznik");
        made.add(topMissing(dbFixed));
        made.add(topMissing(backup));
        // Stops the test if either path exists already, so teardown never deletes files the test
        // did not create.
        assertNotNull(dbFixed + " exists already", made.get(0));
        assertNotNull(backup + " exists already", made.get(1));
        dbFixed.getParentFile().mkdirs();
        // Needs a host file system that supports symbolic links.
        Files.createSymbolicLink(dbFixed.toPath(), dbFile.toPath());
    }

    @After
    public void removeMade() throws Exception {
        for (File f : made) delete(f);
    }

    private static void delete(File f) {
        if (f == null) return;
        // A link is not listed into, so deleting the link leaves the Robolectric database it
        // points to in place. listFiles gives null for a plain file.
        File[] in = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        if (in != null) for (File c : in) delete(c);
        f.delete();
    }

    private Prefs prefs() {
        return Robolectric.buildActivity(Prefs.class).setup().get();
    }

    /**
     * yes picks the positive button and false picks the negative one.
     */
    private static void clickRow(Prefs p, int row, boolean yes) {
        shadowOf((ListView) p.findViewById(android.R.id.list)).performItemClick(row);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScreenChoiceShownAndObeyed() {
        Prefs p = prefs();
        String ustaw = p.getString(R.string.ustaw);
        // With nothing saved yet, the summary names the vehicles screen.
        assertEquals(ustaw + " " + p.getString(R.string.pojazdy), p.findPreference("list").getSummary());
        shadowOf((ListView) p.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the second entry of the choice dialog. Start then opening KalkSymulacja shows the
        // choice was saved where Start reads it.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ustaw + " " + p.getString(R.string.symulacjas), p.findPreference("list").getSummary());
        Start s = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(KalkSymulacja.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupThenRestore() throws Exception {
        db.dodajDoBazy("40", "500", "6", "8", "2024-01-02");
        Prefs p = prefs();
        // Cancelling the backup dialog writes no file.
        clickRow(p, 1, false);
        assertFalse(backup.exists());
        clickRow(p, 1, true);
        assertEquals(p.getString(R.string.udalo), ShadowToast.getTextOfLatestToast());
        // The backup must be a byte-for-byte copy of the database file as it was at that moment.
        byte[] saved = Files.readAllBytes(backup.toPath());
        assertArrayEquals(Files.readAllBytes(dbFile.toPath()), saved);
        // This second row is written after the backup, so a working restore must drop it.
        db.dodajDoBazy("20", "300", "6.5", "6.67", "2024-01-03");
        clickRow(p, 2, true);
        assertEquals(p.getString(R.string.iimport), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(saved, Files.readAllBytes(dbFile.toPath()));
        // a fresh connection sees the one saved row again, not the two
        assertEquals(1, new SqliteLicznik(p).open().pobierzWszystko().getCount());
    }

    @Test
    public void restoreWithoutReadableBackupKeepsTheDatabase() throws Exception {
        // With no backup file, restore shows nieimport and leaves the database bytes unchanged.
        byte[] before = Files.readAllBytes(dbFile.toPath());
        clickRow(prefs(), 2, true);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nieimport), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, Files.readAllBytes(dbFile.toPath()));
        // a backup that is there but can't be opened (here a folder in its place)
        backup.mkdirs();
        // Clears the first toast, so the next check can only pass on a toast shown by the second
        // restore.
        ShadowToast.reset();
        clickRow(prefs(), 2, true);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nieimport), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, Files.readAllBytes(dbFile.toPath()));
    }
}
