/*
 * Shows CommonChannel items passed in the launching intent as a grid and returns the tapped one to
 * the caller. initData reads the list, column count and current selection from extras, then builds
 * the adapter. A tap sends the item back as an OK result under the same "model" key it arrived
 * with.
 */
package com.android.naveco.ui.common

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CommonChannel
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import kotlinx.android.synthetic.main.activity_select_common_channel.*
import me.drakeet.multitype.MultiTypeAdapter

class SelectCommonChannelActivity : AppActivity() {

    var channelList: MutableList<CommonChannel> = ArrayList()
    /**
     * The current selection, handed to CommonChannelBinder when it is built and replaced on each
     * tap.
     */
    var channelBean: CommonChannel? = null
    var spanCount = 4
    override fun layoutId(): Int = R.layout.activity_select_common_channel

    override fun initUI() {
        val title = intent.getStringExtra("title") ?: ""
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = title


    }

    override fun initData() {
        // Keeps the empty default list when the extra is absent, which leaves the grid without an
        // adapter.
        intent.getParcelableArrayListExtra<CommonChannel>("channelList")?.run { channelList = this }
        // The column count defaults to 4 when the caller passes none.
        spanCount = intent.getIntExtra("channel_span_count", 4)
        channelBean = intent.getParcelableExtra("model")
        initRecycle()
    }

    private fun initRecycle() {
        // An empty list skips layout and adapter setup entirely, so the screen stays blank.
        if (channelList.size > 0) {
            commonChannelRecycle.layoutManager = GridLayoutManager(mActivity, spanCount)
            val channelBinder = CommonChannelBinder(mActivity, channelBean)
            MultiTypeAdapter().apply {
                items = channelList
                register(CommonChannel::class.java, channelBinder)
                channelBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CommonChannel> {
                    override fun onClick(action: Int, item: CommonChannel) {
                        channelBean = item
                        channelBinder.setChannelBean(channelBean)
                        // Reuses the incoming intent, so its other extras, such as title, go back
                        // along with the chosen item.
                        setResult(Activity.RESULT_OK, intent.putExtra("model", item))
                        finish()
                    }
                })
                commonChannelRecycle.adapter = this
            }
        }

    }
}
