/*
 * Serializable holder for one purchase's order fields, so it can be passed in a Bundle or Intent
 * extra. Every field is a string, money included, with a plain getter and setter. Its names match
 * the server, role, goodsId, goodsName, money, cpOrderId and ext parameters that
 * SdkApi.getPayParams puts in the signed payment form.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming a
 * field changes it.
 */
public class PayInfo implements Serializable {
    private String server;
    private String role;
    private String goodsId;
    private String goodsName;
    /**
     * money is kept as text, so any decimal format a caller gives reaches a form unchanged.
     */
    private String money;
    private String cpOrderId;
    private String ext;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
