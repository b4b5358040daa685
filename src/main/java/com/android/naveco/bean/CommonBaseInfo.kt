/*
 * Carries an integer id and a name across Android parcels: writeToParcel writes Id then Name, and
 * the Creator reads them back in that same order.
 */
package com.android.naveco.bean

import android.os.Parcel
import android.os.Parcelable

class CommonBaseInfo():Parcelable {
    @JvmField var Id: Int = 0
    @JvmField var Name: String = ""
    val id get() = Id
    val name get() = Name

    constructor(id: Int, name: String) : this() {
        Id = id
        Name = name
    }

    class Creator : Parcelable.Creator<CommonBaseInfo> {
        /**
         * Reads the int before the string, matching the write order; a null string fails the
         * non-null assertion.
         */
        override fun createFromParcel(source: Parcel): CommonBaseInfo = CommonBaseInfo(source.readInt(), source.readString()!!)

        override fun newArray(size: Int): Array<CommonBaseInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonBaseInfo> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(Id)
        parcel.writeString(Name)
    }
}
