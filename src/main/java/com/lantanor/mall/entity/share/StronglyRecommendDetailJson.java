/*
 * Carries the detail of one strongly recommended article as a single data object with title,
 * subtitle, picture and body content, all as text. Unlike the list entry it has no id, so the
 * caller keeps the id it asked with.
 */
package com.lantanor.mall.entity.share;

import com.melrovel.library.model.BaseResult;

public class StronglyRecommendDetailJson extends BaseResult {

    private StronglyRecommendDetailData data;

    public StronglyRecommendDetailData getData() {
        return data;
    }

    public void setData(StronglyRecommendDetailData data) {
        this.data = data;
    }

    /**
     * content holds the article body as one string, and nothing here splits or formats it.
     */
    public static class StronglyRecommendDetailData {

        private String content;
        private String pic;
        private String subtitle;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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
