/*
 * Area code and name pair whose camel-case properties only read the public fields, so updates must
 * assign those fields.
 */
package com.android.naveco.bean

class City {
    @JvmField var AreaCode: String = ""
    @JvmField var AreaName: String = ""
    val areaCode get() = AreaCode
    val areaName get() = AreaName

    constructor()
    constructor(areaCode: String, areaName: String) {
        AreaCode = areaCode
        AreaName = areaName
    }

}
