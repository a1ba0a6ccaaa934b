/*
 * Checks the category picker that SelectCategoryAction opens. Preselected ids show as checked
 * rows, and row 0 excludes every other row in both directions. OK hands the checked names back
 * through SetDataCallback.setData with the id of the view that was clicked. The callback's other
 * two methods do nothing here.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.actions;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.renvetia.alex.eventsdiscoverynz.R;
import com.renvetia.alex.eventsdiscoverynz.eventfinda.serialization.AccessToInmemoryFiles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MultipleSelectionActionTest {

    /**
     * Written by setData and read only after the main looper has run.
     */
    private Object handedBack;
    private int handedBackId;

    @Test
    public void theAllEntryExcludesTheOthersAndOkHandsBackTheSortedChoice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SelectCategoryAction action = new SelectCategoryAction(activity, new SetDataCallback() {
            @Override
            public void setData(Object data, int id) {
                handedBack = data;
                handedBackId = id;
            }

            @Override
            public void clearData(int id) {
            }

            @Override
            public void clearEditTextFocus() {
            }
        }, new AccessToInmemoryFiles(activity).getCategories());
        // Ids 2 and 3 are preselected, yet only row 2 shows as checked below.
        action.setSelectedItemIds(Arrays.asList(2, 3));
        View categories = new View(activity);
        // The action is clicked with a view carrying this id, and setData is expected to hand the
        // same id back.
        categories.setId(R.id.search_categories);
        action.onClick(categories);

        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("[2]", checked(items));
        // Checking another row keeps the earlier one, giving [2, 4].
        items.performItemClick(null, 4, 4);
        assertEquals("[2, 4]", checked(items));
        // Checking row 0 unchecks all others.
        items.performItemClick(null, 0, 0);
        assertEquals("[0]", checked(items));
        items.performItemClick(null, 5, 5);
        // Checking rows 5 and then 1 drops row 0, leaving [1, 5].
        items.performItemClick(null, 1, 1);
        assertEquals("[1, 5]", checked(items));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the OK click queued on the main thread, so setData has been called before the
        // fields are read.
        ShadowLooper.idleMainLooper();
        assertEquals("[Concerts & Gig Guide, Sports & Outdoors]", handedBack.toString());
        assertEquals(R.id.search_categories, handedBackId);
    }

    /**
     * Lists checked row positions as a string such as "[1, 5]".
     */
    private static String checked(ListView items) {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) if (items.isItemChecked(i)) checked.add(i);
        return checked.toString();
    }
}
