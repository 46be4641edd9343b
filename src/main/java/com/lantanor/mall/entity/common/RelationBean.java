package com.lantanor.mall.entity.common;

import java.io.Serializable;

/**
 * One goods or package linked to a post; serialised as an element of the post's goodsList.
 * Serializable because a post (RecommendDetailData) carrying it is passed in an Intent.
 */
public class RelationBean implements Serializable {

    /**
     * 1 goods (spu), 2 package
     */
    private int relationType;
    private String relationId;

    public RelationBean() {
    }

    public RelationBean(int relationType, String relationId) {
        this.relationType = relationType;
        this.relationId = relationId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
}
