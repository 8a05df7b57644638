/*
 * Records a fuel purchase for one vehicle, whose id arrives as the long extra "key", and writes it
 * through the SqliteLicznik database opened in onCreate. onCreate fills the screen with today's
 * date, the vehicle name and colour, and a banner ad. The date button opens a picker dialog whose
 * save button is routed back through onClick to update sdata. Saving happens from the menu item
 * with order 3: the full-tank box and the flag of the vehicle's last entry decide whether a new
 * log row is inserted or the purchase is folded into the last one, and either way an expense row
 * is added. Save paths other than a vehicle's very first entry refuse a date earlier than the last
 * entry's.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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

public class DwpisFull extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	Bundle bb = new Bundle();
	/**
	 * Vehicle id passed to every database call on this screen.
	 */
	Long mamIdPojazdu;
	String mamNazwePojazdu;
	String mamkolor;
	
	EditText kilometry;
	EditText cenazaplacona;
	EditText cenazalitr;
	CheckBox pelnetankowanie;
	TextView stanlicznika;
	Button data;
	Button dodaj;
	
	
	LinearLayout layAd;
	AdActivity ads;
	
	/**
	 * Chosen date as yyyy-MM-dd text. It starts as today, is replaced by the picker, is stored
	 * with the entry and is compared against the last entry's date.
	 */
	String sdata;
	String spb;
	String spog;
	
	Toolbar toolbar;
	
	AlertDialog alertDialog;
	Button positive_button;
	Button negative_button;
	Button cancelP;
	Button saveP;
	Button podejrzyj;
	
	/**
	 * Each save recomputes this as amount paid divided by price per litre, rounded to two places.
	 * These calculation values are fields, so every save branch overwrites them.
	 */
	double litry;
	String km;
	String cz;
	String czl;
	double sumaLitry;
	double sredniaCzl;
	String ostLitr;
	
	private SqliteLicznik db;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The database must be open before the vehicle name and colour queries below.
		db = new SqliteLicznik(this);
		db.open();
		
		setContentView(R.layout.dodajwpisdziennikafull);
		kilometry = findViewById(R.id.etKMDziennik);
		cenazaplacona = findViewById(R.id.etCenaDziennik);
		cenazalitr = findViewById(R.id.etCenaPaliwaDziennik);
		pelnetankowanie = findViewById(R.id.cbFullDziennik);
		stanlicznika = findViewById(R.id.tvStanLicznika);
		data = findViewById(R.id.bWydDodDat);
		
		// Today's date is written with the same yyyy-MM-dd pattern that the save paths use to
		// parse sdata, so both dates are read alike.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String ssdata = sdf.format(new Date());
		data.setText(ssdata);
		sdata = data.getText().toString();
		
		
		// The launching intent must carry extras. getLong gives 0 when "key" is absent.
		bb=getIntent().getExtras();
    	mamIdPojazdu=bb.getLong("key");
    	mamNazwePojazdu = db.wezPojazd(mamIdPojazdu);
    	// mamkolor has to be a string Color.parseColor accepts, such as "#RRGGBB", or the toolbar
    	// and status bar colouring below throws.
    	mamkolor= db.wezPojazdKolor(mamIdPojazdu);
    	
    	// Both branches load the banner into layAd, and only its visibility differs: shown when a
    	// network is connected or connecting, hidden otherwise. ads is the Application object cast
    	// to AdActivity, and it must be set here because onResume and the interstitial listener
    	// use it.
    	if(isOnline()){
    		layAd = findViewById(R.id.layad);
    		layAd.setVisibility(View.VISIBLE);
    		ads = (AdActivity)getApplication();
    		ads.loadAd(layAd);
    	}
    	else
    	{
    		layAd = findViewById(R.id.layad);
    		ads = (AdActivity)getApplication();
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
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
		
		// Setting the status bar colour needs API 21, so older versions keep the default.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				// finally change the color
				int color = Color.parseColor(mamkolor);
				float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);
				// Scaling the HSV value by 0.8 darkens the vehicle colour by a fifth while keeping
				// hue and saturation. For example, a value of 1.0 becomes 0.8.
				hsv[2] *= 0.8f; // value component
				color = Color.HSVToColor(hsv);
				window.setStatusBarColor(color);
		}
		
		pelnetankowanie.setOnCheckedChangeListener(this);
		data.setOnClickListener(this);
		
		// The keyboard opens with the screen, and focus goes to the kilometre field so typing
		// starts there.
		getWindow().setSoftInputMode(
		      WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		kilometry.requestFocus();
		
		// When an interstitial is shown from a save, this screen ends only after the ad is closed.
		// Closing also requests the next interstitial with adRequest2, so a later save can find
		// one loaded.
		ads.interstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		    	ads.interstitialAd.loadAd(ads.adRequest2);
		    	finish();
		    }
		});
		
	}
	
	/**
	 * Returns true only for an active network that is connected or connecting. With no active
	 * network, netInfo is null and the result is false.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.activity_licznik2, menu);
       return true;

    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

       // Order 3 runs the save. Any other order, including 2, closes the screen without saving.
       if(item.getOrder()==3){

          try {

             // With the full-tank box checked, a first entry is saved with flag "F" and kilometres
             // "0". Otherwise kilometres are required, and the last entry's flag decides between
             // merging into it and adding a new row, both with flag "D".
             if(pelnetankowanie.isChecked()==true){

                try {
                   //kiedy pierwszy wpis
                   if (db.czyPierwszyWpis(mamIdPojazdu)==0){

                      // On a first entry the kilometre field is not read, and "0" is stored
                      // whatever was typed.
                      km = "0";

                      cz = cenazaplacona.getText().toString();
                      czl = cenazalitr.getText().toString();
                      // Example: paid 100 at 6.50 per litre gives 100 / 6.5 = 15.3846…; times 100
                      // is 1538.46, rounded to 1538, divided by 100 gives 15.38 litres.
                      litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                      litry = Math.round(litry * 100.0) / 100.0;
                      // A price or amount of 0 gives no fill-up, so the catch refuses it.
                      if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();

                      String pelne = "F";
                      db.dodajDoDziennikFull(km, litry, czl, mamIdPojazdu, sdata, pelne,cz);
                      // The expense row is linked through the id wezOstatnieId returns, so the log
                      // row has to be written before this lookup.
                      Long idp = db.wezOstatnieId(mamIdPojazdu);
                      db.dodajDoWydatki(cz,sdata,mamIdPojazdu,idp);
                      finish();
                   }else{
                      //sprawdz czy kijometry nie puste

                      if ((db.czyPierwszyWpis(mamIdPojazdu)!=0) && (kilometry.getText().toString().equals("") || kilometry.getText().toString().equals("."))) {

                         Toast t = Toast.makeText(this, R.string.t2, Toast.LENGTH_LONG);
                         t.show();
                      }else{

                         // When the last entry is flagged "N", this purchase is combined with that
                         // entry instead of getting a row of its own.
                         if (db.czyOstatniWpisToDotankowanie(mamIdPojazdu).equals("N")){ //nie dotakowanie, nie pierwszy wpis, ani jeden wpis
                            String ostLitr = db.wezOstatniWpisLitry(mamIdPojazdu);
                            String ost2Cena = db.wezOstatniWpisCena(mamIdPojazdu);
                            km = kilometry.getText().toString();
                            cz = cenazaplacona.getText().toString();
                            czl = cenazalitr.getText().toString();
                            litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                            litry = Math.round(litry * 100.0) / 100.0;
                            if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();
                            // Example: last entry 20.00 litres at 6.40, new purchase 15.38 at
                            // 6.60, so sumaLitry is 35.38 and sredniaCzl is (6.40 + 6.60) / 2 =
                            // 6.50. The average is a plain mean of the two prices, not weighted by
                            // litres. The stored litres and price arrive as strings, so
                            // non-numeric values land in the catch.
                            sumaLitry=Double.parseDouble(ostLitr) + litry;
                            sredniaCzl=(Double.parseDouble(ost2Cena)+Double.parseDouble(czl))/2;
                            sredniaCzl = Math.round(sredniaCzl * 100.0) / 100.0;
                            String pelne = "D";

                            if (db.czyPierwszyWpis(mamIdPojazdu)==0){
                               ostdata="1900-01-01";
                            }else{
                               ostdata=db.wezOstatniWpisData(mamIdPojazdu).toString();
                            }

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date dataost = sdf.parse(ostdata);
                            Date datawpisu= sdf.parse(sdata);

                            // The entry date must be equal to or later than the last entry's date,
                            // otherwise the datauwaga message shows and nothing is written. A
                            // ParseException on either date lands in the catch below.
                            if (dataost.before(datawpisu) || dataost.equals(datawpisu)) {

                               // updateDotankowanieFull receives the combined litres, the averaged
                               // price, the new kilometres, flag "D" and the new date. The expense
                               // is still added as its own row under the id from wezOstatnieId.
                               db.updateDotankowanieFull(sumaLitry, sredniaCzl, mamIdPojazdu, km, pelne,sdata);
                               Long idp = db.wezOstatnieId(mamIdPojazdu);
                               db.dodajDoWydatki(cz,sdata,mamIdPojazdu,idp);
                               finish();
                               Toast.makeText(this, R.string.pelnepodotankowaniu, Toast.LENGTH_LONG).show();
                            }else{
                               Toast.makeText(this, R.string.datauwaga, Toast.LENGTH_LONG).show();
                            }

                         }else{ //dotakowanie, nie pierwszy wpis, ani jeden wpis

                            // When the last entry was not "N", a fresh row with flag "D" is
                            // inserted using only this purchase's litres and price.
                            km = kilometry.getText().toString();
                            cz = cenazaplacona.getText().toString();
                            czl = cenazalitr.getText().toString();
                            litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                            litry = Math.round(litry * 100.0) / 100.0;
                            if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();
                            String pelne = "D";

                            if (db.czyPierwszyWpis(mamIdPojazdu)==0){
                               ostdata="1900-01-01";
                            }else{
                               ostdata=db.wezOstatniWpisData(mamIdPojazdu).toString();
                            }

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date dataost = sdf.parse(ostdata);
                            Date datawpisu= sdf.parse(sdata);

                            if (dataost.before(datawpisu) || dataost.equals(datawpisu)) {

                               db.dodajDoDziennikFull(km, litry, czl, mamIdPojazdu, sdata, pelne, cz);
                               Long idp = db.wezOstatnieId(mamIdPojazdu);
                               db.dodajDoWydatki(cz, sdata,mamIdPojazdu,idp);

                               //pokażenie reklamy
                               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                               // The counter is kept in default shared preferences under "countL",
                               // so it survives restarts. It rises by one for each save on this
                               // path.
                               long launch_countL = prefs.getLong("countL", 0);
                               launch_countL++;
                               SharedPreferences.Editor editor = prefs.edit();
                               editor.putLong("countL", launch_countL);
                               editor.commit();

                               // Example: counts 1, 2 and 3 just close the screen. At 4 with an ad
                               // loaded, the ad shows, the counter returns to 0, and the close
                               // listener from onCreate finishes the screen. With no ad loaded,
                               // the screen closes and the counter keeps growing, so the next save
                               // that finds an ad loaded shows it.
                               if(ads.interstitialAd.isLoaded()){
                                  if(launch_countL>=4)
                                  {
                                     ads.showAds();
                                     editor.putLong("countL", 0);
                                     editor.commit();

                                  }else
                                  {
                                     finish();
                                  }

                               }else{
                                  finish();
                               }

                            }else{

                               Toast.makeText(this, R.string.datauwaga, Toast.LENGTH_LONG).show();
                            }

                         }

                      }

                   }

                }
                catch (Exception e) {
                   // Parse failures from empty or non-numeric fields, the zero-price guards, date
                   // parsing errors and exceptions from the database calls all end here. The t2
                   // message shows and the screen stays open for correction.
                   Toast t = Toast.makeText(this, R.string.t2, Toast.LENGTH_LONG);
                   t.show();

                }
             }else{

                // With the box unchecked, a vehicle with no entries cannot be saved and gets the
                // pierwszepelne message. Later entries either fold into a last "N" entry or insert
                // a new row, both with flag "N".
                try {
                   if (db.czyPierwszyWpis(mamIdPojazdu)==0) {
                      Toast.makeText(this, R.string.pierwszepelne, Toast.LENGTH_LONG).show();
                   }else {
                      if (db.czyOstatniWpisToDotankowanie(mamIdPojazdu).equals("N")) { //nie dotakowanie, nie pierwszy wpis, ani jeden wpis
                         String ostLitr = db.wezOstatniWpisLitry(mamIdPojazdu);
                         String ost2Cena = db.wezOstatniWpisCena(mamIdPojazdu);

                         // Kilometres are stored as "0" whenever the box is unchecked, so the
                         // odometer field is ignored on this path.
                         km = "0";
                         cz = cenazaplacona.getText().toString();
                         czl = cenazalitr.getText().toString();
                         litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                         litry = Math.round(litry * 100.0) / 100.0;
                         if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();
                         sumaLitry = Double.parseDouble(ostLitr) + litry;
                         sredniaCzl = (Double.parseDouble(ost2Cena) + Double.parseDouble(czl)) / 2;
                         sredniaCzl = Math.round(sredniaCzl * 100.0) / 100.0;

                         String pelne = "N";

                         if (db.czyPierwszyWpis(mamIdPojazdu)==0){
                            ostdata="1900-01-01";
                         }else{
                            ostdata=db.wezOstatniWpisData(mamIdPojazdu).toString();
                         }

                         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                         Date dataost = sdf.parse(ostdata);
                         Date datawpisu = sdf.parse(sdata);

                         if (dataost.before(datawpisu) || dataost.equals(datawpisu)) {
                            db.updateDotankowanieFull(sumaLitry, sredniaCzl, mamIdPojazdu, km, pelne,sdata);
                            Long idp = db.wezOstatnieId(mamIdPojazdu);
                            db.dodajDoWydatki(cz, sdata,mamIdPojazdu,idp);
                            finish();
                            Toast.makeText(this, R.string.kolejnedotankowanie, Toast.LENGTH_LONG).show();
                         }else{
                            Toast.makeText(this, R.string.datauwaga, Toast.LENGTH_LONG).show();
                         }
                      }else {
                         // The last entry is not "N", so this purchase gets its own "N" row with
                         // its own litres and price.
                         km = "0";
                         cz = cenazaplacona.getText().toString();
                         czl = cenazalitr.getText().toString();
                         litry = Double.parseDouble(cz) / Double.parseDouble(czl);
                         litry = Math.round(litry * 100.0) / 100.0;
                         if (!(litry > 0 && Double.parseDouble(czl) > 0)) throw new NumberFormatException();
                         String pelne = "N";

                         if (db.czyPierwszyWpis(mamIdPojazdu)==0){
                            ostdata="1900-01-01";
                         }else{
                            ostdata=db.wezOstatniWpisData(mamIdPojazdu).toString();
                         }

                         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                         Date dataost = sdf.parse(ostdata);
                         Date datawpisu = sdf.parse(sdata);

                         if (dataost.before(datawpisu) || dataost.equals(datawpisu)) {
                            db.dodajDoDziennikFull(km, litry, czl, mamIdPojazdu, sdata, pelne, cz);
                            Long idp = db.wezOstatnieId(mamIdPojazdu);
                            db.dodajDoWydatki(cz, sdata,mamIdPojazdu,idp);
                            finish();
                         }else{
                            Toast.makeText(this, R.string.datauwaga, Toast.LENGTH_LONG).show();
                         }

                      }

                   }
                }
                catch (Exception e)
                {
                   Toast t = Toast.makeText(this, R.string.t2, Toast.LENGTH_LONG);
                   t.show();
                }

             }
          }
          catch (Exception e)
          {
             // Shows the format message for any exception thrown outside the two inner try blocks.
             Toast.makeText(this, R.string.format, Toast.LENGTH_LONG).show();
          }
       }
       else if (item.getOrder()==2){
          finish();
       }

       else {
          finish();

       }




       return super.onOptionsItemSelected(item);

    }


	/**
	 * Last entry's date as text, set by each dated save branch just before the comparison.
	 */
	String ostdata;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only the label text changes with the box. The save path reads isChecked directly, so no
		// other state follows this listener.
		if(isChecked)

			stanlicznika.setText(R.string.zeruj);
		
		else
			
			stanlicznika.setText(R.string.niezeruj2);
		
	}
	
	
	protected void onResume() {
	    // Reloads the banner each time the screen comes to the front, including right after
	    // onCreate. layAd and ads must therefore already be set there.
	    ads.loadAd(layAd);
	    super.onResume();
	}
	
	/**
	 * Set each time the date dialog is built. Case 3 reads dpdata and cdata, so they belong to the
	 * dialog currently on screen.
	 */
	DatePicker dpdata;
	Button buttonc;
	AlertDialog cdata;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bWydDodDat: 
			LayoutInflater inflaterD = getLayoutInflater();
			// Each press of the date button builds a new dialog, replacing cdata and dpdata.
			View dialoglayout = inflaterD.inflate(R.layout.wybierzdate, null);

			dpdata = dialoglayout.findViewById(R.id.dpData);

			AlertDialog.Builder builderd = new AlertDialog.Builder(this);
				builderd.setView(dialoglayout);
			cdata = builderd.create();
			// The positive button gets an empty listener here only so that the button is created.
			// Its real handler is attached in onShow.
			cdata.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.save), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			});

			cdata.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cdata.cancel();
				}
			});

			// Once the dialog is shown, its save button gets id 3 and this activity as click
			// listener. The click therefore reaches case 3 instead of the dialog's own dismiss
			// handling, and case 3 cancels the dialog after reading the date.
			cdata.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {

					buttonc = cdata.getButton(AlertDialog.BUTTON_POSITIVE);
					buttonc.setId(3);
					buttonc.setOnClickListener(DwpisFull.this);
				}
			});
			cdata.show();
			break;
			
		case 3:
			
			
			// These lookup tables give two-digit text. getMonth is zero-based, so month 0 maps to
			// "01". DAYS starts with "00" so that days 1 to 31 index their own text; for example,
			// day 5 gives "05". The result has the same yyyy-MM-dd shape as today's date.
			String [] MONTHS={"01","02","03","04","05","06","07","08","09","10","11","12"};
			String [] DAYS={"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", 
			            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
			            "21", "22", "23", "24", "25","26", "27", "28", "29", "30","31" };
			
			String day=DAYS[dpdata.getDayOfMonth()];
			String mc = MONTHS[dpdata.getMonth()];
			String spindata =dpdata.getYear()+"-"+mc+"-"+day;
			data.setText(spindata);
			// sdata is read back from the button text, so the label shown and the date saved
			// always match.
			sdata=data.getText().toString();
			cdata.cancel();
			break;
			
		default:
			
			break;
		}
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		// Passing 0 for both animations removes the transition when leaving the screen.
		overridePendingTransition(0, 0);
	}

	// The database opened in onCreate is closed with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
