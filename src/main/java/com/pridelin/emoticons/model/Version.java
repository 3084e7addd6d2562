/*
 * Holds an available update's version name, download URL and whether installing it is forced. The
 * forced flag is parsed from a server-style string flag, and the whole object travels between
 * components through a Parcel. The Parcel constructor must read the fields in the same order
 * writeToParcel writes them.
 */
package com.pridelin.emoticons.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable {

    private String versionName;


    private String downloadUrl;

    /**
     * Starts false, so a Version built with the no-argument constructor counts as optional until
     * parseForceUpdate runs.
     */
    private boolean forceUpdate = false;

    public Version() {
    }

    protected Version(Parcel in) {
        versionName = in.readString();
        downloadUrl = in.readString();
        forceUpdate = in.readByte() != 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    // "1" 表示强制更新，其余均为可选更新
    public void parseForceUpdate(String forceUpdate) {
        // Only "1" yields true; "0", "yes", "true" and "" all give false. A null argument throws
        // NullPointerException, because equalsIgnoreCase is called on it.
        if (forceUpdate.equalsIgnoreCase("1")) {
            this.forceUpdate = true;
        } else {
            this.forceUpdate = false;
        }
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
        dest.writeInt(forceUpdate ? 1 : 0);
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
