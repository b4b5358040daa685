/*
 * Holds a channel-style entry as a numeric Id plus a display Name, built from JSON by Gson through
 * the static parsers or rebuilt from an Android Parcel through CREATOR. Gson matches JSON keys to
 * field names exactly as spelled, so the payload must use the keys Id and Name.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChannelBean implements Parcelable {

    public int Id;
    public String Name;
    /**
     * In-memory selection flag. writeToParcel leaves it out, so an instance rebuilt through
     * CREATOR always starts with it false.
     */
    public boolean isSelect;

    public static ChannelBean objectFromData(String str) {

        return new Gson().fromJson(str, ChannelBean.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the element type ChannelBean, which a plain
     * ArrayList.class would lose to erasure. Null or empty input makes Gson return null rather
     * than an empty list.
     */
    public static List<ChannelBean> arrayChannelBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ChannelBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order Id then Name must match the read order in the Parcel constructor below.
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
    }

    public ChannelBean() {
    }

    protected ChannelBean(Parcel in) {
        this.Id = in.readInt();
        this.Name = in.readString();
    }

    public static final Parcelable.Creator<ChannelBean> CREATOR = new Parcelable.Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel source) {
            return new ChannelBean(source);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };
}
