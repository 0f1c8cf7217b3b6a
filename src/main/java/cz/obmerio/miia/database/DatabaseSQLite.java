package cz.obmerio.miia.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper around a prebuilt database shipped as the raw resource miia. deployDatabase copies that
 * file out and openDataBase opens it by path.
 */
public class DatabaseSQLite extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 8;
    private static final String DB_NAME = "miia.db";
    protected static final String TAG = DatabaseSQLite.class.getName();

    protected Context context = null;
    private SQLiteDatabase database;

    /**
     * Creates the helper for the miia.db database.
     *
     * @param context application context
     */
    protected DatabaseSQLite(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades start at the first version after the stored one. From 6, case 7 runs and then
        // falls into 8; from 7, only 8 runs. Any other stored version matches default, and the
        // schema is left as is.
        switch (oldVersion + 1) {
            case 7:
                updateToVersion7(db);
                // falls through to apply the version 8 upgrade as well
            case 8:
                updateToVersion8(db);
                break;
            default:
                break;
        }
    }

    /**
     * Drops and recreates table offers.
     *
     * @param db SQLiteDatabase
     */
    private void updateToVersion7(SQLiteDatabase db) {
        // Update schema
        Crashlytics.log(Log.INFO, TAG, "Upgrading database to version 7");
        // Without IF EXISTS, this throws SQLException when offers is missing. Every cached offer
        // row is discarded.
        db.execSQL("DROP TABLE offers");
        db.execSQL("CREATE TABLE offers(`id` VARCHAR NOT NULL,`type` VARCHAR,`name` VARCHAR,`date_from` INTEGER," +
                "`date_to` INTEGER,`desc` VARCHAR,`frameText` VARCHAR,`imageURL` VARCHAR,`linkURL` VARCHAR,`text` VARCHAR," +
                "`shareLink` BLOB,`subscribed` INTEGER,`position` INTEGER,PRIMARY KEY(id))");
    }

    /**
     * Drops and recreates table offers with an autoincrement internal id.
     *
     * @param db SQLiteDatabase
     */
    private void updateToVersion8(SQLiteDatabase db) {
        // Update schema
        Crashlytics.log(Log.INFO, TAG, "Upgrading database to version 8");
        db.execSQL("DROP TABLE offers");
        // internal_id becomes the key. id stays UNIQUE, so inserting a second row with the same id
        // fails.
        db.execSQL("CREATE TABLE offers (" +
                "`internal_id`INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "`id`VARCHAR NOT NULL UNIQUE," +
                "`type`VARCHAR," +
                "`name`VARCHAR," +
                "`date_from`INTEGER," +
                "`date_to`INTEGER," +
                "`desc`VARCHAR," +
                "`frameText`VARCHAR," +
                "`imageURL`VARCHAR," +
                "`linkURL`VARCHAR," +
                "`text`VARCHAR," +
                "`shareLink`BLOB," +
                "`subscribed`INTEGER," +
                "`position`INTEGER)");
    }


    /**
     * Makes database to work.
     *
     * @param dbLocation File representing database ( and place, where to store )
     */
    public void openDataBase(File dbLocation) throws SQLException {
        String path = dbLocation.getPath();
        // This handle is opened directly by path rather than through the helper's getters, so
        // onCreate and onUpgrade do not run here.
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        int ver = database.getVersion();
        Log.d(TAG, "current_version: " + ver);
    }

    /**
     * Closes database and calls closing of another databases if more.
     */
    @Override
    public synchronized void close() {
        // super.close() is reached only after openDataBase has set database.
        if (database != null) {
            database.close();
            super.close();
        }
    }

    /**
     * This method deploys database file to location
     * given by absolutePath Argument.
     *
     * @param absolutePath where to deploy database
     * @param context      Application context
     */
    protected void deployDatabase(File absolutePath, Context context) {
        // A file that already opens as SQLite is kept. The bundled copy is written only when the
        // file is missing or unreadable.
        if (checkDataBase(absolutePath)) {
            return;
        }

        try {
            absolutePath.getParentFile().mkdirs();
            if (absolutePath.exists()) {
                // A file that exists here failed to open, so it is replaced.
                absolutePath.delete();
            }
            absolutePath.createNewFile();
            // Both streams are closed when the copy ends, whether it succeeds or fails.
            try (InputStream is = context.getResources().openRawResource(R.raw.miia);
                 FileOutputStream fos = new FileOutputStream(absolutePath)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream. The copy proceeds in chunks of at most 1024 bytes.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
            }
        } catch (IOException e) {
            // An IOException is logged and the partial copy removed, so opening the database fails
            // now and the next deploy writes the bundled copy again.
            e.printStackTrace();
            absolutePath.delete();
        }
    }

    /**
     * Checks database existence.
     *
     * @param fileFullPath File representing database
     * @return if database is indeed db file
     */
    private boolean checkDataBase(File fileFullPath) {
        SQLiteDatabase db = null;
        try {
            // Opening read-write is the validity test. Any Throwable, including a missing file,
            // counts as "no database".
            db = SQLiteDatabase.openDatabase(
                    fileFullPath.getPath(),
                    null,
                    SQLiteDatabase.OPEN_READWRITE
            );
            db.close();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
