/*
 * Describes one points task: points granted, a numeric source code, two display texts and whether
 * it is done.
 */
package com.android.naveco.bean

class IntegralTask {
    /**
     * Both counters default to 1 when the no-argument constructor is used.
     */
    var ChangePointsNum: Int = 1
    var PointsSource: Int = 1
    var PointsSourceDesc: String = ""
    var ChangePointsNumDesc: String = ""
    var isComplete: Boolean = false

    constructor()
    constructor(changePointsNum: Int, pointsSource: Int, pointsSourceDesc: String, changePointsNumDesc: String, isComplete: Boolean = false) {
        ChangePointsNum = changePointsNum
        PointsSource = pointsSource
        PointsSourceDesc = pointsSourceDesc
        ChangePointsNumDesc = changePointsNumDesc
        this.isComplete = isComplete
    }
}
