package com.android.naveco.bean

class ProvinceCity {
    var CityCode: String = ""
    var CityName: String = ""
    var ProvinceCode: String = ""
    var ProvinceName: String = ""

    /**
     * The no-arg constructor leaves all four codes and names as empty strings.
     */
    constructor()
    constructor(cityCode: String, cityName: String, provinceCode: String, provinceName: String) {
        CityCode = cityCode
        CityName = cityName
        ProvinceCode = provinceCode
        ProvinceName = provinceName
    }
}
