package com.renvetia.alex.eventsdiscoverynz;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's Activity shadow finishes on back; a phone's Activity.onBackPressed first pops the
 * fragment back stack. This runs the platform's own method (set in robolectric.properties).
 */
@Implements(Activity.class)
public class PhoneBackShadowActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        reflector(PlatformActivity.class, activity).onBackPressed();
    }

    @ForType(Activity.class)
    interface PlatformActivity {
        @Direct
        void onBackPressed();
    }
}
