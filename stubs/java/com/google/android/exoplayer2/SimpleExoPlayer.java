/* Stand-in for the ExoPlayer 2.9-era API (not served at that version): plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One MediaPlayer on the thread that created this player. Calls from other threads are handed to
 * that thread, and listeners hear STATE_READY when a source is prepared or play-when-ready changes,
 * and STATE_ENDED when it completes.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private volatile boolean prepared;
    private volatile boolean playWhenReady;

    SimpleExoPlayer() {
    }

    private void onPlayerThread(Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void tell(int playbackState) {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        onPlayerThread(() -> {
            release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                tell(STATE_READY);
            });
            mediaPlayer.setOnCompletionListener(mp -> tell(STATE_ENDED));
            try {
                mediaPlayer.setDataSource(source.dataSourceFactory.context, source.uri,
                        Collections.singletonMap("User-Agent", source.dataSourceFactory.userAgent));
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                for (EventListener listener : listeners) {
                    listener.onPlayerError(new ExoPlaybackException(e));
                }
            }
        });
    }

    /** Once prepared, a change is told to the listeners as STATE_READY with the new value. */
    public void setPlayWhenReady(boolean playWhenReady) {
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        onPlayerThread(() -> {
            if (prepared && playWhenReady) {
                mediaPlayer.start();
            } else if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (prepared && changed) {
                tell(STATE_READY);
            }
        });
    }

    public void seekTo(long positionMs) {
        onPlayerThread(() -> {
            if (prepared) {
                mediaPlayer.seekTo((int) positionMs);
            }
        });
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** 0 while nothing is prepared. */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getContentDuration() {
        return getDuration();
    }

    public void stop() {
        onPlayerThread(() -> {
            prepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        });
    }

    public void release() {
        onPlayerThread(() -> {
            prepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }
}
