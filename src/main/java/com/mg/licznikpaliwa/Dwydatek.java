/*
 * Records one expense for a vehicle whose id arrives as the long extra "key". onCreate opens the
 * database, fills the category spinner, sets the date button to today, and colours the toolbar and
 * status bar from the vehicle's stored colour. The date button opens a picker dialog whose confirm
 * button is rerouted into onClick, which writes the chosen date back to the button and to sdata.
 * Saving happens in onOptionsItemSelected: it reads the form, inserts the row and counts saves in
 * shared preferences. It then either closes the screen or leaves closing to the interstitial
 * listener set in onCreate.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Dwydatek extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private SqliteLicznik db;
	Spinner spin;
	SharedPreferences drop;
	SimpleCursorAdapter spinnerAdapter;
	Cursor cursor;
	Intent intent;
	String kateg, filtr = "substr(dataw,1,7)=substr(current_date,1,7)";
	Long id;
	SimpleCursorAdapter kat;
	String mamNazwePojazdu;
	EditText kwota, robocizna, czesci, opis, przebieg, pojazd, nazwapojazdu;
	TextView suma, przebiegtv;
	Button data, save, cancel, positive_button, negative_button, buttonc;
	CheckBox cb1, cb2;
	Cursor childcursor;
	boolean dataLoaded;
	/**
	 * sdata is the date string handed to the insert; it starts as today and changes only when the
	 * picker's confirm button is pressed.
	 */
	String sdata, sopis, spoj, mamkolor;
	Long pojazdid;
	AlertDialog cdata;
	DatePicker dpdata;
	AdActivity ads;
	LinearLayout layAd;
	NumberFormat nf;
	File file;
	public final static String APP_KEY = "YOUR_APP_KEY";
	public final static String APP_SECRET = "YOUR_APP_SECRET";
	ProgressDialog dialog;
	AlertDialog alertDialog;
	Bundle bb = new Bundle();
	boolean p = true;
	Toolbar toolbar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new SqliteLicznik(this);
		db.open();

		setContentView(R.layout.dodajwydatek);
		spin = findViewById(R.id.spinnerkat);
		kwota = findViewById(R.id.etCenaDziennik);
		robocizna = findViewById(R.id.etRoboc);
		czesci = findViewById(R.id.etKCzesci);
		przebieg = findViewById(R.id.etKPrzebieg);
		opis = findViewById(R.id.etKOpis);
		data = findViewById(R.id.bWydDodDat);
		// yyyy-MM-dd matches the layout the picker branch builds in onClick, so sdata has one
		// format whichever path set it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String ssdata = sdf.format(new Date());
		data.setText(ssdata);
		sdata = data.getText().toString();
		pobierzdanespinnera();

		data.setOnClickListener(this);
		spin.setOnItemSelectedListener(this);


		// The vehicle id, its name for the title and its colour all come from this extra before
		// the toolbar is styled below.
		bb = getIntent().getExtras();
		pojazdid = bb.getLong("key");
		mamNazwePojazdu = db.wezPojazd(pojazdid);
		mamkolor = db.wezPojazdKolor(pojazdid);

		// Both branches fetch the application's ad helper, because onResume and the interstitial
		// listener use ads later; offline, the banner is still loaded but its container is hidden.
		if (isOnline()) {

			layAd = findViewById(R.id.layad);
			layAd.setVisibility(View.VISIBLE);

			ads = (AdActivity) getApplication();
			ads.loadAd(layAd);
		} else {
			layAd = findViewById(R.id.layad);
			ads = (AdActivity) getApplication();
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
		// The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
		// else throws here and stops onCreate.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			int color = Color.parseColor(mamkolor);
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			// Scaling the HSV value darkens the toolbar colour for the status bar, e.g. a value of
			// 1.0 becomes 0.8 while hue and saturation stay the same.
			hsv[2] *= 0.8f; // value component
			color = Color.HSVToColor(hsv);
			window.setStatusBarColor(color);
		}


		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		kwota.requestFocus();


		// Closing the interstitial requests the next one and then finishes this screen, which is
		// how a save that shows an ad ends.
		ads.interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				ads.interstitialAd.loadAd(ads.adRequest2);
				finish();
			}
		});


	}
	/* Sprawdza czy istnieje połączenie z internetem */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService   (Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, so the result is false; a
		// network that is still connecting already counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}

	// pobiera dane z kategorii do spinnera
	private void pobierzdanespinnera() {
		Cursor cur = db.pobierzKateg();
		// The activity manages the category cursor for its own lifecycle, so it is not closed
		// here.
		startManagingCursor(cur);
		String[] from = new String[]{SqliteLicznik.KEY_KATEGORIA};
		int[] to = new int[]{android.R.id.text1};

		kat = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, cur, from, to);
		kat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(kat);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_licznik2, menu);
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the item with order 3 saves; every item with another order closes the screen
		// without saving.
		if (item.getOrder() == 3) {
			try {
				// The spinner's selected item is the adapter's cursor; it is moved to the selected
				// position before column index 1 of that row is read.
				Cursor cursor = (Cursor) spin.getSelectedItem();
				cursor.moveToPosition(spin.getSelectedItemPosition());

				kateg = cursor.getString(1);

				String idkateg = db.wezIdKateg(kateg);

				// An empty description is stored as "--".
				if (opis.getText().toString().equals("")) {
					sopis = "--";
				}else{
					sopis = opis.getText().toString();
				}
				// The amount is required: an empty or non-numeric field throws, reaches the catch
				// below and keeps the form open. Rounding to cents, e.g. 12.346 becomes 1234.6,
				// rounds to 1235 and ends as 12.35.
				Double dkwotaa = Double.parseDouble(kwota.getText().toString());
				dkwotaa = (double) (Math.round(dkwotaa * 100)) / 100;
				// The three optional fields stay null when blank, so the insert receives null
				// rather than zero for them.
				Double dkwotar = null, dkwotac = null, dkwotap = null;

				if(!robocizna.getText().toString().equals("")){
					dkwotar = Double.parseDouble(robocizna.getText().toString());
					dkwotar = (double) (Math.round(dkwotar * 100)) / 100;

				}
				if(!czesci.getText().toString().equals("")){
					dkwotac = Double.parseDouble(czesci.getText().toString());
					dkwotac = (double) (Math.round(dkwotac * 100)) / 100;

				}
				if(!przebieg.getText().toString().equals("")){
					dkwotap = Double.parseDouble(przebieg.getText().toString());
					dkwotap = (double) (Math.round(dkwotap * 100)) / 100;

				}

				db.dodajWydatek(idkateg, sopis, dkwotaa, dkwotar, dkwotac, dkwotap, sdata, pojazdid);

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// countL counts successful inserts and is committed before the ad decision below
				// reads it.
				long launch_count = prefs.getLong("countL", 0);
				launch_count++;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("countL", launch_count);
				editor.commit();

				if (ads.interstitialAd.isLoaded()) {

					// Saves that reach this check with a count of 1 to 3 finish at once; a loaded
					// ad at a count of 4 or more calls showAds and resets the count to 0. While no
					// ad is loaded the count keeps growing, so the next save that finds one loaded
					// reaches this branch.
					if (launch_count >= 4) {
						ads.showAds();
						// finish is not called on this path; the interstitial listener from
						// onCreate finishes the screen when that ad closes.
						editor.putLong("countL", 0);
						editor.commit();
					}else{
						finish();
					}
				} else {
					finish();

				}


			}catch (Exception e) {
				Toast tt = Toast.makeText(this, R.string.niewszystko,
						Toast.LENGTH_LONG);
				tt.show();
			}
		}else{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		// The banner is reloaded on every resume, not only on creation.
		ads.loadAd(layAd);

		super.onResume();
	}
	/**
	 * The selection is read only at save time, so both spinner callbacks are empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bWydDodDat:

				View dialoglayout = getLayoutInflater().inflate(R.layout.wybierzdate, null);
				dpdata = dialoglayout.findViewById(R.id.dpData);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(dialoglayout);
				cdata = builder.create();

				// This empty listener is never reached for taps, because onShow replaces the
				// button's click listener.
				cdata.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				cdata.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cdata.cancel();
					}
				});
				// getButton returns the button only once the dialog is shown, so the rerouting
				// happens in onShow. Replacing the click listener stops the automatic dismiss and
				// sends the tap to onClick with id 3, which must match the case label below.
				cdata.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						buttonc = cdata.getButton(DialogInterface.BUTTON_POSITIVE);
						buttonc.setId(3);
						buttonc.setOnClickListener(Dwydatek.this);
					}
				});
				cdata.show();
				break;


			case 3:
				String[] MONTHS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
				// DAYS starts with "00" so getDayOfMonth, which runs from 1 to 31, indexes it
				// directly, e.g. day 7 gives "07". MONTHS is indexed by the zero-based getMonth,
				// so index 2 gives "03".
				String[] DAYS = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09","10", "11", "12", "13", "14", "15",
						"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
				String day = DAYS[dpdata.getDayOfMonth()];
				String mc = MONTHS[dpdata.getMonth()];
				String spindata = new StringBuilder().append(dpdata.getYear()).append("-").append((mc))
						.append("-").append((day)).toString();

				data.setText(spindata);
				sdata = data.getText().toString();
				// The picker dialog is closed only after the new date is written to the button and
				// to sdata.
				cdata.cancel();
				break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A transition of 0, 0 turns off the animation when leaving this screen.
		overridePendingTransition(0, 0);
	}

	// The database opened in onCreate is closed with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
