/*
 * Parses the base-data reply with Gson into an outer object whose Entity holds eleven pick lists,
 * each read through its own getter. The outer objectFromData takes the whole reply, while
 * BaseDataEntityBean.objectFromData takes only the Entity body. Gson fills the private fields by
 * matching each JSON key to the field name exactly, so renaming a field silently leaves its list
 * null.
 */
package com.android.naveco.app;

import com.android.naveco.bean.ChannelBean;
import com.android.naveco.bean.CommonBaseInfo;
import com.android.naveco.bean.ContactAgeInfo;
import com.android.naveco.bean.CustomerDemandInfo;
import com.android.naveco.bean.CustomerSourceTypeInfo;
import com.android.naveco.bean.CustomerType;
import com.android.naveco.bean.FollowUpLevelInfo;
import com.android.naveco.bean.ListDealerDefeatCaseBean;
import com.android.naveco.bean.ListDealerDefeatReasonBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of api/DataBase/AllDataBase/Get: every pick list of the customer screens.
 */
public class BaseDataResult {

    /**
     * Stays null when the reply has no Entity key, so getEntity can return null and callers must
     * check it.
     */
    private BaseDataEntityBean Entity;

    /**
     * Builds a new Gson on each call; a null str yields null, and malformed JSON surfaces as
     * Gson's JsonSyntaxException.
     */
    public static BaseDataResult objectFromData(String str) {

        return new Gson().fromJson(str, BaseDataResult.class);
    }

    public BaseDataEntityBean getEntity() {
        return Entity;
    }

    public static class BaseDataEntityBean {

        private List<CustomerSourceTypeInfo> ListBaseCustomerChannel;
        private List<ContactAgeInfo> ListBaseAgePeriod;
        private List<CustomerDemandInfo> ListBaseCustomerDemand;
        /**
         * The profession list reuses ChannelBean, so each item carries Id, Name and the local
         * isSelect flag, which stays false unless the reply sends that key.
         */
        private List<ChannelBean> ListBaseCustomerProfession;
        private List<ListDealerDefeatCaseBean> ListDealerDefeatCase;
        private List<ListDealerDefeatReasonBean> ListDealerDefeatReason;
        private List<FollowUpLevelInfo> ListDealerFollowUpLevel;
        private List<CustomerType> ListCustomerType;
        /**
         * Education, position and income all use CommonBaseInfo, so the same item handling serves
         * all three lists.
         */
        private List<CommonBaseInfo> ListBaseCustomerEducation;
        private List<CommonBaseInfo> ListBaseCustomerPosition;
        private List<CommonBaseInfo> ListBaseCustomerIncome;

        /**
         * Expects a JSON object that is only the Entity body, without the outer wrapper.
         */
        public static BaseDataEntityBean objectFromData(String str) {

            return new Gson().fromJson(str, BaseDataEntityBean.class);
        }

        public List<CustomerSourceTypeInfo> getListBaseCustomerChannel() {
            return ListBaseCustomerChannel;
        }

        public List<ContactAgeInfo> getListBaseAgePeriod() {
            return ListBaseAgePeriod;
        }

        public List<CustomerDemandInfo> getListBaseCustomerDemand() {
            return ListBaseCustomerDemand;
        }

        public List<ChannelBean> getListBaseCustomerProfession() {
            return ListBaseCustomerProfession;
        }

        public List<ListDealerDefeatCaseBean> getListDealerDefeatCase() {
            return ListDealerDefeatCase;
        }

        public List<ListDealerDefeatReasonBean> getListDealerDefeatReason() {
            return ListDealerDefeatReason;
        }

        public List<FollowUpLevelInfo> getListDealerFollowUpLevel() {
            return ListDealerFollowUpLevel;
        }

        public List<CustomerType> getListCustomerType() {
            return ListCustomerType;
        }

        public List<CommonBaseInfo> getListBaseCustomerEducation() {
            return ListBaseCustomerEducation;
        }

        public List<CommonBaseInfo> getListBaseCustomerPosition() {
            return ListBaseCustomerPosition;
        }

        public List<CommonBaseInfo> getListBaseCustomerIncome() {
            return ListBaseCustomerIncome;
        }
    }
}
