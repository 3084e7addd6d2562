package com.pridelin.emoticons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 颜文字信息
 */
public class Emoticon implements Parcelable {

    private int emoticonId;

    private String emoticonText;

    private int textLength;

    private int useCount;

    private String favoriteFlag;

    private int sortOrder;

    public Emoticon() {

    }

    public Emoticon(int emoticonId, String emoticonText, int textLength) {
        this.emoticonId = emoticonId;
        this.emoticonText = emoticonText;
        this.textLength = textLength;
        this.useCount = 0;
        this.favoriteFlag = YES_FLAG;
        this.sortOrder = 0;
    }

    public Emoticon(Parcel in) {
        emoticonId = in.readInt();
        emoticonText = in.readString();
        textLength = in.readInt();
        useCount = in.readInt();
        favoriteFlag = in.readString();
        sortOrder = in.readInt();
    }

    public int getEmoticonId() {
        return emoticonId;
    }

    public void setEmoticonId(int emoticonId) {
        this.emoticonId = emoticonId;
    }

    public void setEmoticonText(String emoticonText) {
        this.emoticonText = emoticonText;
    }

    public String getEmoticonText() {
        return emoticonText;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public int getTextLength() {
        return textLength;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(emoticonId);
        dest.writeString(emoticonText);
        dest.writeInt(textLength);
        dest.writeInt(useCount);
        dest.writeString(favoriteFlag);
        dest.writeInt(sortOrder);
    }

    public static final Creator<Emoticon> CREATOR = new Creator<Emoticon>() {
        @Override
        public Emoticon createFromParcel(Parcel in) {
            return new Emoticon(in);
        }

        @Override
        public Emoticon[] newArray(int size) {
            return new Emoticon[size];
        }
    };

    public static String YES_FLAG = "Y";

    public static String NO_FLAG = "N";
}
