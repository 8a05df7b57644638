/*
 * Settings screen built from R.xml.prefs that also backs up and restores the app's database file.
 * The summary of the "list" preference is rebuilt in onCreate and again on every shared-preference
 * change; the listener is registered in onCreate and removed in onDestroy. The bazasave and
 * bazaload entries each open a yes/no dialog, and only yes runs zapisz or wczytaj. These copy the
 * database file byte for byte to or from a folder on external storage and report the outcome with
 * a toast. onCreate may request permission to write storage, and onPostCreate puts a toolbar above
 * the preference list.
 */
package com.mg.licznikpaliwa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int MY_PERMISSIONS_REQUEST_WRITE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permission is requested only while it is not granted and
        // shouldShowRequestPermissionRationale returns false; when that returns true, no request
        // is made here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE);
            }
        }

        // Must come before findPreference, which finds nothing until the preferences are loaded.
        addPreferencesFromResource(R.xml.prefs);

        ListPreference pref = (ListPreference) findPreference("list");
        // The summary is the ustaw string, a space and the label of the selected entry.
        pref.setSummary(getString(R.string.ustaw) + " " + pref.getEntry());

        Preference button = findPreference("bazasave");
        Preference button2 = findPreference("bazaload");

        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // Nothing is written unless the user presses the tak button; nie only cancels the
                // dialog.
                AlertDialog ostrzegaj = new AlertDialog.Builder(Prefs.this).create();
                ostrzegaj.setTitle(R.string.uwaga);
                ostrzegaj.setMessage(getString(R.string.zapisz));

                ostrzegaj.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tak), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        zapisz();
                    }
                });

                ostrzegaj.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.nie), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                ostrzegaj.show();
                return true;
            }
        });

        button2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // The same confirmation as for saving, but yes runs wczytaj.
                AlertDialog ostrzegaj = new AlertDialog.Builder(Prefs.this).create();
                ostrzegaj.setTitle(R.string.uwaga);
                ostrzegaj.setMessage(getString(R.string.wczytaj));

                ostrzegaj.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tak), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        wczytaj();
                    }
                });

                ostrzegaj.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.nie), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                ostrzegaj.show();
                return true;

            }
        });

        // Registering here pairs with the unregister in onDestroy, so the listener lasts as long
        // as the screen.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs for any changed key, not only "list", and recomputes the summary from the current
        // entry.
        ListPreference pref = (ListPreference) findPreference("list");

        pref.setSummary(getString(R.string.ustaw) + " " + pref.getEntry());
    }

    /**
     * Copies the live database file to db_licznik.backup in licznikpaliwa_db on external storage,
     * replacing any earlier backup. A missing database file or a failed read or write shows the
     * nieudalo toast; the udalo toast appears only when the whole copy finished.
     */
    private void zapisz() {
        boolean success = false;
        // Both streams are closed however the copy ends.
        try (InputStream myInput = new FileInputStream(
                    "/data/data/com.mg.licznikpaliwa/databases/db_licznik")) {

            // mkdirs creates the folder and any missing parents; if that fails, opening the output
            // throws and the catch reports it.
            File dbdirz = new File("/sdcard/licznikpaliwa_db");
            if (!dbdirz.exists()) {
                dbdirz.mkdirs();
            }

            try (OutputStream myOutput = new FileOutputStream(dbdirz.getPath()
                    + "/db_licznik.backup")) {

                // Transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;

                // read returns -1 at end of file, which ends the loop; a 2500-byte file is copied
                // as 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                // Close the streams
                myOutput.flush();
                // Closing here, ahead of try-with-resources, has no further effect when the
                // resources close, since closing a closed stream does nothing.
                myOutput.close();
                myInput.close();

                // Set only after every byte was written and flushed, so the finally block reports
                // success for complete copies only.
                success = true;
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(this, R.string.nieudalo, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(this, R.string.nieudalo, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (success) {
                Toast.makeText(this, R.string.udalo, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Overwrites the live database file with the backup written by zapisz.
     */
    private void wczytaj() {

        File sd = new File("/sdcard/licznikpaliwa_db/db_licznik.backup");
        // Without a backup file, nothing is opened and only the nieimport toast appears.
        if (!sd.exists()) {
            Toast.makeText(this, R.string.nieimport, Toast.LENGTH_LONG).show();
        } else {

            boolean success = false;
            File dbdirz = new File("/sdcard/licznikpaliwa_db");
            // The backup is opened before the live file, so a backup that can't be read leaves the
            // database as it was; both streams are closed however the copy ends.
            try (InputStream myInputs = new FileInputStream(dbdirz.getPath()
                        + "/db_licznik.backup");
                 OutputStream myOutput = new FileOutputStream(
                        "/data/data/com.mg.licznikpaliwa/databases/db_licznik")) {

                // Transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;

                while ((length = myInputs.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                // Close the streams
                myOutput.flush();
                myOutput.close();
                myInputs.close();

                success = true;
            } catch (FileNotFoundException e) {
                // A failure to open either file or to copy gives the same nieimport toast as a
                // missing backup.
                Toast.makeText(this, R.string.nieimport, Toast.LENGTH_LONG).show();
                e.printStackTrace();

            } catch (IOException e) {
                Toast.makeText(this, R.string.nieimport, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } finally {
                if (success) {
                    // Shown only when the full copy completed.
                    Toast.makeText(this, R.string.iimport, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Get root layout
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // Passing root with false takes its layout parameters without attaching the toolbar, so
        // addView below decides its position.
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settingstoolbar, root, false);
        // Insert our shiny new toolbar at the top of the layout
        root.addView(bar, 0);
        // The toolbar's navigation icon closes the screen.
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the storage request code is handled, and nothing on the screen changes with the
        // result.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int i = grantResults[0];
                }
                return;
            }
        }
    }


}
