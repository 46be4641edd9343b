package com.lantanor.mall.entity.common;

/**
 * One label of a label list: the id sent back when picked and the text shown.
 */
public class LabelRvEntity {

    private String id;
    private String labelName;

    public LabelRvEntity(String id, String labelName) {
        this.id = id;
        this.labelName = labelName;
    }

    public String getId() {
        return id;
    }

    public String getLabelName() {
        return labelName;
    }
}
