/*
 * Carries a list of banners: data holds a wrapper whose list gives one MaterialBannerData per
 * picture, with its id, name, picture address and status. A caller goes getData().getList() and
 * must allow either step to be null, since nothing here fills a default.
 */
package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 素材馆轮播图
 */
public class MaterialBannerJson extends BaseResult {

    private MaterialBannerList data;

    public MaterialBannerList getData() {
        return data;
    }

    public void setData(MaterialBannerList data) {
        this.data = data;
    }

    public static class MaterialBannerList {

        private List<MaterialBannerData> list;

        public List<MaterialBannerData> getList() {
            return list;
        }

        public void setList(List<MaterialBannerData> list) {
            this.list = list;
        }
    }

    public static class MaterialBannerData {

        private String id;
        private String name;
        /**
         * Picture address to load, stored as given; nothing checks that it is a URL.
         */
        private String picUrl;
        /**
         * 1 shown
         */
        private int status;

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

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
