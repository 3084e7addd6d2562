/*
 * Carries one emoticon through a Parcel: its id, its text, a stored text length, a category
 * number, a favorite flag string and a type number. The Parcel constructor reads all six fields in
 * exactly the order writeToParcel writes them (int, string, int, int, string, int). Reordering one
 * side alone shifts every later field into the wrong slot.
 */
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

    private int category;

    /**
     * Holds YES_FLAG or NO_FLAG; the three-argument constructor starts it at YES_FLAG.
     */
    private String favoriteFlag;

    private int emoticonType;

    public Emoticon() {

    }

    /**
     * Builds an emoticon the user has just added. Category and type default to 0 and the favorite
     * flag to YES_FLAG, so the object starts marked as a favorite. textLength is stored as given;
     * AddEmotionActivity passes the byte length from ByteLengthInputFilter.
     */
    public Emoticon(int emoticonId, String emoticonText, int textLength) {
        this.emoticonId = emoticonId;
        this.emoticonText = emoticonText;
        this.textLength = textLength;
        this.category = 0;
        this.favoriteFlag = YES_FLAG;
        this.emoticonType = 0;
    }

    public Emoticon(Parcel in) {
        emoticonId = in.readInt();
        emoticonText = in.readString();
        textLength = in.readInt();
        category = in.readInt();
        favoriteFlag = in.readString();
        emoticonType = in.readInt();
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

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public int getCategory() {
        return category;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public int getTextLength() {
        return textLength;
    }

    public void setEmoticonType(int emoticonType) {
        this.emoticonType = emoticonType;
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
        dest.writeInt(category);
        dest.writeString(favoriteFlag);
        dest.writeInt(emoticonType);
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

    /**
     * These are the two values stored in favoriteFlag; they are compared as strings, not as
     * booleans.
     */
    public static String YES_FLAG = "Y";

    public static String NO_FLAG = "N";
}
