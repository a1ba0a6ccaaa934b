/*
 * Deprecated Gson-mapped category holding an id, a name and a parent id read from JSON keys, plus
 * a child list attached through the setter to form a tree.
 */
package com.renvetia.alex.eventsdiscoverynz.eventfinda.model.bk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class Category {
    @SerializedName("id")
    private Long mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("parent_id")
    private Long mParentId;

    private List<Category> mChildCategories;


    public Long getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public Long getmParentId() {
        return mParentId;
    }

    public List<Category> getmChildCategories() {
        return mChildCategories;
    }

    public void setmChildCategories(List<Category> mChildCategories) {
        this.mChildCategories = mChildCategories;
    }
}
