package com.android.naveco.bean;

/**
 * 客户详情中的第二、第三意向车型 (same fields as the first)
 */
public class SecondIntentionCarTypeBean extends FirstIntentionCarTypeBean {
}
