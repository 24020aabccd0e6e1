/*
 * Binds ItemSong entries to row_song_list rows showing title, category, duration and thumbnail.
 * Each row tap goes to a RecyclerClickListener as the row's current adapter position. context and
 * arrayList are package-visible so AdapterPlayListSongList can open the database and edit the list
 * it renders. The holder also finds button_remove, which only that subclass makes visible and
 * wires.
 */
package com.QuaveVex.DanceMun.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.R;
import com.QuaveVex.DanceMun.interfaces.RecyclerClickListener;
import com.QuaveVex.DanceMun.models.ItemSong;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The song list of the category and playlist screen; a tap reports the row's position.
 */
public class AdapterSongList extends RecyclerView.Adapter<AdapterSongList.MyViewHolder>
{
    /**
     * Package-private so the playlist subclass can remove entries from the same list this adapter
     * renders.
     */
    final Context context;
    final ArrayList<ItemSong> arrayList;
    private final RecyclerClickListener recyclerClickListener;

    public AdapterSongList(Context context, ArrayList<ItemSong> arrayList, RecyclerClickListener recyclerClickListener, String type) {
        this.context = context;
        this.arrayList = arrayList;
        this.recyclerClickListener = recyclerClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Read once per bind, so all four fields come from the same entry.
        ItemSong itemSong = arrayList.get(position);
        holder.textView_name.setText(itemSong.getName());
        holder.textView_cat.setText(itemSong.getCategoryName());
        holder.textView_duration.setText(itemSong.getDuration());
        Glide.with(context).load(itemSong.getThumb()).placeholder(R.drawable.place_holder).into(holder.imageView);
        // A new listener is set on each bind. It captures the holder rather than the position, so
        // it stays correct after the list changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's current place in the data.
                recyclerClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView_name, textView_cat, textView_duration;
        Button button_remove;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView_song);
            textView_name = view.findViewById(R.id.textView_song_name);
            textView_cat = view.findViewById(R.id.textView_song_cat);
            textView_duration = view.findViewById(R.id.textView_song_duration);
            // Looked up for every row, though only AdapterPlayListSongList makes it visible and
            // attaches a handler.
            button_remove = view.findViewById(R.id.button_remove);
        }
    }
}
