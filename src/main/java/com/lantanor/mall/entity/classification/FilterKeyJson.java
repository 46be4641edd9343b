/*
 * Maps the filter-keyword response: the BaseResult fields plus a list of keywords, each an id
 * paired with the word to show.
 */
package com.lantanor.mall.entity.classification;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 筛选关键词
 */
public class FilterKeyJson extends BaseResult {

    /**
     * Null when the response carries no data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String word;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
