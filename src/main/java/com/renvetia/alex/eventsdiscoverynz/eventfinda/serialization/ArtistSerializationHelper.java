/*
 * Turns one artist JSON object into an Artist. Gson fills the plain fields from the object's text.
 * Then the nested images and web_sites objects, when present, are handed to the injected
 * JsonHelper and set on the result. A JSONException from either nested object is printed and
 * skipped, so the artist is still returned without that setter call.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization;

import com.google.gson.Gson;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Artist;

import org.json.JSONException;
import org.json.JSONObject;

import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.IMAGES;
import static com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.JsonConsts.WEB_SITES;

public class ArtistSerializationHelper {

    private Gson gson = new Gson();
    private JsonHelper jsonHelper;

    public ArtistSerializationHelper(JsonHelper jsonHelper) {
        this.jsonHelper = jsonHelper;
    }

    public Artist createArtistFromJson(JSONObject jsonArtistObject) {
        if (jsonArtistObject == null) {
            return null;
        }
        // The object is turned back into text because Gson reads JSON strings, not org.json
        // objects.
        Artist artist = gson.fromJson(jsonArtistObject.toString(), Artist.class);
        if (jsonArtistObject.has(IMAGES)) {
            try {
                // getJSONObject throws if images is present but holds something other than an
                // object, such as an array; that case lands in the catch below.
                artist.setImages(jsonHelper.deserializeImages(jsonArtistObject.getJSONObject(IMAGES).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArtistObject.has(WEB_SITES)) {
            try {
                artist.setWebSites(jsonHelper.deserializeWebSites(jsonArtistObject.getJSONObject(WEB_SITES).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return artist;
    }
}
