/*
 * Holds one points change record: amount, type, source, running total, time text and source
 * description.
 */
package com.android.naveco.bean

class Integral {
    var Id: String = ""
    var ChangePointsNum: Int = 0
    var ChangeType: String = ""
    var ChangeSource: String = ""
    var PointsTotal: Int = 0
    var CreateTimeStr: String = ""
    var SourceDesc: String = ""

    /**
     * Every parameter has a default, so callers may pass any leading subset or named arguments;
     * omitted values stay empty or zero.
     */
    constructor(
        id: String = "",
        num: Int = 0,
        type: String = "",
        source: String = "",
        pointsTotal: Int = 0,
        createTimeStr: String = "",
        sourceDesc: String = ""
    ) {
        Id = id
        ChangePointsNum = num
        ChangeType = type
        ChangeSource = source
        PointsTotal = pointsTotal
        CreateTimeStr = createTimeStr
        SourceDesc = sourceDesc
    }

    constructor()
}
