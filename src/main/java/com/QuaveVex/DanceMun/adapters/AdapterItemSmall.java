/*
 * Reuses AdapterItemNormal's binding and holder unchanged and only swaps the inflated row for
 * row_item_small, which must carry the same two view ids.
 */
package com.QuaveVex.DanceMun.adapters;

import android.content.Context;

import com.QuaveVex.DanceMun.FragmentHome;
import com.QuaveVex.DanceMun.R;
import com.QuaveVex.DanceMun.models.ItemSong;

import java.util.ArrayList;

/**
 * The smaller song tiles of home's recently played row.
 */
public class AdapterItemSmall extends AdapterItemNormal
{
    public AdapterItemSmall(Context context, ArrayList<ItemSong> arrayList, FragmentHome fragmentHome) {
        super(context, arrayList, fragmentHome);
    }

    @Override
    int getLayout() {
        return R.layout.row_item_small;
    }
}
