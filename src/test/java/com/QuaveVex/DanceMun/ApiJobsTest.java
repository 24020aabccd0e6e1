/*
 * Exercises the home screen's remote rows (latest, top week, catalog) and the category screen
 * against the loopback API server that AppHarness keeps on PORT. It also covers an unreachable
 * server, a 500 status, lost connectivity and an activity torn down while requests are pending.
 * Each test launches through the harness, reads item counts from the RecyclerViews of the fragment
 * on top, and taps or plays rows to check what lands in Constant.arrayList_play at
 * Constant.playPos. Any test that stops the shared server restarts it in a finally block, because
 * every later test expects it on PORT.
 */
package com.QuaveVex.DanceMun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.services.PlayerService;
import com.QuaveVex.DanceMun.utils.Constant;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class ApiJobsTest extends AppHarness {

    /**
     * Looks the id up in screen(), so it must belong to the fragment on top; a RecyclerView with
     * no adapter yet counts as 0 rows instead of throwing.
     */
    int count(int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen().findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    boolean shown(int id) {
        return screen().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void latestRowIsNewestFirstAndATapPlaysItFromThere() {
        launch();
        assertEquals(12, count(R.id.recyclerViewLatest));
        tap(R.id.recyclerViewLatest, 1);
        // The tapped row 1 becomes current while the queue keeps the list's order from its first
        // row, so index 0 still holds the first row's song.
        assertEquals("Soft Focus", Constant.arrayList_play.get(Constant.playPos).getName());
        assertEquals("Summer Call", Constant.arrayList_play.get(0).getName());
        assertEquals(PlayerService.ACTION_FIRST_PLAY, org.robolectric.Shadows.shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void topWeekIsHiddenWhenEmptyOrUnreachableAndShowsTheMostViewed() throws Exception {
        // With the shared server stopped, every request of this launch fails to connect.
        server.stop(0);
        try {
            launch();
            assertFalse(shown(R.id.top_week_layout));
        } finally {
            startServer();
        }
        launch();
        // With the restarted server and no views added yet, the top-week section is expected to
        // stay hidden.
        assertFalse(shown(R.id.top_week_layout));
        get("query=addview&sid=3");
        get("query=addview&sid=9");
        get("query=addview&sid=9");
        // One view for sid 3 and two for sid 9 should give two top-week rows, with the most-viewed
        // song at row 0.
        launch();
        assertTrue(shown(R.id.top_week_layout));
        assertEquals(2, count(R.id.recyclerViewTopWeek));
        play(R.id.recyclerViewTopWeek, 0);
        assertEquals("Iron Rain", Constant.arrayList_play.get(Constant.playPos).getName());
    }

    @Test
    public void anErrorStatusLeavesTheRemoteListsEmptyAndHidesTopWeek() throws Exception {
        launch();
        server.stop(0);
        // A second server bound to the same loopback port answers every path with status 500 and a
        // length of -1, meaning no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // The category screen opened here asks the failing server for its songs, and settle
            // lets the 500 answer arrive.
            tap(R.id.recyclerViewCatalog, 0);
            settle();
            assertEquals(0, count(R.id.recyclerView_songbycat));
            launch();
            assertEquals(0, count(R.id.recyclerViewLatest));
            assertEquals(0, count(R.id.recyclerViewCatalog));
            assertFalse(shown(R.id.top_week_layout));
        } finally {
            failing.stop(0);
            startServer();
        }
    }

    @Test
    public void leavingBeforeTheAnswersArriveNeitherRepeatsRowsNorCrashes() throws Exception {
        get("query=addview&sid=5");
        // held tells the test that the /hold handler is running; answer lets that handler finish.
        CountDownLatch held = new CountDownLatch(1), answer = new CountDownLatch(1);
        // the server answers on one thread: while it waits here, the app's requests wait too
        server.createContext("/hold", exchange -> {
            held.countDown();
            await(answer);
            exchange.close();
        });
        // The blocking request runs on its own thread, so the test thread can open the app while
        // the server is stuck.
        new Thread(() -> {
            try {
                new URL("http://127.0.0.1:" + PORT + "/hold").openStream().close();
            } catch (IOException ignored) {
            }
        }).start();
        await(held);
        open();
        // The pause and resume happen while the first answers are still pending; the exact counts
        // below show that rows were not added twice once the answers land.
        mainController.pause().resume();
        answer.countDown();
        settle();
        assertEquals(12, count(R.id.recyclerViewLatest));
        // The expected count is the number of "sid" keys in the server's own top-week answer:
        // split yields one more piece than there are keys, so two entries give three pieces and an
        // expected 2.
        assertEquals(get("query=topweek").split("\"sid\"").length - 1, count(R.id.recyclerViewTopWeek));
        assertEquals(4, count(R.id.recyclerViewCatalog));

        server.stop(0);
        CountDownLatch left = new CountDownLatch(1);
        // Unlike the single-threaded server above, a cached pool gives each request its own
        // thread; every handler waits on left, then closes without sending any status.
        HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        dropping.createContext("/", exchange -> {
            await(left);
            exchange.close();
        });
        dropping.setExecutor(Executors.newCachedThreadPool());
        dropping.start();
        try {
            open();
            // The activity is destroyed while all its requests still wait; releasing left
            // afterwards makes them end after it is gone, and the test passes as long as nothing
            // throws.
            mainController.pause().stop().destroy();
            left.countDown();
            settle();
        } finally {
            dropping.stop(0);
            startServer();
        }
    }

    /**
     * Turns InterruptedException into an unchecked exception so the server handlers and the
     * Runnable above can wait on a latch.
     */
    static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void categoryOpensWithTitleHeaderAndItsSongsAndATapPlaysThem() {
        launch();
        assertEquals(4, count(R.id.recyclerViewCatalog));
        // Row 2 opens the category tagged "Chill"; its songs load asynchronously, hence the
        // waitFor below.
        tap(R.id.recyclerViewCatalog, 2);
        FragmentCatalogAndPlaylist chill = (FragmentCatalogAndPlaylist) main.getSupportFragmentManager().findFragmentByTag("Chill");
        waitFor(() -> count(R.id.recyclerView_songbycat) == 3);
        assertFalse(home().isVisible());
        assertEquals("Chill", chill.toolbar.getTitle().toString());
        assertTrue(shown(R.id.head_image));
        CollapsingToolbarLayout header = screen().findViewById(R.id.collapsingToolbarLayout);
        // The header's background becomes a GradientDrawable only some time after the screen
        // opens.
        waitFor(() -> header.getBackground() instanceof GradientDrawable);
        tap(R.id.recyclerView_songbycat, 1);
        assertEquals(3, Constant.arrayList_play.size());
        assertEquals("Sunday Light", Constant.arrayList_play.get(Constant.playPos).getName());
    }

    @Test
    public void offlineHomeShowsThePanelAndTryLoadsOnceBack() {
        // Going offline before launch makes home show the panel, and a retry while still offline
        // must leave it up.
        setOnline(false);
        launch();
        assertTrue(shown(R.id.no_internet_connect));
        assertFalse(shown(R.id.recyclerViewLatest));
        screen().findViewById(R.id.button_empty_try).performClick();
        settle();
        assertTrue(shown(R.id.no_internet_connect));
        setOnline(true);
        screen().findViewById(R.id.button_empty_try).performClick();
        waitFor(() -> count(R.id.recyclerViewLatest) == 12);
        assertFalse(shown(R.id.no_internet_connect));
        assertEquals(4, count(R.id.recyclerViewCatalog));
    }

    @Test
    public void offlineCategoryShowsTheEmptyTextAndLoadsNothing() {
        launch();
        // Going offline after launch lets home load, while the category screen opened next sees no
        // connection.
        setOnline(false);
        tap(R.id.recyclerViewCatalog, 0);
        settle();
        TextView empty = screen().findViewById(R.id.textView_empty_msg);
        assertTrue(shown(R.id.textView_empty_msg));
        assertEquals(app.getString(R.string.internet_not_conn), empty.getText().toString());
        assertEquals(0, count(R.id.recyclerView_songbycat));
    }

    @Test
    public void aSongThatStartsPlayingIsCountedOnceOnTheServer() throws Exception {
        launch();
        // views() itself adds a view, so before is the count after one addview; the play adds one
        // and the second read another, so with before = 5 the second read returns 7.
        int before = views("12");
        play(R.id.recyclerViewLatest, 0);
        settle();
        assertEquals(before + 2, views("12"));
    }

    static int views(String sid) throws Exception {
        String answer = get("query=addview&sid=" + sid);
        // The greedy leading .* makes the match take the last "views" field; if there is none,
        // replaceAll leaves the text unchanged and parseInt throws NumberFormatException.
        return Integer.parseInt(answer.replaceAll(".*\"views\":\"(\\d+)\".*", "$1"));
    }
}
