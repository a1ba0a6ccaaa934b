/*
 * Deprecated Gson model of one image transformation, mapping transformation_id, width, height and
 * url to read-only fields used when choosing an image size.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model.bk;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ImageTransform {

    @SerializedName("transformation_id")
    private Long mId;
    @SerializedName("width")
    private Integer mWidth;
    @SerializedName("height")
    private Integer mHeight;
    @SerializedName("url")
    private String mUrl;

    public Long getmId() {
        return mId;
    }

    public Integer getmWidth() {
        return mWidth;
    }

    public Integer getmHeight() {
        return mHeight;
    }

    public String getUrl() {
        return mUrl;
    }
}
