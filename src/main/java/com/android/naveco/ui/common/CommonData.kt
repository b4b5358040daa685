/*
 * Holds a fixed list of three channel types, each with a string id and a display name.
 */
package com.android.naveco.ui.common

import com.android.naveco.bean.CommonChannel

var channelTypes= arrayListOf(
    CommonChannel().apply {
        id="1"
        name="终端客户"
    },CommonChannel().apply {
        id="2"
        name="改装企业"
    },
    CommonChannel().apply {
        id="3"
        name="中间商"
    }
)

/** The channel forms offered by the picker. */
@JvmName("channelTypeList")
fun getChannelTypes() = channelTypes
