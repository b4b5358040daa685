/*
 * Defaults ReadTimeLong to 60 and PointsNum to 1; the three-argument constructor runs those
 * defaults, then overwrites all three.
 */
package com.android.naveco.bean

class ReadIntegral() {
    var ReadTimeLong: Int = 60
    var PointsNum: Int = 1
    var Getable: Boolean = false

    constructor(readTimeLong: Int, pointsNum: Int, getable: Boolean) : this() {
        ReadTimeLong = readTimeLong
        PointsNum = pointsNum
        Getable = getable
    }
}
