/*
 * Wraps one SQLite database with five tables: danespalania, pojazdy, dziennik (entries holding
 * litry, kilometry and cena per pojazdy row), kategorie and wydatki. The inner helper creates the
 * schema or migrates an older one; the outer class runs every read and write through the single
 * ourDatabase handle. Callers must call open() before any other method, because every method uses
 * ourDatabase, and close() when done. Most reads return a Cursor or column 0 of the first row.
 * Most spal figures come from a self-join that pairs each dziennik row with the next row of the
 * same idpojazdu by _id, dividing one row's litry by the next row's kilometry; the Full queries
 * divide a row's litry by its own kilometry instead.
 */
package com.mg.licznikpaliwa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds no cached data beyond the helper and the open database handle; all results are read from
 * the database on each call.
 */
public class SqliteLicznik {
    //Pola danesp
    public static final String KEY_ROWID = "_id"; //kolumna1
    // id jest automatycznie generowane
    public static final String KEY_LITR = "litry"; //kolumna2
    /**
     * The same constant also names the kilometry column of dziennik in onCreate, so both tables
     * share this column name through it.
     */
    public static final String KEY_KMD = "kilometry"; //kolumna3
    public static final String KEY_CENA = "cena";   //kolumna4
    public static final String KEY_SPAL = "spalanie";   //kolumna 5
    public static final String KEY_DATA = "data";   //kolumna 6
    //pola pojazdy
    public static final String KEY_NAZWAPOJ = "nazwa"; //kolumna2
    public static final String KEY_METODA = "metoda"; //kolumna3
    public static final String KEY_ZBIORNIK = "zbiornik";   //kolumna4
    public static final String KEY_KOLOR = "kolor";   //kolumna5
    public static final String KEY_IDPOJAZDY = "_id";   //kolumna1
    //pola dziennik
    public static final String KEY_IDDZIENNIK = "_id";   //kolumna1
    /**
     * The dziennik constants hold the same strings as the danespalania ones (cena, litry, data,
     * kilometry). The dziennik insert methods use KEY_LITR, KEY_CENA and KEY_DATA, which reach the
     * right columns only because these strings match.
     */
    public static final String KEY_CENAD = "cena";
    public static final String KEY_LITRD = "litry";   //kolumna2
    public static final String KEY_IDPOJ = "idpojazdu";
    public static final String KEY_DATAD = "data";
    public static final String KEY_KM = "kilometry";
    public static final String KEY_OPIS = "opis";
    public static final String KEY_DATAW = "dataw";
    /**
     * Column full. The Full aggregates count a row only when this value is 'D'.
     */
    public static final String KEY_PELNE = "full";
    /**
     * Written by both dziennik insert methods; no query in this class reads it back.
     */
    public static final String KEY_ZAPLACONO = "zaplacono";
    //pola kategorie
    public static final String KEY_KATEG_ROWID = "_id"; //kolumna0
    public static String KEY_KATEGORIA = "kategoria"; //kolumna1
    public static String KEY_SYSTEMOWA = "systemowa"; //kolumna2
    //pola wydatki
    public static final String KEY_KWOTA = "kwota"; //kolumna1
    public static final String KEY_KWOTA_C = "kwotac"; //kolumna2
    public static final String KEY_KWOTA_R = "kwotar"; //kolumna3
    public static final String KEY_PRZEBIEG = "przebieg"; //kolumna4
    /**
     * References kategorie._id. dodajDoWydatki always writes 1 here, and the upgrade migration
     * writes '1'.
     */
    public static final String KEY_WYD_KATEG_ROWID = "_idkateg";  //kolumna7
    public static final String KEY_WYD_POJ_ROWID = "_idpoj"; //kolumna8
    /**
     * Links an expense to the dziennik row it came from. Only dodajDoWydatki and the upgrade
     * migration fill it; dodajWydatek leaves it NULL.
     */
    public static final String KEY_WYD_DZ_ROWID = "_iddz";  //kolumna9
    public static final String KEY_WYD_ROWID = "_id";  //kolumna0
    private static final String DATABASE_NAME = "db_licznik";
    private static final String DANE_SPALANIA = "danespalania";
    private static final String DZIENNIKSPALANIA = "dziennik";
    private static final String POJAZDY = "pojazdy";
    private static final String KATEGORIE = "kategorie";
    private static final String WYDATKI = "wydatki";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
     * onUpgrade has separate branches for versions up to 4, so a new version needs its changes
     * added to every branch.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * A parenthesised SELECT that is passed to query() in place of a table name, so SQLite runs it
     * as a subquery. It inner-joins wydatki with kategorie and pojazdy, which adds the category
     * name and the pojazdy nazwa to each row. Rows whose category or pojazdy row is missing are
     * dropped. Its column names must cover the pola array in pobierzWydatki.
     */
    private final String VWYDATKI = "(SELECT w._id, w.kwota, w.kwotac, w.kwotar, w.przebieg, w.opis, w.dataw, k.kategoria, p.nazwa, w._idpoj FROM wydatki w , kategorie k, pojazdy p where w._idkateg=k._id and w._idpoj=p._id)";
    /**
     * Passed to DbHelper; onCreate and onUpgrade read string resources through it.
     */
    private final Context ourContext;
    /**
     * Null until open() runs, and every data method dereferences it.
     */
    private SQLiteDatabase ourDatabase;
    /**
     * Created anew by each open(). close() closes it, which also closes the database it handed
     * out.
     */
    private DbHelper ourHelper;

    public SqliteLicznik(Context c) {
        // Only stores the context; no database work happens until open().
        this.ourContext = c;
    }

    /**
     * Returns this, so construction and opening can be chained in one expression.
     */
    public SqliteLicznik open() throws SQLException {
        ourHelper = new DbHelper(ourContext);
        // On the first call this creates the file and runs onCreate. When the stored version is
        // below DATABASE_VERSION, onUpgrade runs before the handle is returned.
        ourDatabase = ourHelper.getWritableDatabase();
        // Runs only after getWritableDatabase returns, so onCreate and onUpgrade run with foreign
        // keys still off. Once it is on, deleting a pojazdy row cascades to its dziennik rows, and
        // non-null keys written to wydatki must match existing rows.
        ourDatabase.execSQL("PRAGMA foreign_keys=ON;"); //SQLite nie robi nic ze zdefiniowanym kluczem obcym, robi więzy tylko z komendą PRAGMA
        return this;
    }

    /**
     * After this ourDatabase is closed, and open() must run again before any other method.
     */
    public void close() {
        ourHelper.close();

    }

    //DANE SPALANIA
    public long dodajDoBazy(String litry, String kilometry, String cen, String spal, String data) {
        // Values are stored as the given strings. The NUMBER type gives these columns numeric
        // affinity, so SQLite converts numeric-looking text to numbers.
        ContentValues cv = new ContentValues();
        cv.put(KEY_LITR, litry);
        cv.put(KEY_KMD, kilometry);
        cv.put(KEY_CENA, cen);
        cv.put(KEY_SPAL, spal);
        cv.put(KEY_DATA, data);
        // Returns the new _id, or -1 when the insert fails, for example when a NOT NULL column
        // receives null.
        return ourDatabase.insert(DANE_SPALANIA, null, cv);

    }

    //USUWANIE DANYCH
    public void usun() {
        // A null where clause deletes every row of danespalania. AUTOINCREMENT keeps new ids
        // rising instead of starting over.
        ourDatabase.delete(DANE_SPALANIA, null, null);

    }

    //POKAZ LISTE
    public Cursor pobierzWszystko() {
        //najpierw potrzebne jest kolumny do zwrócenia
        String[] pola = {KEY_ROWID, KEY_LITR, KEY_KMD, KEY_CENA, KEY_SPAL, KEY_DATA};
        // Every filter, grouping and order argument is null, so the query sets no row order.
        Cursor c = ourDatabase.query(DANE_SPALANIA, pola, null, null, null, null, null);
        return c;

    }

    //USUN 1 WPIS
    public int usunWpis(long rowId) {
        // Returns the number of deleted rows: 1 when rowId exists, 0 otherwise.
        return ourDatabase.delete(DANE_SPALANIA, KEY_ROWID + "=" + rowId, null);
    }

    //SUMUJ LITRY
    public String sumujLitry() {

        // An aggregate always yields one row, so moveToFirst succeeds. total() returns 0.0 for an
        // empty table instead of NULL; for example, rows with 40 and 35.5 give 75.5.
        Cursor c = ourDatabase.rawQuery("select total(litry) from danespalania", null);
        c.moveToFirst();
        return c.getString(0);

    }

    //SUMUJ KOLOMETRY
    public String sumujKm() {

        // Same pattern as sumujLitry over kilometry, giving 0.0 when the table is empty.
        Cursor c = ourDatabase.rawQuery("select total(kilometry) from danespalania", null);
        c.moveToFirst();
        return c.getString(0);

    }

    //ŚREDNIA CENA
    public String sredniaCena() {

        // avg() is NULL on an empty table, so this method then returns null rather than a number
        // string.
        Cursor c = ourDatabase.rawQuery("select avg(cena) from danespalania", null);
        c.moveToFirst();
        return c.getString(0);

    }

    //WEŹ KM
    public String wezKm(long id) {
        // This lookup can match no row. Then moveToFirst returns false and getString(0) throws, so
        // the caller must pass an existing _id.
        Cursor c = ourDatabase.rawQuery("select kilometry from danespalania where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //WEŹ LITRY
    public String wezLitry(long id) {
        // Same single-row lookup as wezKm for litry, and it throws the same way on a missing id.
        Cursor c = ourDatabase.rawQuery("select litry from danespalania where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //WEŹ CENE
    public String wezCene(long id) {
        // Same lookup for cena.
        Cursor c = ourDatabase.rawQuery("select cena from danespalania where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //WEŹ SPALANIE
    public String wezSpal(long id) {
        // Same lookup for spalanie.
        Cursor c = ourDatabase.rawQuery("select spalanie from danespalania where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }


    //POPRAW WPISY
    public void updateWpisy(Long id, String sl, String skm, String sc, String ssp) {

        // The values bind to the placeholders in the order litry, kilometry, cena, spalanie; only
        // the id is concatenated into the statement.
        ourDatabase.execSQL("update danespalania set litry=?, kilometry=?, cena =?,spalanie =?  where _id=" + id,
                new Object[]{sl, skm, sc, ssp});
    }


    //DODAJ DO BAZY POJAZDY
    public long dodajPojazd(String danepoj, String M, String pojzbiornik, String kolor) {
        // metoda receives M as given. A null M is stored as NULL, because an explicit value
        // overrides the column default.
        ContentValues cv = new ContentValues();
        cv.put(KEY_NAZWAPOJ, danepoj);
        cv.put(KEY_METODA, M);
        cv.put(KEY_ZBIORNIK, pojzbiornik);
        cv.put(KEY_KOLOR, kolor);
        // Returns the new _id, or -1 on failure; nazwa is NOT NULL, so a null name gives -1.
        return ourDatabase.insert(POJAZDY, null, cv);

    }

    //POBIERZ POJAZDY Z BAZY
    public Cursor pobierzPojazdy() {
        // Returns every pojazdy row with _id first; the query sets no order.
        String[] pola = {KEY_IDPOJAZDY, KEY_NAZWAPOJ, KEY_METODA, KEY_ZBIORNIK, KEY_KOLOR};
        Cursor c = ourDatabase.query(POJAZDY, pola, null, null, null, null, null);
        return c;

    }

    //USUN POJAZD
    public int usunPojazd(long id) {
        // With foreign keys on, ON DELETE CASCADE also removes this row's dziennik rows. wydatki
        // references pojazdy and dziennik without a cascade, so the delete fails while wydatki
        // rows still point at the row or its dziennik rows. usunKoszty removes those wydatki rows
        // by _idpoj.
        return ourDatabase.delete(POJAZDY, KEY_IDPOJAZDY + "=" + id, null);
    }

    //WEŹ NAZWĘ POJAZDU
    public String wezPojazd(long id) {
        // Throws when no row has this id, as in wezKm.
        Cursor c = ourDatabase.rawQuery("select nazwa from pojazdy where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //WEŹ POJEMNOŚĆ ZBIORNIKA POJAZDU
    public String wezZbiornik(long id) {
        // zbiornik is nullable, so a row created without it returns null.
        Cursor c = ourDatabase.rawQuery("select zbiornik from pojazdy where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }


    //WEŹ POZYCJE w LISCIE SPINNERA
    public int wezPozycjePoj(long id) {
        // Computes the 1-based position of the row in _id order by counting pojazdy rows whose _id
        // is not greater than its own. Example: with ids 3, 7 and 9, id 7 counts 3 and 7 and
        // returns 2. Gaps left by deleted rows do not show in the count.
        Cursor c = ourDatabase.rawQuery("SELECT (SELECT COUNT(*)FROM pojazdy t2 WHERE t2._id <= t1._id) AS rowNum FROM pojazdy t1 where _id=" + id + " ORDER BY t1._id asc", null);
        c.moveToFirst();
        return c.getInt(0);
    }

    //WEŹ _id pojazdu
    public long wezPojazdId() {
        // The smallest _id is the oldest remaining pojazdy row. With an empty table min() is NULL.
        Cursor c = ourDatabase.rawQuery("select min(_id) from pojazdy", null);
        c.moveToFirst();
        return c.getLong(0);
    }

    //WEŹ METODE WYLICZANIA z LISTY POJAZDOW
    public String wezPojazdMetoda(long id) {
        // Throws on a missing id, like the other single-row lookups.
        Cursor c = ourDatabase.rawQuery("select metoda from pojazdy where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //POPRAW POJAZDY
    public void updatePojazd(Long id, String spoj, String szbiornik, String kolor) {

        // metoda is left unchanged. String.valueOf turns a null name or kolor into the text
        // "null", not SQL NULL.
        ourDatabase.execSQL("update pojazdy set nazwa=?, zbiornik=?, kolor=?  where _id=" + id,
                new Object[]{String.valueOf(spoj), szbiornik, String.valueOf(kolor)});
    }


    //WPISZ DO DZIENNIKA
    public long dodajDoDziennik(String km, Double litry, String czl, Long mamIdPojazdu, String sdata, String cz) {
        // litry arrives as a Double, while kilometry and cena are strings. full stays NULL, so the
        // Full aggregates ignore this row.
        ContentValues cv = new ContentValues();
        cv.put(KEY_KM, km);
        cv.put(KEY_LITR, litry);
        cv.put(KEY_CENA, czl);
        cv.put(KEY_IDPOJ, mamIdPojazdu);
        cv.put(KEY_DATA, sdata);
        cv.put(KEY_ZAPLACONO, cz);
        return ourDatabase.insert(DZIENNIKSPALANIA, null, cv);

    }

    //WPISZ DO DZIENNIKA FULL
    public long dodajDoDziennikFull(String km, Double litry, String czl, Long mamIdPojazdu, String sdata, String pelne, String cz) {
        // Same as dodajDoDziennik, but also writes pelne into full; the Full aggregates count the
        // row only when that is 'D'.
        ContentValues cv = new ContentValues();
        cv.put(KEY_KM, km);
        cv.put(KEY_LITR, litry);
        cv.put(KEY_CENA, czl);
        cv.put(KEY_IDPOJ, mamIdPojazdu);
        cv.put(KEY_DATA, sdata);
        cv.put(KEY_PELNE, pelne);
        cv.put(KEY_ZAPLACONO, cz);
        return ourDatabase.insert(DZIENNIKSPALANIA, null, cv);

    }


    //DZIENNIK POJAZDÓW lista
    public Cursor podgladDziennika(Long mamIdPojazdu) {

        // The rank of a row is the count of rows of this idpojazdu with _id up to its own. Row a
        // is left-joined to the row b whose rank is one higher, its successor. spal divides
        // a.litry by b.kilometry. Example: ids 10, 14 and 20 rank 1, 2 and 3; row 10 with 40 litry
        // pairs with row 14 with 500 kilometry, so spal is round(40/500*100,2) = 8.0. The last row
        // has no b, so its kilometry and spal are NULL. Rows with litry '' are skipped but still
        // count in the ranks.
        return ourDatabase.rawQuery("SELECT a._id, a.litry, a.cena, b.kilometry,a.data, " +
                "round((a.litry*1.0/b.kilometry*1.0)*100,2) " +
                "spal FROM dziennik a left  join dziennik b  on ( (SELECT COUNT(*)  FROM dziennik t " +
                "WHERE  t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " " +
                "and a.idpojazdu=" + mamIdPojazdu + ")= " +
                "(SELECT COUNT(*) FROM dziennik t " +
                "WHERE  t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " " +
                "and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);

    }

    //DZIENNIK POJAZDÓW dla wykresu
    public Cursor podgladDziennikaGraf(Long mamIdPojazdu) {
        // Uses the same pairing as podgladDziennika. substr(a.data,6,10) keeps the data text from
        // its sixth character on, at most ten characters. The spal > 0 filter also drops the
        // unpaired last row, because NULL > 0 is not true.
        return ourDatabase.rawQuery("SELECT a._id, a.litry, a.cena, b.kilometry, substr(a.data,6,10), " +
                "round((a.litry*1.0/b.kilometry*1.0)*100,2) spal " +
                "FROM dziennik a left  join dziennik b  on " +
                "( (SELECT COUNT(*)  FROM dziennik t " +
                "WHERE  t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " " +
                "and a.idpojazdu=" + mamIdPojazdu + ")= " +
                "(SELECT COUNT(*) FROM dziennik t " +
                "WHERE  t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " " +
                "and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!='' and round((a.litry*1.0/b.kilometry*1.0)*100,2)>0", null);
    }


    //Maksymalne spalanie
    public String podgladDziennikaMax8(Long mamIdPojazdu) {
        // Keeps the paired rows with positive spal, takes at most nine of them in descending data
        // order, and returns the largest spal among them. Returns null when no row qualifies.
        Cursor c = ourDatabase.rawQuery("select max(spal) from (SELECT a._id, a.litry, a.cena, b.kilometry,a.data, round((a.litry*1.0/b.kilometry*1.0)*100,2) spal FROM dziennik a left  join dziennik b  on ( (SELECT COUNT(*)  FROM dziennik t WHERE  t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) FROM dziennik t WHERE  t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''  and round((a.litry*1.0/b.kilometry*1.0)*100,2)>0 order by a.data desc limit 9)", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //DZIENNIK POJAZDÓW FULL
    public Cursor podgladDziennikaFull(Long mamIdPojazdu) {

        // Divides each row's litry by its own kilometry, over every non-cleared row whatever its
        // full value. Multiplying litry by 1.0 first makes the division real even when both values
        // are integers: 45 litry over 600 kilometry gives 7.5 rather than 0. A NULL or zero
        // kilometry gives NULL spal.
        return ourDatabase.rawQuery("SELECT a._id, a.litry, a.cena, a.kilometry,a.data, round((a.litry*1.0/a.kilometry*1.0)*100,2) spal FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);

    }

    //DZIENNIK POJAZDÓW FULL dla wykresu
    public Cursor podgladDziennikaFullGraf(Long mamIdPojazdu) {

        // Graph form of podgladDziennikaFull, with the same substr on data and only positive spal
        // kept.
        return ourDatabase.rawQuery("SELECT a._id, a.litry, a.cena, a.kilometry,substr(a.data,6,10), round((a.litry*1.0/a.kilometry*1.0)*100,2) spal FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.litry!='' and round((a.litry*1.0/a.kilometry*1.0)*100,2)>0 ", null);

    }

    //Maksymalne spalanie FULL
    public String podgladDziennikaFullMax8(Long mamIdPojazdu) {
        // Returns the largest positive own-row spal among at most nine rows taken in descending
        // data order, or null when none qualifies.
        Cursor c = ourDatabase.rawQuery("select max(spal) from (SELECT a._id, a.litry, a.cena, a.kilometry,a.data, round((a.litry*1.0/a.kilometry*1.0)*100,2) spal FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.litry!='' and round((a.litry*1.0/a.kilometry*1.0)*100,2)>0 order by a.data desc limit 9)", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //spalanie ogólem
    public Double spalanieogolem(Long mamIdPojazdu) {
        // Sums a.litry and the successor's kilometry over all pairs, then scales by 100. This is
        // an inner join, so the last row, which has no successor, adds nothing. Example: pairs
        // (40, 500) and (30, 400) give 70/900*100 = 7.78. With no pairs the kilometry total is
        // 0.0, and SQLite returns NULL for a division by zero.
        Cursor c = ourDatabase.rawQuery("SELECT round((total(a.litry)/total( b.kilometry)*100),2) FROM dziennik a, dziennik b on ( (SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getDouble(0);
    }

    //FULL spalanie ogólem, bez kolumny KM korekt
    public String spalanieogolemfull(Long mamIdPojazdu) {
        // Counts only rows with full 'D', each with its own kilometry. Example: (40, 500) and (20,
        // 300) give 60/800*100 = 7.5. Returns null when their kilometry total is 0, including when
        // no such row exists.
        Cursor c = ourDatabase.rawQuery("SELECT round((total(a.litry)/total(a.kilometry)*100),2) FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + "  and a.full='D'", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //spalanie od lewej
    public String spalanieb(Long mamIdPojazdu) {
        // A bare column next to a single max() takes its value from the row that holds the
        // maximum, a documented SQLite rule. max() picks the highest-ranked a that still has a
        // successor, so the first column is that pair's spal. Example: with ranks 1 to 4, the pair
        // of rank 3 and rank 4 supplies the value.
        Cursor c = ourDatabase.rawQuery("SELECT round(((a.litry*1.0)/(b.kilometry*1.0)*100),2), max((SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")) FROM dziennik a, dziennik b on ( (SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //spalanie od lewej FULL
    public String spalaniebfull(Long mamIdPojazdu) {
        // The filter leaves only the row with the highest _id among this idpojazdu's full 'D'
        // rows, so the totals are that one row's litry/kilometry*100. Returns null when there is
        // no such row.
        Cursor c = ourDatabase.rawQuery("SELECT round((total(a.litry)/total(a.kilometry)*100),2) FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + "  and _id=(select max(_id) from dziennik where full='D' and idpojazdu=" + mamIdPojazdu + ")", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //spalanie min FULL
    public String minsfull(Long mamIdPojazdu) {
        // Smallest own-row spal among full 'D' rows. Rows with zero or NULL kilometry give NULL,
        // which min() ignores.
        Cursor c = ourDatabase.rawQuery("SELECT min(round(a.litry*1.0/a.kilometry*100,2)) FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + "  and a.full='D'", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //spalanie max FULL
    public String maxsfull(Long mamIdPojazdu) {
        // Largest own-row spal among full 'D' rows, with the same NULL handling as minsfull.
        Cursor c = ourDatabase.rawQuery("SELECT max(round(a.litry*1.0/a.kilometry*100,2)) FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + "  and a.full='D'", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //wez ostatni wpis w dzienniku LITRY dla aktualnego pojazdu
    public String wezOstatniWpisLitry(Long mamIdPojazdu) {

        // The row with the highest _id for this idpojazdu is the last one inserted. With no
        // dziennik rows the query returns nothing and getString throws.
        Cursor c = ourDatabase.rawQuery("SELECT litry FROM dziennik where idpojazdu=" + mamIdPojazdu + " and _id =(select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu + ")", null);
        c.moveToFirst();
        return c.getString(0);


    }

    //metoda pierwszego pojazdu
    public String wezPierwszyWpisMetoda() {
        // Reads metoda of the pojazdy row with the smallest _id, and throws when pojazdy is empty.
        Cursor c = ourDatabase.rawQuery("SELECT metoda FROM pojazdy where _id=(select min(_id) from pojazdy)", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //wez ostatni wpis w dzienniku DATA dla aktualnego pojazdu
    public String wezOstatniWpisData(Long mamIdPojazdu) {

        // Same last-row lookup as wezOstatniWpisLitry, reading data.
        Cursor c = ourDatabase.rawQuery("SELECT data FROM dziennik where idpojazdu=" + mamIdPojazdu + " and _id =(select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu + ")", null);
        c.moveToFirst();
        return c.getString(0);


    }

    //wez ostatni wpis w dzienniku CENA dla aktualnego pojazdu
    public String wezOstatniWpisCena(Long mamIdPojazdu) {

        // Same last-row lookup, reading cena.
        Cursor c = ourDatabase.rawQuery("SELECT cena FROM dziennik where idpojazdu=" + mamIdPojazdu + " and _id =(select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu + ")", null);
        c.moveToFirst();
        return c.getString(0);


    }

    //czy ostatni wpis to dotankowanie
    public String czyOstatniWpisToDotankowanie(Long mamIdPojazdu) {

        // Returns full of the last row: null for rows written by dodajDoDziennik, otherwise the
        // pelne value stored.
        Cursor c = ourDatabase.rawQuery("SELECT full FROM dziennik where idpojazdu=" + mamIdPojazdu + " and _id =(select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu + ")", null);
        c.moveToFirst();
        return c.getString(0);


    }

    //update ostatni wpis w dzienniku dla aktualnego pojazdu
    public void updateDotankowanie(double sumaLitry, double sredniaCzl, Long mamIdPojazdu) {

        // Overwrites litry and cena of the last row of this idpojazdu. The doubles are
        // concatenated as Java number text, so 45.0 appears as 45.0 and SQLite stores a real.
        // kilometry, data and full are left as they were.
        ourDatabase.execSQL("update dziennik set litry=" + sumaLitry + ", cena=" + sredniaCzl + " where idpojazdu=" + mamIdPojazdu + " and _id =(select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu + ")");
    }

    //update ostatni wpis w dzienniku dla aktualnego pojazdu w FULL
    public void updateDotankowanieFull(double sumaLitry, double sredniaCzl, Long mamIdPojazdu, String km, String pelne, String data) {

        // Does what updateDotankowanie does, and also binds kilometry, full and data to the three
        // placeholders in that order.
        ourDatabase.execSQL("update dziennik set litry=" + sumaLitry + ", cena=" + sredniaCzl + ", kilometry="
                + "?, full=?, data=? where idpojazdu=" + mamIdPojazdu + " and _id =(select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu + ")",
                new Object[]{km, pelne, data});
    }

    //czy pierwszy wpis w dzienniku dla aktualnego pojazdu
    public long czyPierwszyWpis(Long mamIdPojazdu) {

        // Counts the rows of this idpojazdu whose litry is not ''. A result of 0 means no usable
        // entry exists yet.
        Cursor c = ourDatabase.rawQuery("select count() from dziennik where idpojazdu=" + mamIdPojazdu + " and litry!=''", null);
        c.moveToFirst();
        return c.getLong(0);
    }

    //czy pierwszy pojazd został w ogóle podłączony / dodany do bazy
    public long policzpojazdy() {

        // Number of pojazdy rows; 0 means none has been added.
        Cursor c = ourDatabase.rawQuery("select count() from pojazdy", null);
        c.moveToFirst();
        return c.getLong(0);
    }

    //czy jest metoda full
    public long czyJestPelne(Long mamIdPojazdu) {

        // Counts non-cleared full 'D' rows. When this is 0, spalanieogolemfull and koszt1kmFull
        // return null.
        Cursor c = ourDatabase.rawQuery("select count() from dziennik where idpojazdu=" + mamIdPojazdu + " and litry!='' and full='D'", null);
        c.moveToFirst();
        return c.getLong(0);
    }

    //Koszt 1 km dla aktualnego pojazdu
    public String koszt1km(Long mamIdPojazdu) {

        // For each pair, litry times cena divided by the successor's kilometry gives the cost per
        // kilometre of that stretch. The total is then divided by count(a.litry) to average over
        // the pairs. Example: (40 at 6.00, 500) gives 0.48 and (30 at 6.50, 400) gives 0.4875, and
        // their mean rounds to 0.48. With no pairs the count is 0 and the result is NULL.
        Cursor c = ourDatabase.rawQuery("SELECT round(total ((a.litry*1.0)*" +
                " (a.cena*1.0)/ ( b.kilometry*1.0))/count(a.litry),2) " +
                " FROM dziennik a, dziennik b on ( (SELECT COUNT(*) " +
                "FROM dziennik t WHERE t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= " +
                "(SELECT COUNT(*) FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and" +
                " b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Koszt 1 km dla aktualnego pojazdu FULL
    public String koszt1kmFull(Long mamIdPojazdu) {
        // The same average over full 'D' rows, each with its own kilometry; null when there are no
        // such rows.
        Cursor c = ourDatabase.rawQuery("SELECT round(total ((a.litry*1.0)* (a.cena*1.0)/ ( a.kilometry*1.0))/count(a.litry),2)  FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.full='D'", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Wydano dla wybranego pojazdu
    public String ogolemWydano(Long mamIdPojazdu) {
        // Sums litry times cena over non-cleared rows and rounds to a whole number, so 40 at 6.15
        // gives 246. Gives 0.0 when there are no rows.
        Cursor c = ourDatabase.rawQuery("SELECT round(total ((a.litry*1.0)* (a.cena*1.0)),0)  FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Za tyle litrów
    public String ogolemLitr(Long mamIdPojazdu) {
        // total() of litry as a real number, 0.0 when there are no rows.
        Cursor c = ourDatabase.rawQuery("SELECT total(a.litry*1.0)  FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Za tyle kilometrów
    public String ogolemKil(Long mamIdPojazdu) {
        // Adds the kilometry of successor rows only, through the same pairing as spalanieogolem.
        // The first row's kilometry is therefore never counted, and neither is that of a row whose
        // predecessor is cleared.
        Cursor c = ourDatabase.rawQuery("SELECT total( b.kilometry*1.0)  FROM dziennik a, dziennik b on ( (SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Za tyle kilometrów FULL
    public String ogolemKilFull(Long mamIdPojazdu) {
        // Sums each non-cleared row's own kilometry, the first row's included.
        Cursor c = ourDatabase.rawQuery("SELECT total( a.kilometry*1.0)  FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Ile razy
    public String ogolemTank(Long mamIdPojazdu) {
        // Counts the non-cleared rows and returns the count as text.
        Cursor c = ourDatabase.rawQuery("SELECT count()  FROM dziennik a where a.idpojazdu=" + mamIdPojazdu + " and a.litry!=''", null);
        c.moveToFirst();
        return c.getString(0);
    }


    //czy to ostatni wpis z listy - dla dodaj dziennik
    public String czyOstatniWpis(long mamIdPojazdu) {
        // Highest _id of this idpojazdu as text, or null when it has no dziennik rows.
        Cursor c = ourDatabase.rawQuery("select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //USUWANIE WPISU Z DZIENNIKA NR 2 dla nr z listy
    public void updateKilometry(long id, long mamIdPojazdu) {

        // The subquery uses the same pairing as podgladDziennika to return the _id of the entry
        // ranked after id, and that entry's kilometry is set to ''.
        ourDatabase.execSQL("update  dziennik set  kilometry='' where _id=" +
                "(SELECT  b._id FROM dziennik a left join dziennik b " +
                "on ( (SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id " +
                "and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= " +
                "(SELECT COUNT(*) FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " " +
                "and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!='' and a._id=" + id + ")");
    }

    //USUWANIE WPISU Z DZIENNIKA NR 1, litry i cena dla nr z listy id
    public void updateCenaLitry(long id, long mamIdPojazdu) {
        // Clears the row by setting cena and litry to '' instead of deleting it. The row keeps its
        // rank in the pairing, and the queries filtering litry != '' skip it. Its own kilometry
        // stays; updateKilometry blanks the successor's kilometry.
        ourDatabase.execSQL("update  dziennik set  cena='', litry='' where idpojazdu=" + mamIdPojazdu + "  and _id=" + id);
    }

    //WEŹ LITRY z DZIENNIKA dla nr z listy id, a pojazdu = var mamIdPojazdu
    public String wezLitryD(long mamIdPojazdu, long id) {
        // The idpojazdu condition means an id from another idpojazdu matches nothing, and then
        // getString throws.
        Cursor c = ourDatabase.rawQuery("SELECT litry FROM dziennik where idpojazdu=" + mamIdPojazdu + " and _id=" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //WEŹ KMD z DZIENNIKA  (bez b!)
    public String wezKmDFull(long mamIdPojazdu, long id) {
        // Reads this row's own kilometry, not the successor's as wezKmD does.
        Cursor c = ourDatabase.rawQuery("SELECT kilometry FROM dziennik where idpojazdu=" + mamIdPojazdu + " and _id=" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //WEŹ CENE z DZIENNIKA dla nr z listy id, a pojazdu = var mamIdPojazdu
    public String wezCeneD(long mamIdPojazdu, long id) {
        // Same lookup for cena, and it throws on a non-matching id.
        Cursor c = ourDatabase.rawQuery("SELECT cena FROM dziennik where idpojazdu=" + mamIdPojazdu + " and _id=" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //WEŹ KMD z DZIENNIKA dla nr z listy id, a pojazdu = var mamIdPojazdu
    public String wezKmD(long mamIdPojazdu, long id) {
        // Returns the successor's kilometry, the value podgladDziennika shows for this id. Returns
        // null when id is the last row. Throws when id is not a row of this idpojazdu, because the
        // where clause then yields no row.
        Cursor c = ourDatabase.rawQuery("SELECT  b.kilometry FROM dziennik a left  join dziennik b  on " +
                "( (SELECT COUNT(*)  FROM dziennik t WHERE  t._id <= a._id and t.idpojazdu=" + mamIdPojazdu +
                " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) FROM dziennik t WHERE  t._id" +
                " <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu +
                ")-1) where a.idpojazdu=" + mamIdPojazdu + " and a._id=" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //UPDATE CENY i LITRÓW z DZIENNIKA dla nr z listy id, a pojazdu = var mamIdPojazdu
    public void updateCenaLitryE(long eid, long mamIdPojazdu, String el, String ec) {

        // ec binds to cena and el to litry, in that order. An id from another idpojazdu updates
        // nothing.
        ourDatabase.execSQL("update  dziennik set  cena=?, litry=? where idpojazdu=" + mamIdPojazdu + "  and _id=" + eid,
                new Object[]{ec, el});
    }

    //UPDATE CENY , LITRÓW I KILOMETRÓW z DZIENNIKA dla dla pełnego baku, dla nr z listy id, a pojazdu = var mamIdPojazdu
    public void updateCenaLitryEKM(long eid, long mamIdPojazdu, String el, String ec, String ekm) {

        // Also writes ekm into this row's own kilometry, which the Full queries read, rather than
        // into the successor as updateKilometryE does.
        ourDatabase.execSQL("update  dziennik set  cena=?, litry=?, kilometry = ? where idpojazdu=" + mamIdPojazdu + "  and _id=" + eid,
                new Object[]{ec, el, ekm});
    }

    //UPDATE KILOMETRÓW z DZIENNIKA dla nr z listy id, a pojazdu = var mamIdPojazdu
    public void updateKilometryE(long eid, long mamIdPojazdu, String ekm) {

        // The subquery uses the same pairing as updateKilometry to find the entry after eid, which
        // receives ekm.
        ourDatabase.execSQL("update  dziennik set  kilometry=?" +
                " where _id=(SELECT  b._id FROM dziennik a left " +
                "join dziennik b on ( (SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id " +
                "and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) " +
                "FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu + ")" +
                "-1) where a.idpojazdu=" + mamIdPojazdu + " and a.litry!='' and a._id=" + eid + ")",
                new Object[]{ekm});
    }

    //Maksymalna ilość zatankowanych litrów
    public String maxzat(Long mamIdPojazdu) {
        // SQLite orders numbers before text, so without the litry != '' filter a cleared row's ''
        // would win max(). Returns null when there are no rows.
        Cursor c = ourDatabase.rawQuery("SELECT max(litry) FROM dziennik where litry!='' and idpojazdu=" + mamIdPojazdu, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Minimalna ilość zatankowanych litrów
    public String minzat(Long mamIdPojazdu) {
        // No '' filter is needed here while any numeric litry exists, because numbers sort below
        // text. Returns null with no rows.
        Cursor c = ourDatabase.rawQuery("SELECT min(litry) FROM dziennik where idpojazdu=" + mamIdPojazdu, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Maksymalna cena
    public String maxc(Long mamIdPojazdu) {
        // Same text-versus-number rule as maxzat, applied to cena.
        Cursor c = ourDatabase.rawQuery("SELECT max(cena) FROM dziennik where cena!='' and idpojazdu=" + mamIdPojazdu, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Minimalna cena
    public String minc(Long mamIdPojazdu) {
        // Smallest cena of this idpojazdu; numbers sort below a cleared ''.
        Cursor c = ourDatabase.rawQuery("SELECT min(cena) FROM dziennik where idpojazdu=" + mamIdPojazdu, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Minimalne spalanie
    public String mins(Long mamIdPojazdu) {
        // Minimum paired spal. The condition b.kilometry not null drops the last row, which has no
        // left-join partner.
        Cursor c = ourDatabase.rawQuery("SELECT  min(round(a.litry*1.0/b.kilometry*100,2)) FROM dziennik a left join dziennik b on ( (SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and b.kilometry not null", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //Maksymalne spalanie
    public String maxs(Long mamIdPojazdu) {
        // Maximum paired spal, with the same exclusion of the unpaired last row.
        Cursor c = ourDatabase.rawQuery("SELECT  max(round(a.litry*1.0/b.kilometry*100,2)) FROM dziennik a left join dziennik b on ( (SELECT COUNT(*) FROM dziennik t WHERE t._id <= a._id and t.idpojazdu=" + mamIdPojazdu + " and a.idpojazdu=" + mamIdPojazdu + ")= (SELECT COUNT(*) FROM dziennik t WHERE t._id <=b._id and t.idpojazdu=" + mamIdPojazdu + " and b.idpojazdu=" + mamIdPojazdu + ")-1) where a.idpojazdu=" + mamIdPojazdu + " and b.kilometry not null", null);
        c.moveToFirst();
        return c.getString(0);
    }

    //POKAZ KATEGORIE
    public Cursor pobierzKateg() {
        // Columns returned: _id, kategoria, systemowa.
        String[] pola = {KEY_KATEG_ROWID, KEY_KATEGORIA, KEY_SYSTEMOWA};

        // Lists only rows whose systemowa is NULL, so the seeded row marked 'S' never appears.
        Cursor c = ourDatabase.query(KATEGORIE, pola, KEY_SYSTEMOWA + " is null", null, null, null, null);

        return c;

    }

    //USUN 1 KATEGORIĘ
    public void usunKategorie(long id) {
        // The systemowa condition means a row marked 'S' is never deleted, even when its id is
        // passed. With foreign keys on, a category still referenced by wydatki makes the delete
        // fail.
        ourDatabase.delete(KATEGORIE, KEY_KATEG_ROWID + "=" + id + " and " + KEY_SYSTEMOWA + " is null", null);
    }

    //USUN WPIS Z DZIENNIKA
    public void usunWpisZListy(long id) {
        // Enforcement is turned off so that wydatki rows whose _iddz points at this dziennik row
        // do not block the delete. Those wydatki rows stay and keep their _iddz value.
        ourDatabase.execSQL("PRAGMA foreign_keys=OFF;");
        ourDatabase.execSQL("delete from dziennik where _id=" + id);
        // Turned back on, so later pojazdy deletes cascade to dziennik again.
        ourDatabase.execSQL("PRAGMA foreign_keys=ON;");
    }

    //DODAJ DO BAZY KATEGORIE
    public long dodajKategorie(String danekat) {
        // kategoria is UNIQUE and NOT NULL, so a duplicate or null name makes insert return -1.
        // systemowa stays NULL, so pobierzKateg lists the new row.
        ContentValues cv = new ContentValues();
        cv.put(KEY_KATEGORIA, danekat);
        return ourDatabase.insert(KATEGORIE, null, cv);
    }

    //WEŹ NAZWĘ KATEGORII
    public String wezKategorie(long id) {
        // Throws when no category has this id.
        Cursor c = ourDatabase.rawQuery("select kategoria from kategorie where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    //POPRAW KATEGORIE
    public void updateKategoria(Long id, String skat) {

        // Renames only rows without systemowa. A name already in use breaks the UNIQUE constraint,
        // and execSQL throws. A null skat is stored as the text "null".
        ourDatabase.execSQL("update kategorie set kategoria=?  where systemowa is null and _id=" + id,
                new Object[]{String.valueOf(skat)});
    }

    //POKAZ WYDATKI
    public Cursor pobierzWydatki(Long pojazdid, String filtr) {
        // Names columns produced by VWYDATKI. kategoria and nazwa come from the joined kategorie
        // and pojazdy tables.
        String[] pola = {KEY_WYD_ROWID, KEY_KWOTA, KEY_KWOTA_R, KEY_KWOTA_C, KEY_PRZEBIEG, KEY_OPIS, KEY_DATAW, KEY_KATEGORIA, KEY_NAZWAPOJ, KEY_WYD_POJ_ROWID};

        // filtr is inserted as raw SQL after "and", so it must be a complete boolean expression
        // over the VWYDATKI columns. Rows are sorted by dataw, compared as text.
        Cursor c = ourDatabase.query(VWYDATKI, pola, KEY_WYD_POJ_ROWID + "=" + pojazdid + " and " + filtr, null, null, null, "dataw");

        return c;

    }

    //USUN KOSZTY ZWIAZANE Z 1 POJAZDEM
    public int usunKoszty(long id) {
        // Deletes every wydatki row with this _idpoj and returns how many were removed.
        return ourDatabase.delete(WYDATKI, KEY_WYD_POJ_ROWID + "=" + id, null);
    }

    //Ostatni ID
    public long wezOstatnieId(Long mamIdPojazdu) {
        // Same query as czyOstatniWpis, read as a long.
        Cursor c = ourDatabase.rawQuery("select max(_id) from dziennik where idpojazdu=" + mamIdPojazdu, null);
        c.moveToFirst();
        return c.getLong(0);
    }

    //Dodaj do wydatków
    public long dodajDoWydatki(String cz, String sdata, Long mamIdPojazdu, Long idp) {


        // Creates the wydatki row that goes with a dziennik row: kwota cz, date sdata, category 1,
        // opis "--" and _iddz idp. kwotac, kwotar and przebieg stay NULL.
        ContentValues cv = new ContentValues();
        cv.put(KEY_KWOTA, cz);
        cv.put(KEY_DATAW, sdata);
        cv.put(KEY_WYD_POJ_ROWID, mamIdPojazdu);
        // In a freshly created kategorie table, AUTOINCREMENT gives _id 1 to the first seeded row,
        // the one marked 'S'. With foreign keys on, insert returns -1 if no category 1 exists.
        cv.put(KEY_WYD_KATEG_ROWID, 1);
        cv.put(KEY_OPIS, "--");
        cv.put(KEY_WYD_DZ_ROWID, idp);

        return ourDatabase.insert(WYDATKI, null, cv);

    }

    //USUN WYDATKI Z DANEJ ID
    public int usunWydatki(long id) {

        return ourDatabase.delete(WYDATKI, KEY_WYD_ROWID + "=" + id, null);
    }

    //Suma wydatków całkowitych, paliwo, bezpośrednich dla aktualnego pojazdu
    public Double sumawydatkow(Long pojazdid, String filtr) {

        // filtr is appended as raw SQL, as in pobierzWydatki. total() gives 0.0 when nothing
        // matches, so a number is always read.
        Cursor c = ourDatabase.rawQuery("select total(kwota) from wydatki where " + KEY_WYD_POJ_ROWID + "=" + pojazdid + " and " + filtr, null);
        c.moveToFirst();
        return c.getDouble(0);
    }


    //ŁAP ID KATEGORI
    public String wezIdKateg(String kateg) {
        // The name is bound as a parameter. kategoria is UNIQUE, so at most one row matches; an
        // unknown name returns no row, and getString throws.
        Cursor c = ourDatabase.rawQuery("select _id from kategorie where kategoria =?", new String[]{String.valueOf(kateg)});
        c.moveToFirst();
        return c.getString(0);
    }

    //DODAJ WYDATEK
    public long dodajWydatek(String idkateg, String sopis, Double dkwotaa, Double dkwotar, Double dkwotac, Double dkwotap, String sdata, Long pojazdid) {

        // Amounts are stored as Doubles. The INTEGER affinity of _idkateg turns a numeric idkateg
        // string into an integer. _iddz stays NULL, so this row is tied to no dziennik row.
        ContentValues cv = new ContentValues();
        cv.put(KEY_WYD_KATEG_ROWID, idkateg);
        cv.put(KEY_OPIS, sopis);
        cv.put(KEY_KWOTA, dkwotaa);
        cv.put(KEY_KWOTA_R, dkwotar);
        cv.put(KEY_KWOTA_C, dkwotac);
        cv.put(KEY_PRZEBIEG, dkwotap);
        cv.put(KEY_DATAW, sdata);
        cv.put(KEY_WYD_POJ_ROWID, pojazdid);

        return ourDatabase.insert(WYDATKI, null, cv);
    }

    //WEŻ KOLOR POJAZDU
    public String wezPojazdKolor(long id) {

        // Throws when no pojazdy row has this id.
        Cursor c = ourDatabase.rawQuery("select kolor from pojazdy where _id =" + id, null);
        c.moveToFirst();
        return c.getString(0);
    }

    /**
     * Builds the schema for a new database file and migrates older ones to version 5. It keeps the
     * context only to read string resources.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        private Context context;

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The metodar resource text is written into the schema as the DEFAULT of metoda. Later
            // resource changes do not alter it for this database.
            String MR = context.getResources().getString(R.string.metodar);
            db.execSQL("CREATE TABLE " + DANE_SPALANIA + " (" +
                    KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_LITR + " NUMBER NOT NULL, " +
                    KEY_KMD + " NUMBER NOT NULL, " +
                    KEY_CENA + " NUMBER NOT NULL, " +
                    KEY_SPAL + " NUMBER NOT NULL, " +
                    KEY_DATA + " NUMBER NOT NULL);");
            db.execSQL("CREATE TABLE " + POJAZDY + " (" +
                    KEY_IDPOJAZDY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_NAZWAPOJ + " TEXT NOT NULL, " +
                    KEY_METODA + " TEXT DEFAULT '" + MR + "', " +
                    KEY_ZBIORNIK + " NUMBER, " +
                    KEY_KOLOR + " TEXT" + ");");
            // ON DELETE CASCADE removes a pojazdy row's dziennik rows while foreign keys are on.
            // full, kilometry, zaplacono and idpojazdu accept NULL.
            db.execSQL("CREATE TABLE " + DZIENNIKSPALANIA + " (" +
                    KEY_IDDZIENNIK + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_LITRD + " NUMBER NOT NULL, " +
                    KEY_PELNE + " TEXT, " +
                    KEY_KMD + " NUMBER, " +
                    KEY_CENAD + " NUMBER NOT NULL, " +
                    KEY_ZAPLACONO + " NUMBER, " +
                    KEY_DATAD + " NUMBER NOT NULL, " +
                    KEY_IDPOJ + " INTEGER, " +
                    "FOREIGN KEY (" + KEY_IDPOJ + ") REFERENCES " + POJAZDY + " (" + KEY_IDPOJAZDY + ") " +
                    "ON DELETE CASCADE" + ");");
            // kategoria is UNIQUE, so the seven seeded names must all differ, or the later inserts
            // throw.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + KATEGORIE + " (" +
                    KEY_KATEG_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_KATEGORIA + " TEXT UNIQUE NOT NULL, " +
                    KEY_SYSTEMOWA + " TEXT);");
            // None of the three foreign keys has a cascade, so a referenced category, pojazdy row
            // or dziennik row cannot be deleted while enforcement is on.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + WYDATKI + " (" +
                    KEY_WYD_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_KWOTA + " NUMERIC NOT NULL, " +
                    KEY_KWOTA_C + " NUMERIC, " +
                    KEY_KWOTA_R + " NUMERIC, " +
                    KEY_PRZEBIEG + " NUMERIC, " +
                    KEY_OPIS + " TEXT, " +
                    KEY_DATAW + " TEXT NOT NULL, " +
                    KEY_WYD_KATEG_ROWID + " INTEGER, " +
                    KEY_WYD_POJ_ROWID + " INTEGER, " +
                    KEY_WYD_DZ_ROWID + " INTEGER, " +
                    "FOREIGN KEY (" + KEY_WYD_KATEG_ROWID + ") REFERENCES " + KATEGORIE + " (" + KEY_KATEG_ROWID + "), " +
                    "FOREIGN KEY (" + KEY_WYD_POJ_ROWID + ") REFERENCES " + POJAZDY + " (" + KEY_IDPOJAZDY + "), " +
                    "FOREIGN KEY (" + KEY_WYD_DZ_ROWID + ") REFERENCES " + DZIENNIKSPALANIA + " (" + KEY_IDDZIENNIK + ")" + ");");
            //utwórz listę kategorii wydatków
            String K1 = context.getResources().getString(R.string.kat1);
            String K2 = context.getResources().getString(R.string.kat2);
            String K3 = context.getResources().getString(R.string.kat3);
            String K4 = context.getResources().getString(R.string.kat4);
            String K5 = context.getResources().getString(R.string.kat5);
            String K6 = context.getResources().getString(R.string.kat6);
            String K7 = context.getResources().getString(R.string.kat7);
            // Only this first seeded row gets systemowa 'S'. As the first insert into a new table
            // it gets _id 1, the category dodajDoWydatki writes. pobierzKateg, usunKategorie and
            // updateKategoria leave it alone.
            db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ", " + KEY_SYSTEMOWA + ") VALUES " + "('" + K1 + "', 'S');");
            // The remaining six rows keep systemowa NULL, so they can be listed, renamed and
            // deleted.
            db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K2 + "');");
            db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K3 + "');");
            db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K4 + "');");
            db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K5 + "');");
            db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K6 + "');");
            db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K7 + "');");
        }

        /**
         * Each branch starts from one stored version and applies every change needed to reach
         * version 5. The branches do not fall through to each other, so older branches repeat the
         * steps of newer ones.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 and below lack metoda, full, zaplacono, kategorie, wydatki, zbiornik and
            // kolor, so all of them are added here.
            if (oldVersion <= 1) {
                String MR = context.getResources().getString(R.string.metodar);
                // SQLite accepts ADD without the COLUMN keyword. The DEFAULT also fills metoda for
                // existing rows.
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_METODA + " TEXT DEFAULT '" + MR + "';"); // BEZ _ w nazwie KEY_!!!
                db.execSQL("ALTER TABLE " + DZIENNIKSPALANIA + " ADD " + KEY_PELNE + " TEXT;");
                db.execSQL("ALTER TABLE " + DZIENNIKSPALANIA + " ADD " + KEY_ZAPLACONO + " TEXT;");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + KATEGORIE + " (" +
                        KEY_KATEG_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        KEY_KATEGORIA + " TEXT UNIQUE NOT NULL, " +
                        KEY_SYSTEMOWA + " TEXT);");
                // wydatki must exist before the migration insert below. That insert copies each
                // dziennik row as a category 1 expense with kwota round(cena*litry,0) and the
                // dziennik _id in _iddz; for example, 40 at 6.15 gives 246. Foreign keys are still
                // off here, so the copy succeeds even though category 1 is inserted afterwards.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + WYDATKI + " (" +
                        KEY_WYD_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        KEY_KWOTA + " NUMERIC NOT NULL, " +
                        KEY_KWOTA_C + " NUMERIC, " +
                        KEY_KWOTA_R + " NUMERIC, " +
                        KEY_PRZEBIEG + " NUMERIC, " +
                        KEY_OPIS + " TEXT, " +
                        KEY_DATAW + " TEXT NOT NULL, " +
                        KEY_WYD_KATEG_ROWID + " INTEGER, " +
                        KEY_WYD_POJ_ROWID + " INTEGER, " +
                        KEY_WYD_DZ_ROWID + " INTEGER, " +
                        "FOREIGN KEY (" + KEY_WYD_KATEG_ROWID + ") REFERENCES " + KATEGORIE + " (" + KEY_KATEG_ROWID + "), " +
                        "FOREIGN KEY (" + KEY_WYD_POJ_ROWID + ") REFERENCES " + POJAZDY + " (" + KEY_IDPOJAZDY + "), " +
                        "FOREIGN KEY (" + KEY_WYD_DZ_ROWID + ") REFERENCES " + DZIENNIKSPALANIA + " (" + KEY_IDDZIENNIK + ")" + ");");
                // przeniesienie dotychczasowych tankowań do wydatków w kategorii 1
                db.execSQL("insert into " + WYDATKI + " (" + KEY_KWOTA + ", " + KEY_DATAW + ", " +
                        KEY_WYD_KATEG_ROWID + ", " + KEY_WYD_POJ_ROWID + ", " + KEY_WYD_DZ_ROWID + ", " + KEY_OPIS + ") " +
                        "select round((" + KEY_CENAD + "*" + KEY_LITRD + "),0), " + KEY_DATAD + ", '1', " + KEY_IDPOJ + ", " +
                        KEY_IDDZIENNIK + ", '--' " +
                        "from " + DZIENNIKSPALANIA + ";");
                //utwórz listę kategorii wydatków
                String K1 = context.getResources().getString(R.string.kat1);
                String K2 = context.getResources().getString(R.string.kat2);
                String K3 = context.getResources().getString(R.string.kat3);
                String K4 = context.getResources().getString(R.string.kat4);
                String K5 = context.getResources().getString(R.string.kat5);
                String K6 = context.getResources().getString(R.string.kat6);
                String K7 = context.getResources().getString(R.string.kat7);
                // Seeds the same names as onCreate. In an empty kategorie table the 'S' row gets
                // _id 1, which matches the category of the migrated expenses.
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ", " + KEY_SYSTEMOWA + ") VALUES " + "('" + K1 + "', 'S');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K2 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K3 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K4 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K5 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K6 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K7 + "');");
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_ZBIORNIK + " NUMBER;");
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_KOLOR + " TEXT;");
                // Gives every existing pojazdy row the same fixed kolor value.
                db.execSQL("update " + POJAZDY + " set " + KEY_KOLOR + "='#3F9BBF';");

            } else if (oldVersion == 2) {
                // Version 2 already has metoda and full, so this branch skips those steps and
                // otherwise repeats the version 1 path.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + KATEGORIE + " (" +
                        KEY_KATEG_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        KEY_KATEGORIA + " TEXT UNIQUE NOT NULL, " +
                        KEY_SYSTEMOWA + " TEXT);");
                db.execSQL("ALTER TABLE " + DZIENNIKSPALANIA + " ADD " + KEY_ZAPLACONO + " TEXT;");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + WYDATKI + " (" +
                        KEY_WYD_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        KEY_KWOTA + " NUMERIC NOT NULL, " +
                        KEY_KWOTA_C + " NUMERIC, " +
                        KEY_KWOTA_R + " NUMERIC, " +
                        KEY_PRZEBIEG + " NUMERIC, " +
                        KEY_OPIS + " TEXT, " +
                        KEY_DATAW + " TEXT NOT NULL, " +
                        KEY_WYD_KATEG_ROWID + " INTEGER, " +
                        KEY_WYD_POJ_ROWID + " INTEGER, " +
                        KEY_WYD_DZ_ROWID + " INTEGER, " +
                        "FOREIGN KEY (" + KEY_WYD_KATEG_ROWID + ") REFERENCES " + KATEGORIE + " (" + KEY_KATEG_ROWID + "), " +
                        "FOREIGN KEY (" + KEY_WYD_POJ_ROWID + ") REFERENCES " + POJAZDY + " (" + KEY_IDPOJAZDY + "), " +
                        "FOREIGN KEY (" + KEY_WYD_DZ_ROWID + ") REFERENCES " + DZIENNIKSPALANIA + " (" + KEY_IDDZIENNIK + ")" + ");");
                // przeniesienie dotychczasowych tankowań do wydatków w kategorii 1
                db.execSQL("insert into " + WYDATKI + " (" + KEY_KWOTA + ", " + KEY_DATAW + ", " +
                        KEY_WYD_KATEG_ROWID + ", " + KEY_WYD_POJ_ROWID + ", " + KEY_WYD_DZ_ROWID + ", " + KEY_OPIS + ") " +
                        "select round((" + KEY_CENAD + "*" + KEY_LITRD + "),0), " + KEY_DATAD + ", '1', " + KEY_IDPOJ + ", " +
                        KEY_IDDZIENNIK + ", '--' " +
                        "from " + DZIENNIKSPALANIA + ";");
                //utwórz listę kategorii wydatków
                String K1 = context.getResources().getString(R.string.kat1);
                String K2 = context.getResources().getString(R.string.kat2);
                String K3 = context.getResources().getString(R.string.kat3);
                String K4 = context.getResources().getString(R.string.kat4);
                String K5 = context.getResources().getString(R.string.kat5);
                String K6 = context.getResources().getString(R.string.kat6);
                String K7 = context.getResources().getString(R.string.kat7);
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ", " + KEY_SYSTEMOWA + ") VALUES " + "('" + K1 + "', 'S');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K2 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K3 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K4 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K5 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K6 + "');");
                db.execSQL("INSERT INTO " + KATEGORIE + " (" + KEY_KATEGORIA + ") VALUES " + "('" + K7 + "');");
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_ZBIORNIK + " NUMBER;");
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_KOLOR + " TEXT;");
                db.execSQL("update " + POJAZDY + " set " + KEY_KOLOR + "='#3F9BBF';");
            } else if (oldVersion == 3) {
                // Version 3 already has kategorie and wydatki and only needs zbiornik and kolor.
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_ZBIORNIK + " NUMBER;");
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_KOLOR + " TEXT;");
                db.execSQL("update " + POJAZDY + " set " + KEY_KOLOR + "='#3F9BBF';");
            } else if (oldVersion == 4) {
                // Version 4 only lacks kolor, which is filled with the same fixed value for every
                // pojazdy row.
                db.execSQL("ALTER TABLE " + POJAZDY + " ADD " + KEY_KOLOR + " TEXT;");
                db.execSQL("update " + POJAZDY + " set " + KEY_KOLOR + "='#3F9BBF';");
            }
        }
    }
}
