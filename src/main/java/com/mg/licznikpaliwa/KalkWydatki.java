/*
 * Shows the expense entries of one vehicle, whose id arrives as the intent extra "key", with their
 * total, on a screen tinted in that vehicle's colour. onCreate opens the database, reads the
 * vehicle's name and colour and builds the list. pokazWydatki and wyliczSume both read the shared
 * filtr fragment, so each filter change, deletion or return to the screen calls the two together
 * to keep the list and the total in step. The filter spinner in the action bar switches filtr
 * between the current month and all entries, and an action-bar item opens Dwydatek to add an
 * entry.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.NumberFormat;

public class KalkWydatki extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ActionBar.OnNavigationListener, AdapterView.OnItemSelectedListener {

    /**
     * Item id of the delete entry in the long-press menu, matched in onContextItemSelected.
     */
    private static final int DELETE_ID = Menu.FIRST;
    private static final int EDIT_ID = Menu.FIRST + 1;
    private SqliteLicznik db;
    Long pojazdid;
    private ListView lv;
    boolean cancelled;
    SimpleCursorAdapter poj;
    SimpleCursorAdapter kat;
    /**
     * Shared formatter, rebuilt by ustawieniaFormatuLiczb for money and by ustawieniaFormatuLiczbP
     * for mileage. Any code that formats must call the matching helper first, because the last
     * call decides the number of digits.
     */
    NumberFormat nf;
    Cursor childcursor;
    AlertDialog cdata;
    EditText opis;
    EditText przebieg;
    EditText kwota;
    String mamNazwePojazdu;
    String mamkolor;
    int mampozycje;
    Spinner spin;
    Button add;
    Button data;
    AdActivity ads;
    Spinner filterSpinner;
    ProgressDialog dialog;
    String kateg;
    EditText pojazd;
    Button save;
    Button cancel;
    Button negative_button;
    Button positive_button;
    String sopis;
    String sdata;
    EditText nazwapojazdu;
    private String mActivityTitle;
    private DrawerLayout mDrawerLayout;
    private ArrayAdapter<String> mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private ActionBar actionBar;
    LinearLayout layAd;
    Toolbar toolbar;
    // by default only the expenses of the current month are shown
    String filtr = "substr(dataw,1,7)=substr(current_date,1,7)";
    private ListView mDrawerList;
    Bundle args = new Bundle();
    Button buttonc;
    CheckBox cb1;
    CheckBox cb2;
    AlertDialog alertDialog;
    File file;
    EditText czesci;
    EditText robocizna;
    private MenuItem mSpinnerItem = null;
    Cursor vehicleCursor;
    boolean pending = true;
    String spoj;
    TextView suma;
    DatePicker dpdata;
    Intent i;
    TextView przebiegtv;

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SqliteLicznik(this);
        db.open();
        setContentView(R.layout.activity_wydatki);
        suma = findViewById(R.id.tvSumaWydR);
        mActivityTitle = getResources().getString(R.string.dkosztow);

        // The ad layout is looked up and the ad loaded in both branches because onResume calls
        // ads.loadAd(layAd) unconditionally; offline the layout is only hidden.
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
        // The caller must put the vehicle id under "key"; an intent without extras makes
        // getExtras() return null and the screen fails here.
        pojazdid = getIntent().getExtras().getLong("key");

        mamNazwePojazdu = db.wezPojazd(pojazdid);
        mamkolor = db.wezPojazdKolor(pojazdid);

        RelativeLayout rl = findViewById(R.id.rl);
        // Color.parseColor throws IllegalArgumentException if the stored colour is not in a form
        // it accepts, such as "#RRGGBB".
        rl.setBackgroundColor(Color.parseColor(mamkolor));
        toolbar = findViewById(R.id.toolbar);                     // Attaching the layout to the toolbar object
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);                            // Setting toolbar as the ActionBar with setSupportActionBar() call

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mamNazwePojazdu);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // status bar gets a darker shade of the vehicle colour
            Window window = getWindow();
            int statusBarColor = Color.parseColor(mamkolor);
            float[] hsv = new float[3];
            Color.colorToHSV(statusBarColor, hsv);
            // Scaling the HSV value by 0.8 darkens the colour by a fifth and keeps its hue, e.g. a
            // value of 1.0 becomes 0.8.
            hsv[2] *= 0.8f;
            statusBarColor = Color.HSVToColor(hsv);
            window.setStatusBarColor(statusBarColor);
        }
        pokazWydatki();
        wyliczSume();
        // Must come after pokazWydatki, which is where lv is assigned; before that lv is still
        // null.
        registerForContextMenu(lv);
    }

    /**
     * Totals this vehicle's expenses under the same filtr as the list and shows the result with
     * two decimals, e.g. 1234.5 becomes "1,234.50" in an English locale.
     */
    private void wyliczSume() {
        ustawieniaFormatuLiczb();
        Double sssuma = db.sumawydatkow(pojazdid, filtr);
        String ssuma = nf.format(sssuma);
        suma.setText(ssuma);
    }

    /**
     * Builds a new cursor and adapter on every call, so calling it is how the list is refreshed
     * after any change; startManagingCursor hands the cursor's lifecycle to the activity.
     */
    public void pokazWydatki() {

        Cursor cursor = db.pobierzWydatki(pojazdid, filtr);
        cursor.requery();
        startManagingCursor(cursor);
        // "przebieg", "kwotac" and "kwotar" appear twice: once for a value view and once for the
        // label views tvprzeb, tvkwotac and tvkwotar, so the binder can show or hide each label
        // together with its number.
        String[] from = new String[]{"kwota", "kwotar", "kwotac", "przebieg", "opis", "dataw", SqliteLicznik.KEY_KATEGORIA, "przebieg", "kwotac", "kwotar"};

        poj = new SimpleCursorAdapter(this, R.layout.wpisywydatki, cursor, from,
                new int[]{R.id.text1kwota, R.id.text2kwotar, R.id.text3kwotac, R.id.text4przebieg, R.id.text5opis, R.id.text6dataw, R.id.text7kategoria, R.id.tvprzeb, R.id.tvkwotac, R.id.tvkwotar});
        poj.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            // Works on cursor column positions, not on positions in the from array. Returning true
            // means the view was filled here; returning false leaves the other columns to
            // SimpleCursorAdapter's default text binding.
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Columns 1 to 3 hold amounts. A positive amount is shown with two decimals, while
                // zero or a negative amount hides the view, so an entry without that cost shows no
                // empty field.
                if (columnIndex == 1 || columnIndex == 2 || columnIndex == 3) {


                    Double kwota = cursor.getDouble(columnIndex);
                    TextView tv = (TextView) view;

                    if (kwota > 0) {
                        ustawieniaFormatuLiczb();
                        String skwota = nf.format(kwota);
                        tv.setText(skwota);
                        tv.setVisibility(View.VISIBLE);
                        // A label view is bound to the same column, so the number set just above
                        // is replaced by the label text.
                        if (view.getId() == R.id.tvkwotac) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(getResources().getString(R.string.kczesci));
                        } else if (view.getId() == R.id.tvkwotar) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(getResources().getString(R.string.krob));
                        }
                    } else {
                        tv.setText("--");
                        tv.setVisibility(View.GONE);
                        if (view.getId() == R.id.tvkwotac) {
                            tv.setVisibility(View.GONE);
                        } else if (view.getId() == R.id.tvkwotar) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
                // Column 4 is mileage, shown as a whole number (15320.0 gives "15,320" in an
                // English locale) and hidden, together with its label, when it is not positive.
                if (columnIndex == 4) {

                    Double przebieg = cursor.getDouble(columnIndex);
                    TextView tv = (TextView) view;

                    if (przebieg > 0) {
                        ustawieniaFormatuLiczbP();
                        String sprzebieg = nf.format(przebieg);
                        tv.setText(sprzebieg);
                        tv.setVisibility(View.VISIBLE);
                        if (view.getId() == R.id.tvprzeb) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(getResources().getString(R.string.kprzebieg));

                        }
                    } else {
                        tv.setText("--");
                        tv.setVisibility(View.GONE);
                        if (view.getId() == R.id.tvprzeb) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
                if (columnIndex == 5) {
                    String opis = cursor.getString(columnIndex);
                    TextView tv = (TextView) view;
                    // "--" is the placeholder for an empty description, so such entries show no
                    // description line.
                    if (!opis.equals("--")) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(opis);
                    } else {
                        tv.setVisibility(View.GONE);
                    }

                    return true;
                }
                return false;

            }
        });


        lv = findViewById(android.R.id.list);


        lv.setAdapter(poj);
        lv.setEmptyView(findViewById(android.R.id.empty));
        // Jumps to the last row of the list.
        lv.setSelection(lv.getCount() - 1);
        lv.setOnItemClickListener(this);


    }

    /**
     * Money format: exactly two decimals, with the locale's grouping separators.
     */
    private void ustawieniaFormatuLiczb() {
        nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(true);


    }

    /**
     * Distance format: no decimals, with grouping, so any fraction is rounded away.
     */
    private void ustawieniaFormatuLiczbP() {
        nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(0);
        nf.setGroupingUsed(true);


    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, DELETE_ID, 0, R.string.menu_del_wyd);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // info.id is the row id the adapter reports for the pressed item, taken from the cursor's
        // _id column, and usunWydatki receives it.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        switch (item.getItemId()) {
            case DELETE_ID:
                // The list and the total are rebuilt right after deletion so that both drop the
                // removed entry.
                db.usunWydatki(info.id);
                pokazWydatki();
                wyliczSume();
                return true;
        }
        return super.onContextItemSelected(item);

    }

    private void edycjaWydatku() {


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_licznik, menu);
        // The menu resource is shared with Kategorie; here the first item is shown and the second
        // hidden.
        menu.getItem(0).setVisible(true);
        menu.getItem(1).setVisible(false);
        MenuItem item2 = menu.findItem(R.id.mFiltruj);
        // The filter spinner is the action view of mFiltruj; position 0 matches the current-month
        // filtr set at start, so the spinner and the list agree.
        filterSpinner = (Spinner) MenuItemCompat.getActionView(item2);

        ArrayAdapter<CharSequence> sa = ArrayAdapter.createFromResource(this, R.array.filtry, R.layout.dspinner);
        sa.setDropDownViewResource(R.layout.dropdownspinner);
        filterSpinner.setAdapter(sa);
        filterSpinner.setOnItemSelectedListener(this);
        filterSpinner.setSelection(0);

        return true;
    }

    /**
     * Order 3 is the add item: Dwydatek receives the vehicle id under the same "key" extra this
     * screen expects. Any other item, Home/Up included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getOrder() == 3) {
            try {
                Bundle dokoszyka = new Bundle();


                dokoszyka.putLong("key", pojazdid);
                Intent s = new Intent(this, Dwydatek.class);
                s.putExtras(dokoszyka);
                startActivity(s);
            } catch (Exception e) {
                // A failure to start the screen is shown in a dialog with the exception text.
                String d2 = e.toString();
                final Dialog d = new Dialog(KalkWydatki.this);
                d.setTitle("no entries!!");
                //add some text to dialog
                TextView tv = new TextView(KalkWydatki.this);
                tv.setText(d2);
                d.setContentView(tv);
                d.show();
            }
        } else
            finish();

        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();

        switch (id) {


        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network the info is null and the result is false.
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

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        pojazdid = vehicleCursor.getLong(0);
        pokazWydatki();
        wyliczSume();
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pozycja, long id) {
        switch (parent.getId()) {
            case R.id.mFiltruj:
                // Position 0 keeps entries whose dataw begins with the same year and month as
                // SQLite's current_date, which has the form YYYY-MM-DD. Position 1 uses the
                // always-true "1=1" to show everything. Any other position leaves the filter
                // unchanged.
                if (pozycja == 0) {
                    filtr = "substr(dataw,1,7)=substr(current_date,1,7)";
                    pokazWydatki();
                    wyliczSume();
                } else if (pozycja == 1) {
                    filtr = "1=1";
                    pokazWydatki();
                    wyliczSume();

                }
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate and on each return from Dwydatek, so entries added there
        // appear in the list and the total.
        pokazWydatki();
        wyliczSume();
        ads.loadAd(layAd);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when leaving this screen.
        overridePendingTransition(0, 0);


    }

    // The database opened in onCreate is closed with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
