/*
 * Holds a list of question and answer pairs: the BaseResult fields plus data, a list whose entries
 * each join one question string to its answer string.
 */
package com.lantanor.mall.entity.goods;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 常见问题列表
 */
public class IssueListJson extends BaseResult {

    private List<IssueListData> data;

    public List<IssueListData> getData() {
        return data;
    }

    public void setData(List<IssueListData> data) {
        this.data = data;
    }

    /**
     * Two plain strings; each stays null until set, and no formatting is applied here.
     */
    public static class IssueListData {

        private String answer;
        private String question;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
