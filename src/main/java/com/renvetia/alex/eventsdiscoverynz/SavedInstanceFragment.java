package com.renvetia.alex.eventsdiscoverynz;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.renvetia.alex.eventsdiscoverynz.eventfinda.model.Event;

import java.util.List;

/**
 * Retained {@link Fragment} that holds instance state and loaded events across configuration changes.
 */
public class SavedInstanceFragment extends Fragment {

    private static final String TAG = "SavedInstanceFragment";
    private Bundle mInstanceBundle = null;

    @SuppressWarnings("FieldCanBeLocal")
    private List<Event> events;

    public SavedInstanceFragment() {
        // This fragment survives activity recreation, so its bundle and event list outlive a
        // configuration change.
        this.setRetainInstance(true);
    }

    /**
     * @param data to be added to fragment
     */

    public SavedInstanceFragment pushData(Bundle data) {
        // The first push keeps the given bundle itself. Later pushes merge into it, and keys
        // already present are overwritten.
        if(mInstanceBundle == null){
            mInstanceBundle = data;
        }else {
            mInstanceBundle.putAll(data);
        }
        return this;
    }

    /**
     * Get the held data. The data is removed from SavedInstanceFragment after this method is called.
     * @return the held data
     */
    public Bundle popData(){
        Bundle temp = mInstanceBundle;
        mInstanceBundle = null;
        return temp;
    }

    public static final SavedInstanceFragment getInstance(FragmentManager fm){
        SavedInstanceFragment result = (SavedInstanceFragment) fm.findFragmentByTag(TAG);
        if(result == null){
            result = new SavedInstanceFragment();
            // The commit is asynchronous. Until it executes, findFragmentByTag will not see this
            // instance.
            fm.beginTransaction().add(result, TAG).commit();
        }
        return result;
    }

    public void setData (List<Event> events){
        this.events = events;
    }

    public List<Event> getData(){
        return events;
    }

    public void addData(List<Event> events){
        // setData must have been called with a non-null list first, otherwise events is null here.
        this.events.addAll(events);
    }
}
