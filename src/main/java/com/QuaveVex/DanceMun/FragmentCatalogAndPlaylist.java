/*
 * Shows the songs of one catalog entry or one saved playlist under a collapsing toolbar and starts
 * playback when a row is tapped. onCreateView reads the type, id, name and image arguments and
 * calls callSongAPI. That method either loads the playlist from DBHelper and fills up to four
 * cover thumbnails, or loads the single cover image and requests the songs for the id through
 * Retrofit. Both paths append to the shared arrayList, which backs whichever adapter is installed
 * and is copied into Constant.arrayList_play by setAdapter and playIntent. Each first cover bitmap
 * is passed to createPaletteAsync to tint the toolbar, and both branches run only when JsonUtils
 * reports a network.
 */
package com.QuaveVex.DanceMun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.adapters.AdapterPlayListSongList;
import com.QuaveVex.DanceMun.adapters.AdapterSongList;
import com.QuaveVex.DanceMun.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceMun.interfaces.RecyclerClickListener;
import com.QuaveVex.DanceMun.manager.ApiServices;
import com.QuaveVex.DanceMun.manager.RestClient;
import com.QuaveVex.DanceMun.models.ItemSong;
import com.QuaveVex.DanceMun.models.SongResponse;
import com.QuaveVex.DanceMun.services.PlayerService;
import com.QuaveVex.DanceMun.utils.Constant;
import com.QuaveVex.DanceMun.utils.DBHelper;
import com.QuaveVex.DanceMun.utils.JsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCatalogAndPlaylist extends Fragment {
    ApiServices apiServices;
    ArrayList<ItemSong> arrayList;
    /**
     * Static, so other classes can reach the current list adapter; it is replaced each time
     * setDataSong or the catalog branch of setAdapter builds a new one.
     */
    public static AdapterSongList adapterSongList;
    AdapterPlayListSongList adapterPlayListSongList;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    TextView textView_empty;
    String errr_msg;
    /**
     * These defaults are overwritten in onCreateView by whatever the arguments hold, which can be
     * null if a key is missing.
     */
    String name = "", id = "", type = "", image = "";
    ImageView headImage, img1, img2, img3, img4;
    DBHelper dbHelper;
    Toolbar toolbar;
    LinearLayout playlistLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Builds the view, wires the toolbar and list, and starts loading at the end, so every view
     * field used by callSongAPI and its callbacks is assigned before the load begins.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        apiServices = RestClient.getApiService();

        // getArguments() must be non-null here, and callSongAPI calls type.equals, so a missing
        // type argument fails there.
        type = getArguments().getString("type");
        id = getArguments().getString("id");
        name = getArguments().getString("name");
        image = getArguments().getString("image");

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // The fragment's own toolbar replaces the activity's action bar, which makes the home
        // button below act as an up button handled in onOptionsItemSelected.
        toolbar = rootView.findViewById(R.id.toolbar_layout);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        collapsingToolbarLayout = rootView.findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // The same bold font is used collapsed and expanded, so the title does not change typeface
        // while scrolling.
        collapsingToolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(requireContext(), R.font.myfont_bd));
        collapsingToolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(requireContext(), R.font.myfont_bd));

        // The cover image and the four-tile playlist grid both start hidden; callSongAPI shows
        // only the one that matches the branch it takes.
        headImage = rootView.findViewById(R.id.head_image);
        headImage.setVisibility(View.GONE);

        playlistLayout = rootView.findViewById(R.id.playlistLayout);
        playlistLayout.setVisibility(View.GONE);

        img1 = rootView.findViewById(R.id.img1);
        img2 = rootView.findViewById(R.id.img2);
        img3 = rootView.findViewById(R.id.img3);
        img4 = rootView.findViewById(R.id.img4);

        // Created before callSongAPI because both loading paths append to this list and the
        // adapters are given this same reference.
        arrayList = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size is set because the list height does not depend on the adapter contents.
        recyclerView.setHasFixedSize(true);

        textView_empty = rootView.findViewById(R.id.textView_empty_msg);

        callSongAPI();
        return rootView;
    }

    /**
     * The title is set again here, after onCreateView has installed the toolbar as the action bar.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle(name);
    }

    /**
     * Generates the palette off the UI thread and, in the callback, sets a top-to-bottom gradient
     * on the collapsing toolbar from the vibrant colour to black.
     */
    public void createPaletteAsync(Bitmap bitmap) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette p) {

                Palette.Swatch vibrantSwatch = p.getVibrantSwatch();
                // When the image has no vibrant swatch the background is left as it was.
                if (vibrantSwatch != null) {

                    int[] gradientColors = new int[]{vibrantSwatch.getRgb(), Color.BLACK};

                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                    gradientDrawable.setCornerRadius(0f);
                    collapsingToolbarLayout.setBackgroundDrawable(gradientDrawable);
                }
            }
        });
    }

    /**
     * Picks the data source by comparing type with the my_playlist string; any other type is
     * treated as a catalog id for the remote request.
     */
    private void callSongAPI() {
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            if (type.equals(getString(R.string.my_playlist))) {
                dbHelper = new DBHelper(getActivity());
                // The playlist rows are read synchronously, so setAdapter and setEmpty below
                // already see the full list.
                arrayList.addAll(dbHelper.loadDataPlaylist(id));
                errr_msg = getString(R.string.no_data_found);
                setAdapter();
                setEmpty();

                playlistLayout.setVisibility(View.VISIBLE);

                // Chooses how many of img1 to img4 to fill from the playlist size; for example 2
                // songs fill img1 and img2, while 6 songs fill all four with the first four songs.
                // An empty playlist matches no branch, so the grid is shown with no thumbnails.
                int count = arrayList.size();
                if (count == 1) {
                    // Each thumbnail comes from a fresh loadDataPlaylist(id) call, so index 0 to 3
                    // lines up with arrayList only while the stored playlist is unchanged.
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
                            .override(180, 180)
                            .into(new SimpleTarget<Bitmap>() {
                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        createPaletteAsync(resource);
                                        img1.setImageBitmap(resource);
                                    }
                                }

                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }
                            });
                } else if (count == 2) {
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
                            .override(180, 180)
                            .into(new SimpleTarget<Bitmap>() {
                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        createPaletteAsync(resource);
                                        img1.setImageBitmap(resource);
                                    }
                                }

                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }
                            });

                    // Only the first thumbnail is loaded as a bitmap through a SimpleTarget so it
                    // can feed the palette; the others go straight into their ImageView.
                    Glide.with(getContext())
                            .load(dbHelper.loadDataPlaylist(id).get(1).getThumb())
                            .override(180, 180)
                            .into(img2);
                } else if (count == 3) {
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
                            .override(180, 180)
                            .into(new SimpleTarget<Bitmap>() {
                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        createPaletteAsync(resource);
                                        img1.setImageBitmap(resource);
                                    }
                                }

                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }
                            });

                    Glide.with(getContext())
                            .load(dbHelper.loadDataPlaylist(id).get(1).getThumb())
                            .override(180, 180)
                            .into(img2);
                    Glide.with(getContext())
                            .load(dbHelper.loadDataPlaylist(id).get(2).getThumb())
                            .override(180, 180)
                            .into(img3);
                } else if (count >= 4) {
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
                            .override(180, 180)
                            .into(new SimpleTarget<Bitmap>() {
                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        createPaletteAsync(resource);
                                        img1.setImageBitmap(resource);
                                    }
                                }

                                @SuppressLint("UseCompatLoadingForDrawables")
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }
                            });

                    Glide.with(getContext())
                            .load(dbHelper.loadDataPlaylist(id).get(1).getThumb())
                            .override(180, 180)
                            .into(img2);
                    Glide.with(getContext())
                            .load(dbHelper.loadDataPlaylist(id).get(2).getThumb())
                            .override(180, 180)
                            .into(img3);
                    Glide.with(getContext())
                            .load(dbHelper.loadDataPlaylist(id).get(3).getThumb())
                            .override(180, 180)
                            .into(img4);
                }
            } else {
                // Catalog branch: the single cover image is shown and its bitmap both fills
                // headImage and tints the toolbar.
                headImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .asBitmap()
                        .load(image)
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .into(new SimpleTarget<Bitmap>() {
                            @SuppressLint("UseCompatLoadingForDrawables")
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    createPaletteAsync(resource);
                                    headImage.setImageBitmap(resource);
                                }
                            }

                            @SuppressLint("UseCompatLoadingForDrawables")
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        });

                // The song list arrives later through the Retrofit callback; this branch never
                // calls setAdapter or setEmpty directly.
                CallListByCid();
            }
        } else {
            // Offline, nothing is loaded, so setEmpty always shows the empty text, which then
            // takes the no-connection message.
            errr_msg = getString(R.string.internet_not_conn);
            setEmpty();
            textView_empty.setText(errr_msg);
        }
    }

    /**
     * Requests the songs for the current id with the fixed "bycid" value and hands any body to
     * setDataSong.
     */
    private void CallListByCid() {
        final Call<SongResponse> call = apiServices.getByCid("bycid", id);
        // run() is called directly instead of start(), so the Runnable executes on the calling
        // thread and only enqueues the call; Retrofit performs the request asynchronously.
        new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<SongResponse> call, @NotNull Response<SongResponse> response) {
                        // An error status leaves the body null.
                        if (response.body() != null) setDataSong(response.body().getResponse());
                    }

                    @Override
                    public void onFailure(@NotNull Call<SongResponse> call, @NotNull Throwable t) {
                        // On failure the error is only logged; the list and empty text are left as
                        // they are.
                        Log.e("ERROR", String.valueOf(t.getMessage()));
                    }
                });
            }
        }).run();
    }

    /**
     * Appends a copy of each received song, built from six of its fields, to arrayList and then
     * installs a new AdapterSongList on the UI thread.
     */
    private void setDataSong(ArrayList<ItemSong> array_song) {
        // Skips all work once the fragment is detached, since the adapter, click handler and
        // runOnUiThread all need the activity.
        if (getActivity() != null) {
            for (int i = 0; i < array_song.size(); i++) {
                ItemSong song = new ItemSong(array_song.get(i).getSongId(),
                        array_song.get(i).getName(),
                        array_song.get(i).getPath(),
                        array_song.get(i).getThumb(),
                        array_song.get(i).getDuration(),
                        array_song.get(i).getCategoryName());
                arrayList.add(song);
            }

            // Adapter creation and setAdapter are posted to the UI thread because RecyclerView
            // must only be changed there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterSongList = new AdapterSongList(getActivity(), arrayList, new RecyclerClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Playback streams over the network, so a tap without a connection
                            // only shows a toast.
                            if (JsonUtils.isNetworkAvailable(getActivity())) {
                                playIntent(position);
                            } else
                                Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                        }
                    }, "online");
                    recyclerView.setAdapter(adapterSongList);
                }
            });
        }
    }

    /**
     * Installs the adapter for the playlist branch and, when no queue exists yet, seeds the global
     * play queue with this list.
     */
    private void setAdapter() {
        // A null image argument selects the playlist adapter, whose onItemZero callback re-runs
        // setEmpty when the last row goes; a non-null image gets the plain song adapter in
        // "online" mode.
        if (image == null) {
            adapterPlayListSongList = new AdapterPlayListSongList(getActivity(), arrayList, new ClickListenerPlayList() {
                @Override
                public void onClick(int position) {
                    if (JsonUtils.isNetworkAvailable(getActivity())) {
                        playIntent(position);
                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onItemZero() {
                    setEmpty();
                }

                @Override
                public void onListChange() {
                }
            });
            recyclerView.setAdapter(adapterPlayListSongList);
        } else {
            adapterSongList = new AdapterSongList(getActivity(), arrayList, new RecyclerClickListener() {
                @Override
                public void onClick(int position) {
                    if (JsonUtils.isNetworkAvailable(getActivity())) {
                        playIntent(position);
                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                }
            }, "online");
            recyclerView.setAdapter(adapterSongList);
        }

        // Only fills the queue when it is empty, so opening a playlist never replaces songs
        // already queued. For example, opening a 3-song playlist with an empty queue makes those 3
        // the queue and puts the first song's name, category, duration and thumbnail on the
        // activity's bar.
        if (arrayList.size() > 0 && Constant.arrayList_play.size() == 0) {
            Constant.isAppFirst = false;
            Constant.arrayList_play.addAll(arrayList);
            ((MainActivity) getActivity()).changeText(arrayList.get(0).getName(), arrayList.get(0).getCategoryName(), arrayList.get(0).getDuration(), arrayList.get(0).getThumb());
            Constant.context = getActivity();
        }

    }

    /**
     * Shows the list when arrayList has songs, otherwise hides it and shows the not-found text.
     * Callers that need another message set the text after this call.
     */
    private void setEmpty() {
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            textView_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText(R.string.not_found_song_playlist);
            recyclerView.setVisibility(View.GONE);
            textView_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the global queue with this fragment's list, stores the tapped position and updates
     * the activity's bar before starting the player service.
     */
    private void playIntent(int position) {

        Constant.isOnline = true;
        Constant.frag = "alb";

        // The old queue is cleared first so the tapped position indexes into this fragment's list
        // only.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(arrayList);
        Constant.playPos = position;
        ((MainActivity) getActivity()).changeText(arrayList.get(position).getName(), arrayList.get(position).getCategoryName(), arrayList.get(position).getDuration(), arrayList.get(position).getThumb());
        Constant.context = getActivity();
        // ACTION_FIRST_PLAY is started only after the queue, position and context globals are set.
        Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
        serviceIntent.setAction(PlayerService.ACTION_FIRST_PLAY);
        getActivity().startService(serviceIntent);
    }

    /**
     * Clearing the menu removes any items the activity added, leaving only the up button.
     */
    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * The home id comes from the up button enabled in onCreateView; it behaves like the back
     * button, and any other item goes to the superclass.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
