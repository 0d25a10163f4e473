/*
 * Carries one list item's id, title, outlink and module id between screens as a Parcelable:
 * writeToParcel writes the four strings in a fixed order and CREATOR reads them back in that same
 * order into the constructor.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A list item a detail screen pages through (previous / next). */
public class NewsBean implements Parcelable {
    private String id;
    private String title;
    private String outlink;
    private String module_id;

    public NewsBean(String id, String title, String outlink, String moduleId) {
        this.id = id;
        this.title = title;
        this.outlink = outlink;
        this.module_id = moduleId;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getOutlink() { return outlink; }
    public String getModule_id() { return module_id; }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(outlink);
        out.writeString(module_id);
    }

    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads land in id, title, outlink
            // and moduleId, matching the write order; reordering either side would swap fields.
            return new NewsBean(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };
}
