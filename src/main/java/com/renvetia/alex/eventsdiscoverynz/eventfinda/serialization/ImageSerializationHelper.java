/*
 * Builds an Image from an image JSON object that must carry a transforms wrapper. Each element of
 * the array inside that wrapper is parsed by Gson into an ImageTransform and added to the image.
 * An image without that key, or any exception while parsing, yields null. Callers therefore get
 * either an image with all its transforms or nothing.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization;

import com.google.gson.Gson;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Image;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.ImageTransform;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.TRANSFORMS;

public class ImageSerializationHelper {

    private Gson gson = new Gson();

    public Image createImageFromJson(JSONObject jImageObject) {
        if (jImageObject == null) {
            return null;
        }
        if (jImageObject.has(TRANSFORMS)) {
            try {
                // The array sits one level down, as in {"transforms": {"transforms": [ ... ]}}, so
                // both getJSONObject and getJSONArray use the same key.
                JSONArray transformArray = jImageObject.getJSONObject(TRANSFORMS).getJSONArray(TRANSFORMS);
                Image image = gson.fromJson(String.valueOf(jImageObject), Image.class);
                for (int i = 0; i < transformArray.length(); i++) {
                    JSONObject transformJson = transformArray.getJSONObject(i);
                    ImageTransform transform = gson.fromJson(transformJson.toString(), ImageTransform.class);
                    if (transform != null) {
                        image.addImageTransform(transform);
                    }
                }
                return image;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
