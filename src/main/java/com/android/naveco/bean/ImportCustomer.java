/*
 * Customer record built from a JSON array by arrayEntityBeanFromData or by its constructors,
 * identified by phone number alone. equals and hashCode both look only at Phone. Two records with
 * the same phone but different names or statuses therefore count as duplicates, so a HashSet keeps
 * one of them.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入客户实体类
 */
public class ImportCustomer {

    private String Phone;
    private String SaleId;
    private String CustomerName;
    private String StatusId;
    private String LevelId;
    private Long CreatedTime;

    public static List<ImportCustomer> arrayEntityBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ImportCustomer>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public ImportCustomer() {
    }

    /**
     * Sets only Phone, which is all equals and hashCode read, so this instance matches a full
     * record with the same phone.
     */
    public ImportCustomer(String phone) {
        Phone = phone;
    }

    public ImportCustomer(String phone, String saleId, String customerName, String statusId, String levelId, Long createdTime) {
        Phone = phone;
        SaleId = saleId;
        CustomerName = customerName;
        StatusId = statusId;
        LevelId = levelId;
        CreatedTime = createdTime;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getSaleId() {
        return SaleId;
    }

    public void setSaleId(String saleId) {
        SaleId = saleId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getStatusId() {
        return StatusId;
    }

    public void setStatusId(String statusId) {
        StatusId = statusId;
    }

    public String getLevelId() {
        return LevelId;
    }

    public void setLevelId(String levelId) {
        LevelId = levelId;
    }

    public Long getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(Long createdTime) {
        CreatedTime = createdTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof ImportCustomer) {
            // Both Phone values must be non-null, because getPhone() of the other object is
            // dereferenced; subclasses also compare by phone.
            return ((ImportCustomer) o).getPhone().equals(this.getPhone());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Worked example: 31 * 17 = 527, so the hash is 527 + Phone.hashCode(); set Phone before
        // adding the record to a hash collection.
        result = 31 * result + this.getPhone().hashCode();
        return result;
    }
}
