/*
 * Gson model for the song reply. The JSON "response" array becomes a list of ItemSong, or stays
 * null when absent.
 */
package com.QuaveVex.DanceMun.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SongResponse
{
    @SerializedName("response")
    @Expose
    private ArrayList<ItemSong> response = null;

    public ArrayList<ItemSong> getResponse() {
        return response;
    }
}
