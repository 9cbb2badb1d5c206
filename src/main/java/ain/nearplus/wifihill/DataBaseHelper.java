/*
 * Keeps a prebuilt SQLite file of Wi-Fi access point records, copied from the app's assets, and
 * offers insert, update, delete and bounding-box queries over one table. The expected order is
 * createOrCheckDataBase first, which compares the on-disk file's user version with
 * DATABASE_VERSION and copies the asset when they differ or the file will not open. Then
 * openDataBaseReadOnly or openDataBaseReadWrite sets the shared myDataBase handle that every query
 * and update method dereferences. The box queries parse the edge strings as doubles only to decide
 * which edge fills which placeholder, then bind the original strings. Returned cursors belong to
 * the caller, and close releases both database handles.
 */
package ain.nearplus.wifihill;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends SQLiteOpenHelper mainly so getWritableDatabase can create the database file before the
 * asset is copied over it; the table schema and rows come from the asset, not from the helper's
 * create hook.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Absolute directory for the copied file. copyDataBase and the open methods use DB_PATH +
     * DB_NAME, while the helper opens DB_NAME in the context's database directory, so both must
     * name the same file for the creation step in createOrCheckDataBase to prepare the path the
     * copy writes to.
     */
    public static String DB_PATH = "/data/data/ain.nearplus.wifihill/databases/";

    /**
     * Used both as the helper's database name and as the file name joined to DB_PATH.
     */
    public static String DB_NAME = "NearWiFi.db";

    /**
     * Null until openDataBaseReadOnly or openDataBaseReadWrite opens the file successfully; every
     * insert, update, delete and fetch method reads it without a null check, so one of those opens
     * must run first.
     */
    public SQLiteDatabase myDataBase;

    /**
     * Source of the AssetManager used in copyDataBase and of the Wi-Fi service used in getMyMac.
     */
    private final Context myContext;

    public DataBaseHelper(Context context) {
        // DATABASE_VERSION is read here at construction time; the same static is compared in
        // checkDataBase and stamped in copyDataBase, so all three agree only if it is not changed
        // between them.
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    public void createOrCheckDataBase() throws IOException {
        // checkDataBase yields -1 when the file cannot be opened, 0 when its stored version
        // differs, and 1 when it matches; only 1 skips the copy.
        int mDatabaseChecked = checkDataBase(); // checking database and db version
        if (mDatabaseChecked == 1) { // database exists and has the current version
            Log.e("", "do nothing");
        } else {
            // Asking the helper for a writable database makes it create the database file and its
            // directory when absent, so the FileOutputStream in copyDataBase has a place to write.
            // The handle this opens stays with the helper until close.
            this.getWritableDatabase();

            Log.e("", "copydatabase");
            // Overwrites whatever is on disk, including rows added locally since the last copy,
            // and stamps the new file with DATABASE_VERSION.
            copyDataBase(); // copy from asset to do it
        }
    }

    public int checkDataBase() {
        SQLiteDatabase checkDB = null;

        // Stays -1 when the open below throws, which is how a missing or unreadable file is
        // reported to the caller.
        int Flag = -1;

        try {
            String myPath = DB_PATH + DB_NAME;
            // Opened read-write with localized collators disabled; the same flag is passed at
            // every open in this class, keeping the setting consistent for the copied file.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            // A missing file or one that is not a valid database lands here and leaves checkDB
            // null.
            Log.e("", e.toString());
        }

        if (checkDB != null) {

            Log.e("DB_version", String.valueOf(checkDB.getVersion()));
            // Example: a file stamped 1 with DATABASE_VERSION 1 gives Flag 1; after
            // DATABASE_VERSION is raised to 2 the same file gives 0 and createOrCheckDataBase
            // recopies the asset.
            if (checkDB.getVersion() == DATABASE_VERSION) { // database pass
                Flag = 1;
            } else {
                Flag = 0; // database has to be copied again
            }

            // Closed before returning so the copy that may follow writes to a file no handle here
            // still holds.
            checkDB.close();
        }
        Log.e("DB_VER", String.valueOf(Flag));
        return Flag;
    }

    public void copyDataBase() throws IOException {
        Log.e("copyDataBase()", "copyDataBase()");

        // Open your local db as the input stream
        InputStream[] arrIs = new InputStream[1];
        BufferedInputStream[] arrBis = new BufferedInputStream[1];

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        // An exception while opening or copying is thrown on after the streams are closed, so a
        // partial file is never stamped with the version and the next check copies it again.
        try {
            String outFileName = DB_PATH + DB_NAME;
            File f = new File(outFileName); // create objects

            // Only runs when the file already exists, leaving an empty file of the same name
            // before the copy; the FileOutputStream below truncates it anyway.
            if (f.exists()) {
                // if file exist delete it and create a new one
                // for to make sure that we have a database at all
                f.delete();
                f.createNewFile();
            }

            // Assets are read through the context's resources, so the copy depends on myContext
            // being valid.
            AssetManager am = myContext.getResources().getAssets();

            // One asset per array slot, named as the fixed prefix followed by the slot number
            // counted from 1 and ".db"; with a single slot only the asset numbered 1 is opened.
            // Adding slots would append further assets in order to the same output file.
            for (int i = 0; i < arrIs.length; i++) {
                arrIs[i] = am
                        .open("Wifihill110503" + Integer.toString(i + 1) + ".db");
                arrBis[i] = new BufferedInputStream(arrIs[i]);

            }

            // Opening the stream truncates the target, so the copy always starts from an empty
            // file.
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);

            // Transfer bytes from the inputfile to the outputfile
            int length = 0;
            // 1024-byte buffer; the read below asks for at most that many bytes per pass.
            byte[] buffer = new byte[1024];

            for (int i = 0; i < arrIs.length; i++) {
                // read returns -1 at the end of each asset and may return fewer than 1024 bytes,
                // so only length bytes of the buffer are written each pass.
                while ((length = arrBis[i].read(buffer, 0, 1024)) != -1) {
                    bos.write(buffer, 0, length);
                }
                // Flushing after each asset leaves the buffered output stream empty, so closing
                // fos before bos in the finally block drops no bytes after a full copy.
                bos.flush();
            }
            // Close the streams
        } finally {
            // Each close is wrapped on its own so one failing close does not skip the rest, and
            // close errors are discarded rather than replacing an exception from the copy.
            for (int i = 0; i < arrIs.length; i++) {
                try {
                    if (arrIs[i] != null)
                        arrIs[i].close();
                } catch (Exception e) {
                }
                try {
                    if (arrBis[i] != null)
                        arrBis[i].close();
                } catch (Exception e) {
                }
            }

            // fos is closed before bos; bos.close then flushes an already empty buffer and closes
            // fos a second time.
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (Exception e) {
                }

            // for gc
            arrIs = null;
            arrBis = null;
        }

        // Stamping DATABASE_VERSION into the copied file is what makes the next checkDataBase
        // return 1, so a whole copy runs once per version. If the file cannot be opened here, the
        // SQLiteException reaches the caller.
        SQLiteDatabase changeversionDB = SQLiteDatabase.openDatabase(DB_PATH
                + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        changeversionDB.setVersion(DATABASE_VERSION);
        changeversionDB.close();

    }

    /**
     * Writes through myDataBase only work after this open, since openDataBaseReadOnly leaves the
     * handle unable to write.
     */
    public void openDataBaseReadWrite() throws SQLException {
        // create a writeable database because we need to write //anything into
        // it
        try {
            // SQLiteException is a subclass of SQLException, so a missing or corrupt file reaches
            // the catch below.
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        } catch (SQLException e) {
            try {
                // The copy replaces the file but does not assign myDataBase, so after this path
                // the handle keeps its earlier value until an open is called again. An IOException
                // from the copy is only printed, and a SQLiteException from the version stamp
                // propagates out of this method.
                copyDataBase(); // copy from asset to do it
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    // open the database
    public void openDataBaseReadOnly() throws SQLException {

        try {
            // Read-only plus no localized collators; any insert, update, delete or drop through a
            // handle opened here fails with an SQLite exception.
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        } catch (SQLException e) {
            try {
                // Same recovery as the read-write open: the asset is recopied, myDataBase is not
                // set here, and a later open is needed.
                copyDataBase(); // copy from asset to do it
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    // close the database
    @Override
    public synchronized void close() {
        // myDataBase is the handle from the open methods, while super.close releases the one the
        // helper opened in createOrCheckDataBase; both are released here.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Left empty because the table and its rows come from the copied asset rather than from SQL
     * run by the helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    };

    /**
     * Left empty; a version mismatch is handled by checkDataBase returning 0 and
     * createOrCheckDataBase recopying the asset, not by migrating rows here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    };

    // create All Point in Table and return the new rowId
    public long createBSSID(String ssid, String bssid, String encryption,
            String keyvalue, String latitude, String longitude,
            String usermac, int dbsync, int height, String regdate,
            int usecount, String friendFlag) {
        // Every one of the twelve columns is set, so the row never relies on a column default;
        // dbsync, height and usecount go in as integers, the rest as text.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SSID, ssid);
        initialValues.put(KEY_BSSID, bssid);
        initialValues.put(KEY_ENCRYPTION, encryption);
        initialValues.put(KEY_KEYVALUE, keyvalue);
        initialValues.put(KEY_LATITUDE, latitude);
        initialValues.put(KEY_LONGITUDE, longitude);
        initialValues.put(KEY_USRMAC, usermac);
        initialValues.put(KEY_DBSYNC, dbsync);
        initialValues.put(KEY_HEIGHT, height);
        initialValues.put(KEY_REGDATE, regdate);
        initialValues.put(KEY_USECOUNT, usecount);
        initialValues.put(KEY_FRIENDFLAG, friendFlag);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and it needs
        // a handle opened read-write.
        return myDataBase.insert(DATABASE_TABLE, null, initialValues);
    }

    // Delete Infor Table
    public boolean deleteBSSID(String bssid) {
        // Starts at -1 so a caught SQLiteException makes the method return false, the same result
        // as no row matching.
        int i = -1;
        try {
            i = myDataBase.delete(DATABASE_TABLE, KEY_BSSID + "=?",
                    new String[] { String.valueOf(bssid) });
        } catch (SQLiteException e) {
            Log.e("SQLiteException Error", e.toString());
        }
        return i > 0;
    }

    // delete every non-open entry registered before the selected date
    public boolean deleteDate(String date) {
        int i = -1;
        try {
            // Rows whose mode is exactly 'open' are kept whatever their date; the date string is
            // bound to the placeholder and compared against regDate by SQLite.
            i = myDataBase.delete(DATABASE_TABLE, KEY_ENCRYPTION + "!= 'open' and "
                    + KEY_REGDATE + "< ?", new String[] { String.valueOf(date) });
        } catch (SQLiteException e) {
            Log.e("SQLiteException Error", e.toString());
        }
        return i > 0;
    }

    // delete All BSSID
    public boolean deleteAllBSSID() {

        // A null where clause removes every row in the table.
        return myDataBase.delete(DATABASE_TABLE, null, null) > 0;
    }

    // Find the data in the table
    // mode1
    public Cursor fetchAllBSSID() {
        // Cursor is returned unpositioned, so callers must move it before reading. Columns come
        // back as SSID, BSSID, mode, key, DBSync, height, usecount, in that index order.
        Cursor c = myDataBase.query(DATABASE_TABLE, new String[] { KEY_SSID,
                KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE, KEY_DBSYNC, KEY_HEIGHT,
                KEY_USECOUNT }, null, null, null, null, null);
        return c;
    }

    // mode1
    public Cursor fetchAllGPS() {
        // Same as fetchAllBSSID with latitude and longitude inserted after the key column, which
        // shifts DBSync, height and usecount to indexes 6 to 8.
        Cursor c = myDataBase.query(DATABASE_TABLE, new String[] { KEY_SSID,
                KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE, KEY_LATITUDE,
                KEY_LONGITUDE, KEY_DBSYNC, KEY_HEIGHT, KEY_USECOUNT }, null,
                null, null, null, null);
        return c;
    }

    public Cursor get_ap_gps() {
        // Only the two coordinate columns are returned, at indexes 0 and 1, for every row and
        // without positioning.
        Cursor c = myDataBase.query(DATABASE_TABLE, new String[] { KEY_LATITUDE,
                KEY_LONGITUDE }, null, null, null, null, null);
        return c;
    }

    // Find Specific Data from Table

    // find ONLY ONE BSSID
    public Cursor fetchBSSID(String bssid) {
        // Matches every row with this BSSID; if several rows share it, all are returned and the
        // cursor starts on the first.
        Cursor mCursor = myDataBase.query(DATABASE_TABLE, new String[] {
                KEY_SSID, KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE,
                KEY_LATITUDE, KEY_LONGITUDE, KEY_DBSYNC, KEY_HEIGHT,
                KEY_USECOUNT }, KEY_BSSID + " = ?",
                new String[] { String.valueOf(bssid) }, null, null, null);
        if (mCursor != null) {
            // On an empty result moveToFirst returns false and the cursor has count 0, so callers
            // must check the count or that return before reading.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // Scan result: find entries matching the given where clause
    public Cursor fetchScanResultBSSID(String query) {
            Cursor c = null;
        try {
            // The argument is used directly as the where clause with no bound arguments; null
            // returns every row. Any SQLiteException is logged and the method returns null, so
            // callers must check for null as well as for an empty cursor.
            c = myDataBase.query(DATABASE_TABLE, new String[] { KEY_SSID,
                    KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE, KEY_LATITUDE,
                    KEY_LONGITUDE, KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                    KEY_USECOUNT }, query, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
            }
        } catch (SQLiteException e) {
            Log.e("SQLiteException Error", e.toString());
        }

        return c;
    }

    /**
     * Returns 1 when the probe query runs and 0 when SQLite rejects it, for example after
     * droptable removes the table or when the copied file lacks the table or columns.
     */
    public int databaseTableCheck() {
        int dbCheck = 1;
        String ALL_TABLES = "SELECT " + KEY_BSSID + " FROM " + DATABASE_TABLE
                + " WHERE " + KEY_SSID + "='cucn-1'";
        try {
            // Only whether the query compiles and runs matters; the fixed SSID literal and any
            // rows it matches are ignored, and the cursor is closed at once.
            myDataBase.rawQuery(ALL_TABLES, null).close();
        } catch (SQLiteException e) {
            dbCheck = 0;
        }
        return dbCheck;
    }

    // find entries with the given SSID
    public Cursor fetchSSID(String ssid) {
        Cursor mCursor = myDataBase.query(DATABASE_TABLE, new String[] {
                KEY_SSID, KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE,
                KEY_LATITUDE, KEY_LONGITUDE, KEY_DBSYNC, KEY_HEIGHT,
                KEY_USECOUNT }, KEY_SSID + " = ?",
                new String[] { String.valueOf(ssid) }, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // find data for DBSync -1, 0, 1 from DB
    public Cursor fetchDBSync(String dbsync) {
        Cursor mCursor = null;
        try {
            // Column order here differs from the other fetch methods: key comes before mode, and
            // DBSync itself is left out because every returned row has the bound value. Errors are
            // logged and yield a null cursor.
            mCursor = myDataBase.query(DATABASE_TABLE, new String[] { KEY_SSID,
                    KEY_BSSID, KEY_KEYVALUE, KEY_ENCRYPTION, KEY_LATITUDE,
                    KEY_LONGITUDE, KEY_USRMAC, KEY_HEIGHT, KEY_USECOUNT },
                    KEY_DBSYNC + " = ?", new String[] { String.valueOf(dbsync) },
                    null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLiteException e) {
            Log.e("SQLiteException Error", e.toString());
        }
        return mCursor;
    }

    // fetch database for MyWiFi mode around my current GPS
    public Cursor fetchMyAPGPS(String gps_down, String gps_up, String gps_left,
            String gps_right) {
        // Picks the placeholder order from the signs of the edges. Case 1 is taken only when right
        // parses negative and left is non-zero; left exactly 0 with right -1 fails both tests and
        // falls to case 2. Inside case 1, up negative with down non-zero selects 1(1). Any edge
        // that is null or not a number makes parseDouble throw before any query runs.
        Cursor mCursor = null;

        // Case 1. right < 0
        if ((Double.parseDouble(gps_left) < 0 && Double
                .parseDouble(gps_right) < 0)
                || (Double.parseDouble(gps_left) > 0 && Double
                        .parseDouble(gps_right) < 0)) {
            // Case 1(1)
            if ((Double.parseDouble(gps_down) < 0 && Double
                    .parseDouble(gps_up) < 0)
                    || (Double.parseDouble(gps_down) > 0 && Double
                            .parseDouble(gps_up) < 0)) {
                // Case 1(1) binds up as the lower latitude and down as the upper, right as the
                // lower longitude and left as the upper. Example: up -34.7, down -34.5, right
                // -58.5, left -58.3 gives -34.7 < lat < -34.5 and -58.5 < lon < -58.3. The
                // mode/key test is wrapped in parentheses so its ors do not swallow the box
                // conditions.
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        "("
                                + KEY_ENCRYPTION
                                + " = 'EAP' or "
                                + KEY_ENCRYPTION
                                + " = 'open' or "
                                + KEY_KEYVALUE
                                + " != '0') and "
                                + KEY_LATITUDE
                                + " > ? and "
                                + KEY_LATITUDE
                                + " < ? and "
                                + KEY_LONGITUDE
                                + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_up, gps_down, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } else { // Case 1(2)
                // Case 1(2) keeps the swapped longitude order, right then left, but binds latitude
                // in the plain order, down then up.
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        "("
                                + KEY_ENCRYPTION
                                + " = 'EAP' or "
                                + KEY_ENCRYPTION
                                + " = 'open' or "
                                + KEY_KEYVALUE
                                + " != '0') and "
                                + KEY_LATITUDE
                                + " > ? and "
                                + KEY_LATITUDE
                                + " < ? and "
                                + KEY_LONGITUDE
                                + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_down, gps_up, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            }

        } else { // Case 2. right >= 0
            // Case 2 binds all four edges in plain order. Example: down 37.49, up 37.51, left
            // 126.99, right 127.01 gives 37.49 < lat < 37.51 and 126.99 < lon < 127.01, kept only
            // for EAP or open rows or rows whose key is not '0'.
            mCursor = myDataBase.query(
                    DATABASE_TABLE,
                    new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                            KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                            KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT, KEY_USECOUNT },
                    "("
                            + KEY_ENCRYPTION
                            + " = 'EAP' or "
                            + KEY_ENCRYPTION
                            + " = 'open' or "
                            + KEY_KEYVALUE
                            + " != '0') and "
                            + KEY_LATITUDE
                            + " > ? and "
                            + KEY_LATITUDE
                            + " < ? and "
                            + KEY_LONGITUDE
                            + " > ? and " + KEY_LONGITUDE
                            + " < ?", new String[] { gps_down, gps_up, gps_left,
                            gps_right }, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }

        return mCursor;
    }

    // for Network Selection fetch database from the database
    public Cursor fetchGPS(String gps_down, String gps_up, String gps_left,
            String gps_right) {
        // Uses the same three-way choice of placeholder order as fetchMyAPGPS but applies no mode
        // or key filter, so every row inside the box is returned with the ten columns positioned
        // on the first row.
        Cursor mCursor = null;

        // Case 1. right < 0
        if ((Double.parseDouble(gps_left) < 0 && Double
                .parseDouble(gps_right) < 0)
                || (Double.parseDouble(gps_left) > 0 && Double
                        .parseDouble(gps_right) < 0)) {
            // Case 1(1)
            if ((Double.parseDouble(gps_down) < 0 && Double
                    .parseDouble(gps_up) < 0)
                    || (Double.parseDouble(gps_down) > 0 && Double
                            .parseDouble(gps_up) < 0)) {
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        KEY_LATITUDE + " > ? and "
                                + KEY_LATITUDE + " < ? and "
                                + KEY_LONGITUDE + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_up, gps_down, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } else { // Case 1(2)
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        KEY_LATITUDE + " > ? and "
                                + KEY_LATITUDE + " < ? and "
                                + KEY_LONGITUDE + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_down, gps_up, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            }

        } else { // Case 2. right >= 0
            mCursor = myDataBase.query(
                    DATABASE_TABLE,
                    new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                            KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                            KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT, KEY_USECOUNT },
                    KEY_LATITUDE + " > ? and " + KEY_LATITUDE
                            + " < ? and " + KEY_LONGITUDE + " > ? and "
                            + KEY_LONGITUDE + " < ?", new String[] { gps_down,
                            gps_up, gps_left, gps_right }, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }
        return mCursor;
    }

    // fetch database from the database for Secure APs
    public Cursor fetchSecureAPGPS(String gps_down, String gps_up,
            String gps_left, String gps_right, String myMac) {
        Cursor mCursor = null;

        // Case 1. right < 0
        if ((Double.parseDouble(gps_left) < 0 && Double
                .parseDouble(gps_right) < 0)
                || (Double.parseDouble(gps_left) > 0 && Double
                        .parseDouble(gps_right) < 0)) {
            // Case 1(1)
            if ((Double.parseDouble(gps_down) < 0 && Double
                    .parseDouble(gps_up) < 0)
                    || (Double.parseDouble(gps_down) > 0 && Double
                            .parseDouble(gps_up) < 0)) {
                // Precedence matters in this clause: the first parenthesised group returns every
                // non-open row whose UsrMacAddr equals myMac wherever it lies, and only the second
                // group is limited to the box, keeping rows that are neither EAP nor open and
                // whose key is '0'.
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        "("
                                + KEY_ENCRYPTION
                                + " != 'open' and " + KEY_USRMAC
                                + " = ?) "
                                + "or ("
                                + KEY_ENCRYPTION
                                + " != 'EAP' and "
                                + KEY_ENCRYPTION
                                + " != 'open' "
                                + " and "
                                + KEY_KEYVALUE
                                + " = '0' and "
                                + KEY_LATITUDE + " > ? and "
                                + KEY_LATITUDE + " < ? and "
                                + KEY_LONGITUDE + " > ? and "
                                + KEY_LONGITUDE + " < ?" + ")",
                        new String[] { String.valueOf(myMac), gps_up,
                                gps_down, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } else { // Case 1(2)
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        "("
                                + KEY_ENCRYPTION
                                + " != 'open' and " + KEY_USRMAC
                                + " = ?) "
                                + "or ("
                                + KEY_ENCRYPTION
                                + " != 'EAP' and "
                                + KEY_ENCRYPTION
                                + " != 'open' "
                                + " and "
                                + KEY_KEYVALUE
                                + " = '0' and "
                                + KEY_LATITUDE + " > ? and "
                                + KEY_LATITUDE + " < ? and "
                                + KEY_LONGITUDE + " > ? and "
                                + KEY_LONGITUDE + " < ?" + ")",
                        new String[] { String.valueOf(myMac), gps_down,
                                gps_up, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            }

        } else { // Case 2. right >= 0
            // Case 2 of the same clause: myMac first, then down, up, left, right in plain order.
            mCursor = myDataBase.query(
                    DATABASE_TABLE,
                    new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                            KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                            KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT, KEY_USECOUNT },
                    "("
                            + KEY_ENCRYPTION
                            + " != 'open' and " + KEY_USRMAC
                            + " = ?) "
                            + "or ("
                            + KEY_ENCRYPTION
                            + " != 'EAP' and "
                            + KEY_ENCRYPTION
                            + " != 'open' "
                            + " and "
                            + KEY_KEYVALUE
                            + " = '0' and "
                            + KEY_LATITUDE + " > ? and "
                            + KEY_LATITUDE + " < ? and "
                            + KEY_LONGITUDE + " > ? and "
                            + KEY_LONGITUDE + " < ?" + ")",
                    new String[] { String.valueOf(myMac), gps_down, gps_up,
                            gps_left, gps_right }, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }
        return mCursor;
    }

    // fetch special MyWiFi entries around the given GPS bounds
    public Cursor fetchSpecialMyWifiGPS(String gps_down, String gps_up,
            String gps_left, String gps_right) {
        Cursor mCursor = null;

        // Case 1. right < 0
        if ((Double.parseDouble(gps_left) < 0 && Double
                .parseDouble(gps_right) < 0)
                || (Double.parseDouble(gps_left) > 0 && Double
                        .parseDouble(gps_right) < 0)) {
            // Case 1(1)
            if ((Double.parseDouble(gps_down) < 0 && Double
                    .parseDouble(gps_up) < 0)
                    || (Double.parseDouble(gps_down) > 0 && Double
                            .parseDouble(gps_up) < 0)) {
                // Keeps rows inside the box that match any of the SSID 'NETSPOT2', a key other
                // than '0', EAP mode or open mode; the parentheses keep that or-group separate
                // from the box conditions. Placeholder order follows the same three cases as
                // fetchMyAPGPS.
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        "("
                                + KEY_SSID
                                + " = 'NETSPOT2' or "
                                + KEY_KEYVALUE
                                + " != '0' or "
                                + KEY_ENCRYPTION
                                + " = 'EAP' or "
                                + KEY_ENCRYPTION
                                + " = 'open') and "
                                + KEY_LATITUDE
                                + " > ? and "
                                + KEY_LATITUDE
                                + " < ? and "
                                + KEY_LONGITUDE
                                + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_up, gps_down, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } else { // Case 1(2)
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        "("
                                + KEY_SSID
                                + " = 'NETSPOT2' or "
                                + KEY_KEYVALUE
                                + " != '0' or "
                                + KEY_ENCRYPTION
                                + " = 'EAP' or "
                                + KEY_ENCRYPTION
                                + " = 'open') and "
                                + KEY_LATITUDE
                                + " > ? and "
                                + KEY_LATITUDE
                                + " < ? and "
                                + KEY_LONGITUDE
                                + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_down, gps_up, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            }

        } else { // Case 2. right >= 0
            mCursor = myDataBase.query(
                    DATABASE_TABLE,
                    new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                            KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                            KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT, KEY_USECOUNT },
                    "("
                            + KEY_SSID
                            + " = 'NETSPOT2' or "
                            + KEY_KEYVALUE
                            + " != '0' or "
                            + KEY_ENCRYPTION
                            + " = 'EAP' or "
                            + KEY_ENCRYPTION
                            + " = 'open') and "
                            + KEY_LATITUDE
                            + " > ? and "
                            + KEY_LATITUDE
                            + " < ? and "
                            + KEY_LONGITUDE
                            + " > ? and "
                            + KEY_LONGITUDE
                            + " < ?", new String[] { gps_down, gps_up,
                            gps_left, gps_right }, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }
        return mCursor;
    }

    // fetch database from the database for Secure APs
    public Cursor fetchSpecialSecureWifiGPS(String gps_down, String gps_up,
            String gps_left, String gps_right, String myMac) {
        Cursor mCursor = null;

        // Case 1. right < 0
        if ((Double.parseDouble(gps_left) < 0 && Double
                .parseDouble(gps_right) < 0)
                || (Double.parseDouble(gps_left) > 0 && Double
                        .parseDouble(gps_right) < 0)) {
            // Case 1(1)
            if ((Double.parseDouble(gps_down) < 0 && Double
                    .parseDouble(gps_up) < 0)
                    || (Double.parseDouble(gps_down) > 0 && Double
                            .parseDouble(gps_up) < 0)) {
                // Keeps rows inside the box whose mode is neither EAP nor open and whose key is
                // '0', the rows the mode/key test of fetchMyAPGPS excludes; no MAC test applies
                // here.
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        KEY_ENCRYPTION
                                + " != 'EAP' and "
                                + KEY_ENCRYPTION
                                + " != 'open' "
                                + " and "
                                + KEY_KEYVALUE
                                + " = '0' and "
                                + KEY_LATITUDE + " > ? and "
                                + KEY_LATITUDE + " < ? and "
                                + KEY_LONGITUDE + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_up, gps_down, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } else { // Case 1(2)
                mCursor = myDataBase.query(
                        DATABASE_TABLE,
                        new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                                KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                                KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                                KEY_USECOUNT },
                        KEY_ENCRYPTION
                                + " != 'EAP' and "
                                + KEY_ENCRYPTION
                                + " != 'open' "
                                + " and "
                                + KEY_KEYVALUE
                                + " = '0' and "
                                + KEY_LATITUDE + " > ? and "
                                + KEY_LATITUDE + " < ? and "
                                + KEY_LONGITUDE + " > ? and "
                                + KEY_LONGITUDE + " < ?",
                        new String[] { gps_down, gps_up, gps_right, gps_left },
                        null, null, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            }

        } else { // Case 2. right >= 0
            mCursor = myDataBase.query(
                    DATABASE_TABLE,
                    new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                            KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                            KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT, KEY_USECOUNT },
                    KEY_ENCRYPTION
                            + " != 'EAP' and "
                            + KEY_ENCRYPTION
                            + " != 'open' "
                            + " and "
                            + KEY_KEYVALUE
                            + " = '0' and "
                            + KEY_LATITUDE + " > ? and "
                            + KEY_LATITUDE + " < ? and "
                            + KEY_LONGITUDE + " > ? and "
                            + KEY_LONGITUDE + " < ?", new String[] { gps_down,
                            gps_up, gps_left, gps_right },
                    null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }
        return mCursor;
    }

    // fetch database from the database for selected GPS
    public Cursor fetchSectorGPS(String gps_latitude, String gps_longitude) {

        Cursor mCursor = null;
        // Builds a box 0.001 degrees to each side of the given point. Example: latitude 37.5 and
        // longitude 127.0 give edges near 37.501 and 37.499 and near 127.001 and 126.999, all
        // positive, so case 2 runs.
        double gps_up = Double.parseDouble(gps_latitude) + 0.001;
        double gps_down = Double.parseDouble(gps_latitude) - 0.001;
        double gps_right = Double.parseDouble(gps_longitude) + 0.001;
        double gps_left = Double.parseDouble(gps_longitude) - 0.001;
        Log.e(String.valueOf(gps_up), String.valueOf(gps_down));
        Log.e(String.valueOf(gps_left), String.valueOf(gps_right));

        // The case test runs on the computed doubles rather than on parsed strings, with the same
        // sign rules as the other box queries.
        if ((gps_left < 0 && gps_right < 0)
                || (gps_left > 0 && gps_right < 0)) {
            // Case 1(1)
            if ((gps_down < 0 && gps_up < 0)
                    || (gps_down > 0 && gps_up < 0)) {
                // Unlike the other box queries, the edges are written into the where clause as
                // quoted literals via String.valueOf, so the exact double text, which may carry
                // extra digits, ends up in the SQL.
                mCursor = myDataBase.query(DATABASE_TABLE, new String[] {
                        KEY_SSID, KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE,
                        KEY_LATITUDE, KEY_LONGITUDE, KEY_USRMAC, KEY_DBSYNC,
                        KEY_HEIGHT, KEY_USECOUNT }, KEY_LATITUDE + " > '"
                        + String.valueOf(gps_up) + "' and " + KEY_LATITUDE
                        + " < '" + String.valueOf(gps_down) + "' and "
                        + KEY_LONGITUDE + " > '" + String.valueOf(gps_right)
                        + "' and " + KEY_LONGITUDE + " < '"
                        + String.valueOf(gps_left) + "'", null, null, null,
                        null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } else { // Case 1(2)
                mCursor = myDataBase.query(DATABASE_TABLE, new String[] {
                        KEY_SSID, KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE,
                        KEY_LATITUDE, KEY_LONGITUDE, KEY_USRMAC, KEY_DBSYNC,
                        KEY_HEIGHT, KEY_USECOUNT }, KEY_LATITUDE + " > '"
                        + String.valueOf(gps_down) + "' and " + KEY_LATITUDE
                        + " < '" + String.valueOf(gps_up) + "' and "
                        + KEY_LONGITUDE + " > '" + String.valueOf(gps_right)
                        + "' and " + KEY_LONGITUDE + " < '"
                        + String.valueOf(gps_left) + "'", null, null, null,
                        null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            }

        } else { // Case 2. right >= 0
            // Case 2 puts down and up around latitude and left and right around longitude, in
            // plain order.
            mCursor = myDataBase.query(DATABASE_TABLE, new String[] { KEY_SSID,
                    KEY_BSSID, KEY_ENCRYPTION, KEY_KEYVALUE, KEY_LATITUDE,
                    KEY_LONGITUDE, KEY_USRMAC, KEY_DBSYNC, KEY_HEIGHT,
                    KEY_USECOUNT }, KEY_LATITUDE + " > '"
                    + String.valueOf(gps_down) + "' and " + KEY_LATITUDE
                    + " < '" + String.valueOf(gps_up) + "' and " + KEY_LONGITUDE
                    + " > '" + String.valueOf(gps_left) + "' and "
                    + KEY_LONGITUDE + " < '" + String.valueOf(gps_right) + "'",
                    null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }

        return mCursor;
    }

    // DROP TABLE
    public void droptable() {
        // After this the table is gone until the asset is copied again: databaseTableCheck returns
        // 0 and every query, insert and update on the table throws.
        myDataBase.execSQL("drop table " + DATABASE_TABLE + ";");
    }

    // Update Database after synchronization
    // update the table
    public boolean updateBSSID(String ssid, String bssid, String encryption,
            String keyvalue, String latitude, String longitude,
            String usermac, int dbsync, int height, String regdate,
            int usecount, String friendFlag) {
        // All twelve columns are rewritten, including BSSID with the same value used to match, so
        // callers must pass every field, not just the changed ones.
        ContentValues args = new ContentValues();
        args.put(KEY_SSID, ssid);
        args.put(KEY_BSSID, bssid);
        args.put(KEY_ENCRYPTION, encryption);
        args.put(KEY_KEYVALUE, keyvalue);
        args.put(KEY_LATITUDE, latitude);
        args.put(KEY_LONGITUDE, longitude);
        args.put(KEY_USRMAC, usermac);
        args.put(KEY_DBSYNC, dbsync);
        args.put(KEY_HEIGHT, height);
        args.put(KEY_REGDATE, regdate);
        args.put(KEY_USECOUNT, usecount);
        args.put(KEY_FRIENDFLAG, friendFlag);

        int i = -1;
        try {
            // A caught SQLiteException leaves i at -1, so failure and no matching BSSID both
            // return false.
            i = myDataBase.update(DATABASE_TABLE, args, KEY_BSSID + " = ?",
                    new String[] { String.valueOf(bssid) });
        } catch (SQLiteException e) {
            Log.e("SQLiteException Error", e.toString());
        }
        return i > 0;
    }

    // update the table except encryption key
    public boolean updateBSSIDExceptKey(String ssid, String bssid,
            String encryption, String latitude, String longitude,
            String usermac, int dbsync, int height, String regdate, int usecount) {
        // Leaves the key and friendFlag columns untouched while rewriting the other fields of the
        // matching rows.
        ContentValues args = new ContentValues();
        args.put(KEY_SSID, ssid);
        args.put(KEY_BSSID, bssid);
        args.put(KEY_ENCRYPTION, encryption);
        args.put(KEY_LATITUDE, latitude);
        args.put(KEY_LONGITUDE, longitude);
        args.put(KEY_USRMAC, usermac);
        args.put(KEY_DBSYNC, dbsync);
        args.put(KEY_HEIGHT, height);
        args.put(KEY_REGDATE, regdate);
        // -2 keeps the stored usecount
        if (usecount != -2) {
            args.put(KEY_USECOUNT, usecount);
        }

        // No try here, so an SQLiteException, including one from a read-only handle, reaches the
        // caller instead of turning into false.
        return myDataBase.update(DATABASE_TABLE, args, KEY_BSSID + " = ?",
                new String[] { String.valueOf(bssid) }) > 0;
    }

    // UPDATE PW OF BSSID
    public boolean updatePWOfBSSID(String bssid, String keyvalue) {
        // Changes only the key column of rows with this BSSID; true means at least one row
        // changed.
        ContentValues args = new ContentValues();
        args.put(KEY_KEYVALUE, keyvalue);

        return myDataBase.update(DATABASE_TABLE, args, KEY_BSSID + " = ?",
                new String[] { String.valueOf(bssid) }) > 0;
    }

    // UPDATE SSID, Encryption, Key and DBSync of BSSID
    public boolean updateSecureOfBSSID(String bssid, String ssid, String mode,
            String keyvalue, String dbsync) {
        // DBSync is written from a string here, while createBSSID and updateBSSID write it as an
        // int.
        ContentValues args = new ContentValues();
        args.put(KEY_SSID, ssid);
        args.put(KEY_ENCRYPTION, mode);
        args.put(KEY_KEYVALUE, keyvalue);
        args.put(KEY_DBSYNC, dbsync);

        return myDataBase.update(DATABASE_TABLE, args, KEY_BSSID + " = ?",
                new String[] { String.valueOf(bssid) }) > 0;
    }

    // update usecount
    public boolean updateUsecountOfBSSID(String bssid, String usecount) {
        ContentValues args = new ContentValues();
        // usecount is written as the given string; the method returns whether any row matched the
        // BSSID.
        args.put(KEY_USECOUNT, usecount);

        return myDataBase.update(DATABASE_TABLE, args, KEY_BSSID + " = ?",
                new String[] { String.valueOf(bssid) }) > 0;
    }

    // read allbssid in terms of MAC address
    public Cursor fetchMyMAC() {
        Cursor mCursor = null;
        // The device MAC is looked up twice, once for this log line and once for the bound
        // argument below.
        Log.e("mymac", getMyMac());
        try {
            // Returns rows recorded under this device's Wi-Fi MAC; unlike the other fetches,
            // regDate is included and UsrMacAddr is not, with regDate at index 9. Errors are
            // logged and give a null cursor.
            mCursor = myDataBase.query(
                    DATABASE_TABLE,
                    new String[] { KEY_SSID, KEY_BSSID, KEY_ENCRYPTION,
                            KEY_KEYVALUE, KEY_LATITUDE, KEY_LONGITUDE,
                            KEY_DBSYNC, KEY_HEIGHT, KEY_USECOUNT, KEY_REGDATE },
                    KEY_USRMAC + " = ?", new String[] { String.valueOf(getMyMac()) },
                    null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLiteException e) {
            Log.e("SQLiteException Error", e.toString());
        }
        return mCursor;
    }

    // update GPS of a BSSID and mark it for sync (DBSync -1)
    public boolean updateGPSOfBSSID(String bssid, String latitude,
            String longitude) {
        int i = -1;
        ContentValues args = new ContentValues();
        args.put(KEY_LATITUDE, latitude);
        args.put(KEY_LONGITUDE, longitude);
        // The string "-1" is written to DBSync together with the new coordinates;
        // fetchDBSync("-1") then finds these rows.
        args.put(KEY_DBSYNC, "-1");
        try {
            i = myDataBase.update(DATABASE_TABLE, args, KEY_BSSID + " = ?",
                    new String[] { String.valueOf(bssid) });
        } catch (SQLiteException e) {
            Log.e("SQLiteException Error", e.toString());
        }
        return i > 0;
    }

    // get My MAC Address
    private String getMyMac() {
        // Reads the MAC from the Wi-Fi service's current connection info through myContext.
        WifiManager mainWifi = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mainWifi.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    // table columns
    private static final String KEY_SSID = "aiSSID";
    private static final String KEY_BSSID = "aiBSSID";
    /**
     * Queries compare this column with the exact texts 'open' and 'EAP'; values differing in case
     * or spelling fall into the other branches.
     */
    private static final String KEY_ENCRYPTION = "aiMode";
    /**
     * Queries treat the text '0' here as a distinct state: fetchMyAPGPS and fetchSpecialMyWifiGPS
     * keep rows whose key differs from it, while fetchSecureAPGPS and fetchSpecialSecureWifiGPS
     * keep rows equal to it.
     */
    private static final String KEY_KEYVALUE = "aiKey";
    private static final String KEY_LATITUDE = "aiLocX";
    private static final String KEY_LONGITUDE = "aiLocY";
    /**
     * Matched against the device MAC in fetchMyMAC and against the myMac argument in
     * fetchSecureAPGPS.
     */
    private static final String KEY_USRMAC = "UsrMacAddr";
    /**
     * Holds the sync state that fetchDBSync filters on and that updateGPSOfBSSID sets to -1.
     */
    private static final String KEY_DBSYNC = "DBSync";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_REGDATE = "regDate";
    private static final String KEY_USECOUNT = "usecount";
    private static final String KEY_FRIENDFLAG = "friendFlag";

    /**
     * Every statement in this class targets this one table, which must exist in the copied asset
     * under this name.
     */
    public static String DATABASE_TABLE = "APaccessprofile";
    /**
     * Compared with the file's user version in checkDataBase and stamped into each fresh copy;
     * raising it makes the next createOrCheckDataBase replace the on-disk file, and any rows added
     * locally, with the asset.
     */
    public static int DATABASE_VERSION = 1;
}
