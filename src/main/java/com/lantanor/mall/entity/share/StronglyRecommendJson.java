/*
 * Carries the list of strongly recommended articles directly as data. Each entry gives an id,
 * picture, title and subtitle as text. The detail answer repeats title, subtitle and picture and
 * adds content.
 */
package com.lantanor.mall.entity.share;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 强烈推荐 articles
 */
public class StronglyRecommendJson extends BaseResult {

    private List<StronglyRecommendList> data;

    public List<StronglyRecommendList> getData() {
        return data;
    }

    public void setData(List<StronglyRecommendList> data) {
        this.data = data;
    }

    /**
     * Only this type has an id field; the detail data has none.
     */
    public static class StronglyRecommendList {

        private String id;
        private String pic;
        private String subtitle;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
