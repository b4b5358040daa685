/*
 * Lets the user write one SMS, pick its receivers and send a personalised copy to each. Receivers
 * come from SMSManager when the screen opens or from the customer picker through onActivityResult,
 * and they live in contactList. That list and the editor text together decide whether the send
 * button is enabled. Placeholder chips from SMSFormat go into the text at the cursor, and
 * SMSFormat.formatMsg fills them per receiver at send time. Each message is handed to
 * CommunicationUtils with the smsReceiver registered in initData, and its callback shows a toast
 * and closes the screen.
 */
package com.android.naveco.ui.message

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.OfflineRecords
import com.android.naveco.bean.SMSBean
import com.android.naveco.bean.SMSReceiveBean
import com.android.naveco.bean.SMSReceiveBuyerBean
import com.android.naveco.bean.StringSpanBean
import com.android.naveco.broadcast.SMSReceiver
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.utils.CommunicationUtils
import com.android.naveco.utils.SignInUtils
import com.android.naveco.utils.TextEditUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import me.drakeet.multitype.MultiTypeAdapter

class SendSmsActivity : AppActivity() {
    /**
     * Only assigned from the "sms_bean" LiveEventBus observer in initData, each time a template is
     * posted.
     */
    private var smsBean: SMSBean? = null
    /**
     * Created and registered by initSmsReceive during initData, so it must exist before sendSMS
     * passes it on; it is unregistered on ON_DESTROY.
     */
    private lateinit var smsReceiver: SMSReceiver
    /**
     * TYPE_PHONE and TYPE_QUOTE are the values read from the "SMS_TYPE" extra; TYPE_SMS is stored
     * as the communication type of every record built in sendSMS.
     */
    val TYPE_PHONE = 1
    val TYPE_QUOTE = 2
    val TYPE_SMS = 3

    /**
     * The current receivers; it feeds the receiver views, the send-button check and the ids
     * preselected in the picker.
     */
    private var contactList: ArrayList<SMSReceiveBean> = ArrayList()
    /**
     * Replaced by a new list on every sendSMS call and filled with one record per receiver.
     */
    private var offlineRecordses: ArrayList<OfflineRecords> = ArrayList()

    //发送类型
    private var type = TYPE_PHONE


    override fun layoutId(): Int {
        return R.layout.activity_send_sms
    }

    /**
     * The send button state is computed last, after the editor and its TextWatcher are set up by
     * initEditContent.
     */
    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        getCenterTitleView().text = ZStr.byRes(R.string.message_send)
        initEditContent()
        initRvSmsFlag()
        getEndTvView().apply {
            text = "模板"
            visibility = View.VISIBLE
            setOnClickListener {
                Router.goTemplate(mActivity, true)
            }
        }
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            onSendSms()
        }
        onParamsChanged()
    }

    /**
     * Quote mode uses SMSManager's single LeaveBean and pre-fills the exit message. Otherwise it
     * uses SMSManager's receiveBeans. Only when neither mode yields receivers does tapping the
     * receiver row open the picker; preset receivers cannot be changed on this screen.
     */
    override fun initData() {
        // With no stored user, the user is loaded first, and its callback later overwrites the
        // content with the exit message.
        if (UserHelper.loadUserMsg() == null) {
            requestPersonInfo()
        }
        initSmsReceive()
        // Bound to this activity's lifecycle; every posted template replaces the whole content,
        // and the TextWatcher then re-checks the send button.
        LiveEventBus.get("sms_bean", SMSBean::class.java).observe(
            this, {
                smsBean = it
                findViewById<EditText>(R.id.etContent).setText(Editable.Factory.getInstance().newEditable(it.getSMSTemplateContent()))
            })

        type = intent.getIntExtra("SMS_TYPE", TYPE_PHONE)
        if (type == TYPE_QUOTE) {
            var smsReceiveBean = SMSManager.getInstance().LeaveBean
            contactList.add(smsReceiveBean)

            var exitMsg = SMSHelper.getExitMsg()
            // A null or empty exit message falls back to the auto_msg string resource.
            if (exitMsg.isNullOrEmpty()) {
                exitMsg = resources.getString(R.string.auto_msg)
            }
            setContent(exitMsg)
            findViewById<TextView>(R.id.tvCount).setCompoundDrawables(null, null, null, null)
        } else {
            var smsBeans = SMSManager.getInstance().receiveBeans
            if (smsBeans != null && smsBeans.isNotEmpty()) {
                contactList.addAll(smsBeans)
                findViewById<TextView>(R.id.tvCount).setCompoundDrawables(null, null, null, null)
            } else {
                findViewById<LinearLayout>(R.id.layoutReceivers).setOnClickListener {
                    onSelectCustomer()
                }
            }

        }
        setReceives(contactList)
    }

    /**
     * The same receiver instance serves every message sent from this screen. Registration here is
     * paired with the unregister in the ON_DESTROY observer below.
     */
    private fun initSmsReceive() {
        smsReceiver = SMSReceiver()
        smsReceiver.setListener(object : SMSReceiver.OnSMSListener {
            override fun onFinish(result: Boolean) {
                ZToast.create().showNormal(if (result) "短信发送成功" else "短信发送失败")
                // Whenever the listener reports, the toast shows success or failure and the
                // activity finishes.
                finish()
            }
        })
        val intentFilter = IntentFilter()
        intentFilter.addAction("sent_sms_action")
        registerReceiver(smsReceiver, intentFilter)

        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                unregisterReceiver(smsReceiver)
            }
        })
    }

    /**
     * Receivers with a null or empty id are left out of the preselection, so the picker cannot
     * mark them.
     */
    private fun onSelectCustomer() {
        var ids = ArrayList<String>()
        for (smsReceiveBean in contactList) {
            if (!smsReceiveBean.getId().isNullOrEmpty()) {
                ids.add(smsReceiveBean.getId())
            }
        }
        Router.goSelectCustomers(mActivity, ids, REQUEST_CODE_SELECT_CUSTOMER)
    }


    private fun initEditContent() {
        // Caps etContent at 500 characters through TextEditUtils.
        TextEditUtils.maxInputFilter(findViewById(R.id.etContent), 500)
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every edit re-checks whether sending is allowed.
                onParamsChanged()
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        // Clicking inside a "#...#" placeholder moves the cursor to its start
        findViewById<EditText>(R.id.etContent).setOnClickListener {

            var position = findViewById<EditText>(R.id.etContent).selectionStart
            var value = findViewById<EditText>(R.id.etContent).text.toString()
            var str = findViewById<EditText>(R.id.etContent).text.toString().trim()

            // Blank or whitespace-only text, or a cursor at either end, needs no adjustment; this
            // also keeps the substrings below in range.
            if (str == "" || position == 0 || position == value.length) {
                return@setOnClickListener
            }
            // leftIndex is the last '#' before the cursor, or the cursor itself when there is
            // none.
            var leftIndex = value.substring(0, position).lastIndexOf("#")
            if (leftIndex == -1) {
                leftIndex = position
            } else {
                leftIndex = value.substring(0, position).lastIndexOf("#")
            }
            var rightValue = value.substring(position, value.length)
            // rightIndex becomes the first '#' at or after the cursor, or the cursor itself when
            // none follows. Example: in "Hi #name# ok" with the cursor at 5, leftIndex is 3 and
            // rightIndex is 5+3=8, so "#name#" is compared.
            var rightIndex = if (rightValue.indexOf("#") == -1) {
                0
            } else {
                value.substring(position, value.length).indexOf("#")
            }
            rightIndex += position

            for (index in SMSFormat.getFormatItem().indices) {
                val typeStr = value.substring(leftIndex, rightIndex + 1)
                if (typeStr == SMSFormat.getFormatItem()[index]) {
                    // If the bracketed text equals a format item, the cursor jumps to its opening
                    // '#' and lands outside the placeholder.
                    findViewById<EditText>(R.id.etContent).setSelection(leftIndex)
                }
            }
        }
    }

    /**
     * Shows every SMSFormat item as a chip in rows that wrap; tapping a chip inserts its text at
     * the cursor.
     */
    private fun initRvSmsFlag() {
        findViewById<RecyclerView>(R.id.rvSmsFlag).layoutManager =
            FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        var binder = MsgFlagBinder()
        var multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter.setItems(SMSFormat.getFormatItem().toList())
        multiTypeAdapter.register(String::class.java, binder)
        findViewById<RecyclerView>(R.id.rvSmsFlag).adapter = multiTypeAdapter
        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<String> {
            override fun onClick(action: Int, item: String) {
                insertString(item)
            }
        })
    }

    private fun insertString(string: String) {
        var position = findViewById<EditText>(R.id.etContent).selectionStart
        var editable = findViewById<EditText>(R.id.etContent).getText()
        // A negative selectionStart (no cursor) or a cursor at the end appends. The insert fires
        // the TextWatcher like typed text.
        if (position < 0 || position >= editable.length) {
            editable.append(string)
        } else {
            editable.insert(position, string) //光标所在位置插入文字
        }
    }

    private fun setReceives(receives: ArrayList<SMSReceiveBean>) {
        // Names are joined with ","; the count shows the size followed by "位", and an empty list
        // clears both views.
        if (!receives.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvReceive).text = receives.joinToString(",") { it.getName() }
            if (receives.size > 0) {
                findViewById<TextView>(R.id.tvCount).text = receives.size.toString() + "位"
            } else {
                findViewById<TextView>(R.id.tvCount).text = ""
            }
        } else {
            findViewById<TextView>(R.id.tvReceive).text = ""
            findViewById<TextView>(R.id.tvCount).text = ""
        }
    }

    private fun setContent(content: String?) {
        findViewById<EditText>(R.id.etContent).setText(content)
    }

    /**
     * Returns the spannArr entry that occurs earliest in string, with its index; on equal indices
     * the earlier array entry wins, since only a strictly smaller index replaces it. Example:
     * "a#x#b#y#" with ["#y#","#x#"] gives (1,"#x#"). When nothing matches, it returns (0,"").
     */
    private fun hasSpan(string: String, spannArr: Array<String>): StringSpanBean {
        var stringSpanBean: StringSpanBean? = null
        for (i in spannArr.indices) {
            if (string.indexOf(spannArr.get(i)) != -1) {
                if (stringSpanBean != null) {
                    var minIndex = stringSpanBean.getIndex()
                    if (minIndex > string.indexOf(spannArr.get(i))) {
                        stringSpanBean = StringSpanBean(string.indexOf(spannArr.get(i)), spannArr.get(i))
                    }
                } else {
                    stringSpanBean = StringSpanBean(string.indexOf(spannArr.get(i)), spannArr.get(i))
                }
            }
        }
        if (stringSpanBean != null) {
            return stringSpanBean
        }
        return StringSpanBean(0, "")
    }

    private fun setText(str: SpannableStringBuilder) {
        findViewById<EditText>(R.id.etContent).setText(str)
        val etext: Editable = findViewById<EditText>(R.id.etContent).text
        // Puts the cursor after the last character of the new text.
        Selection.setSelection(etext, etext.length)
    }


    private fun onParamsChanged() {
        // Sending needs at least one receiver and non-empty text.
        var enable = !contactList.isNullOrEmpty() && !findViewById<EditText>(R.id.etContent).text.isNullOrEmpty()
        findViewById<Button>(R.id.btnSend).isEnabled = enable
    }

    private fun onSendSms() {
        var permissionBean = ZPermissionBean(
            Manifest.permission.SEND_SMS,
            "短信",
            "请允许我们使用短信权限"
        )
        // Content is read only after permission is granted; on rejection nothing happens and the
        // screen stays open.
        ZPermission.getInstance(mActivity).setPermission(permissionBean).requestPermission(object : ZPermission.PCallback {
            override fun onComplete() {
                sendSMS(contactList, findViewById<EditText>(R.id.etContent).text.toString())
            }

            override fun onReject() {

            }
        })
    }

    private fun sendSMS(customerBeanArrayList: ArrayList<SMSReceiveBean>, content: String) {
        showLoading()
        offlineRecordses = ArrayList()
        for (smsReceiveBean in customerBeanArrayList) {
            var offlineRecords = OfflineRecords()

            // Placeholders are filled per receiver, so each one may get different text.
            var msg = SMSFormat.formatMsg(smsReceiveBean, content)

            offlineRecords.setCommunicationType(TYPE_SMS)
            // Buyer receivers record their customer phone; others record getPhone().
            offlineRecords.setPhone(if (smsReceiveBean is SMSReceiveBuyerBean) smsReceiveBean.getCustomerPhone() else smsReceiveBean.getPhone())
            offlineRecords.setId(System.currentTimeMillis())
            offlineRecords.setCommunicationContent(msg)
            // The created time copies the id, so both hold the same millisecond value.
            offlineRecords.setCreatedTime(offlineRecords.getId())
            offlineRecords.setSaleId(UserHelper.getUserId())
            offlineRecordses.add(offlineRecords)
            CommunicationUtils.sendSMS(this, smsReceiveBean.getPhone(), msg, smsReceiver)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A template pick (802 with result code 854) replaces the content with the returned
        // string.
        if (requestCode == REQUEST_CODE_SELECT_SMS && resultCode == 854 && data != null) {
            val sms = data.getStringExtra("result_select_sms")
            sms?.let {
                findViewById<EditText>(R.id.etContent).setText(it)
            }
        } else if (requestCode == REQUEST_CODE_SELECT_CUSTOMER && resultCode == RESULT_OK && data != null) {
            var beans = data.getStringExtra("SMS_RECEIVE_BEANS_JSON")
            if (beans != null) {
                // The picker result replaces the receivers it listed; one it never loaded stays. The
                // send button is then re-evaluated, because the list may now be empty.
                var temps = SMSReceiveBean.arraySMSReceiveBeanFromData(beans)
                val loaded = data.getStringArrayListExtra("customer_loaded_ids") ?: arrayListOf<String>()
                // Example: receivers with ids [A, B, ""], loaded [A], picked [C] give [B, C]; the
                // empty-id receiver is dropped too.
                contactList.retainAll { !it.getId().isNullOrEmpty() && !loaded.contains(it.getId()) }
                contactList.addAll(temps)

                setReceives(contactList)
                onParamsChanged()
            }
        }
    }

    private fun requestPersonInfo() {
        SignInUtils.loadUserMsg(mActivity) {

            var exitMsg = SMSHelper.getExitMsg()
            // Runs only after SignInUtils calls back, and it replaces whatever was typed
            // meanwhile.
            setContent(exitMsg)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared preset receivers so the next opening of this screen doesn't start with
        // them.
        SMSManager.getInstance().receiveBeans = null
    }

    companion object {
        /**
         * 802 matches template results and 803 the customer picker started in onSelectCustomer.
         */
        private const val REQUEST_CODE_SELECT_SMS = 802

        private const val REQUEST_CODE_SELECT_CUSTOMER = 803
    }
}
