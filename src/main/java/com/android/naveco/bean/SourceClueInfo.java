/*
 * Holds a count plus a list of lead items that Gson parses from JSON. Each ItmesBean carries one
 * lead's id, channel name, customer name, phone and remark. Each item also has a selection flag
 * that starts as false unless the JSON sets it.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SourceClueInfo {

    /**
     * Number is stored exactly as read and is never checked against the size of Itmes.
     */
    private int Number;
    /**
     * Gson fills this only from a JSON key spelled exactly like the field. Renaming the field
     * leaves the list null.
     */
    private List<ItmesBean> Itmes;

    public static SourceClueInfo objectFromData(String str) {

        return new Gson().fromJson(str, SourceClueInfo.class);
    }

    public static List<SourceClueInfo> arraySourceClueInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<SourceClueInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int Number) {
        this.Number = Number;
    }

    public List<ItmesBean> getItmes() {
        return Itmes;
    }

    public void setItmes(List<ItmesBean> Itmes) {
        this.Itmes = Itmes;
    }

    /**
     * Declared static so Gson can build one for each array element without an outer
     * SourceClueInfo.
     */
    public static class ItmesBean {

        private int Id;
        private String ChannelName;
        private String CustomerName;
        private String CustomerPhone;
        private String Remark;
        /**
         * isSelect defaults to false. setSelect changes it only on this one item.
         */
        private boolean isSelect;

        public static ItmesBean objectFromData(String str) {

            return new Gson().fromJson(str, ItmesBean.class);
        }

        public static List<ItmesBean> arrayItmesBeanFromData(String str) {

            // The TypeToken keeps the element type, so each element becomes an ItmesBean.
            Type listType = new TypeToken<ArrayList<ItmesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getChannelName() {
            return ChannelName;
        }

        public void setChannelName(String ChannelName) {
            this.ChannelName = ChannelName;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public void setCustomerName(String CustomerName) {
            this.CustomerName = CustomerName;
        }

        public String getCustomerPhone() {
            return CustomerPhone;
        }

        public void setCustomerPhone(String CustomerPhone) {
            this.CustomerPhone = CustomerPhone;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
