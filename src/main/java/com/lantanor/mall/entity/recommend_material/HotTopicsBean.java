/*
 * Holds a list of topics. Each HotTopicData carries an id, a name and an isHot flag, so hot and
 * ordinary topics arrive in the same list.
 */
package com.lantanor.mall.entity.recommend_material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 热门话题 / topic suggestions
 */
public class HotTopicsBean extends BaseResult {

    private List<HotTopicData> data;

    public List<HotTopicData> getData() {
        return data;
    }

    public void setData(List<HotTopicData> data) {
        this.data = data;
    }

    public static class HotTopicData {

        private String id;
        /**
         * A string rather than a boolean, so callers compare text to spot a hot topic; this class
         * defines no value for it.
         */
        private String isHot;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsHot() {
            return isHot;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
