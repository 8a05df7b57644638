/*
 * Computes fuel consumption per 100 km live as the user types litres, kilometres and an optional
 * price, and shows it with the cost per 100 km. Every edit to the three fields reruns
 * afterTextChanged, which rebuilds the result text and the consumption string sp. The save menu
 * action reads sp and the raw fields and stores them with today's date through SqliteLicznik. That
 * database is opened in onCreate and used by the drawer and the save action. A navigation drawer
 * switches to the app's other screens, and an ad panel is loaded at creation and on every resume.
 */
package com.mg.licznikpaliwa;

import android.annotation.SuppressLint;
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
import java.text.SimpleDateFormat;
import java.util.Date;

public class KalkSymulacja extends AppCompatActivity implements View.OnClickListener,
		TextWatcher {
	/**
	 * dzialanie holds the last consumption in litres per 100 km and cenaNa100 the cost per 100 km,
	 * both rounded to two decimal places.
	 */
	double dzialanie, cenaNa100, kosztP;
	EditText wpisL, wpisKmPrzejechane, cena, wpisSpalanie, wpisCena, wpisTrasa,
			pojazd;
	TextView spalanie, koszty;
	String sp = "";
	boolean ccc;

	NumberFormat nf;
	File file;
	ProgressDialog dialog;

	private SqliteLicznik db;

	Toolbar toolbar;

	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private NavigationView mDrawer;
	private String mActivityTitle;
	private ListView mDrawerList;
	private ArrayAdapter<String> mAdapter;
	AdActivity ads;
	LinearLayout layAd;

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_SECRET = "YOUR_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new SqliteLicznik(this);

		// The drawer listener and the save action both query this database, so it is opened before
		// any of them can run.
		db.open();

		setContentView(R.layout.activity_symulacja);

		mDrawerLayout = findViewById(R.id.drawer_layout);

		mActivityTitle = getResources().getString(R.string.symulacjas);

		setupDrawer();
		// Both branches assign layAd and ads and request an ad, because onResume reloads the ad
		// unconditionally. Offline only hides the panel.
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
		// Items n3 and n4 finish this screen, while n5, n6 and the store links keep it on the back
		// stack. n2 is this screen, so it only closes the drawer.
		mDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {

				menuItem.setChecked(true);
				int id = menuItem.getItemId();
				if (id == R.id.n1) {
					menuItem.setChecked(true);

					try {
						// The stored method picks which vehicle-data screen opens. Any exception
						// here, including a null result, shows the brakpoj toast instead of
						// navigating.
						String metoda = db.wezPierwszyWpisMetoda();

						if (metoda.equals(getString(R.string.metodar))) {
							Intent i1 = new Intent(KalkSymulacja.this,
									LicznikDanePojazdu.class);
							startActivity(i1);
							finish();

						} else {

							Intent i1 = new Intent(KalkSymulacja.this,
									LicznikDanePojazduFull.class);
							startActivity(i1);
							finish();
						}
					} catch (Exception e1) {

						Toast.makeText(KalkSymulacja.this, R.string.brakpoj,
								Toast.LENGTH_SHORT).show();
					}

				} else if (id == R.id.n2) {
					menuItem.setChecked(true);
					mDrawerLayout.closeDrawers();

				} else if (id == R.id.n3) {
					menuItem.setChecked(true);
					Intent i3 = new Intent(KalkSymulacja.this, KalkKoszty.class);
					startActivity(i3);
					finish();

				} else if (id == R.id.n4) {
					menuItem.setChecked(true);
					Intent i4 = new Intent(KalkSymulacja.this, Licznik.class);
					startActivity(i4);
					finish();

				} else if (id == R.id.n5) {
					menuItem.setChecked(true);
					Intent i5 = new Intent(KalkSymulacja.this, Prefs.class);
					startActivity(i5);
					mDrawerLayout.closeDrawers();

				} else if (id == R.id.n6) {
					menuItem.setChecked(true);
					Intent i6 = new Intent(KalkSymulacja.this, Info.class);
					startActivity(i6);
					mDrawerLayout.closeDrawers();

				} else if (id == R.id.navi3) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=pub:example_dev"));
					startActivity(intent);
					mDrawerLayout.closeDrawers();

				} else if (id == R.id.navi4) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.mg.wydatki")));
					mDrawerLayout.closeDrawers();

				} else if (id == R.id.navi5) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.mg.simplelicznik")));
					mDrawerLayout.closeDrawers();

				} else if (id == R.id.navi6) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.mg.bmi")));
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi7) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.mg.listazakupy")));
					mDrawerLayout.closeDrawers();
				}

				return true;
			}
		});
		mDrawer.setItemIconTintList(null);

		// Must run before the listeners are added, because it is what assigns wpisL,
		// wpisKmPrzejechane and cena.
		ustawieniapoczatkowe();

		wpisL.addTextChangedListener(this);
		wpisKmPrzejechane.addTextChangedListener(this);
		cena.addTextChangedListener(this);

		// Marks the second drawer item as checked, so the drawer shows this screen as the current
		// one.
		mDrawer.getMenu().getItem(1).setChecked(true);
	}

	/*************************************************************************/
	public void ustawieniapoczatkowe() {

		// Sets up the input fields. The keyboard is forced visible, and focus goes to the litres
		// field so typing can start at once.
		dzialanie = 0;
		wpisL = findViewById(R.id.wpisL);
		wpisKmPrzejechane = findViewById(R.id.wpisKmPrzejechane);
		spalanie = findViewById(R.id.spalanie);
		cena = findViewById(R.id.wpisCena);

		// pokazac klawiature na poczatek
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		wpisL.requestFocus();
	}

	private void setupDrawer() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();

				// Hides the keyboard that ustawieniapoczatkowe keeps visible, so it does not cover
				// the open drawer.
				final InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
			}

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle icon with the drawer state restored after creation.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_licznik, menu);
		return true;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu items are told apart by their order value in the menu resource, not by id: order 3
		// saves and order 2 opens the list.
		if (item.getOrder() == 3) {
			String litry = wpisL.getText().toString();
			String kilometry = wpisKmPrzejechane.getText().toString();
			String cen = cena.getText().toString();
			String spal = sp;

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String data = sdf.format(new Date());

			// sp is empty whenever consumption could not be computed, so a row is saved only with
			// a valid result. Otherwise the t2 message replaces the result text.
			if (!litry.equals("") && !kilometry.equals("") && !cen.equals("")
					&& !spal.equals("")) {
				db.dodajDoBazy(litry, kilometry, cen, spal, data);
				Toast tt = Toast.makeText(this, R.string.dodano,
						Toast.LENGTH_SHORT);

				tt.show();
			} else {
				spalanie.setText(R.string.t2);
			}

		} else if (item.getOrder() == 2) {
			Intent i = new Intent(this, Lista.class);
			startActivity(i);

		}

		// Every item also goes to the toggle, which consumes the home button to open or close the
		// drawer.
		return mDrawerToggle.onOptionsItemSelected(item) ? true : super
				.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

	}

	// obliczenia livedata
	@Override
	public void afterTextChanged(Editable s) {

		String sprawdzam1 = wpisL.getText().toString();
		sp = "";
		try {
			// The formatter is rebuilt before any result is formatted below.
			ustawieniaFormatuLiczb();

			// An empty litres field or kilometres field only shows a prompt, and sp stays empty.
			if (sprawdzam1.contentEquals("")) {

				spalanie.setText(R.string.bdp);

			} else if (wpisKmPrzejechane.getText().toString().contentEquals("")) {

				spalanie.setText(R.string.bdk);

			} else {

				// obliczenia spalania
				dzialanie = ((Double.parseDouble(wpisL.getText().toString())) * 100)
						/ (Double.parseDouble(wpisKmPrzejechane.getText()
								.toString()));
				// 0 km gives no consumption: the format toast below, and nothing to save.
				if (Double.isInfinite(dzialanie) || Double.isNaN(dzialanie)) throw new NumberFormatException();
				// Rounds to two decimal places. For example, 37.5*100/420 = 8.92857…, times 100
				// rounds to 893, which gives 8.93. Text that Double.parseDouble rejects, such as a
				// comma decimal, ends in the format toast.
				dzialanie = Math.round(dzialanie * 100) / 100d;
				// The save action reads sp, so it holds the consumption of the fields as they are
				// now. It is "" (set above) while they give none.
				sp = "" + dzialanie;
				// wyswietlenie spalania bez kosztow
				if (cena.getText().toString().contentEquals("")) {

					spalanie.setText(Html.fromHtml(getString(R.string.spalanie)
							+ " " + "<b>" + nf.format(dzialanie) + "</b>"));

				} else {

					// wyswietlenie spalania i kosztow
					cenaNa100 = (dzialanie * Double.parseDouble(cena.getText()
							.toString()));
					// The cost is built from the already rounded consumption. For example,
					// 8.93*6.49 = 57.9557, times 100 rounds to 5796, which gives 57.96.
					cenaNa100 = Math.round(cenaNa100 * 100) / 100d;

					spalanie.setText(Html.fromHtml(getString(R.string.spalanie)
							+ " "
							+ "<b>"
							+ nf.format(dzialanie)
							+ "</b>"
							+ "<br />"
							+ getString(R.string.koszty)
							+ " "
							+ "<b>"
							+ nf.format(cenaNa100) + "</b>"));
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.format, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first, and only otherwise leaves the screen.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Turns off the transition animation when this screen is left.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		// Relies on ads and layAd being set in both branches of onCreate.
		ads.loadAd(layAd);
		super.onResume();

	}

	private void ustawieniaFormatuLiczb() {
		// Uses the default locale, so the separators vary. The result always has exactly two
		// decimals with grouping: 1234.5 becomes "1,234.50" under an English locale.
		nf = NumberFormat.getInstance();
		// ustawiam format wyswietlanych liczb
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(true);// setup grouping

	}

	// The database opened in onCreate is closed with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
