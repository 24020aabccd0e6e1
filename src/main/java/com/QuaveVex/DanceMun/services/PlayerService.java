/*
 * Plays the songs of Constant.arrayList_play on one ExoPlayer kept in Constant.exoPlayer, driven
 * by the action of each intent sent to onStartCommand. State lives in Constant's static fields:
 * playPos picks the song, isPlayed marks that a song has been loaded, isPlaying that sound should
 * be coming, and isRepeat and isSuffle choose what follows a finished song. A load goes through
 * handleFirstPlay, then changeText, then LoadNewSong, which sets buffering, prepares the source
 * and shows the notification; the listener ends buffering once the player is ready. Every UI
 * change goes through Constant.context cast to MainActivity, so that context must be the
 * MainActivity instance.
 */
package com.QuaveVex.DanceMun.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.QuaveVex.DanceMun.MainActivity;
import com.QuaveVex.DanceMun.R;
import com.QuaveVex.DanceMun.SplashActivity;
import com.QuaveVex.DanceMun.utils.Constant;
import com.QuaveVex.DanceMun.utils.DBHelper;
import com.QuaveVex.DanceMun.utils.NetworkCheck;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Random;

/**
 * Plays the songs of {@link Constant#arrayList_play} and keeps the playback notification up to date.
 */
public class PlayerService extends IntentService
{
    /**
     * Created in createNoti only on Android O and later; below O it stays null, which is why each
     * use checks for null.
     */
    MediaSessionCompat mMediaSession;

    /**
     * Adds each song loaded while isOnline is set to the recent list.
     */
    DBHelper dbHelper;
    /**
     * Action strings that onStartCommand switches on; the notification buttons send REWIND,
     * NOTI_PLAY and SKIP, and anything starting this service must use these exact strings.
     */
    public static final String ACTION_SEEKTO = "com.QuaveVex.DanceMun.action.ACTION_SEEKTO";
    public static final String ACTION_FIRST_PLAY = "com.QuaveVex.DanceMun.action.ACTION_FIRST";
    public static final String ACTION_PLAY = "com.QuaveVex.DanceMun.action.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.QuaveVex.DanceMun.action.PAUSE";
    public static final String ACTION_STOP = "com.QuaveVex.DanceMun.action.STOP";
    public static final String ACTION_REWIND = "com.QuaveVex.DanceMun.action.REWIND";
    public static final String ACTION_SKIP = "com.QuaveVex.DanceMun.action.SKIP";
    /**
     * Set in createNoti; onTaskRemoved uses it to cancel every notification of the app.
     */
    static NotificationManager mNotificationManager;
    public static final String ACTION_NOTI_PLAY = "com.QuaveVex.DanceMun.action.NOTI_PLAY";
    TrackSelector trackSelector;
    /**
     * One builder reused for every post under id 101; its title, style and actions are changed in
     * place before each build.
     */
    NotificationCompat.Builder notification = null;
    /**
     * Custom collapsed and expanded layouts, used as notification content only below Android O.
     */
    RemoteViews smallViews, bigViews;
    /**
     * Id of the channel created in createNoti on Android O and later.
     */
    private String NOTIFICATION_CHANNEL_ID = "DanceSaiyor2_deibasicdev";
    public PlayerService() {
        super(null);
    }

    /**
     * Registered in onCreate and unregistered in stop, or in onDestroy when a song had been
     * played.
     */
    MyPhoneReceiver myPhoneReceiver = new MyPhoneReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // DBHelper is built on Constant.context, so that context must be set before the
            // service starts.
            dbHelper = new DBHelper(Constant.context);
            // From here on, phone-state broadcasts reach MyPhoneReceiver, which can pause and
            // resume the same player.
            registerReceiver(myPhoneReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

            trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            // Published through Constant so MainActivity and MyPhoneReceiver control this same
            // instance; each creation of the service replaces any earlier player.
            Constant.exoPlayer = ExoPlayerFactory.newSimpleInstance(Constant.context, trackSelector);
            // The listener is what reacts to a song ending and to buffering finishing.
            Constant.exoPlayer.addListener(listener);
            // createNoti reads arrayList_play at playPos and the player just built, so it must
            // come last, and the list must hold a valid playPos. Any exception in this block is
            // only printed, so the steps after it are skipped.
            createNoti();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A sticky restart delivers a null intent, and that case does nothing; actions not listed
        // in the switch also have no effect.
        if (intent != null)
        {
            String action = intent.getAction();
            switch (action)
            {
                case ACTION_FIRST_PLAY:
                    handleFirstPlay();
                    break;
                case ACTION_PLAY:
                    play();
                    break;
                case ACTION_STOP:
                    stop(intent);
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_REWIND:
                    previous();
                    break;
                case ACTION_SKIP:
                    next();
                    break;
                // Toggle sent by the notification's middle button; the current isPlaying decides
                // whether it pauses or plays.
                case ACTION_NOTI_PLAY:
                    if (Constant.isPlaying)
                    {
                        pause();
                    }
                    else
                    {
                        play();
                    }
                    break;
                case ACTION_SEEKTO:
                    // Target position in milliseconds, taken from the "seekto" long extra.
                    seekTo(intent.getExtras().getLong("seekto"));
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the task away clears the app's notifications and stops the service, which then
        // runs onDestroy.
        mNotificationManager.cancelAll();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * next, previous, play and completion all load a song through here. Setting isPlayed first
     * lets showNotification go foreground later in the same load.
     */
    private void handleFirstPlay() {
        Constant.isPlayed = true;
        changeText();
        playAudio();
    }

    /**
     * Repeat restarts the same song, shuffle draws a random index, and otherwise setNext advances
     * with wraparound. In all three cases the song at playPos is then reloaded from its source.
     */
    private void onExoplayerCompletion() {

        if (Constant.isRepeat) {
            Constant.exoPlayer.seekTo(0);
        } else if (Constant.isSuffle) {
            Random rand = new Random();
            // (size - 1) + 1 equals size, so nextInt gives 0 to size - 1; with 5 songs any index
            // 0..4 can come up, the current one included. An empty list makes nextInt(0) throw
            // IllegalArgumentException.
            Constant.playPos = rand.nextInt((Constant.arrayList_play.size() - 1) + 1);

        } else {
            setNext();
        }

        changeText();
        playAudio();
    }


    /**
     * On O and later the name becomes the content title; below O it goes into both custom layouts.
     * updateNotiPlay then reposts, which happens only while isPlaying is true.
     */
    private void updateNoti() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setContentTitle(
                    Constant.arrayList_play.get(Constant.playPos).getName());
        } else {
            bigViews.setTextViewText(
                    R.id.textView_noti_name, Constant.arrayList_play.get(Constant.playPos).getName());
            smallViews.setTextViewText(
                    R.id.status_bar_track_name, Constant.arrayList_play.get(Constant.playPos).getName());
        }
        updateNotiPlay(Constant.isPlaying);
    }

    /**
     * Each call starts a new AsyncTask, whose onPreExecute runs at once on the calling thread.
     */
    private void playAudio() {
        new LoadNewSong().execute();
    }

    private String getURLSong() {
        return Constant.arrayList_play.get(Constant.playPos).getPath();
    }

    /**
     * isPlaying is set to the inverse of buffering, so while a song loads it reads false, and both
     * the phone receiver and the notification toggle treat playback as stopped. Leaving buffering
     * also calls MainActivity.seekUpdation.
     */
    private void setBuffer(Boolean buffering) {

        ((MainActivity) Constant.context).isBuffering(buffering);
        if (!buffering) ((MainActivity) Constant.context).seekUpdation();
        Constant.isPlaying = !buffering;

    }


    /**
     * Three stages: buffering on in onPreExecute, source preparation in doInBackground, then
     * recent list, view report and notification in onPostExecute.
     */
    class LoadNewSong extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            setBuffer(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A new data source chain is built for each song; the user agent combines the app
                // context with a fixed name, and the default extractors detect the container
                // format.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(Constant.context,
                        Util.getUserAgent(Constant.context, "DanceSaiyor2_deibasicdev"), bandwidthMeter);
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // The two nulls are the event handler and listener, so load events are not
                // reported through this source.
                MediaSource audioSource = new ExtractorMediaSource(Uri.parse(getURLSong()), dataSourceFactory, extractorsFactory, null, null);
                // prepare replaces whatever source the player held. With playWhenReady true,
                // playback starts when STATE_READY is reached, and the listener answers that by
                // ending buffering.
                Constant.exoPlayer.prepare(audioSource);
                Constant.exoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
                // Only printed; buffering is cleared solely by the listener seeing STATE_READY.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (Constant.isOnline) {
                // The song is added to the recent list only while isOnline is set.
                dbHelper.addToRecent(Constant.arrayList_play.get(Constant.playPos));
            }
            // MainActivity.CallAddViewSong runs only when NetworkCheck reports a connection.
            if (NetworkCheck.isConnect(Constant.context)) {
                ((MainActivity) Constant.context).CallAddViewSong();
            }
            showNotification();
            super.onPostExecute(s);
        }
    }

    /**
     * startForeground runs when loading ends, unless the song was stopped meanwhile; isPlaying is
     * still false then, since playback starts later. Id 101 matches updateNotiPlay, so updates
     * replace this same notification.
     */
    private void showNotification() {
        if (Constant.isPlayed)
            startForeground(101, notification.build());
    }

    /**
     * Sends name, category, duration and thumbnail of the song at playPos to MainActivity, only
     * while isOnline is set; otherwise the shown text stays as it was.
     */
    private void changeText() {
        if (Constant.isOnline) {
            ((MainActivity) Constant.context).changeText(
                    Constant.arrayList_play.get(Constant.playPos).getName(),
                    Constant.arrayList_play.get(Constant.playPos).getCategoryName(),
                    Constant.arrayList_play.get(Constant.playPos).getDuration(),
                    Constant.arrayList_play.get(Constant.playPos).getThumb());
        }
    }

    /**
     * A destroy without ACTION_STOP (the task swiped away, the system stopping the service) releases
     * what stop would; after stop, isPlayed is false and those are already released.
     */
    @Override
    public void onDestroy() {
        if (Constant.isPlayed) {
            Constant.isPlaying = false;
            Constant.isPlayed = false;
            Constant.exoPlayer.release();
            unregisterReceiver(myPhoneReceiver);
        }
        // The session exists only on O and later, hence the null check.
        if (mMediaSession != null) mMediaSession.release();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }



    /**
     * Only onPlayerStateChanged does work; every other callback is empty.
     */
    Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // A finished song hands control to onExoplayerCompletion, which picks and reloads the
            // next one.
            if (playbackState == Player.STATE_ENDED) {
                onExoplayerCompletion();
            }
            // Ready while set to play means buffering is over; this is where isPlaying turns true
            // after a load. It also fires when play resumes a paused song, since playWhenReady
            // changes while the player is ready.
            if (playbackState == Player.STATE_READY && playWhenReady) {
                setBuffer(false);
                updateNoti();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }
        @Override
        public void onPositionDiscontinuity(int reason) {

        }
        @Override
        public void onSeekProcessed() {

        }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }
    };

    private void seekTo(long data)
    {
        Constant.exoPlayer.seekTo(data);
    }

    /**
     * isPlaying is cleared first, so the updateNotiPlay call below posts nothing; only the UI icon
     * and the media session state change.
     */
    private void pause()
    {
        Constant.isPlaying = false;
        Constant.exoPlayer.setPlayWhenReady(false);
        changePlayPause();
        updateNotiPlay(Constant.isPlaying);
        if (mMediaSession != null)
        {
            // Reports paused at the current position, at normal speed 1.
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED,
                            Constant.exoPlayer.getCurrentPosition(), 1).build());
        }
    }

    private void changePlayPause() {
        ((MainActivity) Constant.context).changePlayPauseIcon(Constant.isPlaying);
    }

    /**
     * A loaded song resumes where it paused; if none is loaded yet, the song at playPos is loaded
     * from the start.
     */
    private void play()
    {
        if (Constant.isPlayed)
        {
            Constant.isPlaying = true;
            Constant.exoPlayer.setPlayWhenReady(true);
            ((MainActivity)Constant.context).seekUpdation();
        }
        else
        {
            changeText();
            handleFirstPlay();
        }
        // On the first-load path, onPreExecute has already cleared isPlaying, so nothing is posted
        // here; the notification comes from showNotification and then updateNoti.
        updateNotiPlay(Constant.isPlaying);
    }

    /**
     * Clears the flags, stops and releases the player, unregisters the receiver and leaves the
     * foreground. Because isPlayed is false afterwards, onDestroy skips its own release.
     */
    private void stop(Intent intent) {
        Constant.isPlaying = false;
        Constant.isPlayed = false;
        Constant.isAppFirst = false;
        ((MainActivity) Constant.context).changePlayPauseIcon(Constant.isPlaying);
        Constant.exoPlayer.stop();
        // After release this player instance cannot be used again; only a new creation of the
        // service builds another one.
        Constant.exoPlayer.release();
        unregisterReceiver(myPhoneReceiver);
        stopService(intent);
        stopForeground(true);
    }

    /**
     * Steps back with wraparound: from index 0 it jumps to the last song, so with 4 songs 0
     * becomes 3. Shuffle instead draws a random index, as on completion.
     */
    private void previous() {
        // Buffering goes on before playPos changes; handleFirstPlay sets it again when its load
        // starts.
        setBuffer(true);
        if (Constant.isSuffle) {
            Random rand = new Random();
            Constant.playPos = rand.nextInt((Constant.arrayList_play.size() - 1) + 1);
        } else {
            if (Constant.playPos > 0)
                Constant.playPos--;
            else
                Constant.playPos = Constant.arrayList_play.size() - 1;
        }
        // Loads the newly chosen song; the session state below is set after that load has started.
        handleFirstPlay();

        if (mMediaSession != null) {
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS,
                            Constant.exoPlayer.getCurrentPosition(), 1)
                    .build());
        }
    }

    /**
     * Advances with wraparound: the last index returns to 0, so with 3 songs 2 becomes 0.
     */
    private void setNext() {
        if (Constant.playPos < Constant.arrayList_play.size() - 1)
            Constant.playPos++;
        else
            Constant.playPos = 0;
    }

    /**
     * Forward counterpart of previous: buffering on, the index moved by shuffle or wraparound, the
     * new song loaded, then the session told it is skipping.
     */
    private void next()
    {
        setBuffer(true);
        if (Constant.isSuffle)
        {
            Random rand = new Random();
            Constant.playPos = rand.nextInt((Constant.arrayList_play.size() - 1) + 1);

        } else
        {
            if (Constant.playPos < Constant.arrayList_play.size() - 1)
                Constant.playPos++;
            else
                Constant.playPos = 0;
        }
        handleFirstPlay();

        if (mMediaSession != null)
        {
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_SKIPPING_TO_NEXT,
                    Constant.exoPlayer.getCurrentPosition(), 1)
                    .build());
        }
    }


    /**
     * Posts only while Constant.isPlaying is true. Below O it reposts the builder as it is, with
     * the custom views set earlier. On O and later with a session, it first refreshes the session
     * state and metadata and rebuilds the three actions.
     */
    private void updateNotiPlay(Boolean playing)
    {
        if (Constant.isPlaying)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intentPlay = new Intent(PlayerService.this, PlayerService.class);

                intentPlay.setAction(ACTION_NOTI_PLAY);

                if (mMediaSession != null) {
                    mMediaSession.setPlaybackState(
                            new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING,
                                    Constant.exoPlayer.getCurrentPosition(), 1)
                                    .build());

                    mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                            .putString(MediaMetadata.METADATA_KEY_TITLE, Constant.arrayList_play.get(Constant.playPos).getName())
                            .putString(MediaMetadata.METADATA_KEY_ARTIST, getString(R.string.app_name))
                            .putLong(MediaMetadata.
                                    METADATA_KEY_DURATION, Constant.exoPlayer.getContentDuration())
                            .build());

                    Intent intentRewind = new Intent(PlayerService.this, PlayerService.class);

                    intentRewind.setAction(ACTION_REWIND);

                    Intent intentSkip = new Intent(PlayerService.this, PlayerService.class);

                    intentSkip.setAction(ACTION_SKIP);

                    notification.setStyle(new MediaStyle()
                            .setMediaSession(mMediaSession.getSessionToken()));

                    // clearActions comes first, so repeated calls replace the three buttons
                    // instead of adding more. The middle one always shows pause, since this runs
                    // only while playing, and it sends NOTI_PLAY, which toggles.
                    notification.clearActions()
                            .addAction(android.R.drawable.ic_media_previous, getString(R.string.prev),
                                    PendingIntent.getService(PlayerService.this, 1, intentRewind, PendingIntent.FLAG_IMMUTABLE))
                            .addAction(android.R.drawable.ic_media_pause, getString(R.string.pause),
                                    PendingIntent.getService(PlayerService.this, 2, intentPlay, PendingIntent.FLAG_IMMUTABLE))
                            .addAction(android.R.drawable.ic_media_next, getString(R.string.next),
                                    PendingIntent.getService(PlayerService.this, 3, intentSkip, PendingIntent.FLAG_IMMUTABLE));

                }
            }

            // Same id 101 as startForeground, so this replaces the foreground notification.
            mNotificationManager.notify(101, notification.build());
        }
    }

    /**
     * Builds the notification state once per service: manager, custom views, tap intent, builder
     * and, on O and later, the media session. It reads arrayList_play at playPos and
     * Constant.exoPlayer, so it needs the player already built and a valid play position.
     */
    private void createNoti() {

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        bigViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
        smallViews = new RemoteViews(getPackageName(), R.layout.layout_noti_small);

        // Tapping the notification starts SplashActivity as a launcher entry, with the "isnoti"
        // extra set to true.
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("isnoti",true);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist from Android O, so the channel is created only there. The
        // two branches differ only in the builder constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mNotificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"การเล่นเพลง", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
            // Because setProgress is indeterminate, a moving bar shows and the 50 of 100 is not
            // displayed; setSilent and setOnlyAlertOnce keep the reposts quiet.
            notification = new NotificationCompat.Builder(getApplicationContext(), mNotificationChannel.getId())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_album))
                    .setContentTitle(getString(R.string.app_name))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setProgress(100, 50, true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_music_notification).setSilent(true)
                    .setTicker(Constant.arrayList_play.get(Constant.playPos).getName())
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setOnlyAlertOnce(true);
        }
        else{
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_album))
                    .setContentTitle(getString(R.string.app_name))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setProgress(100, 50, true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_music_notification).setSilent(true)
                    .setTicker(Constant.arrayList_play.get(Constant.playPos).getName())
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setOnlyAlertOnce(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The session token set on MediaStyle links the system media controls to this session.
            mMediaSession = new MediaSessionCompat(Constant.context, "ONLINEMP3");
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // The initial metadata uses the song at playPos and the player's content duration,
            // which may still be unknown because no source has been prepared yet.
            mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, Constant.arrayList_play.get(Constant.playPos).getName())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, getString(R.string.app_name))
                    .putLong(MediaMetadata.
                            METADATA_KEY_DURATION, Constant.exoPlayer.getContentDuration())
                    .build());

            notification.setStyle(new MediaStyle()
                    .setMediaSession(mMediaSession.getSessionToken()));
        } else {
            // Below O the song name goes into the custom layouts instead.
            bigViews.setTextViewText(R.id.textView_noti_name, Constant.arrayList_play.get(Constant.playPos).getName());
            smallViews.setTextViewText(R.id.status_bar_track_name, Constant.arrayList_play.get(Constant.playPos).getName());
        }

        // Below O the custom layouts get the album image and become the collapsed and expanded
        // content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            bigViews.setImageViewResource(R.id.imageView_noti, R.drawable.ic_album);
            smallViews.setImageViewResource(R.id.status_bar_album_art, R.drawable.ic_album);

            notification.setCustomContentView(smallViews)
                    .setCustomBigContentView(bigViews);

        }
    }

}
