/*
 * Shows the full journal of one vehicle, whose id arrives as the long extra "key", and lets the
 * user delete or edit its entries. onCreate reads the vehicle's name and colour from the database,
 * then tints the toolbar and, from Lollipop on, the status bar. It then calls fillData, which
 * binds a fresh cursor to the list with numbers shown to two decimals. A long press opens a
 * context menu: delete removes the row and refills the list, while edit loads the row's values
 * into the bundle bb and opens a dialog whose save button is routed to onClick, which checks the
 * input, writes it and refills the list.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ListaDziennikFull extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Context-menu item ids; onContextItemSelected switches on them, so the two must stay
     * distinct.
     */
    private static final int DELETE_ID = Menu.FIRST;
    private static final int EDIT_ID = Menu.FIRST + 1;
    private SqliteLicznik db;
    /**
     * Carries the row values and id from onContextItemSelected to the edit dialog and then to
     * onClick, so the id stored here must be the one being edited when save is pressed.
     */
    Bundle bb = new Bundle();
    /**
     * Rebuilt by ustawieniaFormatuLiczb before each numeric cell is formatted; it stays null until
     * the first such cell.
     */
    NumberFormat nf;
    AlertDialog editDialog;
    Button negative_button;
    Button positive_button;

    EditText ekilometry;
    EditText elitry;
    EditText ecena;
    String el;
    String ec;
    String ekm;
    long eid;
    /**
     * Assigned in fillData, so it is null until fillData has run.
     */
    private ListView lv;
    Button ecancel;
    Button esave;
    Toolbar toolbar;
    long mamIdPojazdu;
    String mamNazwePojazdu;
    String mamkolor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SqliteLicznik(this);
        db.open();
        setContentView(R.layout.widokdziennik);

        // getExtras() must be non-null; if "key" is absent, getLong returns 0.
        mamIdPojazdu = getIntent().getExtras().getLong("key");
        mamNazwePojazdu = db.wezPojazd(mamIdPojazdu);
        mamkolor = db.wezPojazdKolor(mamIdPojazdu);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mamNazwePojazdu);
        // mamkolor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise an
        // IllegalArgumentException ends onCreate.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mamkolor)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int statusBarColor = Color.parseColor(mamkolor);
            float[] hsv = new float[3];
            // Working in HSV lets only the brightness change while hue and saturation stay the
            // same, so a brightness of 1.0 becomes 0.8.
            Color.colorToHSV(statusBarColor, hsv);
            hsv[2] *= 0.8f;         // darken the status bar color by 20%
            statusBarColor = Color.HSVToColor(hsv);
            window.setStatusBarColor(statusBarColor);
        }

        // fillData must run before registerForContextMenu, because fillData is what assigns lv.
        fillData();
        registerForContextMenu(lv);
    }

    /**
     * Each call queries a new cursor and builds a new adapter, which is how the list is refreshed
     * after a delete or a save; startManagingCursor ties the cursor's lifetime to the activity.
     */
    private void fillData() {
        Cursor c = db.podgladDziennikaFull(mamIdPojazdu);
        startManagingCursor(c);

        // These names must match the cursor's column names and pair by position with the view ids
        // below, so "spal" fills text5d and "b.data" fills text4d.
        String[] from = new String[]{"a.litry", "a.cena", "b.kilometry", "spal", "b.data"};

        SimpleCursorAdapter wp = new SimpleCursorAdapter(this, R.layout.wpisyd, c, from, new int[]{
                R.id.text1d, R.id.text2d, R.id.text3d, R.id.text5d, R.id.text4d});

        wp.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex) {
                // aColumnIndex is the column's position in the cursor, not in the from array, so
                // these numbers follow the order of the query's columns; any other column gets the
                // adapter's default binding.
                if (aColumnIndex == 1 || aColumnIndex == 2 || aColumnIndex == 3 || aColumnIndex == 5) {
                    Double kwota = aCursor.getDouble(aColumnIndex);
                    TextView textView = (TextView) aView;
                    // Only non-negative values are formatted; a negative value falls through to
                    // false and the adapter shows the column's plain text. For example, 1234.5
                    // becomes "1,234.50" in an English locale.
                    if (kwota >= 0) {
                        ustawieniaFormatuLiczb();
                        String form = nf.format(kwota);
                        textView.setText(form);
                        return true;
                    }
                }
                return false;
            }
        });

        lv = findViewById(android.R.id.list);
        lv.setAdapter(wp);
        lv.setEmptyView(findViewById(android.R.id.empty));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The order arguments 0 and 1 put delete above edit.
        menu.add(0, DELETE_ID, 0, R.string.menu_del);
        menu.add(0, EDIT_ID, 1, R.string.menu_edit);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the _id of the long-pressed row, the column a cursor adapter needs.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case DELETE_ID:
                db.usunWpisZListy(info.id);
                fillData();
                return true;
            case EDIT_ID:
                // The values are stored before the dialog opens, because edycjaWpisuDziennika
                // reads them back from bb.
                bb.putString("litry", db.wezLitryD(mamIdPojazdu, info.id));
                bb.putString("cena", db.wezCeneD(mamIdPojazdu, info.id));
                bb.putString("kilometry", db.wezKmDFull(mamIdPojazdu, info.id));
                bb.putLong("id", info.id);
                edycjaWpisuDziennika();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void edycjaWpisuDziennika() {
        // MyDialogED supplies a builder that already holds the edit layout with its title set.
        AlertDialog.Builder dpoj = MyDialogED.create(this, this.getLayoutInflater(), R.string.menu_edit);

        dpoj.setPositiveButton(this.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing here because we override this button later to change the click handler.
                // This is just to create the button.
            }
        });

        dpoj.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes the dialog without writing anything.
                editDialog.cancel();
            }
        });


        editDialog = dpoj.create();
        // Asks for the soft keyboard to be visible when the dialog opens.
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The dialog is shown first so its content view and buttons exist before they are looked
        // up below; getButton returns null before that.
        editDialog.show();

        elitry = editDialog.findViewById(R.id.eteLitry);
        ecena = editDialog.findViewById(R.id.eteCenaPaliwaDziennik);
        ekilometry = editDialog.findViewById(R.id.eteKilometry);

        el = bb.getString("litry");
        elitry.setText(el);
        ec = bb.getString("cena");
        ecena.setText(ec);
        ekm = bb.getString("kilometry");
        ekilometry.setText(ekm);


        negative_button = editDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = editDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        negative_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        negative_button.setTextColor(Color.parseColor("#000000"));

        positive_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        positive_button.setTextColor(Color.parseColor("#000000"));

        // The positive button gets id 1 and the activity as its listener, in place of the dialog's
        // own handler, so a failed check in onClick leaves the dialog open; onClick recognises the
        // button only by this id.
        positive_button.setId(1);
        positive_button.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Only id 1, the dialog's save button, is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case 1:
                eid = bb.getLong("id");

                el = elitry.getText().toString();
                ec = ecena.getText().toString();
                ekm = ekilometry.getText().toString();
                try {
                    // Empty or non-numeric text makes parseDouble throw, and the catch turns that
                    // into the niewszystko toast; a value of zero or less shows the zero toast
                    // instead, and in both cases the dialog stays open. For example, "0" gives the
                    // zero toast and "" gives the other one. The strings, not the parsed numbers,
                    // are passed to the database.
                    if (Double.parseDouble(el) > 0 && Double.parseDouble(ec) > 0 && Double.parseDouble(ekm) > 0) {
                        db.updateCenaLitryEKM(eid, mamIdPojazdu, el, ec, ekm);
                        fillData();
                        // The dialog closes only after the write and the refill.
                        editDialog.cancel();
                    } else {
                        Toast t = Toast.makeText(this, R.string.zero, Toast.LENGTH_LONG);
                        t.show();
                    }
                } catch (Exception e) {
                    Toast t = Toast.makeText(this, R.string.niewszystko, Toast.LENGTH_LONG);
                    t.show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the home/up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0);
    }

    private void ustawieniaFormatuLiczb() {
        // Uses the default locale with exactly two fraction digits and grouping, so 3 shows as
        // "3.00" and 1234.567 as "1,234.57" in an English locale.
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
