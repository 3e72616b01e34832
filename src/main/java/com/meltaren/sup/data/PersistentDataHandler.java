/*
 * Keeps the app's local state in two stores. Small values go in one private SharedPreferences file
 * through a few private get and save helpers: the auth token, login step, phone number,
 * registration id, flags and counters. SQLite tables hold the cached contacts screen, subscriber
 * sup tokens, sups already notified and contact hashes already uploaded. The constructor opens
 * both database handles once; writes go through writable and queries through readable.
 * cacheContactsCall and recoverFromCache work as a pair: one flattens the contacts list into
 * numbered rows, and the other rebuilds it in the same order.
 */
package com.meltaren.sup.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.meltaren.sup.data.contactsui.ContactsUiHeader;
import com.meltaren.sup.data.contactsui.ContactsUiRenderable;
import com.meltaren.sup.data.contactsui.EmptyCell;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.data.sups.SupCreateResponse;
import com.meltaren.sup.data.users.UserImages;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * PersistentDataHandler
 *
 * Handles data storage for the app via SharedPreferences and SQLite.
 */

public class PersistentDataHandler {
    /**
     * Both handles come from the same helper and are opened once in the constructor; inserts,
     * deletes and transactions use writable, and queries use readable.
     */
    SQLiteDatabase writable, readable;
    private Context context;
    SupSqliteDatabaseHelper sqlite;

    /**
     * These strings are the stored preference names, so renaming any of them orphans values
     * already saved under the old name.
     */
    private static final String AUTH_TOKEN_KEY = "authToken";
    private static final String LOGIN_LOCATION_KEY = "Login Location";
    private static final String PHONE_NUMBER_KEY = "Phone Number";
    private static final String VERIFICATION_ID_KEY = "Verification ID";
    private static final String CAMERA_IMAGE_URI_KEY = "cameraImage";
    private static final String NUM_SUPS_SENT_KEY = "supsSent";
    private static final String NUM_SUPS_SUBSCRIBER_KEY = "subscriberSups";
    private static final String CONTACTS_PERMISSION_KEY = "SupContacts";
    private static final String SOUND_PERMISSION_KEY = "notificationSounds";
    private static final String TUTORIAL_VIDEO_CONFIRMED = "tutorialVideoWatching";
    private static final String DELETE_FROM_CONTACTS_STATEMENT = "DELETE FROM contacts_screen";
    /**
     * Ten parameters in position order: username, user id, small and large image URL, is_header,
     * is_me, is_empty_cell, title, subtitle, row_number; recoverFromCache reads columns 0 to 8 by
     * these same positions.
     */
    private static final String INSERT_CONTACT_SCREEN_STATEMENT = "INSERT INTO contacts_screen VALUES(?,?,?,?,?,?,?,?,?,?)";
    private static final String INSERT_HASHES_STATEMENT =
            "INSERT INTO contact_hashes(hash) VALUES (?)";
    private static final String FIRST_LAUNCH = "firstLaunch";
    private static final String PROPERTY_REG_ID = "registrationId";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Opening the databases here can create or upgrade the schema, so construction does disk work;
     * DataModule builds a single instance.
     */
    public PersistentDataHandler(Context ctx){
        this.context = ctx;
        this.sqlite = new SupSqliteDatabaseHelper(ctx);
        this.writable = sqlite.getWritableDatabase();
        this.readable = sqlite.getReadableDatabase();
    }

    public String getAuthToken(){
        return fetchString(AUTH_TOKEN_KEY);
    }

    public void saveAuthToken(String token) {
        saveString(AUTH_TOKEN_KEY, token);
    }

    public String getLoginLocation(){
        String location = fetchString(LOGIN_LOCATION_KEY);
        // A missing value reads as "" and is reported as "request code", so callers never get an
        // empty location.
        return location.isEmpty() ?  "request code" : location;
    }

    public void setLoginLocation(String location){
        saveString(LOGIN_LOCATION_KEY, location);
    }

    public String getPhoneNumber(){
        return fetchString(PHONE_NUMBER_KEY);
    }

    public void setPhoneNumber(String phone){
        saveString(PHONE_NUMBER_KEY, phone);
    }

    public String getVerificationId(){
        return fetchString(VERIFICATION_ID_KEY );
    }

    public void setVerificationId(String id){
        saveString(VERIFICATION_ID_KEY, id);
    }

    public Uri getImageUri(){
        // With nothing stored, the empty default string is parsed, so the result is an empty Uri
        // rather than null.
        return Uri.parse(fetchString(CAMERA_IMAGE_URI_KEY));
    }

    public void saveImageUri(Uri uri) {
        // uri must be non-null; its string form is what getImageUri parses back.
        saveString(CAMERA_IMAGE_URI_KEY, uri.toString());
    }

    public String getRegistrationId(){
        Timber.i("Checking for registration ID.");

        String registrationId = fetchString(PROPERTY_REG_ID);
        if (registrationId.isEmpty()) {
            Timber.i("Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear registration_id
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = getPreferences().getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Timber.i("App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Stores the id together with the current versionCode, which is the pair getRegistrationId
     * compares. apply writes to disk in the background, but later reads see the new values at
     * once.
     */
    public void saveRegistrationId(String regId){
        final SharedPreferences prefs = getPreferences();
        int appVersion = getAppVersion(context);
        Timber.i("Saving registrationId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Reads the versionCode of this app's own package; a failed lookup is treated as fatal and
     * rethrown unchecked.
     */
    private static int getAppVersion(Context c){
        try {
            PackageInfo packageInfo = c.getPackageManager()
                    .getPackageInfo(c.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public boolean hasAccessToContacts(){
        return getBoolean(CONTACTS_PERMISSION_KEY);
    }

    public void setAccessToContacts(boolean access){
        setBoolean(CONTACTS_PERMISSION_KEY, access);
    }

    public boolean userAllowsSound() {
        return getBoolean(SOUND_PERMISSION_KEY);
    }

    public void setUserSoundPreference(boolean access){
        setBoolean(SOUND_PERMISSION_KEY, access);
    }

    private void saveString(String key, String val){
        Timber.i("Saving value with key " + key + " to persistent storage.");
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Absent keys read as "", which getLoginLocation and getRegistrationId treat as not set.
     */
    private String fetchString(String key){
        return getPreferences().getString(key, "");
    }

    /**
     * Absent flags read as false, so contacts access, sound and the tutorial flag start off.
     */
    private boolean getBoolean(String key){
        return getPreferences().getBoolean(key, false);
    }

    private void setBoolean(String key, boolean value){
        SharedPreferences prefs = getPreferences();
        Timber.i("Setting " + key + " to " + value);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns the stored count before adding one: the first call returns 0 and leaves 1, and the
     * next returns 1 and leaves 2.
     */
    private int getAndIncrementValue(String key){
        SharedPreferences prefs = getPreferences();
        int curr = prefs.getInt(key, 0);
        Timber.i("For preferences key " + key + ", current value is " + curr);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, curr + 1);
        editor.apply();
        return curr;
    }

    public int getAndIncrementSupsSent(){
        Timber.i("getAndIncrementSupsSent");
        return getAndIncrementValue(NUM_SUPS_SENT_KEY);
    }

    public int getAndIncrementSubscriberSups(){
        Timber.i("getAndIncrementSubscriberSups.");
        return getAndIncrementValue(NUM_SUPS_SUBSCRIBER_KEY);
    }

    /**
     * Returns true once only. The flag defaults to true, and the first call made after the login
     * location reads "login complete!" returns true and stores false. Before login completes,
     * calls return false but leave the flag untouched, so a later call still gets its true.
     */
    public boolean isFirstLaunch() {
        boolean firstLaunch;
        SharedPreferences prefs = getPreferences();

        firstLaunch = prefs.getBoolean(FIRST_LAUNCH, true);
        Timber.i("First launch value is " + firstLaunch);

        if ( firstLaunch &&  getLoginLocation().equals("login complete!") ) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(FIRST_LAUNCH, false);
            editor.apply();
        }
        else{
            firstLaunch = false;
        }

        return firstLaunch;
    }

    public void setComingBackFromTutorialVideo(boolean watchingVideo){
        setBoolean(TUTORIAL_VIDEO_CONFIRMED, watchingVideo );
    }

    public boolean getComingBackFromTutorialVideo() {
        return getBoolean(TUTORIAL_VIDEO_CONFIRMED);
    }

    /**
     * Every key lives in one private preferences file named Sup.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("Sup", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the cached contacts screen atomically: the delete and all inserts share one
     * transaction, so a failure rolls back to the previous cache. Each list element becomes one
     * row whose last column is its list index.
     */
    public void cacheContactsCall(List<ContactsUiRenderable> renderables) {

        writable.beginTransaction();
        try {
            SQLiteStatement deleteStatement = writable.compileStatement(DELETE_FROM_CONTACTS_STATEMENT);
            deleteStatement.execute();
            deleteStatement.close();

            int i = 0;
            for(ContactsUiRenderable renderCell : renderables){
                SQLiteStatement insertStatement =
                        writable.compileStatement(INSERT_CONTACT_SCREEN_STATEMENT);

                switch (renderCell.getType()){
                    case CELL:
                        SupCell supCell = (SupCell) renderCell;
                        int isMe = supCell.isMe() ? 1 : 0;

                        // bindString rejects null, so username and userId must be set; image URLs
                        // may be null and are bound as NULL instead.
                        insertStatement.bindString(1, supCell.username);
                        insertStatement.bindString(2, supCell.userId);

                        if(supCell.images.small != null) {
                            insertStatement.bindString(3, supCell.images.small);
                        } else {
                            insertStatement.bindNull(3);
                        }

                        if(supCell.images.large != null) {
                            insertStatement.bindString(4, supCell.images.large);
                        } else {
                            insertStatement.bindNull(4);
                        }

                        // Flags are bound as 0 or 1 doubles; recoverFromCache reads them back with
                        // getInt and compares them to 1.
                        insertStatement.bindDouble(5, 0); // is_header
                        insertStatement.bindDouble(6, isMe); // is_me
                        insertStatement.bindDouble(7, 0); // is_empty_cell
                        insertStatement.bindNull(8);
                        insertStatement.bindNull(9);
                        break;
                    case HEADER:
                        ContactsUiHeader headerCell = (ContactsUiHeader) renderCell;

                        insertStatement.bindNull(1); // username
                        insertStatement.bindNull(2); // id
                        insertStatement.bindNull(3); // small url
                        insertStatement.bindNull(4); // large url
                        insertStatement.bindDouble(5, 1); //is_header
                        insertStatement.bindDouble(6, 0); // is_me
                        insertStatement.bindDouble(7, 0); // is_empty_cell
                        insertStatement.bindString(8, headerCell.title); // title
                        insertStatement.bindNull(9);
                        break;
                    case EMPTY:
                        EmptyCell emptyCell = (EmptyCell) renderCell;

                        insertStatement.bindNull(1); // username
                        insertStatement.bindNull(2); // id
                        insertStatement.bindString(3, emptyCell.image); // small url
                        insertStatement.bindNull(4); // large url
                        insertStatement.bindDouble(5, 0); //is_header
                        insertStatement.bindDouble(6, 0); // is_me
                        insertStatement.bindDouble(7, 1); // is_empty_cell
                        insertStatement.bindString(8, emptyCell.title); // title
                        insertStatement.bindString(9, emptyCell.subtitle); // subtitle
                        break;
                    // An unknown type leaves parameters 1 to 9 unbound, which SQLite stores as
                    // NULL, and recoverFromCache later rebuilds such a row as a SupCell.
                    default:
                        break;
                }

                // Position in the input list, so recoverFromCache can restore the order through
                // ORDER BY row_number.
                insertStatement.bindDouble(10, i);
                insertStatement.executeInsert();
                insertStatement.close();
                ++i;
            }
            writable.setTransactionSuccessful();
        }
        catch (IllegalStateException e) {
            Timber.e("IllegalStateException with syncContacts = " + e.getMessage());
        }
        finally{
            writable.endTransaction();
        }

    }

    /**
     * Rebuilds the list that cacheContactsCall stored, in row_number order. is_header is checked
     * before is_empty_cell, and a row with neither flag becomes a SupCell, marked as the me cell
     * when is_me is 1.
     */
    public List<ContactsUiRenderable> recoverFromCache() {

        List<ContactsUiRenderable> renderables = new ArrayList<>();
        try {
            String query = "SELECT * FROM contacts_screen ORDER BY row_number";
            String[] args = {};

            Cursor c = readable.rawQuery(query, args);
            // An empty table skips the loop and returns an empty list.
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    boolean isHeader = c.getInt(4) == 1;
                    boolean isEmptyCell = c.getInt(6) == 1;

                    if(isHeader){
                        ContactsUiHeader header = new ContactsUiHeader();
                        header.title = c.getString(7);

                        renderables.add(header);
                    }
                    else if(isEmptyCell){
                        EmptyCell emptyCell = new EmptyCell();
                        emptyCell.image = c.getString(2);
                        emptyCell.title = c.getString(7);
                        emptyCell.subtitle = c.getString(8);

                        renderables.add(emptyCell);
                    }
                    else {
                        SupCell user = new SupCell();
                        UserImages images = new UserImages();

                        user.username = c.getString(0);
                        user.userId = c.getString(1);

                        images.small = c.getString(2);
                        images.large = c.getString(3);
                        user.images = images;

                        boolean isMe = c.getInt(5) == 1;
                        if(isMe) {
                            user.setMeCell();
                        }

                        renderables.add(user);
                    }
                    c.moveToNext();
                }
            }
            c.close();

            return renderables;
        }
        catch (IllegalStateException e) {
            Timber.e("IllegalStateException when trying to restore Contacts from cache = " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Looks up by username in the contacts cache; header and empty rows hold NULL usernames, and
     * NULL never equals the argument, so those rows never match.
     */
    public UserImages getImagesForUserWithName(String username) {
        String[] whereArgs = {username};
        return userImagesWithWhereClause("username=?", whereArgs);
    }

    /**
     * Uses only the first matching row; with no match it still returns a UserImages, with both
     * URLs null.
     */
    private UserImages userImagesWithWhereClause(String clause, String[] args) {

        String[] columns = {"images_url_small", "images_url_large"};
        Cursor c = readable.query("contacts_screen", columns, clause, args, null, null, null);

        UserImages images = new UserImages();
        if (c.getCount() > 0) {
            c.moveToFirst();
            String smallImage = c.getString(c.getColumnIndex("images_url_small"));
            String largeImage = c.getString(c.getColumnIndex("images_url_large"));
            images.small = smallImage;
            images.large = largeImage;
        }
        else {
            images.small = null;
            images.large = null;
        }
        c.close();

        return images;
    }


    /**
     * Records the subscriber token for a new sup, keyed by sup_id, until finishSup deletes it;
     * expires_in is stored as received.
     */
    public void addSup(SupCreateResponse response){
        ContentValues values = new ContentValues();

        values.put("sup_id", response.supId);
        values.put("subscriber_token", response.supToken);
        values.put("expires_in", response.expiresIn);

        writable.insert("subscriber_sups", null, values);
    }

    /**
     * True only when the count of notify_sups rows with this id, as written by
     * setUserNotifiedOfSup, is exactly one.
     */
    public boolean hasNotifiedUserOfSup(String supId){
        String[] columns = {"sup_id"};
        String where = "sup_id = ?";
        String[] args = {supId};

        Cursor c = readable.query("notify_sups", columns, where, args, null, null, null);
        int rowsReturned = c.getCount();
        c.close();

        return rowsReturned == 1;
    }

    public void setUserNotifiedOfSup(String supId){
        Timber.i("Setting sup with id " + supId + " as having been handled.");

        ContentValues values = new ContentValues();

        values.put("sup_id", supId);
        // Stores the handling time in epoch milliseconds.
        values.put("handled", System.currentTimeMillis());

        writable.insert("notify_sups", null, values);
    }

    /**
     * Follows the same exactly-one-row rule as hasNotifiedUserOfSup, but against contact_hashes.
     */
    public boolean hasSentContactHash(String hash) {
        try {
            String[] columns = {"hash"};
            String where = "hash = ?";
            String[] args = {hash};

            Cursor c = readable.query("contact_hashes", columns, where, args, null, null, null);
            int rowsReturned = c.getCount();
            c.close();

            return rowsReturned == 1;
        }
        catch(IllegalStateException e) {
            // On IllegalStateException the hash is reported as already sent, so callers treat it
            // as present.
            Timber.e("IllegalStateException with hasSentContactHash = " + e.getMessage());
            return true;
        }
    }

    /**
     * Records uploaded hashes in one transaction, all or none. A single compiled statement is
     * reused, rebinding parameter 1 for each hash, and an empty list commits nothing.
     */
    public void updateHashesSentToServer(List<String> hashes) {
        try {
            writable.beginTransaction();
            SQLiteStatement insertStatement = writable.compileStatement(INSERT_HASHES_STATEMENT);
            for (String hash : hashes) {
                insertStatement.bindString(1, hash);
                insertStatement.executeInsert();
            }
            insertStatement.close();
            writable.setTransactionSuccessful();
        } finally{
            writable.endTransaction();
        }
    }

    /**
     * Removes the subscriber token row for the sup; afterwards getSubscriberTokenFor has no row to
     * read for that id.
     */
    public void finishSup(String supId){
        String[] whereArgs = {supId};

        writable.delete("subscriber_sups", "sup_id = ?", whereArgs);
    }

    /**
     * Needs a stored row for supId: with none, moveToFirst finds nothing and getString throws.
     * With several rows, the first row's token is returned.
     */
    public String getSubscriberTokenFor(String supId){
        Timber.i("retrieving subscriber token for sup ID " + supId);
        String subscriberToken;

        String[] columns = {"subscriber_token"};
        String where = "sup_id = ?";
        String[] arg = {supId};

        Cursor c = readable.query("subscriber_sups", columns, where, arg, null, null, null);
        c.moveToFirst();
        subscriberToken = c.getString(c.getColumnIndex("subscriber_token"));
        c.close();

        return subscriberToken;
    }
}
