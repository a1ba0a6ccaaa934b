/*
 * Deprecated Gson image with an id and a primary flag. Its transforms are added one by one, and
 * getIconByTransformId picks one by transformation id.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model.bk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class Image {

    @SerializedName(value = "id")
    private Long mId;
    @SerializedName(value = "is_primary")
    private Boolean mIsPrimary;

    private List<ImageTransform> imageTransforms;

    public Long getmId() {
        return mId;
    }

    /**
     * Returns the boxed flag, which is null when the JSON had no is_primary key.
     */
    public Boolean isPrimary() {
        return mIsPrimary;
    }

    public List<ImageTransform> getImageTransforms() {
        return imageTransforms;
    }

    public void addImageTransform(ImageTransform imageTransform) {
        if (imageTransforms == null) {
            imageTransforms = new ArrayList<>();
        }
        imageTransforms.add(imageTransform);
    }

    /**
     * Returns null when there are no transforms. Otherwise it returns the one whose id matches, or
     * falls back to the first. With ids 2 and 7, asking for 7 returns the second and asking for 9
     * returns the first.
     */
    public ImageTransform getIconByTransformId(long transformId) {
        if (imageTransforms == null || imageTransforms.size() == 0) {
            return null;
        }

        for (ImageTransform imageTransform : imageTransforms) {
            if (imageTransform.getmId() == transformId) {
                return imageTransform;
            }
        }

        return imageTransforms.get(0);
    }
}
