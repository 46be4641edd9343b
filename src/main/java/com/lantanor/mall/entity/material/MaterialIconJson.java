/*
 * Holds a list of recommended icons under data.recommendIconList, one DataBean per icon with its
 * classification, icon picture and name. Every field is a plain string with a getter and setter
 * and no checks, so a caller handles a null data or list itself.
 */
package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class MaterialIconJson extends BaseResult {

    private MaterialIconData data;

    public MaterialIconData getData() {
        return data;
    }

    public void setData(MaterialIconData data) {
        this.data = data;
    }

    public static class MaterialIconData {

        private List<DataBean> recommendIconList;

        public List<DataBean> getRecommendIconList() {
            return recommendIconList;
        }

        public void setRecommendIconList(List<DataBean> recommendIconList) {
            this.recommendIconList = recommendIconList;
        }
    }

    /**
     * Static nested class, so it can be created without an outer MaterialIconJson instance.
     */
    public static class DataBean {

        private String classification;
        private String icon;
        private String name;

        public String getClassification() {
            return classification;
        }

        public void setClassification(String classification) {
            this.classification = classification;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
