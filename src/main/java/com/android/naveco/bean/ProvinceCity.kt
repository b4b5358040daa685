/*
 * Pairs a city with its province by code and name; each camel-case property forwards reads and
 * writes to its public field, so both names share one value.
 */
package com.android.naveco.bean

class ProvinceCity {
    @JvmField var CityCode: String = ""
    @JvmField var CityName: String = ""
    @JvmField var ProvinceCode: String = ""
    @JvmField var ProvinceName: String = ""
    var cityCode get() = CityCode; set(v) { CityCode = v }
    var cityName get() = CityName; set(v) { CityName = v }
    var provinceCode get() = ProvinceCode; set(v) { ProvinceCode = v }
    var provinceName get() = ProvinceName; set(v) { ProvinceName = v }

    /**
     * Leaves all four fields as empty strings.
     */
    constructor()
    constructor(cityCode: String, cityName: String, provinceCode: String, provinceName: String) {
        CityCode = cityCode
        CityName = cityName
        ProvinceCode = provinceCode
        ProvinceName = provinceName
    }
}
