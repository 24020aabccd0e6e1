/*
 * Holds a song's id, title, URL, image, duration and category name. Gson fills them from the keys
 * sid, title, url, image, duration and cname, or the six-argument constructor sets them. Every
 * value is a String, duration included, and the lists display them as given.
 */
package com.QuaveVex.DanceMun.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One song, as the API sends it and as DBHelper stores it.
 */
public class ItemSong
{
    @SerializedName("sid")
    @Expose
    private String songId;

    @SerializedName("title")
    @Expose
    private String name;

    @SerializedName("url")
    @Expose
    private String path;

    @SerializedName("image")
    @Expose
    private String thumb;

    @SerializedName("duration")
    @Expose
    private String duration;

    @SerializedName("cname")
    @Expose
    private String categoryName;

    public ItemSong(String songId, String name, String path, String thumb, String duration, String categoryName) {
        this.songId = songId;
        this.name = name;
        this.path = path;
        this.thumb = thumb;
        this.duration = duration;
        this.categoryName = categoryName;
    }

    /**
     * The key used for favourite checks and removals, playlist removal and the addview request.
     */
    public String getSongId() {
        return songId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDuration() {
        return duration;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
