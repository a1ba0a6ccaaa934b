/*
 * Pager adapter that makes one page per event image, loading with Picasso the URL of the image
 * transform with id DEFAULT_ICON_ID, fitted and centred. instantiateItem inflates a page and adds
 * it to the pager, and destroyItem removes it. Because getItemPosition always returns
 * POSITION_NONE, each setImages call drops and rebuilds every page.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Image;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.ImageTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Small adapter listing images
 * We use image with transform id equal to 7
 */
public class ImageAdapter extends PagerAdapter {
    private List<Image> images;
    private Context context;

    /**
     * Transform id looked up on each image in instantiateItem.
     */
    private final int DEFAULT_ICON_ID = 7;

    ImageAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, which lets the fragment pass null to clear the images.
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewItem = inflater.inflate(R.layout.image_pager_item, container, false);
        final ImageView imageView = viewItem.findViewById(R.id.image_view);
        final ImageTransform transform = images.get(position).getIconByTransformId(DEFAULT_ICON_ID);
        // With no matching transform or an empty URL, the page is still added but its image stays
        // blank.
        if (transform != null) {
            if (!transform.getUrl().isEmpty()) {
                // Scales the picture to fit inside the view bounds without cropping.
                Picasso.with(context).load(transform.getUrl()).fit().centerInside().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Both callbacks only log, so a failed load leaves the page blank.
                        Log.d("TAG", "Image load successfully");

                    }

                    @Override
                    public void onError() {
                        Log.d("TAG", "Failed to load image " + transform.getUrl());
                    }
                });
            }
        }
        container.addView(viewItem);

        return viewItem;
    }

    void setImages(List<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Pages are made again after setImages, so they show the new images.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Casting to LinearLayout means the root of image_pager_item must be a LinearLayout, or
        // removing the page throws ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object handed to the pager is the inflated view itself, so identity is enough.
        return view == object;
    }
}
