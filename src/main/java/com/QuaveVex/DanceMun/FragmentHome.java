/*
 * Builds the home screen: a greeting chosen by the hour, a two-column category grid, and
 * horizontal rows of recent, latest, favourite and top-of-week songs and the user's playlists,
 * plus a native ad. onCreateView only wires views and tap handlers. onResume fills them, fetching
 * latest songs, categories and top-week tracks over the network only while their lists are empty,
 * and reloading favourites, recents and playlists from DBHelper on every resume. Each tap passes
 * through one ad gate built on the shared Constant.adCount and MainActivity.mInterstitialAd, then
 * either starts PlayerService with the tapped row as the queue or opens FragmentCatalogAndPlaylist
 * over the hidden home fragment. The network callbacks copy results into the fragment's lists and
 * bind new adapters on the UI thread, so each tap handler indexes the same list its adapter shows.
 */
package com.QuaveVex.DanceMun;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.adapters.AdapterCat;
import com.QuaveVex.DanceMun.adapters.AdapterItemNormal;
import com.QuaveVex.DanceMun.adapters.AdapterItemSmall;
import com.QuaveVex.DanceMun.adapters.AdapterPlaylist;
import com.QuaveVex.DanceMun.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceMun.manager.ApiServices;
import com.QuaveVex.DanceMun.manager.RestClient;
import com.QuaveVex.DanceMun.models.CatalogResponse;
import com.QuaveVex.DanceMun.models.ItemCatalog;
import com.QuaveVex.DanceMun.models.ItemPlayList;
import com.QuaveVex.DanceMun.models.ItemSong;
import com.QuaveVex.DanceMun.models.SongResponse;
import com.QuaveVex.DanceMun.services.PlayerService;
import com.QuaveVex.DanceMun.utils.Constant;
import com.QuaveVex.DanceMun.utils.DBHelper;
import com.QuaveVex.DanceMun.utils.JsonUtils;
import com.QuaveVex.DanceMun.utils.NetworkCheck;
import com.QuaveVex.DanceMun.utils.RecyclerItemClickListener;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHome extends Fragment {

    /**
     * setDataCatalogSong refills this list, and gotoCatalog indexes it by grid position, so its
     * order must match the adapter's.
     */
    private ArrayList<ItemCatalog> arrayListCatalog = new ArrayList<>();
    /**
     * loadRecent swaps in a new list from DBHelper instead of clearing this one. The recent-row
     * tap handler reads the field when the tap happens, so it always indexes the list the current
     * adapter was built from.
     */
    private ArrayList<ItemSong> arrayList_recent = new ArrayList<>();
    /**
     * This list is only fetched while empty. setDataLatestSong refills it, so two answers to
     * requests from quick resumes don't duplicate rows.
     */
    private ArrayList<ItemSong> arrayListLatest = new ArrayList<>();
    /**
     * loadFav replaces this reference on each resume, and the favourite tap handler reads the
     * field at tap time, so positions match the adapter that loadFav just bound.
     */
    private ArrayList<ItemSong> arrayList_fav = new ArrayList<>();
    /**
     * CallTopWeek clears this list before each fetch, and setDataTopWeek refills it.
     */
    private ArrayList<ItemSong> arrayList_top_week = new ArrayList<>();
    /**
     * Cleared and refilled in place by loadPlaylist, so the AdapterPlaylist built over it and
     * playYourPlaylist's index lookups share one list object.
     */
    ArrayList<ItemPlayList> arrayListYourPlaylist = new ArrayList<>();
    AdapterPlaylist adapterYourPlaylist;
    /**
     * Holds the adapter for the latest-songs row. setDataLatestSong replaces it with each new
     * response.
     */
    private AdapterItemNormal adapterItemSong;
    private RecyclerView recyclerViewRecent, recyclerViewLatest, recyclerViewCatalog, recyclerViewFav, recyclerViewTopWeek, recyclerViewYourPlaylist;
    /**
     * Reassigned for each horizontal row, because a RecyclerView LayoutManager can be attached to
     * one RecyclerView only. Sharing one instance would make the second setLayoutManager call
     * throw.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in onCreateView, so loadFav, loadRecent and loadPlaylist may only run after the view
     * exists, which onResume guarantees.
     */
    private DBHelper dbHelper;
    private LinearLayout no_internet_connect, recently_layout, fav_layout, top_week_layout, youplaylist_layout;
    private Button button_try;
    /**
     * Fetched once in onCreateView. CallLatestSong, CallTopWeek and CallCatalogSong each build a
     * new Call from it.
     */
    ApiServices apiServices;
    /**
     * Built in onViewCreated before loadNativeAd uses it. Calling loadNativeAd earlier would find
     * it null.
     */
    private AdLoader adLoader;
    private UnifiedNativeAd nativeAd;
    /**
     * Kept so the native-ad callback, which fires later, can look up the template view inside this
     * fragment's layout.
     */
    View rootView;
    private String TAG = "admob";
    /**
     * Set true once a native ad has been bound into the template.
     */
    private boolean adLoaded = false;
    TemplateView template;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without attaching, since the fragment manager adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Needed for the fragment to receive onOptionsItemSelected callbacks for the settings
        // item.
        setHasOptionsMenu(true);
        dbHelper = new DBHelper(getActivity());
        // The toolbar lives in this fragment's layout, so the host activity's action bar is
        // re-pointed to it each time the view is created.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The built-in title is hidden on the line above, so this custom TextView is the only
        // visible title and carries the greeting.
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        // HOUR_OF_DAY is 0 to 23, so exactly one branch below matches. For example, 17 falls in
        // 16..18 and shows the evening greeting, and 12 starts the afternoon range.
        int timeNow = Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
        Log.d("time1234", "time now :" + timeNow);
        if ((timeNow >= 0) && (timeNow < 12)) {
            toolbar_title.setText(getResources().getString(R.string.hi_moring));
        } else if ((timeNow >= 12) && (timeNow < 16)) {
            toolbar_title.setText(getResources().getString(R.string.hi_afternoon));
        } else if ((timeNow >= 16) && (timeNow < 19)) {
            toolbar_title.setText(getResources().getString(R.string.hi_evening));
        } else if ((timeNow >= 19) && (timeNow <= 23)) {
            toolbar_title.setText(getResources().getString(R.string.hi_night));
        }

        apiServices = RestClient.getApiService();

        recyclerViewCatalog = rootView.findViewById(R.id.recyclerViewCatalog);
        // Two columns. Positions run left to right, so position 3 is the second cell of the second
        // row and indexes arrayListCatalog.get(3) in gotoCatalog.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewCatalog.setLayoutManager(layoutManager);
        recyclerViewCatalog.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCatalog.setHasFixedSize(true);
        // Shared ad gate, repeated in every tap handler below: the counter climbs on each tap
        // until it equals Constant.adDisplay, then the next tap tries to show the interstitial and
        // resets the count to 1. With adDisplay 3, taps at counts 1 and 2 navigate at once and
        // move the count to 2 and 3, and the third tap shows the ad.
        recyclerViewCatalog.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Navigation waits on the ad. When an ad is shown, gotoCatalog runs only from the
                // dismiss or show-failure callback, so the category opens after the ad closes
                // rather than underneath it.
                if (Constant.adCount == Constant.adDisplay) {
                    // A null ad means none has loaded, or the last one was already shown and
                    // cleared. The count still resets so the gate starts a new cycle instead of
                    // retrying on every tap.
                    if (MainActivity.mInterstitialAd != null) {
                        MainActivity.mInterstitialAd.show(getActivity());

                        Constant.adCount = 1;
                        // The callback is set right after show() and before any content callback
                        // can fire, since the ad's callbacks arrive asynchronously on later
                        // main-thread work.
                        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "The ad was dismissed.");
                                // Requests the next interstitial before navigating, so a fresh ad
                                // can be ready by the time the counter next reaches adDisplay.
                                loadInterstitial();
                                gotoCatalog(position);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "The ad failed to show.");
                                loadInterstitial();
                                gotoCatalog(position);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                MainActivity.mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        Constant.adCount = 1;
                        gotoCatalog(position);
                    }
                } else {
                    Constant.adCount++;
                    gotoCatalog(position);
                }
            }
        }));

        recently_layout = rootView.findViewById(R.id.recently_layout);
        recyclerViewRecent = rootView.findViewById(R.id.recyclerViewRecent);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewRecent.setLayoutManager(linearLayoutManager);
        recyclerViewRecent.setItemAnimator(new DefaultItemAnimator());
        recyclerViewRecent.setHasFixedSize(true);
        // Same ad gate as the catalog grid. A tap queues the whole recent list and starts at the
        // tapped position.
        recyclerViewRecent.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                if (Constant.adCount == Constant.adDisplay) {
                    if (MainActivity.mInterstitialAd != null) {
                        MainActivity.mInterstitialAd.show(getActivity());

                        Constant.adCount = 1;
                        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "The ad was dismissed.");
                                loadInterstitial();
                                // Reads arrayList_recent at dismissal time, not at tap time. A
                                // resume that replaced the list while the ad was open would change
                                // what gets queued.
                                PlayItemSong(position, arrayList_recent);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "The ad failed to show.");
                                loadInterstitial();
                                PlayItemSong(position, arrayList_recent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                MainActivity.mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        Constant.adCount = 1;
                        PlayItemSong(position, arrayList_recent);

                    }
                } else {
                    Constant.adCount++;
                    PlayItemSong(position, arrayList_recent);

                }


            }
        }));

        recyclerViewLatest = rootView.findViewById(R.id.recyclerViewLatest);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewLatest.setLayoutManager(linearLayoutManager);
        recyclerViewLatest.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLatest.setHasFixedSize(true);
        // Same ad gate. Queues the latest-songs list, which setDataLatestSong may have refilled
        // since the adapter was bound.
        recyclerViewLatest.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                if (Constant.adCount == Constant.adDisplay) {
                    if (MainActivity.mInterstitialAd != null) {
                        MainActivity.mInterstitialAd.show(getActivity());

                        Constant.adCount = 1;
                        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "The ad was dismissed.");
                                loadInterstitial();
                                PlayItemSong(position, arrayListLatest);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "The ad failed to show.");
                                loadInterstitial();
                                PlayItemSong(position, arrayListLatest);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                MainActivity.mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        Constant.adCount = 1;
                        PlayItemSong(position, arrayListLatest);

                    }
                } else {
                    Constant.adCount++;
                    PlayItemSong(position, arrayListLatest);
                }

            }
        }));

        fav_layout = rootView.findViewById(R.id.favorite_layout);
        recyclerViewFav = rootView.findViewById(R.id.recyclerViewFavorite);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewFav.setLayoutManager(linearLayoutManager);
        recyclerViewFav.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFav.setHasFixedSize(true);
        // Same ad gate. Queues the favourites loaded by the most recent loadFav.
        recyclerViewFav.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                if (Constant.adCount == Constant.adDisplay) {
                    if (MainActivity.mInterstitialAd != null) {
                        MainActivity.mInterstitialAd.show(getActivity());

                        Constant.adCount = 1;
                        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "The ad was dismissed.");
                                loadInterstitial();
                                PlayItemSong(position, arrayList_fav);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "The ad failed to show.");
                                loadInterstitial();
                                PlayItemSong(position, arrayList_fav);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                MainActivity.mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        Constant.adCount = 1;
                        PlayItemSong(position, arrayList_fav);
                    }
                } else {
                    Constant.adCount++;
                    PlayItemSong(position, arrayList_fav);
                }
            }
        }));

        recyclerViewTopWeek = rootView.findViewById(R.id.recyclerViewTopWeek);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTopWeek.setLayoutManager(linearLayoutManager);
        recyclerViewTopWeek.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTopWeek.setHasFixedSize(true);
        // Same ad gate. Queues the top-of-week list that setDataTopWeek filled.
        recyclerViewTopWeek.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                if (Constant.adCount == Constant.adDisplay) {
                    if (MainActivity.mInterstitialAd != null) {
                        MainActivity.mInterstitialAd.show(getActivity());

                        Constant.adCount = 1;
                        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "The ad was dismissed.");
                                loadInterstitial();
                                PlayItemSong(position, arrayList_top_week);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "The ad failed to show.");
                                loadInterstitial();
                                PlayItemSong(position, arrayList_top_week);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                MainActivity.mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        Constant.adCount = 1;
                        PlayItemSong(position, arrayList_top_week);

                    }
                } else {
                    Constant.adCount++;
                    PlayItemSong(position, arrayList_top_week);
                }
            }
        }));
        // Shown or hidden as a whole by onResume, CallTopWeek and setDataTopWeek, which covers
        // both the row and its heading.
        top_week_layout = rootView.findViewById(R.id.top_week_layout);

        // The playlist row is set up in loadPlaylist on every resume, not here, because its
        // adapter is rebuilt from the database each time.
        youplaylist_layout = rootView.findViewById(R.id.your_playlist_layout);
        recyclerViewYourPlaylist = rootView.findViewById(R.id.recyclerViewYourPlaylist);

        no_internet_connect = rootView.findViewById(R.id.no_internet_connect);
        // Its listener is attached in onViewCreated, after this method has returned the view.
        button_try = rootView.findViewById(R.id.button_empty_try);

        return rootView;
    }

    /**
     * Copies the chosen list into the shared play queue instead of handing over this fragment's
     * list. A later clear or refill of a home list therefore leaves the queue that is playing
     * unchanged.
     */
    private void PlayItemSong(int currentPos, ArrayList<ItemSong> arrayList_all) {
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(arrayList_all);
        // Must be a valid index into the list just copied. The tap handlers pass the adapter
        // position of the tapped row.
        Constant.playPos = currentPos;
        // The shared queue, position and context are all set before the intent is sent, so the
        // service finds them in place when it handles ACTION_FIRST_PLAY.
        Constant.context = getActivity();
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction(PlayerService.ACTION_FIRST_PLAY);
        getActivity().startService(intent);
    }

    /**
     * Opens the tapped category on top of the home screen. position indexes arrayListCatalog, so
     * that list must still hold what the grid shows.
     */
    private void gotoCatalog(final int position) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = new FragmentCatalogAndPlaylist();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        // The destination fragment gets its type from the category string resource, so it can tell
        // a category from a user playlist, which playYourPlaylist marks with my_playlist.
        args.putString("type", getString(R.string.category));
        args.putString("id", arrayListCatalog.get(position).getcId());
        args.putString("name", arrayListCatalog.get(position).getcName());
        args.putString("image", arrayListCatalog.get(position).getcThumb());
        fragment.setArguments(args);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The home fragment is hidden rather than replaced, which keeps its views and fetched
        // lists alive. This relies on it having been added under the tag from R.string.home.
        transaction.hide(getFragmentManager().findFragmentByTag(getResources().getString(R.string.home)));
        transaction.add(R.id.fragment, fragment, arrayListCatalog.get(position).getcName());
        // Back-stack entry and fragment tag both use the category name, so pressing Back pops this
        // transaction and shows the home fragment again.
        transaction.addToBackStack(arrayListCatalog.get(position).getcName());
        transaction.commit();
    }

    /**
     * Loads one interstitial into the static slot on MainActivity that every tap handler reads.
     * Only a successful load makes the next ad-gate tap show an ad.
     */
    private void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MainActivity.mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Clearing on failure sends the next ad-gate tap down the not-ready
                        // branch, which navigates right away.
                        MainActivity.mInterstitialAd = null;
                    }
                });
    }


    /**
     * Rebuilds the playlist row from the database. onResume calls it each time, so playlists made
     * on other screens appear when the user returns.
     */
    public void loadPlaylist() {
        // Cleared before the reload, so repeated resumes don't pile up duplicate playlist rows.
        arrayListYourPlaylist.clear();
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewYourPlaylist.setLayoutManager(linearLayoutManager);
        recyclerViewYourPlaylist.setItemAnimator(new DefaultItemAnimator());
        recyclerViewYourPlaylist.setHasFixedSize(true);

        arrayListYourPlaylist.addAll(dbHelper.loadPlayList());

        // The last constructor argument is passed through unchanged.
        adapterYourPlaylist = new AdapterPlaylist(getActivity(), arrayListYourPlaylist, new ClickListenerPlayList() {
            @Override
            public void onClick(final int postion) {
                // Same ad gate as the song rows. postion indexes arrayListYourPlaylist, the list
                // the adapter was built over.
                if (Constant.adCount == Constant.adDisplay) {
                    if (MainActivity.mInterstitialAd != null) {
                        MainActivity.mInterstitialAd.show(getActivity());

                        Constant.adCount = 1;
                        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "The ad was dismissed.");
                                loadInterstitial();
                                playYourPlaylist(postion);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "The ad failed to show.");
                                loadInterstitial();
                                playYourPlaylist(postion);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                MainActivity.mInterstitialAd = null;
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        Constant.adCount = 1;
                        playYourPlaylist(postion);
                    }
                } else {
                    Constant.adCount++;
                    playYourPlaylist(postion);
                }


            }

            @Override
            public void onListChange() {

            }

            // Called from the adapter, such as after a playlist is removed, to hide the whole
            // section once the shared list is empty.
            @Override
            public void onItemZero() {
                if (arrayListYourPlaylist.size() == 0) {
                    youplaylist_layout.setVisibility(View.GONE);
                } else {
                    youplaylist_layout.setVisibility(View.VISIBLE);
                }
            }
        }, false);
        recyclerViewYourPlaylist.setAdapter(adapterYourPlaylist);

        // Sets the initial visibility, since onItemZero runs only when the adapter reports a
        // change.
        if (arrayListYourPlaylist.size() == 0) {
            youplaylist_layout.setVisibility(View.GONE);
        } else {
            youplaylist_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a user playlist the same way gotoCatalog opens a category. Only id and name go into
     * the arguments, and the type string marks it as a user playlist.
     */
    private void playYourPlaylist(final int postion) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = new FragmentCatalogAndPlaylist();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putString("type", getString(R.string.my_playlist));
        args.putString("id", arrayListYourPlaylist.get(postion).getId());
        args.putString("name", arrayListYourPlaylist.get(postion).getName());
        fragment.setArguments(args);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Like gotoCatalog, this hides the fragment tagged with R.string.home and needs that
        // fragment to exist under that tag.
        transaction.hide(getFragmentManager().findFragmentByTag(getResources().getString(R.string.home)));
        transaction.add(R.id.fragment, fragment, arrayListYourPlaylist.get(postion).getName());
        transaction.addToBackStack(arrayListYourPlaylist.get(postion).getName());
        transaction.commit();

    }

    /**
     * Runs after onCreateView, so button_try and rootView are already set when this method
     * attaches listeners and builds the ad loader.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the resume logic again by hand. It refetches only the lists that are still
                // empty and redraws the offline panel, and it does nothing while the device is
                // still offline.
                if (JsonUtils.isNetworkAvailable(getActivity())) onResume();
            }
        });

        // The completion listener is empty. Ad requests below go out without waiting for
        // initialization to finish.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native));
        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            // Built once when the listener is created and reused for each ad this loader delivers.
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.white));

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                // Looked up in this fragment's layout through rootView, then given a white main
                // background before the ad is bound.
                template = rootView.findViewById(R.id.nativeTemplateView);
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
                adLoaded = true;
                Log.d(TAG, "Native Ad is loaded, now you can show the native ad");

            }
        }).build();

        loadNativeAd();
    }

    /**
     * Sends one native-ad request through the loader built in onViewCreated. The result arrives in
     * onNativeAdLoaded.
     */
    private void loadNativeAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
        Log.d(TAG, "Native Ad is loading ");
    }

    /**
     * Replaces the favourites list with what DBHelper returns and binds a new adapter over it. The
     * section is hidden when the list has no rows.
     */
    public void loadFav() {
        arrayList_fav = dbHelper.loadFav();
        AdapterItemNormal adapterItemNormal = new AdapterItemNormal(getActivity(), arrayList_fav, this);
        recyclerViewFav.setAdapter(adapterItemNormal);
        if (arrayList_fav.size() == 0) {
            fav_layout.setVisibility(View.GONE);
        } else {
            fav_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike loadFav, binds an adapter only when rows exist. With none, the old adapter stays but
     * the whole section is hidden.
     */
    public void loadRecent() {
        arrayList_recent = dbHelper.loadDataRecent();
        if (arrayList_recent.size() > 0) {
            recyclerViewRecent.setAdapter(new AdapterItemSmall(getActivity(), arrayList_recent, this));
            recently_layout.setVisibility(View.VISIBLE);
        } else {
            recently_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the latest tracks. enqueue returns at once, and the result reaches
     * setDataLatestSong through the callback.
     */
    void CallLatestSong() {
        final Call<SongResponse> call = apiServices.getTracks("latest");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        // An error status leaves the body null.
                        if (response.body() != null) setDataLatestSong(response.body().getResponse());
                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        Log.e("ERROR", String.valueOf(t.getMessage()));
                    }
                });
            }
        });
        // run() executes the Runnable on the calling thread without starting a new one. The call
        // stays non-blocking only because enqueue is asynchronous.
        thread.run();
    }

    /**
     * Replaces the contents of arrayListLatest with copies of the received songs. The getActivity
     * check drops a response that arrives after the fragment has detached.
     */
    private void setDataLatestSong(ArrayList<ItemSong> al_latest_song) {
        if (getActivity() != null) {
            arrayListLatest.clear();
            for (int i = 0; i < al_latest_song.size(); i++) {
                ItemSong itemSong = new ItemSong(al_latest_song.get(i).getSongId(), al_latest_song.get(i).getName(), al_latest_song.get(i).getPath(), al_latest_song.get(i).getThumb(), al_latest_song.get(i).getDuration(), al_latest_song.get(i).getCategoryName());
                arrayListLatest.add(itemSong);
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterItemSong = new AdapterItemNormal(getActivity(), arrayListLatest, FragmentHome.this);
                    recyclerViewLatest.setAdapter(adapterItemSong);
                }
            });
        }
    }

    /**
     * Requests the top-of-week tracks. Any missing body or failed call hides the whole section
     * instead of leaving an empty row.
     */
    private void CallTopWeek() {
        final Call<SongResponse> call = apiServices.getTracks("topweek");
        // Emptied before the request goes out, so until the response lands this list and the row's
        // old adapter disagree.
        arrayList_top_week.clear();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        if (response.body() != null) setDataTopWeek(response.body().getResponse());
                        else top_week_layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        Log.e("ERROR", String.valueOf(t.getMessage()));
                        top_week_layout.setVisibility(View.GONE);
                    }
                });
            }
        });
        // As in CallLatestSong, this runs the Runnable in place, and enqueue performs the network
        // work.
        thread.run();
    }

    /**
     * An empty response hides the top-of-week section. A non-empty one replaces the list with a
     * copy of each song and binds a new adapter on the UI thread.
     */
    private void setDataTopWeek(ArrayList<ItemSong> al_top_week) {
        if (getActivity() != null) {
            if (al_top_week.size() > 0) {
                arrayList_top_week.clear();
                for (int i = 0; i < al_top_week.size(); i++) {
                    ItemSong itemSong = new ItemSong(al_top_week.get(i).getSongId(), al_top_week.get(i).getName(), al_top_week.get(i).getPath(), al_top_week.get(i).getThumb(), al_top_week.get(i).getDuration(), al_top_week.get(i).getCategoryName());
                    arrayList_top_week.add(itemSong);
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewTopWeek.setAdapter(new AdapterItemNormal(getActivity(), arrayList_top_week, FragmentHome.this));
                    }
                });
            } else {
                // Hidden directly from the callback, without the runOnUiThread hop that the
                // non-empty branch uses.
                top_week_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the category grid. A missing body leaves arrayListCatalog empty, so the next
     * onResume asks again.
     */
    private void CallCatalogSong() {
        final Call<CatalogResponse> call = apiServices.getCatalog("catalog");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<CatalogResponse>() {
                    @Override
                    public void onResponse(Call<CatalogResponse> call, Response<CatalogResponse> response) {
                        if (response.body() != null) setDataCatalogSong(response.body().getResponse());
                    }

                    @Override
                    public void onFailure(Call<CatalogResponse> call, Throwable t) {
                        Log.e("ERROR", String.valueOf(t.getMessage()));
                        // The fragment may have left its activity by the time the failure arrives.
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            }
        });
        // Runs the Runnable on the calling thread. enqueue does the asynchronous work.
        thread.run();
    }

    /**
     * Replaces arrayListCatalog with copies of the received categories, which keeps grid positions
     * aligned with the indexes gotoCatalog reads.
     */
    private void setDataCatalogSong(ArrayList<ItemCatalog> al_catalog) {
        if (getActivity() != null) {
            arrayListCatalog.clear();
            for (int i = 0; i < al_catalog.size(); i++) {
                ItemCatalog itemCatalog = new ItemCatalog(al_catalog.get(i).getcId(), al_catalog.get(i).getcName(), al_catalog.get(i).getcThumb());
                arrayListCatalog.add(itemCatalog);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new adapter for each response, built over the same list object gotoCatalog
                    // indexes.
                    recyclerViewCatalog.setAdapter(new AdapterCat(getActivity(), arrayListCatalog));
                }
            });
        }
    }

    /**
     * No menu is inflated here. The items, including menu_setting, must come from the host
     * activity's menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here. Any other id goes to the default handler, which
        // returns false.
        if (item.getItemId() == R.id.menu_setting) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            getActivity().startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the screen each time it becomes visible. Online, it shows the network sections and
     * fetches only the lists that are still empty. For example, if categories failed earlier but
     * latest songs arrived, only CallCatalogSong runs on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkCheck.isConnect(getActivity())) {
            no_internet_connect.setVisibility(View.GONE);
            recyclerViewLatest.setVisibility(View.VISIBLE);
            recyclerViewCatalog.setVisibility(View.VISIBLE);
            // Made visible before CallTopWeek runs, so a failed or empty answer can hide it again
            // afterwards.
            top_week_layout.setVisibility(View.VISIBLE);
            if (arrayListLatest.size() == 0) {
                CallLatestSong();
            }

            if (arrayListCatalog.size() == 0) {
                CallCatalogSong();
            }

            if (arrayList_top_week.size() == 0) {
                CallTopWeek();
            }

        } else {
            // Offline, the network-fed rows are hidden and the retry panel is shown. Their lists
            // are kept, so coming back online doesn't refetch data that already arrived.
            no_internet_connect.setVisibility(View.VISIBLE);
            recyclerViewLatest.setVisibility(View.GONE);
            recyclerViewCatalog.setVisibility(View.GONE);
            top_week_layout.setVisibility(View.GONE);
        }
        // These three sections read the local database, so they reload on every resume whether or
        // not the network is up.
        loadFav();
        loadRecent();
        loadPlaylist();

    }

}
