/*
 * Carries a dealer channel's string id and name across Android parcels; writeToParcel and the
 * Creator must keep the same field order, id first, then name.
 */
package com.android.naveco.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 经销商渠道
 * */
class CommonChannel():Parcelable {
    var id: String = ""
    var name: String = ""
    constructor(id: String,name: String) : this() {
        this.id = id
        this.name = name
    }

    override fun describeContents(): Int =0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
     }

    class Creator : Parcelable.Creator<CommonChannel> {
        /**
         * Reads id then name, the order they were written; a null string fails the non-null
         * assertion.
         */
        override fun createFromParcel(source: Parcel): CommonChannel = CommonChannel(source.readString()!!, source.readString()!!)

        override fun newArray(size: Int): Array<CommonChannel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonChannel> = Creator()
    }

}
