/*
 * Holds one category, filled by Gson from the JSON keys cid, cname and image or built directly
 * through the constructor. Its fields are private and exposed through read-only getters.
 */
package com.QuaveVex.DanceMun.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category of the catalog grid.
 */
public class ItemCatalog
{
    @SerializedName("cid")
    @Expose
    private String cId;

    @SerializedName("cname")
    @Expose
    private String cName;

    @SerializedName("image")
    @Expose
    private String cThumb;

    public ItemCatalog(String cId, String cName, String cThumb) {
        this.cId = cId;
        this.cName = cName;
        this.cThumb = cThumb;
    }

    public String getcId() {
        return cId;
    }

    public String getcName() {
        return cName;
    }

    public String getcThumb() {
        return cThumb;
    }
}
