/*
 * Weekly target progress; CompletedRate defaults to "-" text and Week to 1.
 */
package com.android.naveco.bean

data class WeekTarget (
    var AllTarget : Int = 0,
    var Completed :Int = 0,
    var CompletedRate: String = "-",
    var Week : Int = 1
)
