package com.android.naveco.bean

class Province {
    var AreaCode: String = ""
    var AreaName: String = ""
    /**
     * Defaults to an empty list when built with the no-arg constructor.
     */
    var ChildList: List<City> = emptyList()

    constructor()
    constructor(areaCode: String, areaName: String, childList: List<City>) {
        AreaCode = areaCode
        AreaName = areaName
        ChildList = childList
    }

}
