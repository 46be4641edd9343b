/*
 * Carries a page of fan rows with a page count and total. data holds a list of rows, each with
 * join time, portrait URL, a newness flag, nickname and role id, all as text. Only the row type
 * implements Serializable; the page and outer wrapper do not.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

public class FansDetailListJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set, and null and an empty list are different states that a caller must both
         * handle.
         */
        private List<ListBean> list;
        /**
         * pages and total are ints defaulting to 0, so an answer without them reads as zero pages.
         */
        private int pages;
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One fan row; Serializable because search results are handed to the next screen in an Intent.
         */
        public static class ListBean implements Serializable {

            /**
             * Join time is kept as text, so formatting or sorting by it is left to the caller.
             */
            private String created;
            private String headPortraitUrl;
            /**
             * "true" for a fan who joined recently
             */
            private String isNew;
            private String nickName;
            /**
             * Has the same String type as the roleId of the role summary rows, so the two compare
             * with equals.
             */
            private String roleId;

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getHeadPortraitUrl() {
                return headPortraitUrl;
            }

            public void setHeadPortraitUrl(String headPortraitUrl) {
                this.headPortraitUrl = headPortraitUrl;
            }

            /**
             * The flag is a string, so test with "true".equals(getIsNew()). That yields false for
             * null, whereas isNew.equals("true") would throw NullPointerException.
             */
            public String getIsNew() {
                return isNew;
            }

            public void setIsNew(String isNew) {
                this.isNew = isNew;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getRoleId() {
                return roleId;
            }

            public void setRoleId(String roleId) {
                this.roleId = roleId;
            }
        }
    }
}
