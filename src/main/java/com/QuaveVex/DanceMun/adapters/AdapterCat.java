/*
 * Binds a list of ItemCatalog entries to row_cat views, one row per entry, showing the category
 * name and a thumbnail loaded by Glide. The adapter keeps the caller's list object, so a caller
 * that changes it must call a notify method.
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

import com.QuaveVex.DanceMun.R;
import com.QuaveVex.DanceMun.models.ItemCatalog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The category grid on home. Taps are handled by the RecyclerView's RecyclerItemClickListener.
 */
public class AdapterCat extends RecyclerView.Adapter<AdapterCat.MyViewHolder>
{
    private final Context context;
    private final ArrayList<ItemCatalog> arrayList;

    /**
     * Stores the reference as given, so getItemCount always follows the caller's current list
     * size.
     */
    public AdapterCat(Context context, ArrayList<ItemCatalog> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getcName());
        // place_holder is shown while Glide fetches the image URL from getcThumb.
        Glide.with(context).load(arrayList.get(position).getcThumb()).placeholder(R.drawable.place_holder).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        /**
         * The views are found once per holder, so binding only sets content.
         */
        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView_cat);
            textView = view.findViewById(R.id.textView_cat_name);
        }
    }
}
