/*
 * Holds a category's numeric id and display name and carries them between Android components
 * through a Parcel. The Parcel constructor reads the fields in the order writeToParcel writes
 * them: the int first, then the string. Both sides must change together.
 */
package com.pridelin.emoticons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类的基本信息
 */
public class CategoryInfo implements Parcelable {
    private int categoryId;

    private String categoryName;

    public CategoryInfo(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    protected CategoryInfo(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
    }

    /**
     * Parcelable looks up this static field to rebuild instances, for example when
     * EmoticonsListActivity reads its "category" extra.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}
