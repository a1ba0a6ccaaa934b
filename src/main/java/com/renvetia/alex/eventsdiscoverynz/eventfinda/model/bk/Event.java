/*
 * Deprecated Gson model of an event. The annotated fields map snake_case JSON keys. The website,
 * artist and image lists have no annotations and are built through setters and the add methods.
 * getPrimaryImage chooses the image to display.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model.bk;

import com.google.gson.annotations.SerializedName;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Artist;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class Event {


    @SerializedName("id")
    private Long mId;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("url_slug")
    private String mUrlSlug;
    @SerializedName("name")
    private String mName;
    @SerializedName("presented_by")
    private String mPresentedBy;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("location")
    private Location mLocation;
    @SerializedName("is_free")
    private Boolean mIsFree;
    @SerializedName("is_cancelled")
    private Boolean mIsCanceled;
    @SerializedName("datetime_start")
    private Date mDateTimeStart;
    @SerializedName("datetime_end")
    private Date mDateTimeEnd;

    private List<String> mWebSites;
    private List<Artist> mArtisits;
    private List<Image> mImages;

    @SerializedName("datetime_summary")
    private String dateSummary;
    @SerializedName("address")
    private String address;

    public Date getmDateTimeStart() {
        return mDateTimeStart;
    }

    public void setmDateTimeStart(Date mDateTimeStart) {
        this.mDateTimeStart = mDateTimeStart;
    }

    public Date getmDateTimeEnd() {
        return mDateTimeEnd;
    }

    public void setmDateTimeEnd(Date mDateTimeEnd) {
        this.mDateTimeEnd = mDateTimeEnd;
    }


    public Long getmId() {
        return mId;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmUrlSlug() {
        return mUrlSlug;
    }

    public String getmName() {
        return mName;
    }

    public String getmPresentedBy() {
        return mPresentedBy;
    }

    public String getmDescription() {
        return mDescription;
    }

    public Location getmLocation() {
        return mLocation;
    }

    public Boolean getmIsFree() {
        return mIsFree;
    }

    public Boolean getmIsCanceled() {
        return mIsCanceled;
    }

    public List<Artist> getmArtisits() {
        return mArtisits;
    }

    public String getAddress() {
        return address;
    }

    public String getDateSummary() {
        return dateSummary;
    }

    public void setmArtisits(List<Artist> mArtisits) {
        this.mArtisits = mArtisits;
    }

    public List<String> getmWebSites() {
        return mWebSites;
    }

    public void setmWebSites(List<String> mWebSites) {
        this.mWebSites = mWebSites;
    }

    public List<Image> getmImages() {
        return mImages;
    }

    public void setmImages(List<Image> mImages) {
        this.mImages = mImages;
    }

    /**
     * A null artist is ignored, and the list is created on the first add.
     */
    public void addArtist(Artist artist) {
        if (artist == null) {
            return;
        }

        if (mArtisits == null) {
            mArtisits = new ArrayList<>();
        }
        mArtisits.add(artist);
    }

    /**
     * Creates the list on the first add. Unlike addArtist it does not filter out null.
     */
    public void addImage(Image image) {
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mImages.add(image);
    }

    /**
     * Returns null when there are no images. A single image is returned without checking its flag.
     * With several images, the first one flagged primary wins, else the first in the list:
     * [A(false), B(true)] gives B, and [A(false), C(false)] gives A.
     */
    public Image getPrimaryImage() {
        if (mImages == null || mImages.size() == 0) {
            return null;
        }

        if (mImages.size() > 1) {
            for (Image image : mImages) {
                if (image.isPrimary()) {
                    return image;
                }
            }
        }


        return mImages.get(0);
    }
}
