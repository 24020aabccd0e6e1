/*
 * Binds ItemSong entries to song tiles showing the name and thumbnail. The tile layout comes from
 * getLayout, which subclasses override to reuse the same binding with a different row file. Every
 * layout returned must contain imageView_song and textView_song_name, because the holder looks
 * them up by those ids.
 */
package com.QuaveVex.DanceMun.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.FragmentHome;
import com.QuaveVex.DanceMun.R;
import com.QuaveVex.DanceMun.models.ItemSong;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A row of song tiles on home. Taps are handled by the RecyclerView's RecyclerItemClickListener.
 */
public class AdapterItemNormal extends RecyclerView.Adapter<AdapterItemNormal.MyViewHolder>
{
    private final Context context;
    private final ArrayList<ItemSong> arrayList;

    public AdapterItemNormal(Context context, ArrayList<ItemSong> arrayList, FragmentHome fragmentHome) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Package-private hook read by onCreateViewHolder; AdapterItemSmall returns row_item_small
     * here.
     */
    int getLayout() {
        return R.layout.row_item_normal;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row of one adapter uses the same layout.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getName());
        // Only the name and thumbnail are shown; the other song fields are not bound in a tile.
        Glide.with(context).load(arrayList.get(position).getThumb()).placeholder(R.drawable.place_holder).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView_song);
            textView = view.findViewById(R.id.textView_song_name);
        }
    }
}
