/*
 * Holds a channel id and name; the public fields and camel-case properties share storage, so a
 * write through either is seen by both.
 */
package com.android.naveco.bean

class ChannelForm {
    @JvmField var ChannelFormType: String = "" // 渠道Id
    @JvmField var ChannelFormName: String = "" // 渠道名称
    var channelFormType get() = ChannelFormType; set(v) { ChannelFormType = v }
    var channelFormName get() = ChannelFormName; set(v) { ChannelFormName = v }

    constructor()
    constructor(channelFormType: String, channelFormName: String) {
        ChannelFormType = channelFormType
        ChannelFormName = channelFormName
    }
}
