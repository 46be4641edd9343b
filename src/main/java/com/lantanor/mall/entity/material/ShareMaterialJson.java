/*
 * Holds what is needed to share a material: data gives a share poster, a title and wxPicUrl, all
 * strings passed through unchanged.
 */
package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;

public class ShareMaterialJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable, so the share data can be handed on whole through Java serialization; its three
     * string fields need nothing more.
     */
    public static class DataBean implements Serializable {

        private String sharePoster;
        private String title;
        private String wxPicUrl;

        public String getSharePoster() {
            return sharePoster;
        }

        public void setSharePoster(String sharePoster) {
            this.sharePoster = sharePoster;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWxPicUrl() {
            return wxPicUrl;
        }

        public void setWxPicUrl(String wxPicUrl) {
            this.wxPicUrl = wxPicUrl;
        }
    }
}
