/*
 * A read-only reply that uses boxed Integer and Double, so an omitted id or money reads as null.
 * Unboxing that null into an int or double throws NullPointerException.
 */
package com.torrevan.logic.login.bean.response;

/**
 * One paid order of /charge/reportAd/query that the trackers have not been told of.
 */
public class ReportAdResultBean {
    private Integer id;
    private String orderId;
    private Double money;

    public Integer getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public Double getMoney() {
        return money;
    }
}
