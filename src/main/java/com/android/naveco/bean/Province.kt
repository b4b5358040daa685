/*
 * Holds a province's area code and name plus its cities; ChildList starts empty, not null, and the
 * camel-case properties only read the fields.
 */
package com.android.naveco.bean

class Province {
    @JvmField var AreaCode: String = ""
    @JvmField var AreaName: String = ""
    @JvmField var ChildList: List<City> = emptyList()
    val areaCode get() = AreaCode
    val areaName get() = AreaName
    val childList get() = ChildList

    constructor()
    constructor(areaCode: String, areaName: String, childList: List<City>) {
        AreaCode = areaCode
        AreaName = areaName
        ChildList = childList
    }

}
