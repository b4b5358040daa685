/*
 * Shows an update dialog, downloads an APK over HTTP and hands it to the system installer.
 * showDialog builds the dialog and stores its progress bar, button row and cancel view in fields.
 * The update button asks for storage permissions; once they are granted, download streams the body
 * into the public Downloads folder. Progress moves from the OkHttp worker thread to the UI through
 * setProgress and mHandler, and reaching 100 calls checkInstallPermission, which opens the
 * unknown-sources settings page or calls installApp. A failed request or read restores the button
 * and opens the APK URL with a VIEW intent.
 */
package com.android.naveco.appupdate

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.android.naveco.R
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.utils.ZDimen

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AppUpdateUtils(
        context: Activity,
        apkUrl: String = "",
        versionStr: String = "",
        updateStr: String = ""
) {

    var mContext: Activity?
    private var apkUrl = ""
    private var versionContent = ""
    private var updateContent = ""

    private var rvUpdate: RelativeLayout? = null
    var pg_update: ProgressBar? = null    //更新进度
    var tvCancel: TextView? = null    //取消按钮
    var downLoadDialog: AlertDialog? = null
    var isForce = false

    var downApkFile: File? = null
    var isCheckedInstall = false

    init {
        mContext = context;
        this.apkUrl = apkUrl
        this.versionContent = versionStr
        this.updateContent = updateStr
        // When no update text is given, a fixed default note is used, so the dialog's content list
        // is never empty.
        if (TextUtils.isEmpty(updateStr)) {
            this.updateContent = "1.全新视觉界面，优化用户体验"
        }

    }

    /**
     * Each call inflates a new layout and replaces the stored views, so pg_update, rvUpdate and
     * tvCancel refer to the most recently shown dialog. Later calls such as setCancelClick and
     * progress updates depend on these fields being set here first.
     */
    fun showDialog(isForce:Boolean) {
        this.isForce = isForce
        val builder = AlertDialog.Builder(mContext)
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_app_update, null)
        val tv_versionNO = view.findViewById<TextView>(R.id.tv_versioNo)
        tvCancel = view.findViewById<TextView>(R.id.text_cancle)
        val lv_content = view.findViewById<LinearLayout>(R.id.lv_content)
        pg_update = view.findViewById<ProgressBar>(R.id.pg_update)
        rvUpdate = view.findViewById<RelativeLayout>(R.id.rvUpdate)

        if (!TextUtils.isEmpty(versionContent)) {
            tv_versionNO.setText("发现新版本:${versionContent}")
        }
        addView(lv_content, updateContent)

        val tv_load = view.findViewById<TextView>(R.id.tv_load)
        // A forced update hides the cancel view, and the dialog is made non-cancelable below, so
        // the user has no built-in way to close it.
        if (isForce) {
            tvCancel?.visibility = View.GONE
        }

        tv_load.setOnClickListener {
            checkStorePermission()
        }

        downLoadDialog = builder.create()
        // The dialog is shown before its window content is set, so the custom view replaces the
        // layout AlertDialog installs while showing.
        downLoadDialog!!.show()
        downLoadDialog!!.window!!.setContentView(view)
        //  获取屏幕宽度
        val windowManager = mContext!!.windowManager
        val display = windowManager.defaultDisplay
        val lp = downLoadDialog!!.window!!.attributes
        // The dialog width is 80% of the display width in pixels, for example 1080 becomes 864.
        // The multiplication runs before the integer division, so the result truncates only once.
        lp.width = display.width * 8 / 10
        downLoadDialog!!.window!!.setAttributes(lp)

        downLoadDialog!!.setCanceledOnTouchOutside(false)
        downLoadDialog!!.setCancelable(false)
    }

    /**
     * tvCancel is set only by showDialog; if this is called earlier, the ?. call does nothing and
     * the listener is lost.
     */
    fun setCancelClick(listener: View.OnClickListener){
        tvCancel?.setOnClickListener(listener)
    }

    fun  dismiss(){
        if(downLoadDialog!=null){
            downLoadDialog!!.dismiss()
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper. Built on the
     * main thread, these view updates run there even though setProgress is called from OkHttp's
     * worker thread. what 1 shows the bar and hides the button row until progress reaches 100;
     * what 2 hides the bar and restores the row.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                pg_update!!.visibility = View.VISIBLE
                pg_update!!.progress = msg.obj as Int
                rvUpdate!!.visibility = View.GONE
                if (pg_update!!.progress == 100) {
                    pg_update!!.visibility = View.GONE
                    rvUpdate!!.visibility = View.VISIBLE
                }
            } else if (msg.what == 2) {
                pg_update!!.visibility = View.GONE
                rvUpdate!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * handler通知，用来更改下载进度
     */
    private fun setProgress(progress: Int, msgWhat: Int = 1) {
        val msg = Message.obtain()
        msg.what = msgWhat
        msg.obj = progress
        mHandler.sendMessage(msg)
        // A value of 100 can come from the read loop and again from the final setProgress(100)
        // call, and isCheckedInstall lets only the first one proceed. Callers that pass 0 with
        // what 2 never reach this branch.
        if (progress == 100) {
            checkInstallPermission(downApkFile!!)
        }
    }

    private fun addView(linearLayout: LinearLayout, updateContent: String) {
        val textView = TextView(mContext)
        textView.setPadding(
                ZDimen.dp2px(18),
                ZDimen.dp2px(3),
                ZDimen.dp2px(18),
                ZDimen.dp2px(3)
        )
        textView.setTextColor(mContext!!.resources.getColor(R.color.zjc_black_87))
        textView.textSize = 11f
        textView.text = updateContent
        linearLayout.addView(textView)
    }

    fun checkStorePermission() {
        val permissionBean = ZPermissionBean(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "读写手机存储",
                "请允许我们访问手机存储权限"
        )
        val permissionBean1 = ZPermissionBean(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "读写手机存储",
                "请允许我们访问手机存储权限"
        )
        // Both storage permissions are requested together. Only onComplete continues the flow, and
        // a rejection leaves the dialog unchanged.
        val permissionList: MutableList<ZPermissionBean> =
                ArrayList<ZPermissionBean>()
        permissionList.add(permissionBean1)
        permissionList.add(permissionBean)

        ZPermission.getInstance(mContext!!)
                .setPermissionList(permissionList)
                .requestPermission(object : ZPermission.PCallback {
                    override fun onReject() {

                    }

                    override fun onComplete() {
                        // Files are named by current epoch milliseconds, so each download gets its
                        // own file in the public Downloads folder.
                        val destFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        download(apkUrl,
                                destFileDir?.getAbsolutePath() + File.separator,
                                System.currentTimeMillis().toString() + ".apk"
                        )
                    }
                })
    }

    /**
     * 下载apk
     *
     * @param destFileDir apk存放的目标文件夹
     * @param destFileName 下载的apk文件名
     */
    private fun download(url: String, destFileDir: String, destFileName: String) {
        // Reset for each download so that a new 100% can start installation again.
        isCheckedInstall = false
        val request: Request = Request.Builder().url(url).build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // As a failed read below: the update button is back and the browser is offered
                // the download.
                setProgress(0, 2)
                val intent = Intent()
                intent.action ="android.intent.action.VIEW"
                intent.data = Uri.parse(apkUrl)
                mContext?.startActivity(intent)
            }

            override fun onResponse(call: Call, response: Response) {
                var inputs: InputStream? = null
                val buf = ByteArray(2048)
                var fos: FileOutputStream? = null
                //目标文件
                val dir = File(destFileDir)
                if (!dir.exists()) {
                    //递归创建多级目录
                    dir.mkdirs()
                }
                // Kept in a field because setProgress, installApk and checkInstallPermission read
                // the file later, from other calls.
                downApkFile = File(dir, destFileName)
                try {
                    inputs = response.body!!.byteStream()
                    val total: Long = response.body!!.contentLength()
                    fos = FileOutputStream(downApkFile)
                    var sum = 0 //文件已读出的总字节数
                    var len: Int //每次读到的字节数
                    while (inputs.read(buf).also { len = it } != -1) {
                        fos.write(buf, 0, len)
                        sum += len
                        //返回文件下载进度
                        val tempProgress = (sum * 1.0f / total * 100).toInt()
                        Log.e("tempProgress",tempProgress.toString())
                        //设置进度
                        setProgress(tempProgress)
                    }
                    fos.flush()
                    // 完成进度
                    setProgress(100)
                } catch (e: Exception) {
                    // Any failure while reading or writing, including a missing body, restores the
                    // button and falls back to a VIEW intent on the APK URL, the same as
                    // onFailure.
                    setProgress(0, 2)
                    Log.e("downloadError",e.message)
                    val intent = Intent()
                    intent.action ="android.intent.action.VIEW"
                    intent.data = Uri.parse(apkUrl)
                    mContext?.startActivity(intent)
                } finally {
                    try {
                        inputs?.close()
                        fos?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        })
    }

    /**
     * 开启安装未知来源权限设置页面
     */
    private fun startInstallPermissionSettingActivity(file: File) {
        // The package URI opens the unknown-sources page for this app. The result comes back to
        // the activity with request code INSTALL_PERMMISION, not to this class.
        val packageURI = Uri.parse("package:${mContext!!.packageName}")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        //注意这个是8.0新API
        mContext!!.startActivityForResult(intent, INSTALL_PERMMISION)
    }

    /**
     * 安装应用
     */
    fun installApk() {
        // Installs downApkFile without the permission check and then posts what 2 to restore the
        // button row.
        installApp(downApkFile, mContext)
        setProgress(0, 2)
    }

    /**
     * 检查安装权限
     */
    private fun checkInstallPermission(file: File) {
        // The flag is set on first entry and stays true until the next download resets it, so
        // permission handling and installation start once per download.
        if (isCheckedInstall) return
        isCheckedInstall = true
        // From Android 8.0 (API 26) an app needs the unknown-sources grant before it can launch
        // the installer; older versions install directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val haveInstallPermission = mContext!!.packageManager.canRequestPackageInstalls()
            if (!haveInstallPermission) {
                //权限还没有授予，需要在设置中打开授权页面
                startInstallPermissionSettingActivity(file)
            } else {
                installApp(file, mContext)
            }
        } else {
            installApp(file, mContext)
        }
    }

    /**
     * 安装应用
     */
    fun installApp(file: File?, mContext: Context?) {
        setProgress(0, 2)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from the Context parameter even when it
        // is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val applicationContext = mContext!!.applicationContext
            uri = FileProvider.getUriForFile(applicationContext, "com.android.uat.file_Provider", file!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        mContext!!.startActivity(intent)
    }

    companion object {
        // 跳转到设置-允许安装未知来源-页面
        @JvmStatic
        val INSTALL_PERMMISION = 100
    }
}
