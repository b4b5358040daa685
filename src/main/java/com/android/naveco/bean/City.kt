package com.android.naveco.bean

class City {
    var AreaCode: String = ""
    var AreaName: String = ""

    /**
     * The no-arg constructor leaves both the code and the name as empty strings.
     */
    constructor()
    constructor(areaCode: String, areaName: String) {
        AreaCode = areaCode
        AreaName = areaName
    }

}
