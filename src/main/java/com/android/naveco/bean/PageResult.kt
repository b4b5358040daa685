/*
 * Wraps one page of items with paging counts; Items has no default, so every instance must come
 * through the constructor that takes a list.
 */
package com.android.naveco.bean

class PageResult<T> {
    constructor(currentPage: Int = 0, itemsPerPage: Int = 0, totalPageCount: Int = 0, totalItemCount: Int = 0, items: List<T>) {
        CurrentPage = currentPage
        ItemsPerPage = itemsPerPage
        TotalPageCount = totalPageCount
        TotalItemCount = totalItemCount
        Items = items
    }

    var CurrentPage: Int = 0
    var ItemsPerPage: Int = 0
    var TotalPageCount: Int = 0
    var TotalItemCount: Int = 0
    var Items: List<T>

}
