/*
 * Extends the song list with a remove button on each row. Row taps reach the listener's onClick
 * through a method reference. Remove deletes the song from the playlist in the database, drops it
 * from the shared list, and then calls onListChange.
 */
package com.QuaveVex.DanceMun.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.QuaveVex.DanceMun.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceMun.models.ItemSong;
import com.QuaveVex.DanceMun.utils.DBHelper;

import java.util.ArrayList;

/**
 * The songs of one saved playlist; each row can also remove its song from the playlist.
 */
public class AdapterPlayListSongList extends AdapterSongList
{
    private final ClickListenerPlayList clickListenerPlayList;

    public AdapterPlayListSongList(Context context, ArrayList<ItemSong> arrayList, ClickListenerPlayList clickListenerPlayList) {
        // clickListenerPlayList::onClick adapts the playlist listener to the parent's
        // RecyclerClickListener, so row taps and removals reach the same object.
        super(context, arrayList, clickListenerPlayList::onClick, "playlist");
        this.clickListenerPlayList = clickListenerPlayList;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set again on every bind because holders are reused across positions.
        holder.button_remove.setVisibility(View.VISIBLE);
        holder.button_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind time, because earlier
                // removals shift the rows.
                int pos = holder.getAdapterPosition();
                new DBHelper(context).removeFromPlayList(arrayList.get(pos).getSongId());
                arrayList.remove(pos);
                notifyDataSetChanged();
                clickListenerPlayList.onListChange();
                // onItemZero fires only when the last song has been removed, and after
                // onListChange.
                if (arrayList.size() == 0) {
                    clickListenerPlayList.onItemZero();
                }
            }
        });
    }
}
