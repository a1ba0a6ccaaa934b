/*
 * Deprecated Gson coordinate pair that reads the lat and lng keys into mLat and mLon.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model.bk;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class Point {

    @SerializedName("lat")
    private Double mLat;

    @SerializedName("lng")
    private Double mLon;

    public Double getmLon() {
        return mLon;
    }

    public Double getmLat() {
        return mLat;
    }
}
