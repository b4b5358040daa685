package com.android.naveco.bean

class ChannelForm {
    var ChannelFormType: String = "" // 渠道Id
    var ChannelFormName: String = "" // 渠道名称

    /**
     * The no-arg constructor leaves both fields as empty strings.
     */
    constructor()
    constructor(channelFormType: String, channelFormName: String) {
        ChannelFormType = channelFormType
        ChannelFormName = channelFormName
    }
}
