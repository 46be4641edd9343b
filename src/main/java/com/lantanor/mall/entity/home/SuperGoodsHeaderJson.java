/*
 * Holds the header result of a goods page. data carries banners, a brand list, one picture with
 * its own redirect fields, and a SpecialInfoBean. SpecialInfoBean appears twice, once for the
 * header and once inside each BrandsBean, so one type describes both links. Redirect types are
 * text at the header level but ints in each banner, so the two are read differently. Lists and
 * nested objects read null when not set.
 */
package com.lantanor.mall.entity.home;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 超级鲸品页头部: banners, brand wall, porcelain picture and the special-topic entry.
 */
public class SuperGoodsHeaderJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each list reads null when not set rather than empty, so iterating needs a null check
         * first.
         */
        private List<BannerBean> banners;
        private List<BrandsBean> brands;
        /**
         * The picture sits with redirect, redirectTitle and redirectType at the header level, and
         * each banner carries its own copies of those fields.
         */
        private String porcelainPic;
        private String redirect;
        private String redirectTitle;
        /**
         * a number as text
         */
        private String redirectType;
        /**
         * The header-level special topic, separate from the ones held inside brands. It reads null
         * when not set.
         */
        private SpecialInfoBean specialInfo;

        public List<BannerBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannerBean> banners) {
            this.banners = banners;
        }

        public List<BrandsBean> getBrands() {
            return brands;
        }

        public void setBrands(List<BrandsBean> brands) {
            this.brands = brands;
        }

        public String getPorcelainPic() {
            return porcelainPic;
        }

        public void setPorcelainPic(String porcelainPic) {
            this.porcelainPic = porcelainPic;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public String getRedirectTitle() {
            return redirectTitle;
        }

        public void setRedirectTitle(String redirectTitle) {
            this.redirectTitle = redirectTitle;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }

        public SpecialInfoBean getSpecialInfo() {
            return specialInfo;
        }

        public void setSpecialInfo(SpecialInfoBean specialInfo) {
            this.specialInfo = specialInfo;
        }

        public static class BannerBean {

            private String pic;
            /**
             * The accessors keep this exact name, getRedictContent and setRedictContent, so a
             * rename changes both.
             */
            private String redictContent;
            private String redirect;
            private String redirectTitle;
            /**
             * An int here, unlike the header's String redirectType. For example, a header value
             * "2" needs Integer.parseInt before it can be compared with a banner's 2.
             */
            private int redirectType;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getRedictContent() {
                return redictContent;
            }

            public void setRedictContent(String redictContent) {
                this.redictContent = redictContent;
            }

            public String getRedirect() {
                return redirect;
            }

            public void setRedirect(String redirect) {
                this.redirect = redirect;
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

        public static class BrandsBean {

            /**
             * An int, so an unset id reads 0.
             */
            private int brandId;
            private String brandName;
            /**
             * Two picture fields; nothing here chooses between them.
             */
            private String image1;
            private String image2;
            /**
             * Set when the brand opens a special topic instead of its brand page.
             */
            private SpecialInfoBean specialInfo;

            public int getBrandId() {
                return brandId;
            }

            public void setBrandId(int brandId) {
                this.brandId = brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getImage1() {
                return image1;
            }

            public void setImage1(String image1) {
                this.image1 = image1;
            }

            public String getImage2() {
                return image2;
            }

            public void setImage2(String image2) {
                this.image2 = image2;
            }

            public SpecialInfoBean getSpecialInfo() {
                return specialInfo;
            }

            public void setSpecialInfo(SpecialInfoBean specialInfo) {
                this.specialInfo = specialInfo;
            }
        }

        public static class HotSalesBean {
        }

        /**
         * Used both by DataBean and by BrandsBean. id is an int that reads 0 when unset, while
         * redirect and title read null.
         */
        public static class SpecialInfoBean {

            private int id;
            private String redirect;
            private String title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getRedirect() {
                return redirect;
            }

            public void setRedirect(String redirect) {
                this.redirect = redirect;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
