/*
 * Covers the app's local library kept through DBHelper: the favourite toggle and favourites row,
 * the add-to-playlist dialog, the playlist screen, and the recent row and its clearing from
 * settings. It also makes direct DBHelper checks. UI tests play songs from the latest row, then
 * read back both the home sections and the stored rows.
 */
package com.QuaveVex.DanceMun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.models.ItemSong;
import com.QuaveVex.DanceMun.utils.Constant;
import com.QuaveVex.DanceMun.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LibraryTest extends AppHarness {

    /**
     * Clicks a view of the activity and hands any intent that started PlayerService to the running
     * service. It then runs the main looper for 10 ms so the UI catches up.
     */
    void click(int id) {
        main.findViewById(id).performClick();
        runService();
        idle(10);
    }

    /**
     * Looks in home's view even when another screen is on top of it.
     */
    View section(int id) {
        return home().requireView().findViewById(id);
    }

    RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Throws if the queue is empty or playPos lies outside it.
     */
    String current() {
        return Constant.arrayList_play.get(Constant.playPos).getName();
    }

    /**
     * Builds a song whose audio and thumbnail URLs point at the loopback server on PORT; the last
     * argument is the category that the bar shows.
     */
    static ItemSong song(String id, String name) {
        return new ItemSong(id, name, "http://127.0.0.1:" + PORT + "/audio/" + id + ".wav",
                "http://127.0.0.1:" + PORT + "/thumb/song-" + id + ".png", "3:00", "Dance");
    }

    @Test
    public void favouriteToggleKeepsAnApostropheAndTheFavouritesRowFollowsAndPlays() {
        launch();
        play(R.id.recyclerViewLatest, 7);
        // The apostrophe in this name must survive storing and loading the favourite.
        assertEquals("Don't Stop Moving", current());
        assertFalse(main.findViewById(R.id.button_fav).isSelected());
        click(R.id.button_fav);
        assertTrue(Constant.isFav && main.findViewById(R.id.button_fav).isSelected());
        assertEquals("Don't Stop Moving", new DBHelper(app).loadFav().get(0).getName());
        assertEquals(View.VISIBLE, section(R.id.favorite_layout).getVisibility());
        assertEquals(1, list(home().requireView(), R.id.recyclerViewFavorite).getAdapter().getItemCount());

        // Playing from the favourites row replaces the queue with that one-song list.
        play(R.id.recyclerViewFavorite, 0);
        assertEquals(1, Constant.arrayList_play.size());
        assertEquals("Don't Stop Moving", current());

        click(R.id.button_fav);
        assertFalse(Constant.isFav || main.findViewById(R.id.button_fav).isSelected());
        // Removing the only favourite hides the section again.
        assertEquals(View.GONE, section(R.id.favorite_layout).getVisibility());
    }

    @Test
    public void addToPlaylistDialogCreatesAndPicksAndTheRowOpensAndDeletes() {
        launch();
        play(R.id.recyclerViewLatest, 0);
        assertEquals(View.GONE, section(R.id.your_playlist_layout).getVisibility());
        click(R.id.button_add_playlist);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_playlist_name)).setText("Road");
        // Creating a playlist adds it to the dialog's list and shows home's playlist section at
        // once.
        dialog.findViewById(R.id.button_create_playlist).performClick();
        RecyclerView choices = dialog.findViewById(R.id.recyclerView_dialog_playlist);
        idle(10);
        assertEquals(1, choices.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, section(R.id.your_playlist_layout).getVisibility());
        // Picking the playlist adds the current song to it and dismisses the dialog.
        choices.getLayoutManager().findViewByPosition(0).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
        String pid = new DBHelper(app).loadPlayList().get(0).getId();
        assertEquals("Summer Call", new DBHelper(app).loadDataPlaylist(pid).get(0).getName());

        // The playlist screen's fragment is tagged with the playlist's name.
        tap(R.id.recyclerViewYourPlaylist, 0);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Road"));
        main.onBackPressed();
        idle(10);
        // The delete button inside the row removes the playlist, not a tap on the row itself.
        list(home().requireView(), R.id.recyclerViewYourPlaylist).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.button_delete_playlist).performClick();
        assertEquals(0, new DBHelper(app).loadPlayList().size());
        assertEquals(View.GONE, section(R.id.your_playlist_layout).getVisibility());
    }

    @Test
    public void playlistScreenListsNewestFirstWithTilesPlaysAndRemoves() {
        launch();
        DBHelper dbHelper = new DBHelper(app);
        // addPlayList returns the stored playlists. As the taps below expect, Empty sits at
        // position 0 and Full at 1, so each id is read from the position that playlist takes.
        String full = dbHelper.addPlayList("Full").get(0).getId();
        String empty = dbHelper.addPlayList("Empty").get(0).getId();
        dbHelper.addToPlayList(song("1", "Neon Steps"), full);
        dbHelper.addToPlayList(song("2", "Midnight Floor"), full);
        dbHelper.addToPlayList(song("10", "Pulse Line"), full);
        // The rows were added without going through home, so its playlist row is reloaded by hand.
        home().loadPlaylist();

        tap(R.id.recyclerViewYourPlaylist, 0);
        assertTrue(screen().findViewById(R.id.textView_empty_msg).getVisibility() == View.VISIBLE);
        main.onBackPressed();
        idle(10);

        tap(R.id.recyclerViewYourPlaylist, 1);
        View screen = screen();
        RecyclerView songs = list(screen, R.id.recyclerView_songbycat);
        idle(10);
        assertEquals(3, songs.getAdapter().getItemCount());
        // Pulse Line, added last, is listed first.
        assertEquals("Pulse Line", ((TextView) songs.getLayoutManager().findViewByPosition(0).findViewById(R.id.textView_song_name)).getText().toString());
        // With three songs, only three cover tiles get images, and img4 stays empty.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.img3)).getDrawable() != null);
        assertNull(((ImageView) screen.findViewById(R.id.img4)).getDrawable());

        play(R.id.recyclerView_songbycat, 1);
        assertEquals("Midnight Floor", current());

        // Removing row 0 drops Pulse Line (sid 10) from the screen and the database; no other
        // playlist holds it, so checkInPlaylist turns false.
        songs.getLayoutManager().findViewByPosition(0).findViewById(R.id.button_remove).performClick();
        idle(10);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(2, dbHelper.loadDataPlaylist(full).size());
        assertFalse(dbHelper.checkInPlaylist("10"));

        // Each removal targets row 0, since the remaining rows move up after every removal.
        for (int i = 0; i < 2; i++) {
            songs.getLayoutManager().findViewByPosition(0).findViewById(R.id.button_remove).performClick();
            idle(10);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_empty_msg).getVisibility());
        assertEquals(View.GONE, songs.getVisibility());
    }

    @Test
    public void recentRowIsNewestFirstPlaysAndSettingsClearsIt() {
        launch();
        assertEquals(View.GONE, section(R.id.recently_layout).getVisibility());
        play(R.id.recyclerViewLatest, 0);
        play(R.id.recyclerViewLatest, 1);
        // Pausing and resuming makes home reload its recent row.
        mainController.pause().resume();
        idle(10);
        assertEquals(View.VISIBLE, section(R.id.recently_layout).getVisibility());
        // Newest first: row 0 is Soft Focus, played last, so row 1 is Summer Call. The queue
        // becomes the recent list in that same order.
        play(R.id.recyclerViewRecent, 1);
        assertEquals("Summer Call", current());
        assertEquals("Soft Focus", Constant.arrayList_play.get(0).getName());

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_setting));
        // The settings screen is built from the intent that main started, as the system would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.button_clear_recent).performClick();
        mainController.pause().resume();
        idle(10);
        assertEquals(View.GONE, section(R.id.recently_layout).getVisibility());
    }

    @Test
    public void databaseChecksAndRemovalsWork() {
        launch();
        DBHelper dbHelper = new DBHelper(app);
        ItemSong song = song("7", "Sunday Light");
        assertFalse(dbHelper.checkRecent("7"));
        dbHelper.addToRecent(song);
        // A second add of the same id still leaves only one recent row.
        dbHelper.addToRecent(song);
        assertTrue(dbHelper.checkRecent("7"));
        assertEquals(1, dbHelper.loadDataRecent().size());
        dbHelper.removeFromRecent("7");
        assertFalse(dbHelper.checkRecent("7"));
        dbHelper.clearRecent();
        dbHelper.addToFav(song);
        assertTrue(dbHelper.checkFav("7"));

        String pid = dbHelper.addPlayList("One").get(0).getId();
        assertFalse(dbHelper.checkInPlaylist("7"));
        dbHelper.addToPlayList(song, pid);
        // Adding the same song to the same playlist twice keeps one row, while another playlist
        // holds its own copy that survives removing the first playlist.
        dbHelper.addToPlayList(song, pid);
        assertTrue(dbHelper.checkInPlaylist("7"));
        assertEquals(1, dbHelper.loadDataPlaylist(pid).size());
        String other = dbHelper.addPlayList("Two").get(1).getId();
        dbHelper.addToPlayList(song, other);
        assertEquals(1, dbHelper.loadDataPlaylist(pid).size());
        dbHelper.removePlayList(pid);
        assertEquals(1, dbHelper.loadDataPlaylist(other).size());
        dbHelper.removePlayList(other);
        // Once both playlists are gone the song is in none, and checkInPlaylist, which looks
        // across playlists, reports false.
        assertFalse(dbHelper.checkInPlaylist("7"));
    }
}
