/*
 * Holds the home page custom settings. data carries two parallel areas, first and second, each
 * with a config flag, a background picture and a grid of RedirectInfoBean pictures. Each picture
 * has a width, a height, a picture and redirect target, title, content and type. The flags are
 * text rather than booleans, and every field reads null or 0 when unset.
 */
package com.lantanor.mall.entity.home;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 首页自定义配置: the King Kong backgrounds and two picture areas (rows of pictures, each a redirect).
 */
public class HomePageCustomSettingJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * "true" when the first picture area is shown
         */
        private String firstConfig;
        private String firstKingKongPic;
        /**
         * The outer list is the rows and each inner list holds the pictures of one row. For
         * example, [[a, b], [c]] gives a row of two pictures above a row of one. Either level can
         * be null or empty.
         */
        private List<List<RedirectInfoBean>> firstRedirectInfo;
        private String secondConfig;
        private String secondKingKongPic;
        private List<List<RedirectInfoBean>> secondRedirectInfo;

        public String getFirstConfig() {
            return firstConfig;
        }

        /**
         * Compare the flag as text: "true".equals(getFirstConfig()) also returns false for null,
         * where parsing is not needed.
         */
        public void setFirstConfig(String firstConfig) {
            this.firstConfig = firstConfig;
        }

        public String getFirstKingKongPic() {
            return firstKingKongPic;
        }

        public void setFirstKingKongPic(String firstKingKongPic) {
            this.firstKingKongPic = firstKingKongPic;
        }

        public List<List<RedirectInfoBean>> getFirstRedirectInfo() {
            return firstRedirectInfo;
        }

        public void setFirstRedirectInfo(List<List<RedirectInfoBean>> firstRedirectInfo) {
            this.firstRedirectInfo = firstRedirectInfo;
        }

        public String getSecondConfig() {
            return secondConfig;
        }

        /**
         * secondConfig is text like firstConfig, so "true".equals(getSecondConfig()) reads it and
         * returns false for null.
         */
        public void setSecondConfig(String secondConfig) {
            this.secondConfig = secondConfig;
        }

        public String getSecondKingKongPic() {
            return secondKingKongPic;
        }

        public void setSecondKingKongPic(String secondKingKongPic) {
            this.secondKingKongPic = secondKingKongPic;
        }

        public List<List<RedirectInfoBean>> getSecondRedirectInfo() {
            return secondRedirectInfo;
        }

        public void setSecondRedirectInfo(List<List<RedirectInfoBean>> secondRedirectInfo) {
            this.secondRedirectInfo = secondRedirectInfo;
        }

        /**
         * One picture of a picture row; width and height give its proportions within the row.
         */
        public static class RedirectInfoBean {

            /**
             * Both size fields are ints and read 0 when unset. In int arithmetic 300 / 750 is 0,
             * so a proportion taken from them needs a cast to float or double. An int divisor of 0
             * throws ArithmeticException.
             */
            private int height;
            private String pic;
            private String redirect;
            private String redirectContent;
            private String redirectTitle;
            /**
             * An int here. The redirect fields beside it are text and are not checked against it.
             */
            private int redirectType;
            private int width;

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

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

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }
}
