/*
 * Shows fuel-use statistics and a bar chart for one vehicle. The vehicle is picked from an
 * action-bar list backed by a cursor over all vehicles. onCreate opens the SqliteLicznik database,
 * takes the starting vehicle from the intent's "key" extra or from the database default, colours
 * the bars with that vehicle's colour and selects its row in the list. onNavigationItemSelected
 * runs when a row is chosen: it either fills the figures through danespalania and draws the chart
 * through openChart, or hands the vehicle to LicznikDanePojazduFull. The fields mamIdPojazdu,
 * mampozycje and mamkolor hold the current vehicle, and the menu handlers pass its id to other
 * screens.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
 * Implementing ActionBar.OnNavigationListener lets the activity itself receive selections from the
 * vehicle list shown in the action bar.
 */
public class LicznikDanePojazdu extends AppCompatActivity implements ActionBar.OnNavigationListener {
	 Toolbar toolbar;
	 public static final String APP_KEY = "YOUR_APP_KEY";
	 public static final String APP_SECRET = "YOUR_APP_SECRET";
	 Button saveP;
	 Button cancelP;
	 Button dodaj;
	 File file;
	 String km;
	 String czasWpisu;
	 String czasLitra;
	 double sumaLitry;
	 TextView minzat;
	 TextView maxzat;
	 TextView maxczl;
	 TextView minczl;
	 TextView maxspal;
	 TextView minspal;
	 AlertDialog alertDialog;
	 EditText kilometry;
	 EditText cenazaplacona;
	 EditText cenazalitr;
	CheckBox dotankowanie;
	/**
	 * Id of the vehicle on screen. It is set in onCreate, replaced on every list selection and
	 * sent as the "key" extra to each screen opened from the options menu.
	 */
	Long mamIdPojazdu;
	TextView stanlicznika;
	/**
	 * Row of the current vehicle. onCreate reads it from wezPozycjePoj and selects mampozycje-1,
	 * while onNavigationItemSelected stores the list's zero-based itemPosition.
	 */
	int mampozycje;
	Button negative_button;
	Bundle mamkoszyk;
	Button podejrzyj;
	 double litry;
	 private ListView listView;
	 TextView zasiegmin;
	 TextView zasiegmax;
	 TextView dystlitr;
	 TextView kosztkm;
	 TextView ogolemwyd;
	 TextView ogolemtt;
	 Button positive_button;
	 TextView ogolemll;
	 TextView ogolemkk;
	 private SqliteLicznik db;
	 String ostLitr;
	 boolean dataLoaded;
	    double sredniaCzl;
	    private ActionBar actionBar;
	 String spalanieBiezaceValue;
	 SimpleCursorAdapter spinnerAdapter;
	 /**
	  * Colour string passed to Color.parseColor for the action bar, status bar, drawer header and
	  * chart bars; Color.parseColor throws IllegalArgumentException on a string it cannot parse.
	  */
	 String mamkolor;
	 String mamNazwePojazdu;
		private NavigationView mDrawer;
		/**
		 * Cursor over all vehicles that feeds the action-bar list; it is also read directly in
		 * onNavigationItemSelected to turn a row position into a vehicle id.
		 */
		Cursor cursor;
		TextView spalanieogolem;
		TextView spalaniebiezace;
		TextView zasieg;
		BarChart barChart;
		private DrawerLayout mDrawerLayout;
		private ActionBarDrawerToggle mDrawerToggle;
		private ListView mDrawerList;
		private ArrayAdapter<String> mAdapter;
		private String mActivityTitle;
		ProgressDialog dialog;
		 /**
		  * nf (two decimals) and nf2 (no decimals) stay null until danespalania builds them at the
		  * start of each successful refresh.
		  */
		 NumberFormat nf;
		 NumberFormat nf2;
		  /**
		   * Overall consumption; danespalania divides by it to derive range and distance.
		   */
		  Double spog;
		  /**
		   * The Application object cast to AdActivity; onResume calls it, so onCreate must assign
		   * it on every path that reaches onResume.
		   */
		  AdActivity ads;
		  LinearLayout layAd;
		Bundle dokoszykaBundle = new Bundle();		 
 
 
   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	
	   super.onCreate(savedInstanceState);
	   // The database is opened first because every lookup below reads it, and it stays open until
	   // onDestroy.
	   db = new SqliteLicznik(this);
		db.open(); 

	   

	  setContentView(R.layout.danepojazdu);
	
	mDrawerLayout = findViewById(R.id.drawer_layout);
	mActivityTitle = getResources().getString(R.string.dziennikk);
	// setupDrawer uses mDrawerLayout, so the layout must be inflated and found before this call.
	setupDrawer();
		   
	   
		
		spalanieogolem = findViewById(R.id.tvSpOg);
		spalaniebiezace = findViewById(R.id.tvSpB);
		zasieg = findViewById(R.id.tvZasieg);
		zasiegmin = findViewById(R.id.tvZasieg3);
		zasiegmax =findViewById(R.id.tvZasieg2);
		kosztkm =findViewById(R.id.tvKoszt1km);
		dystlitr =findViewById(R.id.tvD1);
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
		 
		 
		  
	   
	   // Any exception thrown by these lookups, such as when no vehicle exists, shows a toast,
	   // opens Licznik and finishes. The return skips the rest of onCreate, which would otherwise
	   // parse a missing colour and select a missing row.
	   try{	
		   mamkoszyk=getIntent().getExtras();
	   if(mamkoszyk!=null){                                    //jesli nie wydroworniktu nie zostal wybrany pojazd domyslnie ustawiam pierwszy          
			mamIdPojazdu = mamkoszyk.getLong("key");    
			mamNazwePojazdu = db.wezPojazd(mamIdPojazdu);
			mampozycje = db.wezPozycjePoj(mamIdPojazdu);
			mamkolor = db.wezPojazdKolor(mamIdPojazdu);
	   }
	   else {
		   // With no extras, the database's default vehicle id is used and its name, position and
		   // colour are looked up.
		   mamIdPojazdu = db.wezPojazdId();
		   mamNazwePojazdu = db.wezPojazd(mamIdPojazdu);
		   mampozycje = db.wezPozycjePoj(mamIdPojazdu);
		   mamkolor = db.wezPojazdKolor(mamIdPojazdu);
	   }		   
	   }catch(Exception e){
		   Toast t = Toast.makeText(LicznikDanePojazdu.this, R.string.brakpoj, Toast.LENGTH_LONG);
		   t.show();		      
		   		      Intent i = new Intent(LicznikDanePojazdu.this, Licznik.class);

					startActivity(i);	
					finish();
					return;
		   
	   }
	   
	 
	   // The ad is loaded whether or not a network is present; the connectivity check only decides
	   // whether its container is visible.
	   if(isOnline()){    
		   layAd = findViewById(R.id.layad); 
		   layAd.setVisibility(View.VISIBLE);
		   ads = (AdActivity) getApplication(); 
			ads.loadAd(layAd);}
	   else{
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
		actionBar.setDisplayShowTitleEnabled(false);

		// List navigation mode puts the vehicle list in the action bar, which is why the plain
		// title is hidden just above.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);  
	 
	   
	   
	   
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //kolorowanie paska statusu
			Window window = getWindow();
			int statusBarColor = Color.parseColor(mamkolor);
		    float[] hsv = new float[3];  // hsv contains hue, saturation, and value
		    Color.colorToHSV(statusBarColor, hsv);
		    // Scaling the HSV value by 0.8 darkens the colour and keeps its hue. For example, a
		    // value of 1.0 becomes 0.8, so the status bar is a fifth darker than the toolbar.
		    hsv[2] *= 0.8f; // value component
		    statusBarColor = Color.HSVToColor(hsv);
		    window.setStatusBarColor(statusBarColor);
		    
		}
	   mDrawerLayout = findViewById(R.id.drawer_layout);
	 
		mDrawer = findViewById(R.id.navigation_view);
		// Items n2, n3 and n4 replace this screen because finish follows startActivity. Items n5
		// and n6 open on top and just close the drawer. The navi items open store pages. Returning
		// true marks the tapped item as selected.
		mDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			 
	        // This method will trigger on item Click of navigation menu
	        @Override 
	        public boolean onNavigationItemSelected(MenuItem menuItem) {
	        	
	            int id = menuItem.getItemId();
	 
	            
	            // n1 stands for this screen, so the drawer is only closed.
	            if (id == R.id.n1) {
   				 mDrawerLayout.closeDrawers();
	            	
	            } else if (id == R.id.n2) {
	            
	            	Intent i = new Intent(LicznikDanePojazdu.this, KalkSymulacja.class);
  	            startActivity(i);
  	            finish();
	            } else if (id == R.id.n3) {
	            	
	            	Intent i = new Intent(LicznikDanePojazdu.this, KalkKoszty.class);
  	            startActivity(i);
  	            finish();
	            } else if (id == R.id.n4) {
	            	Intent i = new Intent(LicznikDanePojazdu.this, Licznik.class);
  	         	startActivity(i);
  	         	finish();
	            } else if (id == R.id.n5) {
	            	
	            	Intent i = new Intent(LicznikDanePojazdu.this, Prefs.class);
   				startActivity(i);
   				 mDrawerLayout.closeDrawers();
	            	
	            }else if (id == R.id.n6) {
	            	Intent i = new Intent(LicznikDanePojazdu.this, Info.class);
					startActivity(i);
					mDrawerLayout.closeDrawers();
	            	
	            }else if (id == R.id.navi3) {
	               	 
					// navi3 runs a store search with this query string; navi4 to navi7 open the
					// store page for a fixed package name each.
					final String appPackageName = "pub:exampledev";
	                Intent intent2 = new Intent(Intent.ACTION_VIEW);
					intent2.setData(Uri.parse("market://search?q=" + appPackageName));
					startActivity(intent2);
					mDrawerLayout.closeDrawers();
	            	
	            }else if (id == R.id.navi4) {
	            	 
					final String appPackageName2 = "com.mg.wydatki";
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="+appPackageName2)));
					mDrawerLayout.closeDrawers();
	            	
	            }else if (id == R.id.navi5) {
	            	 
					final String appPackageName3 = "com.mg.simplelicznik";
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="+appPackageName3)));
					mDrawerLayout.closeDrawers();
	            	
	            }else if (id == R.id.navi6) {
	            	 
					final String appPackageName4 = "com.mg.bmi";
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="+appPackageName4)));
					mDrawerLayout.closeDrawers();
	            	
	            }else if (id == R.id.navi7) {
	            	 
					final String appPackageName5 = "com.mg.listazakupy";
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="+appPackageName5)));
					mDrawerLayout.closeDrawers();
	            	
	            }
	            
	            
	            return true;
	        }
	});
		mDrawer.setItemIconTintList(null); 
	   
	   // Each row shows the vehicle's "nazwa" column in android.R.id.text1 of the dspinner layout.
	   cursor = db.pobierzPojazdy();
       startManagingCursor(cursor);
 

       String[] from = new String[] { "nazwa" };

       int[] to = new int[] { android.R.id.text1 };
     
      
       spinnerAdapter = new SimpleCursorAdapter(this,
                R.layout.dspinner, cursor, from, to);
       spinnerAdapter.setDropDownViewResource(R.layout.dropdownspinner);
      
       
       
       // Registers the adapter and this activity as the listener, so choosing a row calls
       // onNavigationItemSelected.
       actionBar.setListNavigationCallbacks(spinnerAdapter, this);
       
       // Subtracting one turns the stored position into a zero-based row; a stored position of 1
       // selects the first row.
       actionBar.setSelectedNavigationItem(mampozycje-1);  
       

       // The first drawer item is checked to mark this screen as the current one.
       mDrawer.getMenu().getItem(0).setChecked(true);
      
       
       mDrawer.getHeaderView(0).setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));	
   }
   
  /**
   * Returns true only when an active network exists and is connected or connecting; with no active
   * network it returns false.
   */
  public boolean isOnline() {
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		        return true;
		    }
		    return false;
	}
   
   /**
    * Fills every statistic for mamIdPojazdu when czyPierwszyWpis reports more than one entry;
    * otherwise every figure is reset. Each database value comes back as a string and is parsed
    * before formatting.
    */
   private void danespalania(){
	  
	   if(db.czyPierwszyWpis(mamIdPojazdu)>1){
		   
		   try{
			   // The formatters are rebuilt on every refresh, so both exist before the first
			   // format call below.
			   ustawieniaFormatuLiczb();
			   ustawieniaFormatuLiczb2();
			   spog = db.spalanieogolem(mamIdPojazdu);
			   String spogf = nf.format(spog);
			   spalanieogolem.setText(spogf);
			   spalanieBiezaceValue = db.spalanieb(mamIdPojazdu);
			   spalaniebiezace.setText(nf.format(Double.parseDouble(spalanieBiezaceValue)));
			   
			   ostLitr =db.wezOstatniWpisLitry(mamIdPojazdu);  
			   // Range = last fill litres × 100 / overall consumption. For example, 40 and 8.0
			   // give 4000 / 8 = 500.
			   double zas = (Double.parseDouble(ostLitr)*100)/spog;
			   // Rounds to two decimals, so 512.3456 becomes 512.35; nf2 then shows it with no
			   // decimals, as 512.
			   zas = (double)Math.round(zas * 100) / 100;
			   zasieg.setText(""+nf2.format(zas));
			   
			   String k1km = db.koszt1km(mamIdPojazdu);
			   kosztkm.setText(nf.format(Double.parseDouble(k1km)));
			   
			   // Distance per litre is 100 / overall consumption: 8.0 gives 12.5, which nf2 shows
			   // as 12 under NumberFormat's default half-even rounding.
			   double dlitr = 100/spog;
			   dlitr = (double)Math.round(dlitr * 100) / 100;
			   dystlitr.setText(""+nf2.format(dlitr));
			   
				String wydatkiog = db.ogolemWydano(mamIdPojazdu);
				ogolemwyd.setText(nf.format(Double.parseDouble(wydatkiog)));
				
				String ogll = db.ogolemLitr(mamIdPojazdu);
				ogolemll.setText(nf.format(Double.parseDouble(ogll)));
				
				String ogkk = db.ogolemKil(mamIdPojazdu);
				ogolemkk.setText(nf2.format(Double.parseDouble(ogkk)));
				
				// The fill-up count is shown unformatted; onNavigationItemSelected parses the same
				// value to decide whether to draw the chart.
				String ogtt = db.ogolemTank(mamIdPojazdu);
				ogolemtt.setText(ogtt);
			   
				String maxzs = db.maxzat(mamIdPojazdu);
				maxzat.setText(nf.format(Double.parseDouble(maxzs)));
			   
				String minzs = db.minzat(mamIdPojazdu);
				minzat.setText(nf.format(Double.parseDouble(minzs)));
		   
				String maxc = db.maxc(mamIdPojazdu);
				maxczl.setText(nf.format(Double.parseDouble(maxc)));
			   
				String minc = db.minc(mamIdPojazdu);
				minczl.setText(nf.format(Double.parseDouble(minc)));
		   
				String mins = db.mins(mamIdPojazdu);
				minspal.setText(nf.format(Double.parseDouble(mins)));
		   
				String maxs = db.maxs(mamIdPojazdu);
				maxspal.setText(nf.format(Double.parseDouble(maxs)));
				
				// The lowest range uses the highest consumption and the highest range uses the
				// lowest. With 40 litres, maxs 10 gives 400 and mins 5 gives 800, shown as "(400
				// -" and "800)".
				double zasminimum = (Double.parseDouble(ostLitr)*100)/(Double.parseDouble(maxs));
				zasminimum = (double)Math.round(zasminimum * 100) / 100;
				zasiegmin.setText("("+nf2.format(zasminimum)+" -");
				
				double zasmaks = (Double.parseDouble(ostLitr)*100)/(Double.parseDouble(mins));
				zasmaks = (double)Math.round(zasmaks * 100) / 100;
				zasiegmax.setText(nf2.format(zasmaks)+")");

		   }catch(Exception  e){
			   
			   // Any parse or lookup error ends the refresh with an "error" toast. Fields set
			   // before the failing step keep their new text, and the rest keep their old text.
			   Toast t = Toast.makeText(LicznikDanePojazdu.this, "error", Toast.LENGTH_LONG);
				   t.show();				   
		   }
	   
	   }else{

		   // Fewer than two entries: a snackbar of up to three lines is shown, every figure is set
		   // to "0" and the lower range label is emptied.
		   Snackbar snackbar = Snackbar
                   .make(findViewById(R.id.drawer_layout), R.string.t1, Snackbar.LENGTH_LONG);
			
		   snackbar.setDuration(Snackbar.LENGTH_LONG);
			   View snackbarView = snackbar.getView();
	           TextView tv= snackbarView.findViewById(R.id.snackbar_text);
	           tv.setMaxLines(3);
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
		   zasiegmin.setText("");
		   zasiegmax.setText("0");
			   
		  
		
	   }
   }
 
   @Override
public boolean onCreateOptionsMenu(Menu menu) {
      // Add the menu items to the menu
     
      getMenuInflater().inflate(R.menu.activity_licznik3, menu);   
      return true;
   }
   
   /**
    * Items are told apart by their menu order, not their id: 3 opens Dwpis, 2 opens ListaDziennik,
    * and 1 opens KalkWydatki with "poz" added to "key". Any other item goes to the drawer toggle;
    * if the toggle does not consume it, the activity finishes and super still runs.
    */
   public boolean onOptionsItemSelected(MenuItem item) {
	 
      boolean chosen = true;
      
      if(item.getOrder() == 3){
    	  Bundle dokoszyka = new Bundle();                                       
  		dokoszyka.putLong("key",mamIdPojazdu);  
  		Intent s = new Intent(LicznikDanePojazdu.this, Dwpis.class);
  		s.putExtras(dokoszyka);
  		startActivity(s);	 
      }else
    	  if(item.getOrder() == 2){
    		  Bundle dokoszyka = new Bundle();                                       
    	  		dokoszyka.putLong("key",mamIdPojazdu);
      Intent i = new Intent(LicznikDanePojazdu.this, ListaDziennik.class);
		i.putExtras(dokoszyka);
		startActivity(i);
      }else if(item.getOrder() == 1){
    	  Bundle dokoszyka = new Bundle();                                       
	  		dokoszyka.putLong("key",mamIdPojazdu);  
	  		dokoszyka.putInt("poz", mampozycje); 
    		  	Intent s = new Intent(LicznikDanePojazdu.this, KalkWydatki.class);
    		  	s.putExtras(dokoszyka);
    		  	startActivity(s);

      }else
	 if (mDrawerToggle.onOptionsItemSelected(item)){
	      return chosen;
	 }else
		 finish();
      
           chosen = super.onOptionsItemSelected(item);
      return chosen;
   }
   
	/**
	 * On both opening and closing, the drawer toggle resets the title and invalidates the options
	 * menu so it is rebuilt.
	 */
	private void setupDrawer() {

		 mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,  R.string.drawer_open, R.string.drawer_close) {

			
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();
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
		// syncState runs after the activity's state is restored, so the drawer indicator matches
		// whether the drawer is open.
		mDrawerToggle.syncState();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The toggle is told about configuration changes so it can update its indicator for the
		// new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
@Override
 protected void onResume(){
	 
	
	 
	 // The ad is reloaded into layAd on every resume; both fields come from onCreate.
	 ads.loadAd(layAd);
	 
		 
	 
	 
	 super.onResume();
	 
	
	

 }

@Override
 protected void onRestart(){
	 super.onRestart();
	 // Back from another screen (the log may have changed): the figures and chart are filled again
	 // for the vehicle shown, from its row of the requeried vehicle cursor.
	 if (cursor.moveToPosition(mampozycje))
	 	onNavigationItemSelected(mampozycje, mamIdPojazdu);
 }

@Override
public boolean onNavigationItemSelected(int itemPosition, long itemId) {
	
	// The zero-based list position replaces the stored position; onRestart reuses it to move the
	// cursor back to this row.
	mampozycje = itemPosition;
  	 // Column 0 of the chosen row of the vehicle cursor is read as the vehicle id, and every later
  	 // lookup in this method uses it. The cursor is moved there first, since drawing the list's
  	 // rows moves it too.
  	 cursor.moveToPosition(itemPosition);
  	 mamIdPojazdu = cursor.getLong(0);
  	 mamkolor = db.wezPojazdKolor(mamIdPojazdu);
  	 // Only vehicles whose wezPojazdMetoda value equals the metodar string resource are shown
  	 // here; the others go to LicznikDanePojazduFull.
  	 if(db.wezPojazdMetoda(mamIdPojazdu).equals(getString(R.string.metodar))){ // pojazd liczony ta metoda pokazuje dane tutaj, inny otwiera widok pelnego zbiornika
 		ActionBar actionBar = getSupportActionBar();
 	   actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
 	  
 	  // The fill-up count is parsed as a Long; at least two fill-ups are needed before the chart
 	  // is drawn. A non-numeric value would throw here, outside any catch.
 	  Long czyjestgraf = Long.parseLong(db.ogolemTank(mamIdPojazdu));
 		   
 			   if(czyjestgraf>=2){
 				   barChart.setVisibility(View.VISIBLE);
 				 try{
 					 
 					 
 					
 				  // Any exception while building the chart hides it, as with too few fill-ups.
 				  openChart();
 				 }catch(Exception e){
 					 barChart.setVisibility(View.GONE);
 				 }
 			   }
 			   else
 				   barChart.setVisibility(View.GONE);
 	   
    // Runs after the chart step, so the figures are refreshed whether or not the chart was drawn.
    danespalania();//liczy z odpowiedniej tabeli i daje dane do widoczków
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //kolorowanie paska statusu
	     Window window = getWindow();
		  int statusBarColor = Color.parseColor(mamkolor);
	      float[] hsv = new float[3];  // hsv contains hue, saturation, and value
	      Color.colorToHSV(statusBarColor, hsv);
	      hsv[2] *= 0.8f; // value component
	      statusBarColor = Color.HSVToColor(hsv);
	      window.setStatusBarColor(statusBarColor);
	    }
    
 		mDrawer.getMenu().getItem(0).setChecked(true);
    	 
    	 
    	 mDrawer.getHeaderView(0).setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));	
  	 }else{
 		
 	
  		  
  		 // The tank value and the id go to the full-tank view, and finish() makes that view
  		 // replace this one.
  		 String szbiornik = db.wezZbiornik(mamIdPojazdu);	
	
			Bundle dokoszyka = new Bundle();  
  		  	dokoszyka.putLong("key", mamIdPojazdu);
  		  	
  		  dokoszyka.putString("zbiornik", szbiornik);
  		  Intent i = new Intent(LicznikDanePojazdu.this, LicznikDanePojazduFull.class);
			i.putExtras(dokoszyka);
			startActivity(i);
			finish();
  	
 		 
  	 }
  	// Returns false to the navigation listener on both paths.
  	return false;
}
@Override
public void onBackPressed() {
  
	// Back closes an open drawer first; only with the drawer shut does it finish the screen.
	if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
		mDrawerLayout.closeDrawer(GravityCompat.START);
	} else {
	
		finish();
		
	}
	
}
@Override
  protected void onPause() {
  super.onPause();
  // Passing 0, 0 turns off the transition animation when this screen is left.
  overridePendingTransition(0, 0);
  }
/**
 * Formats bar value labels with exactly two decimals and grouping. For example, 7.456 gives 7.46,
 * with the separators taken from the default locale's symbols.
 */
public class MyValueFormatter implements IValueFormatter {

	private DecimalFormat mFormat;
	
	public MyValueFormatter() {
	mFormat = new DecimalFormat("###,###,##0.00");
	}
	
	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex,
	ViewPortHandler viewPortHandler) {
	return mFormat.format(value) + "";
	}
}
/**
 * Default-locale format with exactly two decimals and grouping separators, used for money and
 * consumption figures.
 */
private void ustawieniaFormatuLiczb(){
	nf = NumberFormat.getInstance();
    nf.setMinimumFractionDigits(2);
    nf.setMaximumFractionDigits(2);
    nf.setGroupingUsed(true);

}
/**
 * Default-locale format with no decimals, used for range, distance and kilometre totals.
 */
private void ustawieniaFormatuLiczb2(){
	nf2 = NumberFormat.getInstance();
    nf2.setMinimumFractionDigits(0);
    nf2.setMaximumFractionDigits(0);
    nf2.setGroupingUsed(true);

}
/**
 * Builds one bar per row of podgladDziennikaGraf: column 5 gives the bar height, column 4 its
 * label, and the row position its x value (0 to n-1). mnth1 maps each x to its label for the axis.
 */
private void openChart(){
	
	 List<BarEntry> col = new ArrayList<BarEntry>();
	 LinkedHashMap<Integer, String> mnth1 = new LinkedHashMap<Integer, String>();
	 
	 Cursor graphCursor = db.podgladDziennikaGraf(mamIdPojazdu);
	 // maxw sets the top of both y axes; a value that is not a number makes parseFloat throw, and
	 // the caller's catch hides the chart.
	 String maxw = db.podgladDziennikaMax8(mamIdPojazdu);
	    if (graphCursor != null && graphCursor.getCount() > 0) {

	        graphCursor.moveToFirst();

	        while (!graphCursor.isAfterLast()) {
	        	Float values = graphCursor.getFloat(5);
	        	
	           
	        	String mmm = graphCursor.getString(4);

	            col.add(new BarEntry(graphCursor.getPosition(), values));
	            mnth1.put(graphCursor.getPosition(), mmm);

	            graphCursor.moveToNext();
	        }
	        
	        graphCursor.close();
	        
	    } else {
	        // With no rows, the cursor is closed if present and the chart is cleared and redrawn
	        // empty.
	        if (graphCursor != null) graphCursor.close();
	        barChart.setData(null);
	        barChart.invalidate();
	        return;
	    }

	     
	    BarDataSet dataSet = new BarDataSet(col,"");
	     
	    dataSet.setColor(Color.parseColor(mamkolor));
	    dataSet.setValueTextSize(9f);	
		dataSet.setValueFormatter(new MyValueFormatter());
	   
	    BarData data = new BarData(dataSet);
	    
	    
	    XAxis xAxis = barChart.getXAxis();
	    xAxis.setValueFormatter(new IAxisValueFormatter() {
	        // The label lookup returns null for any x that has no row.
	        private LinkedHashMap<Integer, String> mFormat = mnth1;

	        @Override
	        public String getFormattedValue(float value, AxisBase axis) {
	            return mFormat.get((int) value);
	        }
	    });
	    
	    // A granularity of 1 keeps labels on whole x values, which are the row positions used as
	    // keys in mnth1.
	    xAxis.setGranularityEnabled(true);
	    xAxis.setGranularity(1f);
	    xAxis.setLabelCount(9);
	   
	    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	    xAxis.setTextSize(9f);
	   
	 
	   
	    barChart.setData(data);//set the data into chart
	    
	    // Both y axes run from 0 to maxw and are hidden, so bar heights are scaled against maxw
	    // with no axis drawn.
	    YAxis leftAxis = barChart.getAxisLeft();
	    leftAxis.setAxisMinimum(0);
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
	    // The chart is fixed to show nine bars at a time and is scrolled toward the newest row.
	    barChart.setVisibleXRange(9f,9f);//ustawiam widok goldawki na ostatnie 9 pomiarów
	    barChart.moveViewToX(graphCursor.getCount()-1);
	    barChart.getLegend().setEnabled(false);	
	    barChart.getRendererXAxis().getPaintAxisLabels().setTextAlign(Paint.Align.CENTER);
	    BarData d3 = barChart.getData();
		// Highlighting is turned off, along with touch and scaling above, so the chart only
		// displays values.
		d3.setHighlightEnabled(false);
	    
	    // notifyDataSetChanged makes the chart recalculate from the new data, and invalidate
	    // redraws it.
	    barChart.notifyDataSetChanged();
	    barChart.invalidate();
}

	// The database opened in onCreate is closed with the screen.
	@Override
	protected void onDestroy() {
		// db is opened before anything in onCreate can fail, so it is open here even when onCreate
		// finished early.
		super.onDestroy();
		db.close();
	}
}
