/*
 * Maps the category header response: a data object with a title, a banner list and a label list.
 * Banners carry a picture plus redirect fields that are read together with redirectType. Labels
 * carry an id, a name and a list of admin classify ids. Getters return fields as parsed, so any
 * list or string may be null.
 */
package com.lantanor.mall.entity.category;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Header of a category page: title, banners and labels (each label a set of admin classify ids).
 */
public class CategoryHeaderInfoJson extends BaseResult {

    /**
     * Null when the response lacks a data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * redirect, redirectContent and redirectTitle of each banner are read together with that
         * banner's redirectType.
         */
        private List<BannerBean> banner;
        private List<LabelBean> label;
        private String title;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public List<LabelBean> getLabel() {
            return label;
        }

        public void setLabel(List<LabelBean> label) {
            this.label = label;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class BannerBean {

            private String pic;
            private String redirect;
            private String redirectContent;
            private String redirectTitle;
            /**
             * A primitive int, so a missing value reads as 0 instead of null.
             */
            private int redirectType;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getRedirect() {
                return redirect;
            }

            public void setRedirect(String redirect) {
                this.redirect = redirect;
            }

            public String getRedirectContent() {
                return redirectContent;
            }

            public void setRedirectContent(String redirectContent) {
                this.redirectContent = redirectContent;
            }

            public String getRedirectTitle() {
                return redirectTitle;
            }

            public void setRedirectTitle(String redirectTitle) {
                this.redirectTitle = redirectTitle;
            }

            public int getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(int redirectType) {
                this.redirectType = redirectType;
            }
        }

        public static class LabelBean {

            /**
             * Holds boxed Integers. Compare elements with equals rather than ==, because == only
             * holds for values inside the small Integer cache.
             */
            private List<Integer> adminClassifyIdList;
            /**
             * The id is a String, unlike the Integer ids in adminClassifyIdList, so comparing the
             * two needs a conversion.
             */
            private String id;
            private String name;

            public List<Integer> getAdminClassifyIdList() {
                return adminClassifyIdList;
            }

            public void setAdminClassifyIdList(List<Integer> adminClassifyIdList) {
                this.adminClassifyIdList = adminClassifyIdList;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
