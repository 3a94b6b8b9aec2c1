/*
 * Sends the result of every reported order in one request. setList keeps the given list itself
 * rather than a copy, so changes made to it before sending are in the body.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

import java.util.List;

/**
 * Body of /charge/reportAd/finish: each reported order with its status.
 */
public class PayReportAdFinishBean extends MRequestBase {
    private List<PayReportAdFinish> list;

    public void setList(List<PayReportAdFinish> list) {
        this.list = list;
    }

    public static class PayReportAdFinish {
        /**
         * Primitive ints, so an entry whose setters were never called reports id 0 and status 0.
         */
        private int id;
        private int reportStatus;

        public void setId(int id) {
            this.id = id;
        }

        public void setReportStatus(int reportStatus) {
            this.reportStatus = reportStatus;
        }
    }
}
