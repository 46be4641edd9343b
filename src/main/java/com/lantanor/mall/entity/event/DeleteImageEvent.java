/*
 * Event object carrying the position of an image to delete; the setter can change the position
 * after creation.
 */
package com.lantanor.mall.entity.event;

/**
 * 删除图片事件
 *
 */

public class DeleteImageEvent {

    private int deletePosition;
    public DeleteImageEvent(int deletePosition){
        this.deletePosition = deletePosition;
    }

    public int getDeletePosition() {
        return deletePosition;
    }

    public void setDeletePosition(int deletePosition) {
        this.deletePosition = deletePosition;
    }
}
