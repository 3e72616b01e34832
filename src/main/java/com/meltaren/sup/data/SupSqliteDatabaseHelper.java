/*
 * Opens the local SQLite database and defines its schema: a contacts screen listing, subscriber
 * sups, contact hashes and notify sups. SQLiteOpenHelper calls onCreate for a fresh database and
 * onUpgrade when the stored version is below DATABASE_VERSION. Table names are public constants so
 * other code can query these tables by name.
 */
package com.meltaren.sup.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SupSqliteDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "SupDB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, passing the
     * stored and new versions.
     */
    private static final int DATABASE_VERSION = 2;



    public static final String CONTACTS_TABLE = "contacts";

    public static final String CONTACTS_SCREEN_LISTING = "contacts_screen";
    private static final String CONTACTS_SCREEN_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + CONTACTS_SCREEN_LISTING + " (username text,user_id text, images_url_small text, images_url_large text, is_header integer," +
            "is_me_cell integer,is_empty_cell integer, title text, subtitle text, row_number integer" +
            ");";

    public static final String SUPS_SUBSCRIBER_TABLE = "subscriber_sups";
    /**
     * Both sup tables declare sup_id unique on conflict ignore, so inserting a sup_id already
     * present is skipped silently instead of failing.
     */
    private static final String SUPS_SUBSCRIBER_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + SUPS_SUBSCRIBER_TABLE
            + "(sup_id text unique on conflict ignore,"
            + "subscriber_token text,expires_in integer"
            + ");";

    public static final String CONTACT_HASHES_TABLE = "contact_hashes";
    private static final String CONTACT_HASHES_CREATE = "CREATE TABLE IF NOT EXISTS "
            + CONTACT_HASHES_TABLE
            + "(hash text"
            + ");";

    public static final String SUPS_NOTIFY_TABLE = "notify_sups";
    private static final String SUPS_NOTIFY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + SUPS_NOTIFY_TABLE
            + "(sup_id text unique on conflict ignore,"
            + "handled integer"
            + ");";

    public SupSqliteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CONTACTS_SCREEN_TABLE_CREATE);
        database.execSQL(SUPS_SUBSCRIBER_TABLE_CREATE);
        database.execSQL(CONTACT_HASHES_CREATE);
        database.execSQL(SUPS_NOTIFY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled; any other pair of versions leaves the
        // schema unchanged. The create statement uses IF NOT EXISTS, so it does nothing if the
        // table already exists.
        if(oldVersion == 1 && newVersion == 2) {
            database.execSQL("DELETE FROM " + CONTACTS_TABLE);
            database.execSQL(CONTACTS_SCREEN_TABLE_CREATE);
        }

    }
}
