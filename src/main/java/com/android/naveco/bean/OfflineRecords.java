/*
 * Serializable record of one offline follow-up. Its fields are boxed so that every value,
 * including Id and CommunicationType, can be null to mean unset. The six-argument constructor sets
 * all fields in declaration order, and the no-arg constructor leaves them all null.
 */
package com.android.naveco.bean;

import java.io.Serializable;

/**
 * 离线跟进记录实体类
 */
public class OfflineRecords implements Serializable {

    /**
     * Getters return these boxed values unchanged, so unboxing a null Id, CommunicationType or
     * CreatedTime into long or int throws NullPointerException.
     */
    private Long Id;
    private String SaleId; // 登录用户ID
    private String Phone; //顾客手机
    private String CommunicationContent; //跟进内容
    private Integer CommunicationType; //跟进类型
    private Long CreatedTime;

    public OfflineRecords() {
    }

    public OfflineRecords(Long id, String saleId, String phone, String communicationContent, Integer communicationType, Long createdTime) {
        Id = id;
        SaleId = saleId;
        Phone = phone;
        CommunicationContent = communicationContent;
        CommunicationType = communicationType;
        CreatedTime = createdTime;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getSaleId() {
        return SaleId;
    }

    public void setSaleId(String saleId) {
        SaleId = saleId;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCommunicationContent() {
        return CommunicationContent;
    }

    public void setCommunicationContent(String communicationContent) {
        CommunicationContent = communicationContent;
    }

    public Integer getCommunicationType() {
        return CommunicationType;
    }

    public void setCommunicationType(Integer communicationType) {
        CommunicationType = communicationType;
    }

    public Long getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(Long createdTime) {
        CreatedTime = createdTime;
    }
}
