/*
 * Lists expense categories and lets the user add, rename and delete them. Adding starts from the
 * action-bar item of order 3 and editing from the long-press menu. Both paths build the dialog
 * with MyDialogDKat, replace the positive button's listener with this activity, and let onClick
 * tell the two actions apart by the id given to that button. The edit path passes the category's
 * current name and row id through the shared args bundle, and each change ends with pokazkateg,
 * which queries the list again.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class Kategorie extends AppCompatActivity implements View.OnClickListener {

    /**
     * Item ids of the long-press menu entries, matched in onContextItemSelected.
     */
    private static final int DELETE_ID = Menu.FIRST;
    private static final int EDIT_ID = Menu.FIRST + 1;
    private SqliteLicznik db;
    private ListView lv;
    SimpleCursorAdapter kateg;
    Button negative_button;
    Button positive_button;
    Button add;
    Button save;
    Button cancel;
    AlertDialog alertDialog;
    String skat;
    /**
     * Text field of whichever dialog is open. onClick reads it, so dodajKategorie or
     * edycjaKategorii must set it before the save button can fire.
     */
    EditText kategoria;
    private String mActivityTitle;
    Toolbar toolbar;
    /**
     * Carries the name and id of the category being edited from onContextItemSelected to the
     * dialog and on to onClick.
     */
    Bundle args = new Bundle();
    Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SqliteLicznik(this);
        db.open();
        setContentView(R.layout.activity_kategorie);
        mActivityTitle = getResources().getString(R.string.kategoriekkk);
        toolbar = findViewById(R.id.toolbar);                     // Attaching the layout to the toolbar object
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mActivityTitle);
        pokazkateg();
        // Must come after pokazkateg, which assigns lv.
        registerForContextMenu(lv);

    }

    /**
     * Rebuilds the cursor and adapter on every call; each row shows the KEY_KATEGORIA column in
     * text1poj.
     */
    public void pokazkateg() {

        Cursor c = db.pobierzKateg();
        c.requery();
        startManagingCursor(c);
        String[] from = new String[]{SqliteLicznik.KEY_KATEGORIA};
        int[] to = new int[]{R.id.text1poj};
        kateg = new SimpleCursorAdapter(this, R.layout.wpisykategorie, c, from,
                to);
        lv = findViewById(android.R.id.list);
        lv.setAdapter(kateg);
        lv.setEmptyView(findViewById(android.R.id.empty));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, DELETE_ID, 0, R.string.menu_del_kat);
        menu.add(0, EDIT_ID, 1, R.string.menu_edit_kat);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        switch (item.getItemId()) {
            case DELETE_ID:
                try {
                    // If usunKategorie throws, a long toast with R.string.istnieja is shown; the
                    // list is reloaded in either case.
                    db.usunKategorie(info.id);
                } catch (Exception e) {
                    Toast t = Toast.makeText(this, R.string.istnieja, Toast.LENGTH_LONG);
                    t.show();
                }


                pokazkateg();
                return true;
            case EDIT_ID:
                try {
                    // The current name is fetched before the dialog opens so that the text field
                    // can be filled with it.
                    args.putString("kateg", db.wezKategorie(info.id));
                    args.putLong("id", info.id);
                    edycjaKategorii();
                } catch (Exception e) {
                    Toast t = Toast.makeText(this, R.string.innyerror, Toast.LENGTH_LONG);
                    t.show();
                }
                return true;
        }
        return super.onContextItemSelected(item);

    }


    private void edycjaKategorii() {

        AlertDialog.Builder ekat = MyDialogDKat.create(this, getLayoutInflater(), R.string.menu_edit_kat);
        // The empty listener only makes the builder create the button. The real handler is
        // attached after show(), because getButton returns the buttons only once the dialog is
        // shown. A listener set directly on the button view does not close the dialog by itself,
        // so onClick cancels it.
        ekat.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
        ekat.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();

            }
        });

        alertDialog = ekat.create();

        // Asks for the soft keyboard to appear as soon as the dialog opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alertDialog.show();
        // View lookups must follow show(), when the dialog's content view has been created.
        kategoria = alertDialog.findViewById(R.id.etKat);
        skat = args.getString("kateg");
        kategoria.setText(skat);
        negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Both buttons get the dbuttonsel background and black text.
        negative_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        negative_button.setTextColor(Color.parseColor("#000000"));
        positive_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        positive_button.setTextColor(Color.parseColor("#000000"));
        // id 2 makes onClick update the edited category
        positive_button.setId(2);
        positive_button.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_licznik, menu);
        // Same menu resource as KalkWydatki; here only the third item is visible.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(true);
        return true;
    }

    /**
     * Order 3 opens the add dialog; any other item, Home/Up included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getOrder() == 3)
            dodajKategorie();              //add
        else
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        String danekat;

        switch (viewId) {

            // An empty name is stored as "--". In both branches the dialog is then closed and the
            // list reloaded.
            case 1:
                danekat = kategoria.getText().toString();
                if (danekat.equals("")) {
                    danekat = "--";
                    db.dodajKategorie(danekat);
                    alertDialog.cancel();
                    pokazkateg();
                } else {
                    db.dodajKategorie(danekat);
                    alertDialog.cancel();
                    pokazkateg();
                }
                break;
            case 2:
                // The id saved in args by the edit menu selects the row to rename. If the update
                // throws, a toast reports it and the dialog stays open, because cancel is never
                // reached.
                try {
                    id = args.getLong("id");
                    skat = kategoria.getText().toString();
                    if (skat.equals("")) {
                        skat = "--";
                        db.updateKategoria(id, skat);
                        alertDialog.cancel();
                        pokazkateg();
                    } else {
                        db.updateKategoria(id, skat);
                        alertDialog.cancel();
                        pokazkateg();
                    }
                } catch (Exception e) {
                    Toast t = Toast.makeText(this, R.string.innyerror, Toast.LENGTH_LONG);
                    t.show();
                }
                break;
        }

    }

    /**
     * Opens the add dialog with an empty field; unlike edycjaKategorii it fills no text, and its
     * save button is wired the same way.
     */
    public void dodajKategorie() {

        AlertDialog.Builder dkat = MyDialogDKat.create(this, getLayoutInflater(), R.string.dodaj_kat);
        dkat.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
        dkat.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();

            }
        });

        alertDialog = dkat.create();

        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alertDialog.show();
        kategoria = alertDialog.findViewById(R.id.etKat);
        negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negative_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        negative_button.setTextColor(Color.parseColor("#000000"));
        positive_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        positive_button.setTextColor(Color.parseColor("#000000"));
        // id 1 makes onClick add a new category
        positive_button.setId(1);
        positive_button.setOnClickListener(this);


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
