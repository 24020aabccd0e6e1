/*
 * Stores favorites, recently played songs and named playlists in a SQLite file that ships in the
 * app assets and is copied into the app's database directory. createDataBase must run before the
 * other methods so the file exists at DB_PATH + DB_NAME. After that, queries go through getData
 * and writes through dml, which share the lazily opened db field instead of a connection from the
 * helper. Rows become ItemSong and ItemPlayList objects, and song titles are stored with each
 * apostrophe written as %27 and turned back on load.
 */
package com.QuaveVex.DanceMun.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.QuaveVex.DanceMun.models.ItemPlayList;
import com.QuaveVex.DanceMun.models.ItemSong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class DBHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "mp3.db";
    private static String TABLE_RECENT = "recent";
    private static String TABLE_FAV = "song";
    private static String TABLE_PLAYLIST = "playlist";
    private static String TABLE_PLAYLIST_SONG = "playlistsong";
    private static String TAG_SID = "sid";
    private static String TAG_TITLE = "title";
    private static String TAG_URL = "url";
    private static String TAG_DURATION = "duration";
    private static String TAG_IMAGE = "image";
    private static String TAG_PID = "pid";
    private static String TAG_cname = "cname";
    private static String TAG_ID = "id";

    private String DB_PATH;
    private final Context context;
    /**
     * Shared connection for getData and dml, opened with SQLiteDatabase.openDatabase on first use;
     * clearRecent replaces and closes it, after which the next call reopens it.
     */
    private SQLiteDatabase db;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to
     * the application assets and resources.
     */

    public DBHelper(Context context) {
        // onCreate and onUpgrade below create no tables, so whatever version is passed here, the
        // whole schema must already be inside the copied asset.
        super(context, DB_NAME, null, 4);
        this.context = context;
        // checkDataBase, copyDataBase, getData and dml all build the file path from this
        // directory; getDatabasePath creates it on a fresh install.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Copies the bundled database from the assets if it isn't on the system yet, then opens it.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist) {
            // The returned database is not kept; the call only lets the helper open the file and
            // run its version check, while later reads and writes use their own connection in db.
            getWritableDatabase();
        } else {
            // The copy has to come before getWritableDatabase: opening a missing path through the
            // helper creates an empty database file there, and checkDataBase would then find a
            // file on every later start and never copy the asset.
            copyDataBase();
            getWritableDatabase();
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = context.getAssets().open(DB_NAME);
        // Path to the db file
        String outFileName = DB_PATH + DB_NAME;
        // Open the db file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which also ends the loop; each pass writes only the
        // bytes actually read, up to 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            try {
                db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the file only while the db field is null or closed, and keeps that connection.
     * Returns null when opening or querying throws, so callers must treat null as "no rows". The
     * caller owns the cursor.
     */
    private Cursor getData(String Query, String[] args) {

        String myPath = DB_PATH + DB_NAME;
        Cursor c = null;
        try {
            if (db == null || !db.isOpen()) db = SQLiteDatabase.openDatabase(myPath, null, 0);
            c = db.rawQuery(Query, args);
        } catch (Exception e) {
            Log.e("Err", e.toString());
        }
        return c;
    }

    /**
     * Opens only while db is null or closed (clearRecent closes it); an open failure propagates,
     * but execSQL errors are logged and swallowed, so callers cannot tell whether the write
     * happened. Flag 0 is OPEN_READWRITE.
     */
    private void dml(String Query, Object[] args) {
        String myPath = DB_PATH + DB_NAME;
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(myPath, null, 0);
        }
        try {
            db.execSQL(Query, args);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    public ArrayList<ItemPlayList> addPlayList(String name) {
        // The new playlist's id is not returned here; the caller finds it in the reloaded list,
        // which loadPlayList sorts by name.
        String query = "insert into " + TABLE_PLAYLIST + "(name) values (?)";
        dml(query, new Object[]{name});
        return loadPlayList();
    }

    public void addToFav(ItemSong oItem) {

        // Stores apostrophes as %27, for example Don't Stop becomes Don%27t Stop; loadFav,
        // loadDataRecent and loadDataPlaylist reverse this when reading.
        String title = oItem.getName().replace("'", "%27");
        String query = "insert into " + TABLE_FAV + " (sid,title,duration,url,image,cname) values (?, ?, ?, ?, ?, ?)";
        dml(query, new Object[]{oItem.getSongId(), title, oItem.getDuration(), oItem.getPath(), oItem.getThumb(), oItem.getCategoryName()});

    }

    public void addToRecent(ItemSong oItem) {

        // Deleting the old row first keeps one row per song, and re-inserting puts it last in the
        // table; because loadDataRecent reverses the rows it reads, a song played again shows up
        // at the top.
        if (checkRecent(oItem.getSongId())) {
            dml("delete from " + TABLE_RECENT + " where sid = ?", new Object[]{oItem.getSongId()});
        }
        String title = oItem.getName().replace("'", "%27");
        String query = "insert into " + TABLE_RECENT + " (sid,title,duration,url,image,cname) values (?, ?, ?, ?, ?, ?)";
        dml(query, new Object[]{oItem.getSongId(), title, oItem.getDuration(), oItem.getPath(), oItem.getThumb(), oItem.getCategoryName()});

    }

    public void addToPlayList(ItemSong oItem, String pid) {

        // checkInPlaylist matches the song in any playlist, but the delete is limited to this pid.
        // Example: song 7 is in playlist 2 and is added to playlist 5; the check is true, the
        // delete removes nothing, and a row for playlist 5 is inserted. A second add to playlist 5
        // deletes that row before inserting again, so a song is listed once per playlist.
        if (checkInPlaylist(oItem.getSongId())) {
            dml("delete from " + TABLE_PLAYLIST_SONG + " where sid = ? and pid = ?", new Object[]{oItem.getSongId(), pid});
        }
        Log.d("333333", "SongPlaylist" + oItem.getSongId() + " " + oItem.getName() + " " + oItem.getDuration() + " " + oItem.getPath() + " " + oItem.getThumb() + " " + pid);
        String title = oItem.getName().replace("'", "%27");
        String query = "insert into " + TABLE_PLAYLIST_SONG + " (sid,title,duration,url,image,pid,cname) values (?, ?, ?, ?, ?, ?, ?)";
        dml(query, new Object[]{oItem.getSongId(), title, oItem.getDuration(), oItem.getPath(), oItem.getThumb(), pid, oItem.getCategoryName()});
    }

    public ArrayList<ItemPlayList> loadPlayList() {

        // Never returns null: an empty list comes back when there are no rows or when getData
        // returned null after an error.
        ArrayList<ItemPlayList> arrayList = new ArrayList<>();

        String query = "select * from " + TABLE_PLAYLIST + " order by name asc";

        Cursor c1 = getData(query, null);
        if (c1 != null && c1.getCount() > 0) {
            c1.moveToFirst();
            // moveToFirst positions on row 0 and each pass reads one row then advances, so the
            // loop visits exactly getCount rows.
            for (int i = 0; i < c1.getCount(); i++) {

                String itemId = c1.getString(c1.getColumnIndex(TAG_ID));
                String itemName = c1.getString(c1.getColumnIndex("name"));

                arrayList.add(new ItemPlayList(itemId, itemName));

                c1.moveToNext();
            }
        }
        if (c1 != null) c1.close();
        return arrayList;
    }

    public void removeFromFav(String songId) {
        dml("delete from " + TABLE_FAV + " where sid = ?", new Object[]{songId});
    }

    public void removeFromRecent(String songId) {
        dml("delete from " + TABLE_RECENT + " where sid = ?", new Object[]{songId});
    }

    /**
     * Matches only on sid, so the song is removed from every playlist that holds it, not just one.
     */
    public void removeFromPlayList(String songId) {
        dml("delete from " + TABLE_PLAYLIST_SONG + " where sid = ?", new Object[]{songId});
    }

    public void removePlayList(String pid) {
        // The playlist row and its songs are removed by two separate statements, the second
        // matching playlistsong rows by pid.
        dml("delete from " + TABLE_PLAYLIST + " where id = ?", new Object[]{pid});
        removePlayListAllSongs(pid);
    }

    private void removePlayListAllSongs(String pid) {
        dml("delete from " + TABLE_PLAYLIST_SONG + " where pid = ?", new Object[]{pid});
    }

    public Boolean checkFav(String sid) {

        // A null cursor from a failed query counts as not found, so this returns false both when
        // the song is absent and when the lookup throws; checkInPlaylist and checkRecent follow
        // the same rule.
        Cursor c1 = getData("select * from " + TABLE_FAV + " where sid = ?", new String[]{sid});
        boolean found = c1 != null && c1.getCount() > 0;
        if (c1 != null) c1.close();
        return found;

    }

    public Boolean checkInPlaylist(String sid) {

        Cursor c1 = getData("select * from " + TABLE_PLAYLIST_SONG + " where sid = ?", new String[]{sid});
        boolean found = c1 != null && c1.getCount() > 0;
        if (c1 != null) c1.close();
        return found;

    }

    public Boolean checkRecent(String sid) {

        Cursor c1 = getData("select * from " + TABLE_RECENT + " where sid = ?", new String[]{sid});
        boolean found = c1 != null && c1.getCount() > 0;
        if (c1 != null) c1.close();
        return found;

    }

    public void clearRecent() {
        // Uses the helper's connection instead of openDatabase and stores it in db before closing
        // it, so the next getData or dml call sees a closed db and reopens the file itself.
        db = getWritableDatabase();
        db.delete(TABLE_RECENT, null, null);
        db.close();
    }

    public ArrayList<ItemSong> loadFav() {

        ArrayList<ItemSong> arrayList = new ArrayList<>();

        // No order by clause, so favorites come back in the order SQLite returns them and, unlike
        // recent and playlist songs, are not reversed.
        String query = "select * from " + TABLE_FAV + "";

        Cursor c1 = getData(query, null);
        if (c1 != null && c1.getCount() > 0) {
            c1.moveToFirst();
            for (int i = 0; i < c1.getCount(); i++) {

                String itemId = c1.getString(c1.getColumnIndex("sid"));
                String itemName = c1.getString(c1.getColumnIndex("title")).replace("%27", "'");
                String itemPath = c1.getString(c1.getColumnIndex("url"));
                String itemThumb = c1.getString(c1.getColumnIndex("image"));
                String itemDuration = c1.getString(c1.getColumnIndex("duration"));
                String itemCName = c1.getString(c1.getColumnIndex("cname"));

                arrayList.add(new ItemSong(itemId, itemName, itemPath, itemThumb, itemDuration, itemCName));

                c1.moveToNext();
            }
        }
        if (c1 != null) c1.close();
        return arrayList;
    }

    public ArrayList<ItemSong> loadDataRecent() {

        ArrayList<ItemSong> arrayList = new ArrayList<>();

        String query = "select * from " + TABLE_RECENT + "";

        Cursor c1 = getData(query, null);
        if (c1 != null && c1.getCount() > 0) {
            c1.moveToFirst();
            for (int i = 0; i < c1.getCount(); i++) {

                String itemId = c1.getString(c1.getColumnIndex("sid"));
                String itemName = c1.getString(c1.getColumnIndex("title")).replace("%27", "'");
                String itemPath = c1.getString(c1.getColumnIndex("url"));
                String itemThumb = c1.getString(c1.getColumnIndex("image"));
                String itemDuration = c1.getString(c1.getColumnIndex("duration"));
                String itemCName = c1.getString(c1.getColumnIndex("cname"));

                arrayList.add(new ItemSong(itemId, itemName, itemPath, itemThumb, itemDuration, itemCName));

                c1.moveToNext();
            }

            // Reversing puts the most recently inserted row first, which together with
            // addToRecent's delete-then-insert gives most-recent-first order.
            Collections.reverse(arrayList);

        }
        if (c1 != null) c1.close();
        return arrayList;
    }

    public ArrayList<ItemSong> loadDataPlaylist(String pid) {

        ArrayList<ItemSong> arrayList = new ArrayList<>();

        // The pid is bound as an argument, so only the songs of this one playlist are read.
        String query = "select * from " + TABLE_PLAYLIST_SONG + " where " + TAG_PID + "=?";

        Cursor c1 = getData(query, new String[]{pid});
        if (c1 != null && c1.getCount() > 0) {
            c1.moveToFirst();
            for (int i = 0; i < c1.getCount(); i++) {

                String itemId = c1.getString(c1.getColumnIndex(TAG_SID));
                String itemName = c1.getString(c1.getColumnIndex(TAG_TITLE)).replace("%27", "'");
                String itemPath = c1.getString(c1.getColumnIndex(TAG_URL));
                String itemDuration = c1.getString(c1.getColumnIndex(TAG_DURATION));
                String itemThumb = c1.getString(c1.getColumnIndex(TAG_IMAGE));
                String itemCName = c1.getString(c1.getColumnIndex(TAG_cname));

                // The constructor takes thumb before duration, matching loadFav and loadDataRecent
                // even though the columns are read in a different order here.
                arrayList.add(new ItemSong(itemId, itemName, itemPath, itemThumb, itemDuration, itemCName));

                c1.moveToNext();
            }

            Collections.reverse(arrayList);

        }
        if (c1 != null) c1.close();
        return arrayList;
    }

}
