/*
 * Lists the device's phone contacts sorted by first letter and turns the selected ones into
 * ImportCustomer records. initUI requests the contacts permission, and only a granted permission
 * fills the shared listContact and refreshes the adapter. initData binds that same list to the
 * RecyclerView. Touching a letter on the side bar scrolls to the first contact with that letter.
 * The import button saves the selected entries and closes the screen.
 */
package com.android.naveco.ui.contact

import android.Manifest

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ContactBean
import com.android.naveco.bean.ImportCustomer
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.widet.SideBar
import com.android.naveco.utils.ContactsUtils
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_import_contact.*

import java.util.ArrayList
import java.util.HashSet

import me.drakeet.multitype.MultiTypeAdapter

class ImportContactActivity : AppActivity() {

    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place and
     * then announced with notifyDataSetChanged rather than replaced.
     */
    private val listContact = ArrayList<ContactBean>()

    override fun layoutId(): Int {
        return R.layout.activity_import_contact
    }

    override fun initUI() {
        centerTitleView.text = ZStr.byRes(R.string.import_customer)
        setHeaderBackColor(ZColor.byRes(R.color.white))

        initPermission()

        sbLetter.setOnLetterTouchedChangeListener(object : SideBar.onLetterTouchedChangeListener {
            override fun onTouchedLetterChange(letterTouched: String) {
                onLetter(letterTouched)
            }

        })

        btnImport.setOnClickListener {
            onImport()
        }
    }

    override fun initData() {
        initRecyclerView()
    }

    private fun initPermission() {
        val permission = ZPermissionBean(Manifest.permission.READ_CONTACTS, "通讯录", "请允许我们使用通讯录权限")
        ZPermission
            .getInstance(mActivity)
            .setPermission(permission)
            .requestPermission(object : ZPermission.PCallback {
                override fun onComplete() {
                    getContactListByExist()
                }

                override fun onReject() {
                }
            })
    }

    private fun initRecyclerView() {
        rvContact.layoutManager = LinearLayoutManager(this)
        val adapter = MultiTypeAdapter()
        adapter.register(ContactBean::class.java, ContactBinder())
        adapter.setItems(listContact)
        rvContact.adapter = adapter
    }

    private fun getContactListByExist() {
        val existPhones = HashSet<String>()
        // sortedBy is stable, so contacts with the same first letter keep the order returned by
        // getPhoneContacts. Grouping by letter is what lets onLetter treat the first match as the
        // top of a group.
        val all = ContactsUtils.getPhoneContacts(this, existPhones).sortedBy {
            it.firstLetter
        }

        listContact.clear()
        all?.let {
            listContact.addAll(it)
        }
        // If this runs before initRecyclerView has set an adapter, the ?. simply skips the
        // refresh.
        rvContact.adapter?.notifyDataSetChanged()
    }

    private fun onImport() {
        val saleId = UserHelper.getUserId()

        val listTempCustomer = ArrayList<ImportCustomer>()
        // Only entries flagged isSelect become customers, each stamped with the current user as
        // saleId and the current time. With nothing selected, an empty list is still saved and the
        // success toast still shows.
        listContact.filter {
            it.isSelect
        }
            .forEach {
                val customer = ImportCustomer()
                customer.customerName = it.name
                customer.createdTime = TimeUtils.getCurrentTime()
                customer.saleId = saleId
                customer.phone = it.phone

                listTempCustomer.add(customer)
            }

        ClueHelper.saveImportCustomers(listTempCustomer)
        ZToast.create().showNormal("导入客户成功！")
        finish()
    }

    /**
     * Scans from the top for the first row whose firstLetter equals the touched letter. Because
     * the list is sorted by that letter, this row is the start of its group. If no contact has the
     * letter, the list does not scroll.
     */
    private fun onLetter(letterTouched: String) {
        for (i in listContact.indices) {
            if (listContact[i].firstLetter == letterTouched) {
                rvContact.scrollToPosition(i)
                break
            }
        }
    }

}
