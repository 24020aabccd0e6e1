/*
 * Lists ItemPlayList names in row_playlist rows and reports taps to a ClickListenerPlayList as
 * adapter positions. Outside the dialog, the delete button removes the playlist by id from the
 * database and from the shared list, then calls onItemZero. The list is the caller's own object,
 * so MainActivity's dialog can clear and refill it and then call notifyDataSetChanged.
 */
package com.QuaveVex.DanceMun.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.R;
import com.QuaveVex.DanceMun.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceMun.models.ItemPlayList;
import com.QuaveVex.DanceMun.utils.DBHelper;

import java.util.ArrayList;

/**
 * Saved playlists: home's row (each with a delete button) or, with isDialog, the add-to-playlist
 * dialog's list. A tap reports the row's position.
 */
public class AdapterPlaylist extends RecyclerView.Adapter<AdapterPlaylist.MyViewHolder>
{
    private final Context context;
    private final ArrayList<ItemPlayList> arrayList;
    private final ClickListenerPlayList clickListenerPlayList;
    private final boolean isDialog;

    public AdapterPlaylist(Context context, ArrayList<ItemPlayList> arrayList, ClickListenerPlayList clickListenerPlayList, boolean isDialog) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListenerPlayList = clickListenerPlayList;
        this.isDialog = isDialog;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the index still matches the list
                // after deletions have shifted the rows.
                clickListenerPlayList.onClick(holder.getAdapterPosition());
            }
        });
        // isDialog is fixed for the adapter's lifetime, so every row of one list looks alike.
        holder.button_delete.setVisibility(isDialog ? View.GONE : View.VISIBLE);
        holder.button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                // The database row is removed first, then the in-memory entry at the same index,
                // which keeps the two in step.
                new DBHelper(context).removePlayList(arrayList.get(pos).getId());
                arrayList.remove(pos);
                notifyDataSetChanged();
                // Called after every delete, whatever number of playlists remains.
                clickListenerPlayList.onItemZero();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        Button button_delete;

        MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView_playlist_name);
            button_delete = view.findViewById(R.id.button_delete_playlist);
        }
    }
}
