/*
 * Lists the vehicles stored in SqliteLicznik through a SimpleCursorAdapter and lets the user add,
 * edit, delete and open them. One dialog serves both add and edit: pokazDialog builds and shows
 * it, keeps its fields and buttons in this activity's fields, and points the save button at
 * onClick with the button's view id set to 1 or 2, so onClick knows whether to insert or update.
 * After every change pokazpojazdy rebuilds the adapter from a new cursor. A navigation drawer
 * leads to the statistics and calculator screens, which replace this one, and to settings, info
 * and external store pages, which only close the drawer. The database opened in onCreate must stay
 * open until onDestroy, because the list, the listeners and the dialog handler all query it.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists vehicles. Add and edit use a dialog; delete uses the context menu; a tap opens the
 * vehicle's statistics screen for its counting method.
 */
public class Licznik extends AppCompatActivity implements View.OnClickListener {

    /**
     * Context menu item ids; onContextItemSelected switches on these values.
     */
    private static final int DELETE_ID = Menu.FIRST;
    private static final int EDIT_ID = Menu.FIRST + 1;
    /**
     * Opened in onCreate and closed in onDestroy; every query in this class goes through it.
     */
    private SqliteLicznik db;
    private ListView lv;
    SimpleCursorAdapter pojazdy;
    Button negative_button;
    Button positive_button;
    AlertDialog alertDialog;
    /**
     * nazwa, zbiornik and kolor are looked up again by each pokazDialog call after show(), so
     * onClick reads the dialog shown last; before the first dialog they are null.
     */
    EditText nazwa;
    EditText zbiornik;
    EditText kolor;
    /**
     * Set only by dodajPojazd and read by onClick only for id 1 (add).
     */
    RadioButton full;
    /**
     * Row id of the vehicle being edited; the context menu sets it before edycjaPojazdu, and
     * onClick id 2 updates that row.
     */
    long idpoj;
    Toolbar toolbar;
    private String mActivityTitle;
    private NavigationView mDrawer;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // open() has to come before pokazpojazdy and the listeners below, which all query the
        // database.
        db = new SqliteLicznik(this);
        db.open();
        setContentView(R.layout.licznik);
        mActivityTitle = getResources().getString(R.string.pojazdy);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(mActivityTitle);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the home button, setDrawerListener lets it follow
        // the drawer as it slides, and onPostCreate syncs its state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawer = findViewById(R.id.navigation_view);
        mDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.n1) {
                    try {
                        // The first vehicle's method decides which statistics screen opens.
                        String metoda = db.wezPierwszyWpisMetoda();
                        // Only an exact match with metodar opens the plain screen; any other
                        // value, metodaf included, opens the full-tank one. Unlike a list tap,
                        // this intent carries no "key" extra.
                        if (metoda.equals(getString(R.string.metodar))) {
                            startActivity(new Intent(Licznik.this, LicznikDanePojazdu.class));
                        } else {
                            startActivity(new Intent(Licznik.this, LicznikDanePojazduFull.class));
                        }
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(Licznik.this, R.string.brakpoj, Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.n2) {
                    startActivity(new Intent(Licznik.this, KalkSymulacja.class));
                    finish();
                } else if (id == R.id.n3) {
                    startActivity(new Intent(Licznik.this, KalkKoszty.class));
                    finish();
                } else if (id == R.id.n4) {
                    mDrawerLayout.closeDrawers();
                } else if (id == R.id.n5) {
                    startActivity(new Intent(Licznik.this, Prefs.class));
                    mDrawerLayout.closeDrawers();
                } else if (id == R.id.n6) {
                    startActivity(new Intent(Licznik.this, Info.class));
                    mDrawerLayout.closeDrawers();
                } else if (id == R.id.navi3) {
                    // Entries navi3 to navi7 open market: URIs with ACTION_VIEW and only close the
                    // drawer, so this screen stays underneath.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://search?q=pub:exampledev")));
                    mDrawerLayout.closeDrawers();
                } else if (id == R.id.navi4) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.mg.wydatki")));
                    mDrawerLayout.closeDrawers();
                } else if (id == R.id.navi5) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.mg.simplelicznik")));
                    mDrawerLayout.closeDrawers();
                } else if (id == R.id.navi6) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.mg.bmi")));
                    mDrawerLayout.closeDrawers();
                } else if (id == R.id.navi7) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.mg.listazakupy")));
                    mDrawerLayout.closeDrawers();
                }
                // True is returned for every item, so the tapped entry is shown as selected even
                // when no branch matched.
                return true;
            }
        });
        // A null tint list keeps the menu icons in their own colours.
        mDrawer.setItemIconTintList(null);
        // Marks the vehicles entry (n4) as the current screen.
        mDrawer.getMenu().getItem(3).setChecked(true);

        // pokazpojazdy has to run before registerForContextMenu and the click listener, because it
        // is what assigns lv.
        pokazpojazdy();
        registerForContextMenu(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle dokoszyka = new Bundle();
                // The id a cursor adapter passes is the row's _id, so the vehicle's database id
                // travels under "key".
                dokoszyka.putLong("key", id);
                Intent i;
                // As in the drawer, the vehicle's stored method string picks the screen, and
                // anything other than metodar leads to the full-tank one.
                if (db.wezPojazdMetoda(id).equals(getString(R.string.metodar))) {
                    i = new Intent(Licznik.this, LicznikDanePojazdu.class);
                } else {
                    i = new Intent(Licznik.this, LicznikDanePojazduFull.class);
                }
                i.putExtras(dokoszyka);
                startActivity(i);
                finish();
            }
        });

        // No vehicle added yet: the add dialog opens straight away.
        if (db.policzpojazdy() == 0)
            dodajPojazd();
    }

    /**
     * Each call builds a new adapter on a new cursor; startManagingCursor ties that cursor to this
     * activity's lifecycle. Each two-line row shows the name above the method.
     */
    public void pokazpojazdy() {
        Cursor c = db.pobierzPojazdy();
        startManagingCursor(c);
        String[] from = new String[]{SqliteLicznik.KEY_NAZWAPOJ, SqliteLicznik.KEY_METODA};
        int[] to = new int[]{android.R.id.text1, android.R.id.text2};
        pojazdy = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, c, from, to);
        lv = findViewById(android.R.id.list);
        lv.setAdapter(pojazdy);
        // The empty view is displayed instead of the list while the cursor has no rows.
        lv.setEmptyView(findViewById(android.R.id.empty));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, DELETE_ID, 0, R.string.menu_del_poj);
        menu.add(0, EDIT_ID, 1, R.string.menu_edit_poj);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the _id of the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        switch (item.getItemId()) {
            case DELETE_ID:
                try {
                    // The expenses go first, or the vehicle delete fails (see usunPojazd).
                    db.usunKoszty(info.id);
                    db.usunPojazd(info.id);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.innyerror, Toast.LENGTH_LONG).show();
                }
                // Runs whether or not the delete succeeded, so the list shows whatever rows
                // remain.
                pokazpojazdy();
                return true;
            case EDIT_ID:
                try {
                    idpoj = info.id;
                    edycjaPojazdu();
                } catch (Exception e) {
                    Toast.makeText(this, R.string.innyerror, Toast.LENGTH_LONG).show();
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    public void dodajPojazd() {
        // rbFull can only be found after pokazDialog has shown the dialog; the edit dialog does no
        // such lookup, so full keeps its last value there.
        pokazDialog(MyDialogDK.create(this, getLayoutInflater(), R.string.dodaj_poj), 1);
        full = alertDialog.findViewById(R.id.rbFull);
    }

    private void edycjaPojazdu() {
        // The fields are filled only after pokazDialog has assigned nazwa, zbiornik and kolor; the
        // method cannot be changed in this dialog.
        pokazDialog(MyDialogDED.create(this, getLayoutInflater(), R.string.edytuj_poj), 2);
        nazwa.setText(db.wezPojazd(idpoj));
        zbiornik.setText(db.wezZbiornik(idpoj));
        kolor.setText(db.wezPojazdKolor(idpoj));
    }

    /**
     * Shows the dialog and routes its positive button to onClick under the given id (1 add,
     * 2 edit). The empty positive listener only makes AlertDialog create the button.
     */
    private void pokazDialog(AlertDialog.Builder b, int id) {
        b.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog = b.create();
        // Asks for the soft keyboard as soon as the dialog opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Buttons and the content views exist only after show().
        alertDialog.show();
        nazwa = alertDialog.findViewById(R.id.etNazwa);
        zbiornik = alertDialog.findViewById(R.id.etZbiornik);
        kolor = alertDialog.findViewById(R.id.etKolor);
        negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negative_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        negative_button.setTextColor(Color.parseColor("#000000"));
        positive_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        positive_button.setTextColor(Color.parseColor("#000000"));
        // setId replaces the button's own id, and the switch in onClick relies on exactly these
        // two values.
        positive_button.setId(id);
        positive_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An empty name becomes "--", so a list row is never blank.
        String snazwa = nazwa.getText().toString();
        if (snazwa.equals(""))
            snazwa = "--";
        String skolor = kolor.getText().toString();
        try {
            // Every screen calls Color.parseColor on the colour, so only a valid one is stored.
            Color.parseColor(skolor);
        } catch (Exception e) {
            // A colour such as "abc" or "#12" makes parseColor throw and falls back to this
            // default, while "#FF0000" is kept as typed.
            skolor = "#3F9BBF";
        }
        try {
            // The full-tank statistics parse the tank size, so only a number is stored.
            Double.parseDouble(zbiornik.getText().toString());
        } catch (Exception e) {
            // An empty or non-numeric tank size such as "" or "4o" ends the save here and leaves
            // the dialog open for correction.
            Toast.makeText(this, R.string.niewszystko, Toast.LENGTH_LONG).show();
            return;
        }
        // Any other id saves nothing but still closes the dialog below.
        switch (view.getId()) {
            case 1:
                // The method is picked only when adding; an edit keeps the stored one.
                String metoda = getString(full.isChecked() ? R.string.metodaf : R.string.metodar);
                db.dodajPojazd(snazwa, metoda, zbiornik.getText().toString(), skolor);
                break;
            case 2:
                db.updatePojazd(idpoj, snazwa, zbiornik.getText().toString(), skolor);
                break;
        }
        // Reached only after the name, colour and tank checks have passed.
        alertDialog.cancel();
        pokazpojazdy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_licznik, menu);
        // Only the third menu item (add) is visible here.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item is matched by its order in the menu resource (3), not by its id.
        if (item.getOrder() == 3) {
            dodajPojazd();
            return true;
        }
        // The toggle handles the home button by opening or closing the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Syncing after the restore makes the toggle show the icon that fits the drawer's current
     * state.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when it is already closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disables the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
    }

    // The database opened in onCreate is closed with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
