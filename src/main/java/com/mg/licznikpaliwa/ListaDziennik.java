/*
 * Shows the log of one vehicle, whose id arrives in the intent extra key, and lets the user edit
 * or remove its entries through a long-press menu. onCreate loads the vehicle's name and colour
 * and tints the toolbar and status bar with that colour. It then binds the list through fillData,
 * which formats the numeric columns with two decimals. Editing follows the same route as in Lista:
 * onContextItemSelected stores the row's values in bb, edycjaWpisuDziennika shows them in a
 * dialog, and onClick validates and saves them. The row that czyOstatniWpis reports cannot be
 * removed, and its kilometres are not saved.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;

public class ListaDziennik extends AppCompatActivity implements View.OnClickListener {


    private SqliteLicznik db;
    AlertDialog editDialog;
    Button positive_button;
    Button negative_button;
    Toolbar toolbar;
    String el;
    String ekm;
    String ec;
    private ListView lv;
    /**
     * Same hand-off as in Lista: the litry, cena, kilometry and id of the chosen row, overwritten
     * on each edit.
     */
    Bundle bb = new Bundle();
    Button ecancel;
    Button esave;
    EditText elitry;
    EditText ekilometry;
    EditText ecena;

    /**
     * The vehicle whose log is shown; set once in onCreate and passed to every query on this
     * screen.
     */
    long mamIdPojazdu;
    String mamNazwePojazdu;
    /**
     * Colour text read from the database and fed to Color.parseColor for the toolbar and the
     * status bar.
     */
    String mamkolor;
    long eid;
    /**
     * Rebuilt by ustawieniaFormatuLiczb before each value it formats.
     */
    NumberFormat nf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SqliteLicznik(this);
        db.open();
        setContentView(R.layout.widokdziennik);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The vehicle id comes from the extra key; getLong gives 0 when that key is absent.
        mamIdPojazdu = extras.getLong("key");
        mamNazwePojazdu = db.wezPojazd(mamIdPojazdu);
        mamkolor = db.wezPojazdKolor(mamIdPojazdu);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mamNazwePojazdu);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));
        // Setting the status bar colour needs Lollipop or later. The vehicle colour is darkened by
        // scaling its HSV value by 0.8, e.g. a value of 0.5 becomes 0.4, while hue and saturation
        // are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int statusBarColor = Color.parseColor(mamkolor);
            float[] hsv = new float[3];
            Color.colorToHSV(statusBarColor, hsv);
            hsv[2] *= 0.8f; // value component
            statusBarColor = Color.HSVToColor(hsv);
            window.setStatusBarColor(statusBarColor);
        }

        fillData();
        // fillData assigns lv, so it has to run before the context menu is registered.
        registerForContextMenu(lv);
    }

    /**
     * The names in from must match the column names of the cursor from podgladDziennika. They map
     * in order to text1d, text2d, text3d, text5d and text4d, so spal goes to text5d and the date
     * to text4d.
     */
    private void fillData() {
        Cursor c = db.podgladDziennika(mamIdPojazdu);
        startManagingCursor(c);


        String[] from = new String[]{"a.litry", "a.cena", "b.kilometry", "spal", "b.data"};

        SimpleCursorAdapter wp =
                new SimpleCursorAdapter(this, R.layout.wpisyd, c, from,
                        new int[]{R.id.text1d, R.id.text2d, R.id.text3d, R.id.text5d, R.id.text4d});
        // aColumnIndex is the column's position in the cursor, not in from, so 1, 2, 3 and 5
        // follow the query's column order. Values of zero or more in those columns are shown with
        // exactly two decimals and grouping in the default locale, e.g. 1234.5 as 1,234.50 in
        // English. For other columns or negative values the binder returns false, and the adapter
        // binds the raw text itself.
        wp.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex) {

                if (aColumnIndex == 1 || aColumnIndex == 2 || aColumnIndex == 3|| aColumnIndex == 5 ) {
                    Double kwota = aCursor.getDouble(aColumnIndex);
                    String form;
                    TextView textView = (TextView)aView;

                    if(kwota >=0)
                    {
                        ustawieniaFormatuLiczb();
                        form = nf.format(kwota);
                        textView.setText(form);
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                return false;
            }
        });
        lv = findViewById(android.R.id.list);
        lv.setAdapter(wp);
        lv.setEmptyView(findViewById(android.R.id.empty));
    }

    //KONTEXTOWE
    private static final int DELETE_ID = Menu.FIRST;
    private static final int EDIT_ID = Menu.FIRST + 1;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, DELETE_ID, 0, R.string.menu_del);
        menu.add(0, EDIT_ID, 1, R.string.menu_edit);
    }

    /**
     * Delete compares the pressed row id, as text, with the id that czyOstatniWpis returns for the
     * vehicle. A match shows the ostatni toast and changes nothing. Any other row is passed to
     * updateKilometry and then to updateCenaLitry. The list is refreshed in both cases.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean res;
        // Sprawdzamy na co użytkownik nacisnął w menu kontekstowym
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // jeśli chce usunąć wpis
            case (DELETE_ID):
                String ostId = db.czyOstatniWpis(mamIdPojazdu);
                String id = String.valueOf(info.id);
                if (id.equals(ostId)) {
                    Toast t = Toast.makeText(this, R.string.ostatni,
                            Toast.LENGTH_LONG);
                    t.show();
                } else {
                    db.updateKilometry(info.id, mamIdPojazdu);
                    db.updateCenaLitry(info.id, mamIdPojazdu);
                }
                fillData();
                res = true;
                break;
            // jeśli chce edytować wpis
            case (EDIT_ID):
                // informacje o wybranym wierszu rodzielone do zmiennych
                bb.putString("litry", db.wezLitryD(mamIdPojazdu, info.id));
                bb.putString("cena", db.wezCeneD(mamIdPojazdu, info.id));
                bb.putString("kilometry", db.wezKmD(mamIdPojazdu, info.id));
                bb.putLong("id", info.id);
                edycjaWpisuDziennika();
                res = true;
                break;

            default:
                res = super.onContextItemSelected(item);
                break;
        }
        return res;
    }


    /**
     * Opens the edit dialog for the row in bb and fills its three fields from it, so it must
     * follow a call that has filled bb.
     */
    private void edycjaWpisuDziennika() {

        AlertDialog.Builder dpoj = MyDialogED.create(this, getLayoutInflater(), R.string.menu_edit);


        dpoj.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dpoj.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editDialog.cancel();
            }
        });
        editDialog = dpoj.create();
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editDialog.show();

        // pola dialogu i przypisanie do nich zmiennych
        elitry = editDialog.findViewById(R.id.eteLitry);
        ecena = editDialog.findViewById(R.id.eteCenaPaliwaDziennik);
        ekilometry = editDialog.findViewById(R.id.eteKilometry);

        //wpisanie istniejących wartości do pól
        el = bb.getString("litry");
        elitry.setText(el);

        ec = bb.getString("cena");
        ecena.setText(ec);

        ekm = bb.getString("kilometry");
        ekilometry.setText(ekm);

        // As in Lista, the buttons exist only after show. The save button gets id 1 and this
        // activity as its listener, so a tap does not close the dialog by itself.
        negative_button = editDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = editDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negative_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        negative_button.setTextColor(Color.parseColor("#000000"));
        positive_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        positive_button.setTextColor(Color.parseColor("#000000"));
        positive_button.setId(1);
        positive_button.setOnClickListener(this);
    }

    /**
     * Saves the edited row once validation passes. For the row that czyOstatniWpis names, litres
     * and price must both be above zero and only updateCenaLitryE runs. For other rows, kilometres
     * must also be above zero, and updateKilometryE runs before updateCenaLitryE. A failed check
     * breaks out of the switch and leaves the dialog open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case 1:

                eid = bb.getLong("id");
                String eidd = String.valueOf(eid);
                String ostId = db.czyOstatniWpis(mamIdPojazdu);
                el = elitry.getText().toString();
                ec = ecena.getText().toString();
                ekm = ekilometry.getText().toString();

                try {
                    if (ostId.equals(eidd)) {
                        // && short-circuits, so with litres 0 the price is never parsed, and the
                        // zero toast appears even if the price field is empty.
                        if ((Double.parseDouble(el) > 0) && (Double.parseDouble(ec) > 0)) {
                            db.updateCenaLitryE(eid,mamIdPojazdu,el,ec);
                        } else {
                            Toast t = Toast.makeText(this, R.string.zero,
                                    Toast.LENGTH_LONG);
                            t.show();
                            break;
                        }
                    } else {
                        // e.g. litres 40, price 6.5 and kilometres 0 show the zero toast and save
                        // nothing.
                        if (((Double.parseDouble(el) > 0) && (Double.parseDouble(ec) > 0) && (Double.parseDouble(ekm) > 0))) {
                            db.updateKilometryE(eid,mamIdPojazdu,ekm);
                            db.updateCenaLitryE(eid,mamIdPojazdu,el,ec);
                        } else {
                            Toast t = Toast.makeText(this, R.string.zero,
                                    Toast.LENGTH_LONG);
                            t.show();
                            break;
                        }

                    }
                    fillData();
                    editDialog.cancel();

                } catch (Exception e) {
                    Toast t = Toast.makeText(this, R.string.niewszystko,
                            Toast.LENGTH_LONG);
                    t.show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // No transition animation when the screen is left.
        overridePendingTransition(0, 0);
    }

    /**
     * Creates a new formatter on each call. fillData's binder calls it before every value it
     * formats, so nf is always set when used.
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
