package com.mg.licznikpaliwa;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 17: the database is created on first open and upgraded from versions 1 to 4. */
@RunWith(RobolectricTestRunner.class)
public class SqliteLicznikTest {
    /** The version 5 tables of onCreate, columns sorted. */
    private static final String SCHEMA = "danespalania(_id,cena,data,kilometry,litry,spalanie);"
            + "dziennik(_id,cena,data,full,idpojazdu,kilometry,litry,zaplacono);kategorie(_id,kategoria,systemowa);"
            + "pojazdy(_id,kolor,metoda,nazwa,zbiornik);wydatki(_id,_iddz,_idkateg,_idpoj,dataw,kwota,kwotac,kwotar,opis,przebieg)";
    /**
     * The list order matches category ids 1 to 7. The first category is the only system one,
     * marked "S".
     */
    private static final int[] KAT = {R.string.kat1, R.string.kat2, R.string.kat3, R.string.kat4, R.string.kat5, R.string.kat6, R.string.kat7};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenCreatesTheSchemaWithSevenCategories() {
        SqliteLicznik db = new SqliteLicznik(app).open();
        assertEquals(SCHEMA, schema());
        StringBuilder names = new StringBuilder();
        // Builds, for example, "<kat1>|S;<kat2>|;…". Only the first name carries S, and each null
        // systemowa shows as an empty field.
        for (int k : KAT) names.append(names.length() > 0 ? ";" : "").append(app.getString(k)).append(k == KAT[0] ? "|S" : "|");
        assertEquals(names.toString(), rows("select kategoria, systemowa from kategorie order by _id"));
        // 6 is the 7 categories minus the system one.
        assertEquals(6, db.pobierzKateg().getCount()); // the system category is never listed
    }

    @Test
    public void everyOlderVersionIsUpgradedKeepingItsRows() {
        // The file is deleted in each pass, so every version starts from a fresh file.
        for (int v = 1; v <= 4; v++) {
            app.deleteDatabase("db_licznik");
            oldDatabase(v);
            SqliteLicznik db = new SqliteLicznik(app).open();
            assertEquals("v" + v, SCHEMA, schema());
            // A version 1 file has no metoda column, so the upgrade fills in metodar. From version
            // 2 on the stored metodaf must be kept.
            String method = app.getString(v == 1 ? R.string.metodar : R.string.metodaf); // v1: the column default
            assertEquals("v" + v, "Auto|" + method + "|#3F9BBF", rows("select nazwa,metoda,kolor from pojazdy"));
            assertEquals("v" + v, "40|6||2024-03-01;30|5|500|2024-03-08", rows("select litry,cena,kilometry,data from dziennik"));
            // Exactly 7 categories, and the system one has id 1.
            assertEquals("v" + v, "7|1", rows("select count(), (select _id from kategorie where systemowa='S') from kategorie"));
            // up to version 2 each fill-up becomes an expense of category 1: round(price * litres)
            assertEquals("v" + v, v <= 2 ? "240|1|1|--;150|1|2|--" : "99|1|1|x", rows("select kwota,_idkateg,_iddz,opis from wydatki"));
            // Closed so that the next pass can delete the file.
            db.close();
        }
    }

    /** A version v file: what each onUpgrade branch adds is what that version lacks. */
    private void oldDatabase(int v) {
        // Built without SqliteLicznik, so its onCreate never runs on this file.
        File f = app.getDatabasePath("db_licznik");
        f.getParentFile().mkdirs();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(f, null);
        d.execSQL("create table danespalania (_id integer primary key autoincrement, litry number, "
                + "kilometry number, cena number, spalanie number, data number)");
        // metoda comes in with version 2 and zbiornik with version 4. kolor is missing in every
        // old version, so every upgrade must add it, with #3F9BBF as the value.
        d.execSQL("create table pojazdy (_id integer primary key autoincrement, nazwa text"
                + (v >= 2 ? ", metoda text" : "") + (v >= 4 ? ", zbiornik number" : "") + ")");
        // full comes in with version 2 and zaplacono with version 3.
        d.execSQL("create table dziennik (_id integer primary key autoincrement, litry number" + (v >= 2 ? ", full text" : "")
                + ", kilometry number, cena number" + (v >= 3 ? ", zaplacono number" : "")
                + ", data number, idpojazdu integer references pojazdy (_id) on delete cascade)");
        d.execSQL(v >= 2 ? "insert into pojazdy (nazwa, metoda) values ('Auto', '" + app.getString(R.string.metodaf) + "')"
                : "insert into pojazdy (nazwa) values ('Auto')");
        // The first fill-up has an empty distance, which the upgrade must keep as it is.
        d.execSQL("insert into dziennik (litry, kilometry, cena, data, idpojazdu) values (40, '', 6, '2024-03-01', 1), (30, 500, 5, '2024-03-08', 1)");
        // kategorie and wydatki exist only from version 3 on.
        if (v >= 3) {
            d.execSQL("create table kategorie (_id integer primary key autoincrement, kategoria text unique, systemowa text)");
            d.execSQL("create table wydatki (_id integer primary key autoincrement, kwota numeric, kwotac numeric, kwotar numeric, "
                    + "przebieg numeric, opis text, dataw text, _idkateg integer, _idpoj integer, _iddz integer)");
            for (int k : KAT) d.execSQL("insert into kategorie (kategoria, systemowa) values (?, ?)", new Object[]{app.getString(k), k == KAT[0] ? "S" : null});
            d.execSQL("insert into wydatki (kwota, dataw, _idkateg, _idpoj, _iddz, opis) values (99, '2024-03-01', 1, 1, 1, 'x')");
        }
        // Stores the file's user_version. When SqliteLicznik opens the file, the upgrade starts
        // from v.
        d.setVersion(v);
        d.close();
    }

    private String schema() {
        return rows("select m.name || '(' || (select group_concat(name) from (select name from pragma_table_info(m.name) order by name)) || ')' "
                + "from sqlite_master m where type = 'table' and m.name not in ('android_metadata', 'sqlite_sequence') order by m.name");
    }

    /** The rows of a query on the app's database file: columns joined by "|", rows by ";". */
    static String rows(String sql) {
        // Opens a fresh connection on each call. Flag 0 is SQLiteDatabase.OPEN_READWRITE.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("db_licznik").getPath(), null, 0);
        StringBuilder s = new StringBuilder();
        try (Cursor c = d.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // A null is written as an empty string, so a null and '' look the same in the
                // result.
                for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "|" : "").append(c.isNull(i) ? "" : c.getString(i));
                // No ";" is added after the last row.
                s.append(c.isLast() ? "" : ";");
            }
        }
        d.close();
        return s.toString();
    }
}
