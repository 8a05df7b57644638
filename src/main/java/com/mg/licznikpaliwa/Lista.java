/*
 * Shows every stored fuel record from SqliteLicznik in a list with totals beneath it, and lets the
 * user delete or edit a record through a long-press menu. onCreate opens the database, binds the
 * list through fillData and then computes totals in podsumowania. Both steps run again after each
 * change, so the list and the totals stay in step. Editing passes the chosen row's values through
 * the Bundle bb: onContextItemSelected fills it, edycjaWpisu copies it into the dialog fields, and
 * onClick reads the row id back from it when saving.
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
import android.widget.TextView;
import android.widget.Toast;

public class Lista extends AppCompatActivity implements View.OnClickListener {


    /**
     * Opened in onCreate and closed in onDestroy; every query and update on this screen goes
     * through it.
     */
    private SqliteLicznik db;
    /**
     * The edit dialog currently shown. The negative button and onClick both cancel it through this
     * field, so it must be set before either can fire.
     */
    AlertDialog dialog;
    Button positive_button;
    Button negative_button;
    Toolbar toolbar;
    /**
     * sl, skm, sc and ssp hold the edited row's text values. They are filled from bb when the
     * dialog opens and overwritten with the field contents on save. podsumowania declares locals
     * with the same names, so it leaves these untouched.
     */
    String sl;
    String skm;
    String sc;
    String ssp;
    private ListView lv;
    /**
     * Carries the selected row from the context menu to the edit dialog and to onClick. The keys
     * km, litry, cena and spalanie hold text and id holds the row id; each edit overwrites the
     * previous keys.
     */
    Bundle bb = new Bundle();
    Button cancel;
    Button save;
    EditText litr;
    EditText km;
    EditText cena;
    EditText spal;
    TextView tvSumL;
    TextView tvSumKm;
    TextView tvSumC;
    TextView tvSumSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SqliteLicznik(this);
        db.open();
        setContentView(R.layout.ne);

        tvSumL = findViewById(R.id.tvSumL);
        tvSumKm = findViewById(R.id.tvSumKm);
        tvSumC = findViewById(R.id.tvSumC);
        tvSumSp = findViewById(R.id.tvSumSp);

        String mActivityTitle = getResources().getString(R.string.symulacjas);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mActivityTitle);

        // fillData must run before registerForContextMenu, because fillData is what assigns lv;
        // the other order would register null.
        fillData();
        registerForContextMenu(lv);
        podsumowania();
    }

    /**
     * Each total comes back from the database as text, is parsed and is then rounded to two
     * decimals, e.g. 123.456 -> 12345.6 -> 12346 -> 123.46. A value that fails to parse, or a
     * zero-kilometre total, ends in the catch and shows the brak toast. Totals already written
     * before the failure keep their new text.
     */
    private void podsumowania() {
        try {

            Double sl = Double.parseDouble(db.sumujLitry());
            sl = Math.round(sl * 100.0) / 100.0;
            tvSumL.setText("" + sl);

            Double skm = Double.parseDouble(db.sumujKm());
            skm = Math.round(skm * 100.0) / 100.0;
            tvSumKm.setText("" + skm);

            Double sc = Double.parseDouble(db.sredniaCena());
            sc = Math.round(sc * 100.0) / 100.0;
            tvSumC.setText("" + sc);

            // Consumption per 100 km from the already rounded sums, e.g. 45 l over 600 km -> 7.5.
            // Zero kilometres gives no figure, so the toast is shown instead.
            Double ssp = (sl * 100.0 / skm);
            if (ssp.isInfinite() || ssp.isNaN()) throw new ArithmeticException();
            ssp = Math.round(ssp * 100.0) / 100.0;
            tvSumSp.setText("" + ssp);

        } catch (Exception e) {
            Toast t = Toast.makeText(this, R.string.brak,
                    Toast.LENGTH_LONG);
            t.show();
        }
    }

    /**
     * Each call fetches a fresh cursor and builds a new adapter, so calling it after a delete or
     * update redraws the list from the database. The from array maps the five named columns, in
     * order, to text1..text5 of the row layout. startManagingCursor hands the cursor to the
     * activity so it follows the activity lifecycle.
     */
    private void fillData() {
        Cursor c = db.pobierzWszystko();
        startManagingCursor(c);


        String[] from = new String[]{"litry", "kilometry", "cena",
                "spalanie", "data"};

        SimpleCursorAdapter wp =
                new SimpleCursorAdapter(this, R.layout.wpisy, c, from,
                        new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});

        lv = findViewById(android.R.id.list);
        lv.setAdapter(wp);
        // The empty view is shown in place of the list when the cursor has no rows.
        lv.setEmptyView(findViewById(android.R.id.empty));
    }

    //KONTEXTOWE
    private static final int DELETE_ID = Menu.FIRST;
    private static final int EDIT_ID = Menu.FIRST + 1;

    /**
     * Builds the same two-item menu for every long-pressed row. DELETE_ID (Menu.FIRST) and EDIT_ID
     * get order 0 and 1, so delete is listed first.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, DELETE_ID, 0, R.string.menu_del);
        menu.add(0, EDIT_ID, 1, R.string.menu_edit);
    }

    /**
     * info.id is the row id that the SimpleCursorAdapter reports for the pressed item. Delete
     * refreshes the list and the totals at once. Edit only stores the row in bb and opens the
     * dialog, leaving the refresh to onClick.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean res;
        // Sprawdzamy na co użytkownik nacisnął w menu kontekstowym
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // jeśli chce usunąć wpis
            case (DELETE_ID):
                db.usunWpis(info.id);
                fillData();
                podsumowania();
                res = true;
                break;
            // jeśli chce edytować wpis
            case (EDIT_ID):
                // informacje o wybranym wierszu rodzielone do zmiennych
                bb.putString("km", db.wezKm(info.id));
                bb.putString("litry", db.wezLitry(info.id));
                bb.putString("cena", db.wezCene(info.id));
                bb.putString("spalanie", db.wezSpal(info.id));
                bb.putLong("id", info.id);
                edycjaWpisu();
                res = true;
                break;
            default:
                res = super.onContextItemSelected(item);
                break;
        }
        return res;
    }


    /**
     * Shows the edit dialog and fills its four fields from bb, so it must follow a call that has
     * filled bb.
     */
    public void edycjaWpisu() {

        AlertDialog.Builder dpoj = MyDialogELD.create(this, getLayoutInflater(), R.string.menu_edit);


        // This listener is left empty; the real save handler is attached to the button after show,
        // further down.
        dpoj.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dpoj.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Lista.this.dialog.cancel();
            }
        });
        dialog = dpoj.create();
        // Opens the soft keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();


        // pola dialogu i przypisanie do nich zmiennych
        litr = dialog.findViewById(R.id.etEL);
        km = dialog.findViewById(R.id.etEKM);
        cena = dialog.findViewById(R.id.etEC);
        spal = dialog.findViewById(R.id.etES);

        //wpisanie istniejących wartości do pól
        skm = bb.getString("km");
        km.setText(skm);

        sl = bb.getString("litry");
        litr.setText(sl);

        sc = bb.getString("cena");
        cena.setText(sc);

        ssp = bb.getString("spalanie");
        spal.setText(ssp);
//KONIEC DIALOGU

        negative_button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negative_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        negative_button.setTextColor(Color.parseColor("#000000"));
        positive_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dbuttonsel));
        positive_button.setTextColor(Color.parseColor("#000000"));
        // onClick switches on this id to recognise the save button.
        positive_button.setId(1);
        positive_button.setOnClickListener(this);
    }

    /**
     * On save, reads the four fields as text and writes them to the row whose id is in bb. It then
     * closes the dialog and redraws the list and the totals. If any step throws, the t2 toast is
     * shown; when that happens before dialog.cancel, the dialog stays open with the entered
     * values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case 1:
                try {
                    Long id = bb.getLong("id");
                    sl = litr.getText().toString();
                    skm = km.getText().toString();
                    sc = cena.getText().toString();
                    ssp = spal.getText().toString();
                    db.updateWpisy(id, sl, skm, sc, ssp);
                    dialog.cancel();
                    fillData();
                    podsumowania();

                } catch (Exception e) {
                    Toast t = Toast.makeText(this, R.string.t2,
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
        // Any options item, including the up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Turns off the transition animation when the screen is left.
        overridePendingTransition(0, 0);
    }

    // The database opened in onCreate is closed with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
