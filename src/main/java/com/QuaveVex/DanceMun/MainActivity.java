/*
 * Runs the main screen. It adds FragmentHome to R.id.fragment on a fresh start only. The bottom
 * player bar sends play, pause, previous, next and seek taps to PlayerService as Intents. Playback
 * state lives in static fields of Constant: the queue arrayList_play, playPos, isPlaying,
 * isRepeat, isSuffle, isFav and exoPlayer. This activity reads and flips those fields and stores
 * itself in Constant.context. Favourites and playlists are written through DBHelper, and then
 * FragmentHome is asked to reload the matching row. One interstitial load is started per creation.
 */
package com.QuaveVex.DanceMun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.adapters.AdapterPlaylist;
import com.QuaveVex.DanceMun.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceMun.manager.ApiServices;
import com.QuaveVex.DanceMun.manager.RestClient;
import com.QuaveVex.DanceMun.models.AddViewResponse;
import com.QuaveVex.DanceMun.models.ItemPlayList;
import com.QuaveVex.DanceMun.models.ItemSong;
import com.QuaveVex.DanceMun.services.PlayerService;
import com.QuaveVex.DanceMun.utils.Constant;
import com.QuaveVex.DanceMun.utils.DBHelper;
import com.QuaveVex.DanceMun.utils.PausableRotateAnimation;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts FragmentHome and the screens opened from it in R.id.fragment, under the player bar that
 * PlayerService drives through Constant.context.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The interstitial shown by the ad gate of every list; null while none is loaded.
     */
    public static InterstitialAd mInterstitialAd;

    ImageView imageView_album;
    TextView textView_song_name, textView_cat_name, textView_duration;
    Button button_play, button_repeat, button_shuffle, button_fav;
    SeekBar seekBar;
    ProgressBar progressBar_buffering;
    /**
     * Started once in onCreate, and afterwards only paused or resumed by changePlayPauseIcon.
     */
    PausableRotateAnimation rotateAnimation;
    DBHelper dbHelper;
    ApiServices apiServices;
    /**
     * Bound to the main looper because seekRunnable changes the SeekBar, which has to happen on
     * the UI thread.
     */
    final Handler seekHandler = new Handler(Looper.getMainLooper());
    /**
     * This runnable does not post itself; seekUpdation posts it again. So the one-second loop ends
     * the first time it fires with Constant.isPlaying false, and a new seekUpdation call is needed
     * to restart it.
     */
    final Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (Constant.isPlaying) {
                seekUpdation();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the views exist so code that reaches the activity through Constant.context
        // finds this instance; sendAction sets it again before each service start.
        Constant.context = this;
        dbHelper = new DBHelper(this);
        apiServices = RestClient.getApiService();

        // Only on a fresh start. After a configuration change the fragment manager restores
        // FragmentHome itself, and adding it again would put a second copy under the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, new FragmentHome(), getString(R.string.home))
                    .commit();
        }

        imageView_album = findViewById(R.id.imageView_album);
        textView_song_name = findViewById(R.id.textView_bar_name);
        textView_cat_name = findViewById(R.id.textView_bar_cat);
        textView_duration = findViewById(R.id.textView_bar_duration);
        button_play = findViewById(R.id.button_play);
        button_repeat = findViewById(R.id.button_repeat);
        button_shuffle = findViewById(R.id.button_shuffle);
        button_fav = findViewById(R.id.button_fav);
        seekBar = findViewById(R.id.seekBar);
        progressBar_buffering = findViewById(R.id.progressBar_buffering);

        // One full turn (0 to 360 degrees) around the image's centre, at 0.5 of its own width and
        // height, every 10000 ms, repeating without end at a constant speed.
        rotateAnimation = new PausableRotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imageView_album.startAnimation(rotateAnimation);
        // The Constant flags are static and can outlive this activity instance, so a recreated
        // screen takes its button states from them rather than from defaults.
        changePlayPauseIcon(Constant.isPlaying);
        button_repeat.setSelected(Constant.isRepeat);
        button_shuffle.setSelected(Constant.isSuffle);

        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the action from Constant.isPlaying at the moment of the tap, not from the
                // button's text.
                sendAction(Constant.isPlaying ? PlayerService.ACTION_PAUSE : PlayerService.ACTION_PLAY, null);
            }
        });
        findViewById(R.id.button_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(PlayerService.ACTION_REWIND, null);
            }
        });
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(PlayerService.ACTION_SKIP, null);
            }
        });
        button_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeat and shuffle only flip the shared flags and the button's selected state;
                // no Intent is sent.
                Constant.isRepeat = !Constant.isRepeat;
                button_repeat.setSelected(Constant.isRepeat);
            }
        });
        button_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.isSuffle = !Constant.isSuffle;
                button_shuffle.setSelected(Constant.isSuffle);
            }
        });
        button_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFav();
            }
        });
        findViewById(R.id.button_add_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlaylistDialog();
            }
        });
        // Seeks only when the thumb is released, so dragging sends a single Intent. Progress is in
        // milliseconds because seekUpdation fills max and progress from the player's duration and
        // position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The int progress is widened to long and boxed, which is what makes sendAction
                // add the "seekto" extra.
                sendAction(PlayerService.ACTION_SEEKTO, (long) seekBar.getProgress());
            }
        });

        loadInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    private void loadInterstitial() {
        // Asynchronous: mInterstitialAd keeps its old value until a callback runs, and a failed
        // load sets it to null so the ad gate sees that nothing is loaded.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Finds FragmentHome by the same tag used when it was added in onCreate; findFragmentByTag
     * returns null if no fragment carries that tag.
     */
    FragmentHome getFragmentHome() {
        return (FragmentHome) getSupportFragmentManager().findFragmentByTag(getString(R.string.home));
    }

    /**
     * The song the player bar shows, or null while the queue is empty.
     */
    private ItemSong currentSong() {
        // Only the upper bound is checked. With an empty queue, 0 < 0 fails and null comes back;
        // with three songs and playPos 2, the third song is returned.
        if (Constant.playPos < Constant.arrayList_play.size()) {
            return Constant.arrayList_play.get(Constant.playPos);
        }
        return null;
    }

    /**
     * Sends one action to PlayerService; with an empty queue there is nothing to act on.
     */
    private void sendAction(String action, Long seekTo) {
        // Every bar action except repeat and shuffle goes through this check, so with no song in
        // the queue those taps do nothing.
        if (currentSong() == null) {
            return;
        }
        // Refreshed here as well, so Constant.context points at this instance when the service
        // handles the action.
        Constant.context = this;
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        if (seekTo != null) {
            // Only the seek path passes a value, so other actions carry no "seekto" extra.
            intent.putExtra("seekto", seekTo);
        }
        // startService delivers each action as a new Intent to the running or newly created
        // service.
        startService(intent);
    }

    public void changeText(String name, String categoryName, String duration, String thumb) {
        textView_song_name.setText(name);
        textView_cat_name.setText(categoryName);
        textView_duration.setText(duration);
        // ic_album shows both while the thumbnail loads and when loading fails, so a bad URL still
        // leaves a picture.
        Glide.with(this).load(thumb).placeholder(R.drawable.ic_album).error(R.drawable.ic_album).into(imageView_album);
        ItemSong itemSong = currentSong();
        // Recomputed from the database each time the text changes, so the heart matches what is
        // stored for the current song; with no current song it reads false.
        Constant.isFav = itemSong != null && dbHelper.checkFav(itemSong.getSongId());
        button_fav.setSelected(Constant.isFav);
    }

    public void changePlayPauseIcon(boolean playing) {
        // Both the label and the selected state change, so a selector drawable on the button can
        // follow playback.
        button_play.setText(playing ? R.string.pause : R.string.play);
        button_play.setSelected(playing);
        if (playing) {
            rotateAnimation.resume();
        } else {
            rotateAnimation.pause();
        }
    }

    /**
     * While a song loads the indicator shows; when it is ready the song plays.
     */
    public void isBuffering(Boolean buffering) {
        progressBar_buffering.setVisibility(buffering ? View.VISIBLE : View.GONE);
        // While buffering the button reads play and the art stops turning; when buffering ends it
        // reads pause and the rotation resumes.
        changePlayPauseIcon(!buffering);
    }

    /**
     * Moves the seek bar to the player's position, then again every second while playing.
     */
    public void seekUpdation() {
        // Duration and position are longs in milliseconds cast to int; a 4-minute song gives a max
        // of 240000.
        seekBar.setMax((int) Constant.exoPlayer.getDuration());
        seekBar.setProgress((int) Constant.exoPlayer.getCurrentPosition());
        // Removing the pending runnable first keeps at most one tick queued, even when
        // seekUpdation is called both from outside and from the loop.
        seekHandler.removeCallbacks(seekRunnable);
        seekHandler.postDelayed(seekRunnable, 1000);
    }

    /**
     * Counts one view of the current song on the server.
     */
    public void CallAddViewSong() {
        // The first argument is "addview" and the second is the current song's id. The result is
        // only logged.
        apiServices.setAddView("addview", currentSong().getSongId()).enqueue(new Callback<AddViewResponse>() {
            @Override
            public void onResponse(Call<AddViewResponse> call, Response<AddViewResponse> response) {
                // Each level is checked because the body, its list, or the list's entries may be
                // missing; only the first entry's view count is logged.
                if (response.body() != null && response.body().getResponse() != null && response.body().getResponse().size() > 0) {
                    Log.d("addview", "views " + response.body().getResponse().get(0).getViews());
                }
            }

            @Override
            public void onFailure(Call<AddViewResponse> call, Throwable t) {
                Log.e("ERROR", String.valueOf(t.getMessage()));
            }
        });
    }

    private void toggleFav() {
        ItemSong itemSong = currentSong();
        if (itemSong == null) {
            return;
        }
        // The database, not Constant.isFav, decides which way the toggle goes.
        if (dbHelper.checkFav(itemSong.getSongId())) {
            dbHelper.removeFromFav(itemSong.getSongId());
            Constant.isFav = false;
        } else {
            dbHelper.addToFav(itemSong);
            Constant.isFav = true;
        }
        button_fav.setSelected(Constant.isFav);
        // Home's favourites row is rebuilt right away, so it shows the change without a restart.
        getFragmentHome().loadFav();
    }

    /**
     * Lists the playlists to add the current song to, with a field to create a new one.
     */
    private void openPlaylistDialog() {
        final ItemSong itemSong = currentSong();
        if (itemSong == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_playlist, null);
        final EditText editText = view.findViewById(R.id.editText_playlist_name);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_dialog_playlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter below shares this same list object, so clearing and refilling it in the
        // create handler changes the rows shown.
        final ArrayList<ItemPlayList> arrayList = dbHelper.loadPlayList();
        // The dialog is created before the adapter so that the tap callback can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.add_to_playlist).setView(view).create();
        // Passing true as the last argument hides each row's delete button in this dialog.
        final AdapterPlaylist adapterPlaylist = new AdapterPlaylist(this, arrayList, new ClickListenerPlayList() {
            @Override
            public void onClick(int position) {
                // position is the tapped row's adapter position, which indexes the same arrayList.
                dbHelper.addToPlayList(itemSong, arrayList.get(position).getId());
                getFragmentHome().loadPlaylist();
                Toast.makeText(MainActivity.this, getString(R.string.added_to_playlist), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            // The dialog list never removes songs, so these callbacks have nothing to do.
            @Override
            public void onListChange() {
            }

            @Override
            public void onItemZero() {
            }
        }, true);
        recyclerView.setAdapter(adapterPlaylist);
        view.findViewById(R.id.button_create_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only names are ignored, and "  Gym " is saved as "Gym".
                String name = editText.getText().toString().trim();
                if (name.length() > 0) {
                    arrayList.clear();
                    // addPlayList returns the full updated list, which replaces the contents in
                    // place.
                    arrayList.addAll(dbHelper.addPlayList(name));
                    adapterPlaylist.notifyDataSetChanged();
                    editText.setText("");
                    // The field is cleared for the next name, and home reloads its playlist row to
                    // show the new entry.
                    getFragmentHome().loadPlaylist();
                }
            }
        });
        dialog.show();
    }
}
