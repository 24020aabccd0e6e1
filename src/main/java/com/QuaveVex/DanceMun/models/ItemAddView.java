package com.QuaveVex.DanceMun.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to query=addview: the song and its view count after this view.
 */
public class ItemAddView
{
    @SerializedName("views")
    @Expose
    private String views;

    public String getViews() {
        return views;
    }
}
