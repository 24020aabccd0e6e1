package com.QuaveVex.DanceMun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.QuaveVex.DanceMun.services.PlayerService;
import com.QuaveVex.DanceMun.utils.Constant;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import retrofit2.Retrofit;

/**
 * Runs the app as its host would: the launcher, the web API stand-in on loopback (one for all
 * tests), and PlayerService created and handed each intent the app starts it with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static final int PORT = Integer.getInteger("api.port");
    static HttpServer server;

    Application app;
    MainActivity main;
    ActivityController<MainActivity> mainController;
    ServiceController<PlayerService> service;

    @Before
    public void setUpApp() throws IOException {
        if (server == null) {
            startServer();
        }
        app = RuntimeEnvironment.getApplication();
        // Retrofit answers on the main thread, as on a device, only where it sees Android's VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // app classes keep their static state between tests
        Constant.arrayList_play.clear();
        Constant.playPos = 0;
        Constant.isPlaying = Constant.isPlayed = Constant.isRepeat = Constant.isSuffle = Constant.isFav = false;
        Constant.isOnline = true;
        Constant.adCount = 3;
        MainActivity.mInterstitialAd = null;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 100));
    }

    @After
    public void tearDownApp() {
        Glide.tearDown();
    }

    static void startServer() throws IOException {
        server = ApiServer.start(PORT, Paths.get("stubs", "server", "songs.tsv"));
    }

    static String get(String query) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/client/apiv1?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The launcher, then the MainActivity it opens, with the remote lists loaded. */
    MainActivity launch() {
        open();
        settle();
        return main;
    }

    /** The launcher, then the MainActivity it opens, before the server's answers are in. */
    void open() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        main = mainController.get();
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the answers of the server and of background work are in. */
    void settle() {
        for (int i = 0; i < 8; i++) {
            idle(50);
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(20);
            runService();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    FragmentHome home() {
        return main.getFragmentHome();
    }

    /** The view of the screen on top: home, or the category or playlist screen. */
    View screen() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; ; i--) {
            if (fragments.get(i).isVisible() && fragments.get(i).getView() != null) {
                return fragments.get(i).getView();
            }
        }
    }

    /** A finger's tap at the left edge of the row at position of the RecyclerView with that id. */
    void tap(int recyclerId, int position) {
        RecyclerView recyclerView = screen().findViewById(recyclerId);
        recyclerView.scrollToPosition(position);
        waitFor(() -> recyclerView.getLayoutManager().findViewByPosition(position) != null);
        View row = recyclerView.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 2, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    /** The host's part: one running PlayerService, handed every intent the app started it with. */
    void runService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PlayerService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            if (shadowOf(app).getNextStoppedService() != null) {
                service.destroy();
                service = null;
            }
        }
    }

    /** Taps the row and lets the service play it until the song is ready. */
    void play(int recyclerId, int position) {
        tap(recyclerId, position);
        runService();
        waitFor(() -> Constant.isPlaying);
    }
}
