/*
 * Drives playback through the bar buttons, the buttons of notification 101, the seek bar,
 * phone-state broadcasts and intents sent straight to PlayerService. It checks the effects in
 * Constant's shared fields (isPlaying, playPos, exoPlayer), the bar's texts and the notification
 * manager. The harness's runService must follow each action that may start the service, because
 * only it creates the service and hands it intents. waitFor then runs the looper and the service
 * until playback is ready. Positions refer to the 12-row latest list, so wrapping goes between 0
 * and 11.
 */
package com.QuaveVex.DanceMun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.QuaveVex.DanceMun.models.ItemSong;
import com.QuaveVex.DanceMun.services.PlayerService;
import com.QuaveVex.DanceMun.utils.Constant;
import com.QuaveVex.DanceMun.utils.DBHelper;
import com.QuaveVex.DanceMun.utils.PausableRotateAnimation;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class PlayerTest extends AppHarness {

    String bar(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Unlike LibraryTest's click, this delivers service intents without idling the looper.
     */
    void click(int id) {
        main.findViewById(id).performClick();
        runService();
    }

    /**
     * Starts PlayerService with an action the way a notification button would, then delivers it;
     * runService also destroys the service if that action stopped it.
     */
    void send(String action) {
        app.startService(new Intent(app, PlayerService.class).setAction(action));
        runService();
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void openingAListWithAnEmptyQueueShowsItsFirstSongWithoutPlaying() {
        launch();
        // With an empty queue, opening a one-song playlist puts that song in the queue and the
        // bar, but must not start the service.
        DBHelper dbHelper = new DBHelper(app);
        String pid = dbHelper.addPlayList("Mix").get(0).getId();
        dbHelper.addToPlayList(new ItemSong("4", "Slow Tide", "http://127.0.0.1/a.wav", "", "5:01", "Chill"), pid);
        home().loadPlaylist();
        tap(R.id.recyclerViewYourPlaylist, 0);
        assertEquals(1, Constant.arrayList_play.size());
        assertEquals("Slow Tide", bar(R.id.textView_bar_name));
        assertEquals("Chill", bar(R.id.textView_bar_cat));
        assertFalse(Constant.isPlaying);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void firstPlayBuffersThenPlaysJoinsRecentsNotifiesAndTheNotificationReturns() {
        launch();
        tap(R.id.recyclerViewLatest, 0);
        // The harness gives every media source 3000 ms and a 100 ms preparation delay, so the
        // buffering spinner is still up right after the service starts.
        runService();
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar_buffering).getVisibility());
        waitFor(() -> Constant.isPlaying);
        assertEquals(View.GONE, main.findViewById(R.id.progressBar_buffering).getVisibility());
        assertEquals(app.getString(R.string.pause), bar(R.id.button_play));
        assertEquals(3000, Constant.exoPlayer.getDuration());
        assertEquals("Summer Call", new DBHelper(app).loadDataRecent().get(0).getName());
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());

        waitFor(() -> shadowOf(notifications()).getNotification(101) != null);
        Notification notification = shadowOf(notifications()).getNotification(101);
        assertEquals("Summer Call", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification goes through SplashActivity, which forwards to MainActivity
        // with REORDER_TO_FRONT so the running instance comes forward.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    /** Taps the button at index of notification 101: previous, play or pause, next. */
    void fire(int index) throws PendingIntent.CanceledException {
        // The notification is posted asynchronously, so fire waits for it before sending the
        // action.
        waitFor(() -> shadowOf(notifications()).getNotification(101) != null);
        shadowOf(notifications()).getNotification(101).actions[index].actionIntent.send();
        runService();
    }

    @Test
    public void playAndPauseFromTheBarAndTheNotificationWithIconAndRotation() throws Exception {
        launch();
        play(R.id.recyclerViewLatest, 0);
        // The animation is kept now so the same one can be checked after pausing and resuming.
        PausableRotateAnimation rotation = (PausableRotateAnimation) main.findViewById(R.id.imageView_album).getAnimation();
        fire(1);
        assertFalse(Constant.isPlaying);
        assertEquals(app.getString(R.string.play), bar(R.id.button_play));
        long position = Constant.exoPlayer.getCurrentPosition();
        // While paused, the position must not move over 500 ms.
        idle(500);
        assertEquals(position, Constant.exoPlayer.getCurrentPosition());
        assertFalse(turns(rotation));
        fire(1);
        idle(10);
        assertTrue(Constant.isPlaying);
        assertEquals(app.getString(R.string.pause), bar(R.id.button_play));
        idle(500);
        assertTrue(Constant.exoPlayer.getCurrentPosition() > position);
        assertTrue(turns(rotation));

        click(R.id.button_play);
        assertFalse(Constant.isPlaying);
        click(R.id.button_play);
        waitFor(() -> Constant.isPlaying);

        // Previous from row 0 wraps to the last row, 11, and next from 11 wraps back to 0.
        fire(0);
        waitFor(() -> Constant.isPlaying);
        assertEquals(11, Constant.playPos);
        fire(2);
        waitFor(() -> Constant.isPlaying);
        assertEquals(0, Constant.playPos);
        assertEquals("Summer Call", bar(R.id.textView_bar_name));
        assertEquals(3, shadowOf(notifications()).getNotification(101).actions.length);
    }

    /** Whether the album art turns, on the animation's own clock: one of two 100 ms steps, half a turn apart, changes its angle. */
    static boolean turns(PausableRotateAnimation rotation) {
        // getStartTime can be negative before the animation's first frame, so it is clamped at 0
        // before a second is added.
        long now = Math.max(rotation.getStartTime(), 0) + 1000;
        return !Arrays.equals(transform(rotation, now), transform(rotation, now + 100))
                || !Arrays.equals(transform(rotation, now + 5000), transform(rotation, now + 5100));
    }

    /**
     * Samples the rotation at the given time of the animation's clock and returns the nine values
     * of its 3x3 matrix, so two samples compare with Arrays.equals.
     */
    static float[] transform(PausableRotateAnimation rotation, long time) {
        Transformation transformation = new Transformation();
        rotation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values;
    }

    @Test
    public void nextAndPreviousWrapShuffleStaysInRangeAndTheEndRepeatsOrGoesOn() {
        launch();
        play(R.id.recyclerViewLatest, 11);
        click(R.id.button_next);
        waitFor(() -> Constant.isPlaying);
        assertEquals(0, Constant.playPos);
        assertEquals("Summer Call", bar(R.id.textView_bar_name));
        click(R.id.button_prev);
        waitFor(() -> Constant.isPlaying);
        assertEquals(11, Constant.playPos);

        click(R.id.button_repeat);
        assertTrue(Constant.isRepeat && main.findViewById(R.id.button_repeat).isSelected());
        // Idling for 3000 ms, the whole song, lets it end. With repeat on, the same row 11 plays
        // again; with repeat off, the end goes on and wraps to 0.
        idle(3000);
        waitFor(() -> Constant.isPlaying);
        assertEquals(11, Constant.playPos);
        click(R.id.button_repeat);
        idle(3000);
        waitFor(() -> Constant.isPlaying);
        assertEquals(0, Constant.playPos);

        click(R.id.button_shuffle);
        assertTrue(Constant.isSuffle);
        // Shuffle picks positions itself, so only the range 0..11 of the 12-row queue is checked.
        for (int i = 0; i < 5; i++) {
            click(R.id.button_next);
            waitFor(() -> Constant.isPlaying);
            assertTrue(Constant.playPos >= 0 && Constant.playPos < 12);
        }
    }

    @Test
    public void seekBarFollowsPlaybackAndSeeks() {
        launch();
        play(R.id.recyclerViewLatest, 0);
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        // After 1200 ms of playback, the bar's max equals the 3000 ms duration and its progress
        // has passed 1000.
        idle(1200);
        assertEquals(3000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 1000);
        // setProgress alone does not seek. onStopTrackingTouch is called as a finger's release
        // would call it, and runService delivers whatever that started.
        seekBar.setProgress(2500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        runService();
        assertTrue(Constant.exoPlayer.getCurrentPosition() >= 2500);
    }

    @Test
    public void stopReleasesThePlayerAFirstPlayWorksAgainAndRemovingTheTaskClearsTheNotificationAndReleasesIt() {
        launch();
        play(R.id.recyclerViewLatest, 0);
        send(PlayerService.ACTION_STOP);
        // ACTION_STOP ended in a stop that the harness saw, so it destroyed the service and
        // cleared the field.
        assertNull(service);
        assertFalse(Constant.isPlaying);
        assertEquals(app.getString(R.string.play), bar(R.id.button_play));
        play(R.id.recyclerViewLatest, 1);
        assertEquals("Soft Focus", bar(R.id.textView_bar_name));
        waitFor(() -> shadowOf(notifications()).size() > 0);
        // Removing the task with no intent must clear the notification. The test then destroys the
        // service itself so the next play creates a fresh one.
        service.get().onTaskRemoved(null);
        assertEquals(0, shadowOf(notifications()).size());
        service.destroy();
        service = null;
        idle(500);
        // After destruction, the player is back at position 0 and no receiver for phone-state
        // broadcasts stays registered.
        assertEquals(0, Constant.exoPlayer.getCurrentPosition());
        assertFalse(Constant.isPlaying);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        play(R.id.recyclerViewLatest, 2);
        assertEquals("Pulse Line", bar(R.id.textView_bar_name));
    }

    @Test
    public void aCallPausesAndItsEndResumes() {
        launch();
        play(R.id.recyclerViewLatest, 0);
        // Ringing pauses, idle resumes and off-hook pauses again, each seen in the play button's
        // text.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(app.getString(R.string.play), bar(R.id.button_play));
        long position = Constant.exoPlayer.getCurrentPosition();
        idle(500);
        assertEquals(position, Constant.exoPlayer.getCurrentPosition());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(app.getString(R.string.pause), bar(R.id.button_play));
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(app.getString(R.string.play), bar(R.id.button_play));
    }

    void phone(String state) {
        // The broadcast is delivered on the next looper idle.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle(10);
    }

    @Test
    public void upAndBackReturnHomeWithItsMenuWorking() {
        launch();
        tap(R.id.recyclerViewCatalog, 0);
        // The Up item leaves the category for home; settingsFromHomeToolbar then checks that
        // home's own toolbar menu still starts SettingActivity.
        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
        idle(10);
        assertTrue(home().isVisible());
        settingsFromHomeToolbar();
        tap(R.id.recyclerViewCatalog, 1);
        main.onBackPressed();
        idle(10);
        assertTrue(home().isVisible());
        settingsFromHomeToolbar();
    }

    void settingsFromHomeToolbar() {
        Toolbar toolbar = home().requireView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_setting, 0));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
