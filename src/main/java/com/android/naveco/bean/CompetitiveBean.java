/*
 * Parses the competitor reply with Gson into a list of brands, each holding its id, name and car
 * series list. The JSON keys must match the field names Entity, BrandId, BrandName and CarSeries
 * exactly, since no renaming annotation is used.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 竞品品牌及车系（整包缓存）
 */
public class CompetitiveBean {

    private List<EntityBean> Entity;

    public static CompetitiveBean objectFromData(String str) {

        return new Gson().fromJson(str, CompetitiveBean.class);
    }

    public List<EntityBean> getEntity() {
        return Entity;
    }

    public static class EntityBean {

        private int BrandId;
        /**
         * Public, so it can be read or changed without the getter.
         */
        public String BrandName;
        private List<CarSeriesInfo> CarSeries;

        public int getBrandId() {
            return BrandId;
        }

        public String getBrandName() {
            return BrandName;
        }

        public List<CarSeriesInfo> getCarSeries() {
            return CarSeries;
        }
    }
}
