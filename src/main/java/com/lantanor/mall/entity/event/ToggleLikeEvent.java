/*
 * Event reporting that a like was toggled on one material, carrying the material id, the new like
 * status and the like count, all as strings.
 */
package com.lantanor.mall.entity.event;

/**
 * 点赞、取消点赞事件
 *
 */
public class ToggleLikeEvent {

    /**
     * Set only in the constructor and exposed through getters alone, so an event cannot change
     * after it is posted.
     */
    private String materialId;
    private String likeStatus;
    private String likeCount;

    public ToggleLikeEvent(String materialId, String likeStatus, String likeCount) {
        this.materialId = materialId;
        this.likeStatus = likeStatus;
        this.likeCount = likeCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getMaterialId() {
        return materialId;
    }
}
