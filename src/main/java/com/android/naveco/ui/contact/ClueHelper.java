/*
 * Stores imported customers in shared preferences as one JSON string and reads them back through
 * the ImportCustomer parser. Removal is read, edit, write: the stored list is parsed, at most one
 * entry is dropped, and the whole list is saved again under the same key.
 */
package com.android.naveco.ui.contact;

import android.text.TextUtils;

import com.android.naveco.bean.ImportCustomer;
import com.android.zjctools.utils.ZSPUtil;
import com.google.gson.Gson;

import java.util.List;

public class ClueHelper {

    public static String IMPORT_CONTACT_KEY = "import_contact_key";

    public static void saveImportCustomers(List<ImportCustomer> customers) {
        ZSPUtil.put(IMPORT_CONTACT_KEY, new Gson().toJson(customers));
    }

    /**
     * Returns null when nothing has been saved yet.
     */
    public static List<ImportCustomer> getImportCustomers() {
        String data = (String) ZSPUtil.get(IMPORT_CONTACT_KEY, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return ImportCustomer.arrayEntityBeanFromData(data);
        }
    }

    /**
     * Removes only the first customer whose name equals the given name and whose phone matches the
     * given phone; a customer with a null name is never matched.
     */
    public static void removeByName(String name, String phone) {
        String data = (String) ZSPUtil.get(IMPORT_CONTACT_KEY, "");
        if (TextUtils.isEmpty(data)) {
            return;
        } else {
            List<ImportCustomer> customers = ImportCustomer.arrayEntityBeanFromData(data);
            if (customers != null && customers.size() > 0) {
                for (int i = 0; i < customers.size(); ++i) {
                    // TextUtils.equals treats two null phones as equal, so a customer stored
                    // without a phone is matched when phone is null.
                    if (customers.get(i).getCustomerName() != null &&
                            customers.get(i).getCustomerName().equals(name) &&
                            TextUtils.equals(customers.get(i).getPhone(), phone)) {
                        customers.remove(customers.get(i));
                        break;
                    }
                }
            }
            // The list is written back even when no entry matched, which stores the same content
            // again.
            ZSPUtil.put(IMPORT_CONTACT_KEY, new Gson().toJson(customers));
        }
    }
}
