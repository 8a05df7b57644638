/*
 * Adds one fuel record for the vehicle whose id comes in the launching intent's extras under
 * "key". onCreate opens the database, puts today's date on the date button, colours the toolbar
 * and status bar with the vehicle's stored colour, and attaches ads. The date button opens a
 * picker dialog whose save button is routed back to this activity's onClick, which writes the
 * picked date into sdata. The save menu item either merges a top-up into the latest entry, or
 * checks the input and the date and then inserts a new entry. Both save paths also record an
 * expense, and the database stays open from onCreate to onDestroy.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Dwpis extends AppCompatActivity  implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    private SqliteLicznik db;
    EditText kilometry;
    EditText cenazaplacona;
    EditText cenazalitr;
    CheckBox dotankowanie;
    Button dodaj, data;
    TextView stanlicznika;
    String ostLitr;
    String km;
    String cz;
    String czl;
    String sdata;
    double litry;
    String ostdata,spog,spb;
    /**
     * Read from the intent extras in onCreate; every query and insert on this screen is scoped to
     * this id.
     */
    Long mamIdPojazdu;
    Bundle extras = new Bundle();
    double  sumaLitry,sredniaCzl ;
    String mamNazwePojazdu, mamkolor;
    Toolbar toolbar;
    AlertDialog cdata;
    DatePicker dpdata;
    Button buttonc;
    LinearLayout layAd;
    Button positive_button;
    Button negative_button;
    AlertDialog dialog;
    AdActivity ads;
    /**
     * sdata always holds the chosen date as yyyy-MM-dd, starting with today; the save code parses
     * it with the same pattern.
     */
    Button  saveP,podejrzyj,cancelP;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        db=new SqliteLicznik(this);
        db.open();
        setContentView(R.layout.dodajwpisdziennika);

        kilometry=findViewById(R.id.etKMDziennik);
        cenazaplacona=findViewById(R.id.etCenaDziennik);
        cenazalitr=findViewById(R.id.etCenaPaliwaDziennik);
        dotankowanie=findViewById(R.id.cbDotankDziennik);
        stanlicznika=findViewById(R.id.tvStanLicznika);
        data =findViewById(R.id.bWydDodDat);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ssdata = sdf.format(new Date());
        data.setText(ssdata);
        sdata =data.getText().toString();

        // Precondition: the launching intent must carry extras, otherwise the next line fails on
        // null; a missing "key" reads as 0.
        extras =getIntent().getExtras();
        mamIdPojazdu=extras.getLong("key");

        mamNazwePojazdu=db.wezPojazd(mamIdPojazdu);
        mamkolor=db.wezPojazdKolor(mamIdPojazdu);

        // The banner is loaded in both branches so that ads is always set, since onResume and the
        // save path use it; offline, the banner is only hidden.
        if(isOnline())
        {
            layAd=findViewById(R.id.layad);
            layAd.setVisibility(View.VISIBLE);
            ads=(AdActivity)getApplication();
            ads.loadAd(layAd);
        }
        else
        {
            layAd=findViewById(R.id.layad);
            ads=(AdActivity)getApplication();
            ads.loadAd(layAd);
            layAd.setVisibility(View.GONE);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mamNazwePojazdu);
        // The stored colour must be a string Color.parseColor accepts, or creation fails here.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            int colorm=Color.parseColor(mamkolor);
            float[] hsv = new float[3];
            Color.colorToHSV(colorm, hsv);
            // Scaling the HSV value by 0.8 darkens the status bar: a full-brightness colour with V
            // 1.0 becomes V 0.8, while hue and saturation stay the same.
            hsv[2] *= 0.8f; // value component
            colorm = Color.HSVToColor(hsv);
            window.setStatusBarColor(colorm);

        }

        dotankowanie.setOnCheckedChangeListener(this);
        data.setOnClickListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        kilometry.requestFocus();

        // Once an interstitial has been shown, closing it loads the next ad and ends the screen,
        // so a save that shows an ad closes the activity here rather than in the save code.
        ads.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                ads.interstitialAd.loadAd(ads.adRequest2);
                Dwpis.this.finish();
            }
        });


    }


    /**
     * Counts a connection that is still being set up as online; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_licznik2, menu);
        return true;
    }

    /**
     * Items are told apart by their order in the menu resource: order 3 saves, and every other
     * item just closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {


        if(item.getOrder()==3) {


            try{
                // Top-up path: no odometer reading and no date check; the paid amount is folded
                // into the latest entry instead of making a new one.
                if (dotankowanie.isChecked()) {

                    try {
                        String ostLitr = db.wezOstatniWpisLitry(mamIdPojazdu);
                        String ostCena= db.wezOstatniWpisCena(mamIdPojazdu);
                        cz = cenazaplacona.getText().toString();
                        czl = cenazalitr.getText().toString();
                        // Litres come from amount paid divided by price per litre; a non-numeric
                        // field throws here and lands in the catch below.
                        litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                        // Rounds to two decimals: paying 100 at 3 per litre gives 33.333…, times
                        // 100 is 3333.33, which rounds to 3333 and so becomes 33.33.
                        litry = Math.round(litry*100.0)/100.0;
                        // A price or amount of 0 gives no fill-up, so the catch refuses it.
                        if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();
                        sumaLitry = Double.parseDouble(ostLitr) + litry;
                        // A plain mean of the last entry's price and the new one, not weighted by
                        // litres: 6.00 and 6.50 give 6.25.
                        sredniaCzl =(Double.parseDouble(ostCena)+Double.parseDouble(czl))/2;
                        sredniaCzl= Math.round(sredniaCzl*100.0)/100.0;
                        db.updateDotankowanie(sumaLitry,sredniaCzl, mamIdPojazdu);

                        // The id of the latest entry, which the top-up just changed, links the
                        // expense row to that entry.
                        Long idp = db.wezOstatnieId(mamIdPojazdu);
                        db.dodajDoWydatki(cz,sdata,mamIdPojazdu,idp);


                        finish();
                    } catch (Exception e) {
                        Toast t=Toast.makeText(this, R.string.t2, Toast.LENGTH_LONG);
                        t.show();
                    }


                } else {

                    try {
                        // A vehicle that already has entries must get an odometer reading; the
                        // first entry is handled in the else branch.
                        if(db.czyPierwszyWpis(mamIdPojazdu)!=0) {
                            // The reading is stored as text without being parsed, so only an empty
                            // field or a lone dot is rejected here.
                            if (kilometry.getText().toString().equals("") || kilometry.getText().toString().equals(".")) {
                                Toast t = Toast.makeText(this, R.string.t2, Toast.LENGTH_LONG);
                                t.show();
                            } else {

                                km = kilometry.getText().toString();
                                cz = cenazaplacona.getText().toString();
                                czl = cenazalitr.getText().toString();
                                litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                                litry = Math.round(litry*100.0)/100.0;
                                // A tiny amount is refused too: paying 0.004 at 1 per litre rounds
                                // to 0 litres; a zero price gives Infinity or NaN, which also
                                // fails this test.
                                if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();


                                if (db.czyPierwszyWpis(mamIdPojazdu)==0)
                                    ostdata = "1900-01-01";

                                else
                                    ostdata = db.wezOstatniWpisData(mamIdPojazdu).toString();


                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date dataost = sdf.parse(ostdata);
                                Date datawpisu = sdf.parse(sdata);

                                // Entries must not go back in time: a date equal to the latest
                                // entry's date is allowed, an earlier one only shows a warning and
                                // nothing is saved.
                                if (dataost.before(datawpisu) || dataost.equals(datawpisu) ) {
                                    db.dodajDoDziennik(km, litry, czl, mamIdPojazdu, sdata, cz);
                                    // Read right after the insert, so the expense is tied to the
                                    // new entry.
                                    Long idp = db.wezOstatnieId(mamIdPojazdu);
                                    db.dodajDoWydatki(cz,sdata,mamIdPojazdu,idp);

                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    // countL persists across launches and counts successful
                                    // regular saves, not top-ups.
                                    long launch_count = prefs.getLong("countL", 0)+1;
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putLong("countL", launch_count);
                                    editor.commit();

                                    // With an ad loaded and four or more saves counted, the ad is
                                    // shown and the count starts again at 0; the activity then
                                    // closes through onAdClosed. If no ad is ready, the count
                                    // keeps growing, so the next save that finds an ad shows it.
                                    if(ads.interstitialAd.isLoaded()) {
                                        if (launch_count >= 4) {
                                            ads.showAds();
                                            editor.putLong("countL", 0);
                                            editor.commit();
                                        } else {
                                            finish();
                                        }
                                    } else {
                                        finish();
                                    }

                                } else {

                                    Toast.makeText(this,R.string.datauwaga,Toast.LENGTH_LONG).show();}
                            }
                        }
                        else
                        {
                            // the first entry of a vehicle may be saved without the odometer reading
                            km = kilometry.getText().toString();
                            // With no earlier entry, the date check below compares against a fixed
                            // early date, so any valid chosen date passes.
                            cz = cenazaplacona.getText().toString();
                            czl = cenazalitr.getText().toString();
                            litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                            litry = Math.round(litry*100.0)/100.0;
                            if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();


                            if (db.czyPierwszyWpis(mamIdPojazdu)==0)
                                ostdata = "1900-01-01";

                            else
                                ostdata = db.wezOstatniWpisData(mamIdPojazdu).toString();


                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date dataost = sdf.parse(ostdata);
                            Date datawpisu = sdf.parse(sdata);

                            if (dataost.before(datawpisu) || dataost.equals(datawpisu) ) {
                                db.dodajDoDziennik(km, litry, czl, mamIdPojazdu, sdata, cz);
                                Long idp = db.wezOstatnieId(mamIdPojazdu);
                                db.dodajDoWydatki(cz,sdata,mamIdPojazdu,idp);

                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                long launch_count = prefs.getLong("countL", 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putLong("countL", launch_count);
                                editor.commit();
                                if(ads.interstitialAd.isLoaded()) {
                                    if (launch_count >= 4 ) {
                                        ads.showAds();
                                        editor.putLong("countL", 0);
                                        editor.commit();
                                    } else {
                                        finish();
                                    }
                                } else {
                                    finish();
                                }

                            } else {

                                Toast.makeText(this,R.string.datauwaga,Toast.LENGTH_LONG).show();}
                        }
                    } catch (Exception e) {
                        Toast t=Toast.makeText(this, R.string.t2, Toast.LENGTH_LONG);
                        t.show();
                    }
                }

            }
            catch (Exception e) {
                // This outer catch shows a different message than the inner ones.
                Toast.makeText(this, R.string.format, Toast.LENGTH_LONG).show();

            }

        }

        else if(item.getOrder()==2)
        {
            finish();
        }else
        {
            finish();
        }



        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The label next to the top-up box switches between two string resources as the box is
        // ticked or cleared.
        if(isChecked){
            stanlicznika.setText(R.string.niezeruj);
        }
        else {
            stanlicznika.setText(R.string.zeruj);
        }

    }
    @Override
    protected void onResume()
    {
        // Reloads the banner into the same layout on every resume, including the first one right
        // after onCreate.
        ads.loadAd(layAd);
        super.onResume();


    }
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bWydDodDat:
                // The dialog is rebuilt on each tap, and dpdata is repointed to the new picker,
                // which case 3 reads.
                View dialoglayout = getLayoutInflater().inflate(R.layout.wybierzdate, null);
                dpdata =dialoglayout.findViewById(R.id.dpData);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialoglayout);
                cdata = builder.create();
                // This empty listener only makes the dialog create a positive button; onShow then
                // replaces its click handling, so a tap no longer dismisses the dialog by itself.
                cdata.setButton(cdata.BUTTON_POSITIVE, getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }

                });
                cdata.setButton(cdata.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {



                        cdata.cancel();
                    }});

                cdata.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        // The button exists only once the dialog is shown; id 3 routes its taps to
                        // case 3 of this method.
                        buttonc = cdata.getButton(AlertDialog.BUTTON_POSITIVE);
                        buttonc.setId(3);
                        buttonc.setOnClickListener(Dwpis.this);

                    }
                });
                cdata.show();
                break;

            case 3:


                String[] MONTHS = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
                // Index 0 is padding, so the 1-based day of month indexes directly, while MONTHS
                // is indexed by the 0-based month.
                String[] DAYS = { "00","01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12","13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };

                String day = DAYS[dpdata.getDayOfMonth()];
                String mc =MONTHS[(dpdata.getMonth())];

                // A picker showing month index 2 and day 5 gives the year followed by "-03-05",
                // matching the yyyy-MM-dd pattern the save code parses.
                String spindata = String.valueOf(dpdata.getYear()) + "-" + mc + "-" + day ;

                data.setText(spindata);
                sdata=data.getText().toString();
                cdata.cancel();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when leaving this screen.
        overridePendingTransition( 0, 0);
    }

    // The database opened in onCreate is closed with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
