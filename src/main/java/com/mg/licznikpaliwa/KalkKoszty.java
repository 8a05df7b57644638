/*
 * Estimates the fuel needed for a trip, its cost and optionally the cost per person, recalculating
 * as the user types. onCreate wires the navigation drawer, banner ad and toolbar, then
 * ustawieniapoczatkowe looks up the input fields before the activity registers itself as their
 * text watcher. Every edit ends in afterTextChanged, which checks the fields in a fixed order,
 * computes rounded values and writes them as HTML into one result view. Drawer items either stay
 * here, open another screen or open store pages; leaving for another main screen finishes this
 * one.
 */
package com.mg.licznikpaliwa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.NumberFormat;

public class KalkKoszty extends AppCompatActivity implements
		TextWatcher, View.OnClickListener {
	EditText wpisTrasa, wpisSpalanie, wpisCena, osoby, cena;
	private SqliteLicznik db;
	TextView koszty, spalanie;
	/**
	 * dzialanie, kosztP and naosobe hold the last computed fuel amount, trip cost and per-person
	 * cost, each rounded to two decimals.
	 */
	double dzialanie, kosztP, cenaNa100, naosobe;

	Toolbar toolbar;
	AdActivity ads;
	boolean dataLoaded;
	LinearLayout layAd;
	NumberFormat nf;
	EditText wpisL, wpisKmPrzejechane, pojazd;
	File file;
	public final static String APP_KEY = "YOUR_APP_KEY";
	public final static String APP_SECRET = "YOUR_APP_SECRET";
	ProgressDialog dialog;
	private NavigationView mDrawer;
	private ListView mDrawerList;
	private ArrayAdapter<String> mAdapter;
	private String mActivityTitle;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new SqliteLicznik(this);
		db.open();

		setContentView(R.layout.activity_koszty);
		mDrawerLayout = findViewById(R.id.drawer_layout);

		mActivityTitle = getResources().getString(R.string.symulacjak);

		// setupDrawer uses mDrawerLayout, so the layout lookup just above must run first.
		setupDrawer();

		// Both branches fetch the ad helper because onResume calls ads.loadAd; offline, the banner
		// container is hidden.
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
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		actionBar.setTitle(mActivityTitle);

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawer = findViewById(R.id.navigation_view);
		mDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				int id = menuItem.getItemId();
				// The first-entry method picks which vehicle screen opens; if the lookup throws,
				// or returns null so that equals throws, the brakpoj toast appears instead and
				// this screen stays open.
				if (id == R.id.n1) {
					try {
						String metoda = db.wezPierwszyWpisMetoda();
						if (metoda.equals(getString(R.string.metodar))) {
							Intent i = new Intent(KalkKoszty.this,
									LicznikDanePojazdu.class);
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(KalkKoszty.this,
									LicznikDanePojazduFull.class);
							startActivity(i);
							finish();

						}

					} catch (Exception e) {
						Toast.makeText(KalkKoszty.this,
								R.string.brakpoj,
								Toast.LENGTH_SHORT).show();
					}
				} else if (id == R.id.n2) {
					Intent i = new Intent(KalkKoszty.this, KalkSymulacja.class);
					startActivity(i);
					finish();
				} else if (id == R.id.n3) {
					// n3 leads to this screen, so it only closes the drawer.
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.n4) {
					Intent i = new Intent(KalkKoszty.this, Licznik.class);
					startActivity(i);
					finish();

				} else if (id == R.id.n5) {
					// Settings and info are opened without finish, so Back returns here.
					Intent i = new Intent(KalkKoszty.this, Prefs.class);
					startActivity(i);
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.n6) {
					Intent i = new Intent(KalkKoszty.this, Info.class);
					startActivity(i);
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi3) {
					// Opens a publisher search in the store app through a market: URI; the items
					// below open single store listings the same way.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=pub:exampledev"));
					startActivity(intent);
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi4) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.mg.wydatki")));
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi5) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.mg.simplelicznik")));
					mDrawerLayout.closeDrawers();
				}else if (id == R.id.navi6) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.mg.bmi")));
					mDrawerLayout.closeDrawers();
				}else if (id == R.id.navi7) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.mg.listazakupy")));
					mDrawerLayout.closeDrawers();
				}
				return true;
			}
		});

		mDrawer.setItemIconTintList(null);

		// The text watchers are attached only after ustawieniapoczatkowe has assigned the four
		// fields; attaching earlier would hit null fields.
		ustawieniapoczatkowe();
		wpisTrasa.addTextChangedListener(this);
		wpisSpalanie.addTextChangedListener(this);
		wpisCena.addTextChangedListener(this);
		osoby.addTextChangedListener(this);

		// Marks the menu item at index 2 as the current one in the drawer.
		mDrawer.getMenu().getItem(2).setChecked(true);


	}


	public void ustawieniapoczatkowe() {

		dzialanie = 0;
		wpisTrasa = findViewById(R.id.wpisOdleglosc);
		wpisSpalanie = findViewById(R.id.wpisSpal);
		wpisCena = findViewById(R.id.wpisCenaalt);
		koszty = findViewById(R.id.koszty);
		osoby = findViewById(R.id.wpisPeople);


		// The keyboard is forced visible and focus starts on the consumption field, the first one
		// afterTextChanged checks.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		wpisSpalanie.requestFocus();

	}

	/* Sprawdza czy istnieje połączenie z internetem */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService   (Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}


	/* Ustawia drawer */
	private void setupDrawer() {
		// Opening or closing the drawer resets the title and rebuilds the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();

				// Opening the drawer hides the keyboard that ustawieniapoczatkowe forced visible.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

			}

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();
			}
		};

		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}


	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState aligns the drawer indicator with the drawer's state once the activity's state
		// is restored.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; returning true still lets the toolbar show the drawer toggle.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			// mDodaj is consumed and does nothing on this screen.
			case R.id.mDodaj:
				return true;
		}

		// The toggle handles the home button, opening or closing the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onClick(View v) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// The number format is rebuilt on every edit, so it follows the current default
			// locale; with two fraction digits and grouping, 1234.5 prints as 1,234.50 in an
			// English locale.
			ustawieniaFormatuLiczb();

			// Fields are checked in a fixed order: consumption, trip, then price; the first blank
			// one decides the message. A blank people field gives the two-line result, a filled
			// one the three-line result.
			if (wpisSpalanie.getText().toString().contentEquals("")) {
				koszty.setText(R.string.bd1);

			} else if (wpisTrasa.getText().toString().contentEquals("")) {
				koszty.setText(R.string.bd2);

			} else if (wpisCena.getText().toString().contentEquals("")) {
				koszty.setText(R.string.bd3);

			} else if (osoby.getText().toString().contentEquals("")) {
				// Consumption is per 100 units of distance: a trip of 250 with consumption 6.5
				// gives 250 × 6.5 / 100 = 16.25, and at a price of 5.80 the cost is 94.25.
				dzialanie = ((Double.parseDouble(wpisTrasa.getText().toString()))
						* (Double.parseDouble(wpisSpalanie.getText().toString())) / 100);

				dzialanie = (double) (Math.round(dzialanie * 100)) / 100;
				kosztP = dzialanie * (Double.parseDouble(wpisCena.getText()
						.toString()));
				kosztP = (double) (Math.round(kosztP * 100)) / 100;


				koszty.setText(Html.fromHtml(getString(R.string.wymag)
						+ " " + "<b>" + nf.format(dzialanie) + "</b>" + "<br />"
						+ getString(R.string.koszt)
						+ " " + "<b>" + nf.format(kosztP) + "</b>"));



			} else {
				dzialanie = ((Double.parseDouble(wpisTrasa.getText().toString()))
						* (Double.parseDouble(wpisSpalanie.getText().toString())) / 100);

				// The fuel amount is rounded before it is multiplied by the price, so the cost is
				// computed from the rounded amount.
				dzialanie = (double) (Math.round(dzialanie * 100)) / 100;
				kosztP = dzialanie * (Double.parseDouble(wpisCena.getText()
						.toString()));
				kosztP = (double) (Math.round(kosztP * 100)) / 100;
				// 42.76 shared by 3 gives 14.2533, which rounds to 14.25. A count of 0 shares
				// nothing, so it gets the format toast below.
				naosobe = kosztP / (Double.parseDouble(osoby.getText().toString()));
				if (Double.isInfinite(naosobe) || Double.isNaN(naosobe)) throw new NumberFormatException();
				naosobe = (double) (Math.round(naosobe * 100)) / 100;


				koszty.setText(Html.fromHtml(getString(R.string.wymag) + " "
						+ "<b>" + nf.format(dzialanie) + "</b>"
						+ "<br />"
						+ getString(R.string.koszt)+ " " + "<b>"
						+ nf.format(kosztP) + "</b>"
						+ " <br />"
						+ getString(R.string.kosztnaos) + " " + "<b>"
						+ nf.format(naosobe) + "</b>"
						));

			}
		} catch (Exception e) {
			// Any parse failure, including a lone "." or "-", shows this toast, and the previous
			// result stays in place.
			Toast.makeText(this,
					R.string.format,
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}


	/**
	 * Back first closes an open drawer; only a second press finishes the screen.
	 */
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			finish();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}

	protected void onResume() {
		// The banner is reloaded on each resume, before the superclass call.
		ads.loadAd(layAd);
		super.onResume();
	}



	/**
	 * Fixes output to exactly two decimals so every value shown matches the cent rounding done in
	 * afterTextChanged.
	 */
	private void ustawieniaFormatuLiczb() {
		nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(true);
	}

	// The database opened in onCreate is closed with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
