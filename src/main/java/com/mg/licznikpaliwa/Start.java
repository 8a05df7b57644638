/*
 * Launcher that opens the database, sets up ads through the application object (which must be an
 * AdActivity), then starts one screen chosen by the "list" preference and finishes itself.
 * setDefaultValues with false writes the defaults from R.xml.prefs only the first time. For "0"
 * the choice rests on the method of the first journal entry, and any exception there, for example
 * when there is no entry, leads to Licznik with the brakpoj toast. "1", "2" and "3" open
 * KalkSymulacja, KalkKoszty and Licznik; any other value starts nothing and this screen stays.
 */
package com.mg.licznikpaliwa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Start extends Activity {

    private SqliteLicznik db;
    Intent i;
    AdActivity ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new SqliteLicznik(this);
        db.open();

        PreferenceManager.setDefaultValues(this, R.xml.prefs, false);
        SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String values = prefs1.getString("list", "3");

        ads = (AdActivity) getApplication();
        ads.setupAds();

        if (values.contentEquals("0")) {
            try {
                String metoda = db.wezPierwszyWpisMetoda();
                if (metoda.equals(getString(R.string.metodar))) {
                    i = new Intent(this, LicznikDanePojazdu.class);
                    startActivity(i);
                    finish();
                } else {
                    i = new Intent(this, LicznikDanePojazduFull.class);
                    startActivity(i);
                    finish();
                }
            }catch (Exception e) {
                i = new Intent(this, Licznik.class);
                startActivity(i);
                finish();
                Toast.makeText(this, R.string.brakpoj, Toast.LENGTH_SHORT).show();
            }

        } else if (values.contentEquals("1")) {
            i = new Intent(this, KalkSymulacja.class);
            startActivity(i);
            finish();
        } else if (values.contentEquals("2")) {
            i = new Intent(this, KalkKoszty.class);
            startActivity(i);
            finish();
        } else if (values.contentEquals("3")) {
            i = new Intent(this, Licznik.class);
            startActivity(i);
            finish();
        }

    }

    // The database opened in onCreate is closed with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
