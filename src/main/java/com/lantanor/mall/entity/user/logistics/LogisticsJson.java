/*
 * Models a logistics response as a BaseResult subclass holding one LogisticsData payload, which
 * carries string fields about a shipment and a list of LogisticsList entries, each a datetime,
 * remark and zone triple. No class here declares a constructor or any logic, so each is created
 * through its implicit no-argument constructor and filled through setters, and every field stays
 * null until set. Getters and setters pass references straight through, so a caller holding the
 * list from getList shares it with the payload.
 */
package com.lantanor.mall.entity.user.logistics;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class LogisticsJson extends BaseResult {

    /**
     * Null until setData is called, so callers reading fields through getData must check it first.
     */
    private LogisticsData data;

    public LogisticsData getData() {
        return data;
    }

    public void setData(LogisticsData data) {
        this.data = data;
    }


    public static class LogisticsData {
        private String com;
        private String created;
        private String expressId;
        /**
         * Kept as a plain String beside the typed list below; nothing in this class keeps the two
         * in step.
         */
        private String jsonList;
        private String modified;
        private String no;
        private String orderId;
        private String status;
        private String statusDetail;
        /**
         * May be null or empty when no entries were set; entry order is whatever the setter was
         * given.
         */
        private List<LogisticsList> list;

        public String getCom() {
            return com;
        }

        public void setCom(String com) {
            this.com = com;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getExpressId() {
            return expressId;
        }

        public void setExpressId(String expressId) {
            this.expressId = expressId;
        }

        public String getJsonList() {
            return jsonList;
        }

        public void setJsonList(String jsonList) {
            this.jsonList = jsonList;
        }

        public String getModified() {
            return modified;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusDetail() {
            return statusDetail;
        }

        public void setStatusDetail(String statusDetail) {
            this.statusDetail = statusDetail;
        }

        public List<LogisticsList> getList() {
            return list;
        }

        public void setList(List<LogisticsList> list) {
            this.list = list;
        }
    }

    /**
     * One entry of the list, with all three values as raw strings, so datetime is neither parsed
     * nor used for ordering here.
     */
    public static class LogisticsList {

        private String datetime;
        private String remark;
        private String zone;

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }
    }
}
