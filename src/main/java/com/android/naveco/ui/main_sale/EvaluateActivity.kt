/*
 * Shows a header with avatar, voice clip, self-description and tags, plus a paged list of
 * comments, each loaded from its own request. After a reply or another action chosen from an
 * item's popup succeeds, the list is reloaded from page 1. pageIndex, isLoading and mInfos are the
 * state shared between the list loader, setInfos and every callback that resets the page. The
 * voice clip is played by a MediaPlayer that is rebuilt on every tap. A looping frame animation
 * runs while it plays, and the player is released on back or destroy.
 */
package com.android.naveco.ui.main_sale

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CardCommentDetail
import com.android.naveco.bean.CardCommentResult
import com.android.naveco.bean.CommentInfo
import com.android.naveco.glide.IMGLoader
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.dialog.PWindow
import com.android.naveco.utils.FlowRadioGroupUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDialogUtils
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.dialog.ZPDialog

import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_evaluate.*
import me.drakeet.multitype.MultiTypeAdapter

class EvaluateActivity : AppActivity() {
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    var mInfos = ArrayList<CommentInfo>()
    var binder: CommentBinder? = null
    /**
     * The 1-based page the next list request asks for. It is reset to 1 before every full reload.
     */
    var pageIndex: Int = 1
    var pageSize = 10
    /**
     * Set while a list request is in flight so that overlapping calls to getCommentDatas are
     * dropped.
     */
    var isLoading = false
    /**
     * Stays empty until the header detail loads a voice URL, which keeps the play button inert
     * until then.
     */
    private var voiceUrl = ""
    private var mediaPlayer: MediaPlayer? = null
    private var animaition: AnimationDrawable? = null


    override fun layoutId(): Int {
        return R.layout.activity_evaluate

    }

    override fun initUI() {
        centerTitleView.text = ""
        endTvView.visibility = View.VISIBLE
        endTvView.text = "编辑名片"
        endTvView.setTextColor(ZColor.byRes(R.color.zjcGray3))

        initRecycleView()
        mRefreshLayout.setOnRefreshListener {
            getCommentDatas(false)
            mRefreshLayout.finishRefresh(500)
        }
        // Pull-to-refresh resets to page 1 and reloads with a progress dialog. finishRefresh(500)
        // closes the indicator after a delay rather than when the response arrives.
        mRefreshLayout.setOnRefreshListener {
            pageIndex = 1
            getCommentDatas(true)
            mRefreshLayout.finishRefresh(500)
        }
        // The click does nothing until getHeadDetail has stored a non-empty voice URL.
        layoutVolic.setOnClickListener {
            if (TextUtils.isEmpty(voiceUrl)) {
                return@setOnClickListener
            }
            palyVolic()
        }
        endTvView.setOnClickListener {
            Router.goVisitCard(mActivity)
        }
    }

    private fun initRecycleView() {
        binder = CommentBinder(mActivity)
        // Any action reported by the binder opens the same popup for that item. The action value
        // is ignored.
        binder!!.setOnItemClickListener { action, item ->
            showMoreDialog(item)
        }
        adapter.register(CommentInfo::class.java, binder!!)
        adapter.items = mInfos
        recycleView.adapter = adapter
    }

    private fun showMoreDialog(item: CommentInfo) {
        // The popup is given the item's AppraiseStatus. Position 0 means reply, and every other
        // position is passed as the operation to dealOther.
        var pWindow = PWindow(mActivity, item.AppraiseStatus, object : PWindow.OnWindowListener {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    showReplyDialog(item)
                } else {
                    dealOther(item, position)
                }
            }
        })
        pWindow.show()
    }

    private fun showReplyDialog(item: CommentInfo) {
        // Declared before it is assigned so the click listener can read the typed content. The
        // listener only runs after showEditDialog has returned and set it.
        var dialog: ZPDialog? = null
        dialog = ZDialogUtils.showEditDialog(mActivity, "回复评论",
                View.OnClickListener {
                    val replyContent = dialog!!.content
                    reply(item, replyContent)
                })
        dialog.setContentEtHint("请输入回复内容")
        dialog.setNeedContent(true, "请输入回复内容")
    }

    /**
     * Posts the comment Id and reply text. On success it reloads page 1 so the new reply appears.
     */
    private fun reply(item: CommentInfo, replyContent: String) {
        HttpUtils.getInstance().postTwoParam(mActivity, "api/account/appraise/reply", "Id", item.Id, "ReplyContent",
                replyContent, object : MyStringCallBack<Any>(mActivity) {
            override fun onSuccess(result: Any?) {
                pageIndex = 1
                getCommentDatas(true)
            }
        })
    }

    private fun dealOther(item: CommentInfo, type: Int) {
        // Position 1 is remapped by status: status 3 sends Type "4", and status 1 or any other
        // status sends "1". Every other position is sent unchanged; for example, position 2 sends
        // "2".
        var sType = type
        if (type == 1) {
            if (item.AppraiseStatus == 1) {
                sType = 1
            } else if (item.AppraiseStatus == 3) {
                sType = 4
            }
        }
        HttpUtils.getInstance().postTwoParam(mActivity, "api/account/appraise/op", "Id", item.Id, "Type", sType.toString(),
                object : MyStringCallBack<Any>(mActivity) {
                    override fun onSuccess(result: Any?) {
                        pageIndex = 1
                        getCommentDatas(true)
                    }
                })
    }

    override fun initData() {
        // Created here so that the first palyVolic call has a player to stop and release.
        mediaPlayer = MediaPlayer()
        HttpUtils.getInstance()
        mIvHeadVolic.setBackgroundResource(R.drawable.evaluate_volic)
        // The frame animation comes from the background drawable set just above. Turning off
        // one-shot makes it loop until palyVolic's listeners or onBackPressed stop it.
        animaition = mIvHeadVolic.background as AnimationDrawable
        animaition!!.isOneShot = false
        getHeadDetail()
        getCommentDatas(true)
    }


    private fun setHeadView(result: CardCommentDetail) {
        IMGLoader.loadCircleAvatar(mActivity, ivAvatar, result.Avatar, R.drawable.ic_avatar)
        tvVoiceSecond.text = result.VoiceSeconds.toString()
        tvContent.text = result.SelfDescription ?: ""

        // The header can reload after onActivityResult, so old tags are cleared first to avoid
        // duplicates.
        flowTags.removeAllViews()
        if (result.TagList != null && result.TagList.isNotEmpty()) {
            val mViewMargin: Int = ZDimen.dp2px(5)
            for (info in result.TagList) {
                val layoutParams = FlowRadioGroupUtils.getLayoutParams()
                layoutParams.setMargins(mViewMargin, mViewMargin, mViewMargin, mViewMargin)
                // Each chip shows the tag name and its thumbs-up count separated by a space; a tag
                // named Kind with 3 thumbs-ups reads "Kind 3".
                flowTags.addView(getTextView(info.Name + " " + info.ThumbUps), layoutParams)
            }
        }


    }

    /**
     * Builds one tag chip with a leading agree icon. The horizontal padding is twice the vertical
     * padding: 6dp becomes 12dp on the sides and 6dp on the top and bottom.
     */
    private fun getTextView(name: String): TextView {
        val sPadding = ZDimen.dp2px(6)
        val textView = TextView(this)
        textView.id = View.generateViewId()
        val drawable = this.resources.getDrawable(R.drawable.icon_agree_el_unselect)

        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        textView.compoundDrawablePadding = 8

        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.gravity = Gravity.CENTER
        textView.text = name
        textView.setTextColor(ZColor.byRes(R.color.gray_66))
        textView.setPadding(sPadding * 2, sPadding, sPadding * 2, sPadding)
        textView.setBackgroundResource(R.drawable.shape_corn3_stoke_grey6)
        textView.textSize = 16f
        return textView
    }

    /**
     * Page 1 replaces the list and later pages append to it. The check sees the page just
     * requested because getCommentDatas increments pageIndex only after this call. An empty or
     * null page on page 1 leaves the list empty.
     */
    internal fun setInfos(infos: ArrayList<CommentInfo>?) {
        if (pageIndex == 1) {
            mInfos.clear()
        }

        if (infos != null && infos.size > 0) {
            mInfos.addAll(infos)
        }

        recycleView.adapter?.notifyDataSetChanged()

        // Only a fresh first page jumps back to the top; appended pages keep the scroll position.
        if (pageIndex == 1 && mInfos.size > 0) {
            recycleView.scrollToPosition(0)
        }
    }

    private fun getHeadDetail() {
        // Loads without a progress dialog. A null Voice becomes an empty URL so the play button
        // stays inert.
        HttpUtils.getInstance().getNoneParam(mActivity, "api/account/appraise/detail",
                object : MyStringCallBack<CardCommentDetail>(mActivity, false) {
                    override fun onSuccess(result: CardCommentDetail?) {
                        if (result != null) {
                            voiceUrl = result.Voice ?: ""
                            setHeadView(result)
                        }
                    }
                })
    }

    private fun getCommentDatas(isShowDialog: Boolean) {
        // A refresh that arrives while a reply or action reload is in flight is ignored.
        if (isLoading) {
            return
        }
        isLoading = true
        HttpUtils.getInstance().postTwoParam(mActivity, "api/account/appraise/list", "PageIndex", pageIndex.toString(),
                "PageSize", pageSize.toString(), object : MyStringCallBack<CardCommentResult>(mActivity, isShowDialog) {
            override fun onSuccess(result: CardCommentResult?) {
                if (result != null && result.Data != null) {
                    tvCount.text = "别人的评价" + result.Total
                    setInfos(result.Data)
                    // Advanced only when data arrived, so a response without data leaves the page
                    // unchanged. On page 1 that response clears the list through setInfos.
                    pageIndex++
                } else {
                    setInfos(ArrayList<CommentInfo>())
                }
                isLoading = false
            }

            override fun onError() {
                super.onError()
                // The flag is cleared on error as well, otherwise no later load could start.
                isLoading = false
            }
        })
    }

    fun palyVolic() {
        try {
            // Every tap discards the current player and builds a new one, so tapping again
            // restarts the clip from the start.
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
            // 设置播放的音频流
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setDataSource(voiceUrl)
            mediaPlayer!!
                    .prepareAsync() // 开始缓冲，并不播放  //异步准备，初始化之后自动开始播放
            // Playback starts only once asynchronous preparation finishes.
            mediaPlayer!!.setOnPreparedListener { player -> player.start() }
            mediaPlayer!!.setOnCompletionListener {
                animaition!!.stop()
                mIvHeadVolic.clearAnimation()
            }
            // Returning false lets MediaPlayer also call the completion listener after an error.
            mediaPlayer!!.setOnErrorListener { mr, what, extra ->
                animaition!!.stop()
                mIvHeadVolic.clearAnimation()
                false
            }
        } catch (e: IOException) {
            // An IOException from setDataSource shows a toast and returns before the animation
            // starts. A new idle player is left in place for the next tap.
            e.printStackTrace()
            Toast.makeText(this, "播放失败，请检查播放源", Toast.LENGTH_LONG).show()
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.stop()
            return
        }

        // The animation starts only once playback is set up; a failed setup returns above.
        animaition!!.start()
    }

    override fun onBackPressed() {
        // The player and animation are released after the back navigation begins. onDestroy then
        // finds the player null and skips it.
        super.onBackPressed()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        if (animaition != null) {
            animaition!!.stop()
            animaition = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call handles the case where onBackPressed has already released the player.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from any request code reloads only the header; the comment list is left as
        // it is.
        if (resultCode == Activity.RESULT_OK) {
            getHeadDetail()
        }
    }
}
