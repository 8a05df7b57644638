/*
 * Shows fuel-consumption statistics and a bar chart for one vehicle, and lets the user switch
 * vehicles from a list in the action bar. onCreate opens SqliteLicznik and picks the vehicle,
 * either from the "key" extra or from the database's default vehicle. It then builds the drawer
 * and the vehicle list, whose selection callback onNavigationItemSelected does the real filling.
 * That callback reads the vehicle id from the shared vehicleCursor and either hands off to
 * LicznikDanePojazdu or draws the chart with openChart and the figures with danespalania. The
 * vehicle id, list position and colour string are kept in fields that the menu, the restart path
 * and the chart all read.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is also the action bar's list-navigation listener, so picking a vehicle in the
 * toolbar spinner calls onNavigationItemSelected on this object.
 */
public class LicznikDanePojazduFull extends AppCompatActivity implements ActionBar.OnNavigationListener {

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	private ListView listView;
	private ArrayAdapter<String> mAdapter;
	String km, czasLitra, czasWpisu, ostLitr;
	double litry;
	AdActivity ads;
	LinearLayout layAd;
	boolean cancelled;
	TextView spalanieogolem, spalaniebiezace, zasieg, kosztkm,
			zasiegmin, zasiegmax, dystlitr, ogolemwyd, ogolemll, ogolemkk, ogolemtt,
			maxzat, minzat, maxczl, minczl, maxspal, minspal, stanlicznika;
	Bundle b = new Bundle();
	Bundle mamkoszyk;
	/**
	 * List position of the shown vehicle. onCreate takes it from the database and selects row
	 * mampozycje - 1, while onNavigationItemSelected stores the list's own itemPosition as given.
	 */
	int mampozycje;
	double sumaLitry, sredniaCzl;
	/**
	 * Id of the vehicle shown; it is sent to the other screens as the long extra "key".
	 */
	Long mamIdPojazdu;
	/**
	 * Colour string given to Color.parseColor for the action bar, status bar, drawer header and
	 * chart bars, so it must be in a form parseColor accepts or it throws
	 * IllegalArgumentException.
	 */
	String mamNazwePojazdu, spalanieOgolemValue, spalanieBiezaceValue, mamkolor;
	ProgressDialog dialog;
	AlertDialog alertDialog;
	Button cancelP, saveP, dodaj, podejrzyj, negative_button, positive_button;
	EditText kilometry, cenazalitr, cenazaplacona;
	CheckBox pelnetankowanie;
	File file;
	private ActionBar actionBar;
	BarChart barChart;
	private SqliteLicznik db;
	Cursor vehicleCursor;
	SimpleCursorAdapter spinnerAdapter;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String mActivityTitle;
	/**
	 * Rebuilt on each danespalania call: nf prints two fixed decimals and nf2 prints whole
	 * numbers, both with grouping.
	 */
	NumberFormat nf, nf2;
	private NavigationView mDrawer;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database must be open before the vehicle lookups below; it stays open until
		// onDestroy.
		db = new SqliteLicznik(this);
		db.open();
		setContentView(R.layout.danepojazdufull);

		mDrawerLayout=findViewById(R.id.drawer_layout);
		mActivityTitle= getResources().getString(R.string.dziennikk);
		// setupDrawer builds the toggle from mDrawerLayout, so the layout must be looked up first.
		setupDrawer();

		spalanieogolem = findViewById(R.id.tvSpOg);
		spalaniebiezace = findViewById(R.id.tvSpB);
		zasieg = findViewById(R.id.tvZasieg);
		zasiegmin = findViewById(R.id.tvZasieg3);
		zasiegmax = findViewById(R.id.tvZasieg2);
		kosztkm = findViewById(R.id.tvKoszt1km);
		dystlitr = findViewById(R.id.tvD1);
		ogolemwyd = findViewById(R.id.tvCc);
		ogolemll = findViewById(R.id.tvLl);
		ogolemkk = findViewById(R.id.tvKk);
		ogolemtt = findViewById(R.id.tvTt);
		maxzat = findViewById(R.id.tvCcc);
		minzat = findViewById(R.id.tvDdd);
		maxczl = findViewById(R.id.tvEee);
		minczl = findViewById(R.id.tvFff);
		maxspal = findViewById(R.id.tvGgg);
		minspal = findViewById(R.id.tvHhh);
		barChart = findViewById(R.id.graphid);

		// With extras, the vehicle comes from the "key" long, which is 0 if that key is absent.
		// Otherwise it comes from db.wezPojazdId. Any failure in these lookups sends the user to
		// Licznik and returns, so the rest of onCreate never runs without a vehicle.
		try {
			mamkoszyk = getIntent().getExtras();
			if (mamkoszyk != null) {
				mamIdPojazdu = mamkoszyk.getLong("key");
				mamNazwePojazdu = db.wezPojazd(mamIdPojazdu);
				mampozycje = db.wezPozycjePoj(mamIdPojazdu);
				mamkolor= db.wezPojazdKolor(mamIdPojazdu);
			} else {
				mamIdPojazdu = db.wezPojazdId();
				mamNazwePojazdu = db.wezPojazd(mamIdPojazdu);
				mampozycje = db.wezPozycjePoj(mamIdPojazdu);
				mamkolor= db.wezPojazdKolor(mamIdPojazdu);
			}
		} catch (Exception e) {
			Toast t = Toast.makeText(LicznikDanePojazduFull.this, R.string.brakpoj, Toast.LENGTH_LONG);
			t.show();
			Intent i = new Intent(this, Licznik.class);
			startActivity(i);
			finish();
			return;
		}

		// Both branches load an ad into layAd; only its visibility differs, and it is shown when a
		// network is connected or connecting.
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
		// This local variable shadows the actionBar field, which onCreate leaves unset.
		final ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// List mode makes the toolbar show a spinner of vehicles; its adapter and callback are
		// attached further down.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));

		// The status bar gets a darker shade of the vehicle colour: hue and saturation are kept
		// and the HSV value is scaled by 0.8, e.g. value 1.0 becomes 0.8. setStatusBarColor exists
		// only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			int statusBarColor = Color.parseColor(mamkolor);
			float[] hsv = new float[3];
			Color.colorToHSV(statusBarColor, hsv);
			hsv[2] *= 0.8f;
			statusBarColor = Color.HSVToColor(hsv);
			window.setStatusBarColor(statusBarColor);
		}

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawer = findViewById(R.id.navigation_view);
		// Item n1 (this screen) only closes the drawer. n2 to n4 open another screen and finish
		// this one, n5 and n6 open a screen on top of this one, and navi3 to navi7 open store
		// pages through ACTION_VIEW.
		mDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				int id = menuItem.getItemId();
				if (id == R.id.n1) {
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.n2) {
					Intent i = new Intent(LicznikDanePojazduFull.this, KalkSymulacja.class);
					startActivity(i);
					finish();
				} else if (id == R.id.n3) {
					Intent i = new Intent(LicznikDanePojazduFull.this, KalkKoszty.class);
					startActivity(i);
					finish();
				} else if (id == R.id.n4) {
					Intent i = new Intent(LicznikDanePojazduFull.this, Licznik.class);
					startActivity(i);
					finish();
				} else if (id == R.id.n5) {
					Intent i = new Intent(LicznikDanePojazduFull.this, Prefs.class);
					startActivity(i);
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.n6) {
					Intent i = new Intent(LicznikDanePojazduFull.this, Info.class);
					startActivity(i);
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi3) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
					startActivity(intent);
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi4) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mg.wydatki")));
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi5) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mg.simplelicznik")));
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi6) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mg.bmi")));
					mDrawerLayout.closeDrawers();
				} else if (id == R.id.navi7) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mg.listazakupy")));
					mDrawerLayout.closeDrawers();
				}
				// Returning true for every item marks it as handled.
				return true;
			}
		});

		// A null tint list keeps the drawer icons in their own colours.
		mDrawer.setItemIconTintList(null);

		// One row per vehicle. As a managed cursor it follows the activity lifecycle, which is why
		// onRestart can read it again.
		vehicleCursor = db.pobierzPojazdy();
		startManagingCursor(vehicleCursor);

		// The "nazwa" column of each row fills the text1 view of a spinner row.
		String[] from = new String[] { "nazwa" };
		int[] to = new int[] { android.R.id.text1 };

		// context, layout for the row, cursor, columns to use for the mapping,
		// view id to map the columns to
		spinnerAdapter = new SimpleCursorAdapter(this, R.layout.dspinner, vehicleCursor, from, to);
		spinnerAdapter.setDropDownViewResource(R.layout.dropdownspinner);

		// Selecting a row calls onNavigationItemSelected, which is what fills the chart and
		// figures; onCreate itself never calls danespalania. Example: a stored position of 3
		// selects row index 2.
		actionBar.setListNavigationCallbacks(spinnerAdapter, this);
		actionBar.setSelectedNavigationItem(mampozycje - 1);

		// The first drawer item is checked to mark this screen as current.
		mDrawer.getMenu().getItem(0).setChecked(true);
		mDrawer.getHeaderView(0).setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
	}

	/**
	 * Returns true only if an active network exists and is connected or connecting; with no active
	 * network getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}

	private void danespalania() {
		// The figures are filled only when czyPierwszyWpis is above 1 and czyJestPelne is at least
		// 1. Otherwise a message is shown and every field is set to zero. An exception part way
		// through leaves the fields already set and shows a toast instead.
		if ((db.czyPierwszyWpis(mamIdPojazdu) > 1) && (db.czyJestPelne(mamIdPojazdu) >= 1)) {
			try {
				// NumberFormat.getInstance follows the device locale, so separators follow the
				// user's language.
				ustawieniaFormatuLiczb();
				ustawieniaFormatuLiczb2();
				spalanieOgolemValue = db.spalanieogolemfull(mamIdPojazdu);
				spalanieogolem.setText((nf.format(Double.parseDouble(spalanieOgolemValue))));
				spalanieBiezaceValue = db.spalaniebfull(mamIdPojazdu);
				spalaniebiezace.setText((nf.format(Double.parseDouble(spalanieBiezaceValue))));

				double zbiornik = Double.parseDouble(db.wezZbiornik(mamIdPojazdu));

				// Range is tank × 100 / overall consumption, rounded to two decimals and then
				// printed whole by nf2. Example: tank 50 and consumption 6.25 give 800.
				double zas = (zbiornik * 100) / Double.parseDouble(spalanieOgolemValue);
				zas = Math.round(zas * 100) / 100.0;
				zasieg.setText("" + (nf2.format(zas)));

				String k1km = db.koszt1kmFull(mamIdPojazdu);
				kosztkm.setText((nf.format(Double.parseDouble(k1km))));

				// Distance per litre is 100 / overall consumption, e.g. 100 / 6.25 = 16.
				double dlitr = 100 / Double.parseDouble(spalanieOgolemValue);
				dlitr = Math.round(dlitr * 100) / 100.0;
				dystlitr.setText("" + (nf2.format(dlitr)));

				String wydatkiog = db.ogolemWydano(mamIdPojazdu);
				ogolemwyd.setText((nf.format(Double.parseDouble(wydatkiog))));

				String ogll = db.ogolemLitr(mamIdPojazdu);
				ogolemll.setText((nf.format(Double.parseDouble(ogll))));

				String ogkk= db.ogolemKilFull(mamIdPojazdu);
				ogolemkk.setText((nf2.format(Double.parseDouble(ogkk))));

				// The tank-fill count is shown as the raw string, without parsing or formatting.
				String ogtt= db.ogolemTank(mamIdPojazdu);
				ogolemtt.setText(ogtt);

				String maxzs= db.maxzat(mamIdPojazdu);
				maxzat.setText((nf.format(Double.parseDouble(maxzs))));

				String minzs= db.minzat(mamIdPojazdu);
				minzat.setText((nf.format(Double.parseDouble(minzs))));

				String maxc= db.maxc(mamIdPojazdu);
				maxczl.setText((nf.format(Double.parseDouble(maxc))));

				String minc= db.minc(mamIdPojazdu);
				minczl.setText((nf.format(Double.parseDouble(minc))));

				String mins= db.minsfull(mamIdPojazdu);
				minspal.setText((nf.format(Double.parseDouble(mins))));

				String maxs= db.maxsfull(mamIdPojazdu);
				maxspal.setText((nf.format(Double.parseDouble(maxs))));

				// The lowest range comes from the highest consumption and the highest range from
				// the lowest. With tank 50, max 8 and min 5 this gives 625 and 1000, shown as
				// "(625 -" and "1000)".
				double zasminimum = (zbiornik * 100) / Double.parseDouble(maxs);
				zasminimum = Math.round(zasminimum * 100) / 100.0;
				zasiegmin.setText("(" + (nf2.format(zasminimum) + " -"));

				double zasmaks = (zbiornik * 100) / Double.parseDouble(mins);
				zasmaks = Math.round(zasmaks * 100) / 100.0;
				zasiegmax.setText(nf2.format(zasmaks) + ")");

			} catch (Exception e) {
				Toast t = Toast.makeText(LicznikDanePojazduFull.this, "error", Toast.LENGTH_LONG);
				t.show();
			}
		} else {
			// The message can wrap to three lines through the snackbar's text view.
			final Snackbar snackbar = Snackbar
					.make(findViewById(R.id.drawer_layout), R.string.t1full, Snackbar.LENGTH_LONG)
					.setDuration(Snackbar.LENGTH_LONG);
			View snackbarView = snackbar.getView();
			TextView textView = snackbarView
					.findViewById(android.support.design.R.id.snackbar_text);
			textView.setMaxLines(3);
			snackbar.show();

			spalanieogolem.setText("0");
			spalaniebiezace.setText("0");
			zasieg.setText("0");
			kosztkm.setText("0");
			dystlitr.setText("0");
			ogolemwyd.setText("0");
			ogolemll.setText("0");
			ogolemkk.setText("0");
			ogolemtt.setText("0");
			maxzat.setText("0");
			minzat.setText("0");
			maxczl.setText("0");
			minczl.setText("0");
			minspal.setText("0");
			maxspal.setText("0");
			// The range-minimum field is emptied rather than zeroed, so the pair reads just "0".
			zasiegmin.setText("");
			zasiegmax.setText("0");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_licznik3, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The branches test the item's order from the menu resource, not its id. Order 3 opens
		// DwpisFull and order 2 opens ListaDziennikFull, each with the vehicle id. Order 1 opens
		// KalkWydatki, which also gets the list position as "poz".
		if (item.getOrder() == 3) {
			Bundle dokoszyka = new Bundle();
			dokoszyka.putLong("key", mamIdPojazdu);
			Intent s = new Intent(this, DwpisFull.class);
			s.putExtras(dokoszyka);
			startActivity(s);

		} else if (item.getOrder() == 2) {
			Bundle dokoszyka = new Bundle();
			dokoszyka.putLong("key", mamIdPojazdu);
			Intent i = new Intent(this, ListaDziennikFull.class);
			i.putExtras(dokoszyka);
			startActivity(i);
		} else if (item.getOrder() == 1) {
			Bundle dokoszyka = new Bundle();
			dokoszyka.putLong("key", mamIdPojazdu);
			dokoszyka.putInt("poz",mampozycje);
			Intent i = new Intent(this, KalkWydatki.class);
			i.putExtras(dokoszyka);
			startActivity(i);
		} else if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else
			finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opening and closing the drawer both set the same title and rebuild the options menu.
	 */
	private void setupDrawer() {
		mDrawerToggle=new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close){

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();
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

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state is restored, so the drawer indicator matches whether the drawer is
		// open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle is told of configuration changes so its indicator is redrawn for the new
		// configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// An ad is loaded again on every resume, using the ads and layAd set in onCreate.
		ads.loadAd(layAd);
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen (the log may have changed): the figures and chart are filled
		// again for the vehicle shown, from its row of the requeried vehicle cursor.
		if (vehicleCursor.moveToPosition(mampozycje))
			onNavigationItemSelected(mampozycje, mamIdPojazdu);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Stores the spinner's position; a later onRestart reuses it.
		mampozycje = itemPosition;
		// Reads column 0 of the chosen row of the vehicle cursor as the vehicle id. The cursor is
		// moved there first, since drawing the list's rows moves it too.
		vehicleCursor.moveToPosition(itemPosition);
		mamIdPojazdu = vehicleCursor.getLong(0);
		mamkolor = db.wezPojazdKolor(mamIdPojazdu);
		// Vehicles whose method string equals R.string.metodar are shown by LicznikDanePojazdu
		// instead, and this activity finishes.
		if (db.wezPojazdMetoda(mamIdPojazdu).equals(getString(R.string.metodar))) {
			Bundle b = new Bundle();
			b.putLong("key", mamIdPojazdu);
			Intent i = new Intent(this, LicznikDanePojazdu.class);
			i.putExtras(b);
			startActivity(i);
			finish();
		} else {

			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
			// The chart is shown only when the tank-fill count is at least 2, so "1" hides it. Any
			// exception while drawing, such as an unparsable maximum, also hides it.
			Long czyjestgraf = Long.parseLong(db.ogolemTank(mamIdPojazdu));
			if (czyjestgraf >= 2) {
				barChart.setVisibility(View.VISIBLE);
				try {
					openChart();
					barChart.animateY(600);
				} catch (Exception e) {
					barChart.setVisibility(View.GONE);
				}
			} else
				barChart.setVisibility(View.GONE);

			// The figures are filled after the chart, and only on this branch.
			danespalania();

			// Same status-bar darkening as in onCreate, redone because the vehicle colour may have
			// changed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				int statusBarColor = Color.parseColor(mamkolor);
				float[] hsv = new float[3];
				Color.colorToHSV(statusBarColor, hsv);
				hsv[2] *= 0.8f;
				statusBarColor = Color.HSVToColor(hsv);
				window.setStatusBarColor(statusBarColor);
			}

			mDrawer.getMenu().getItem(0).setChecked(true);
			mDrawer.getHeaderView(0).setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
		}
		// Returning false reports the selection as not handled; the screen has already been
		// updated above.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only finishes the activity when the drawer is
		// closed.
		if(mDrawerLayout.isDrawerOpen(Gravity.START)){
			mDrawerLayout.closeDrawer(Gravity.START);
		}else finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Turns off the transition animation when another screen replaces this one.
		overridePendingTransition(0, 0);
	}

	/**
	 * Example: 1234.5 prints as "1,234.50" in an English locale.
	 */
	private void ustawieniaFormatuLiczb() {
		nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(true);
	}

	/**
	 * Prints no decimals, so 800.4 becomes "800".
	 */
	private void ustawieniaFormatuLiczb2() {
		nf2 = NumberFormat.getInstance();
		nf2.setMinimumFractionDigits(0);
		nf2.setMaximumFractionDigits(0);
		nf2.setGroupingUsed(true);
	}

	/**
	 * Each row of podgladDziennikaFullGraf becomes one bar: x is the row position, the height is
	 * column 5 and the axis label is column 4. The value from podgladDziennikaFullMax8 fixes the
	 * top of both y-axes, and Float.parseFloat throws if it is not a number.
	 */
	private void openChart(){
		List<BarEntry> col = new ArrayList<>();

		// Maps each x position to its label, in the order the rows were read.
		final LinkedHashMap<Integer, String> mnth1 = new LinkedHashMap<>();

		Cursor c = db.podgladDziennikaFullGraf(mamIdPojazdu);
		String maxw = db.podgladDziennikaFullMax8(mamIdPojazdu);

		if (c != null && c.getCount() > 0) {

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Float values = c.getFloat(5);
				String mmm = c.getString(4);
				col.add(new BarEntry(c.getPosition(), values));
				mnth1.put(c.getPosition(), mmm);
			}
			c.close();

			BarDataSet dataSet = new BarDataSet(col, "");
			dataSet.setColor(Color.parseColor(mamkolor));
			dataSet.setValueTextSize(9);
			dataSet.setValueFormatter(new MyValueFormatter());
			BarData data = new BarData(dataSet);

			XAxis xAxis = barChart.getXAxis();
			xAxis.setValueFormatter(new IAxisValueFormatter() {

				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					// The float x is truncated to an int key; a position with no row gets a null
					// label.
					return mnth1.get((int) value);
				}

			});

			xAxis.setGranularityEnabled(true);
			// A granularity of 1 puts labels only at whole x values, one per bar.
			xAxis.setGranularity(1f);
			xAxis.setLabelCount(9);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setTextSize(9);
			barChart.setData(data);
			YAxis leftAxis = barChart.getAxisLeft();
			leftAxis.setAxisMinimum(0);
			// Both axes share the same 0-to-maximum range and are hidden, so the bars are scaled
			// alike and no axis is drawn.
			leftAxis.setAxisMaximum(Float.parseFloat(maxw));
			leftAxis.setEnabled(false);

			YAxis rightAxis = barChart.getAxisRight();
			rightAxis.setAxisMaximum(Float.parseFloat(maxw));
			rightAxis.setAxisMinimum(0);
			rightAxis.setEnabled(false);

			barChart.setScaleEnabled(false);
			barChart.setTouchEnabled(false);
			barChart.setDescription(null);
			barChart.getAxisLeft().setDrawGridLines(false);
			barChart.getXAxis().setDrawGridLines(false);
			// Exactly nine bars fit in the view, and moving to x = row count scrolls to the end.
			// With 20 rows the last nine bars are shown.
			barChart.setVisibleXRange(9f, 9f);
			barChart.moveViewToX(c.getCount());
			barChart.getLegend().setEnabled(false);
			barChart.getRendererXAxis().getPaintAxisLabels().setTextAlign(Paint.Align.CENTER);
			barChart.getData().setHighlightEnabled(false);
			barChart.notifyDataSetChanged();
			barChart.invalidate();
		} else {
			// With no rows the chart's data is cleared and it is redrawn empty.
			if (c != null) c.close();
			barChart.setData(null);
			barChart.invalidate();
		}
	}

	/**
	 * Formats the value above each bar with two fixed decimals and grouping, e.g. 1234.5 becomes
	 * "1,234.50" in an English locale.
	 */
	public class MyValueFormatter implements IValueFormatter {

		private DecimalFormat mFormat;

		public MyValueFormatter() {
			mFormat = new DecimalFormat("###,###,##0.00");
		}

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			return mFormat.format(value) + "";
		}
	}

	// The database opened in onCreate is closed with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
