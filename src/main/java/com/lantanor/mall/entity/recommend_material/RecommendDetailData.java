/*
 * Holds one recommend post: author, text, cover, media list, like state, linked goods, tags and
 * review outcome. Access is only through plain getters and setters, with no checks or conversions.
 * Counts, sizes and times stay as text, so callers parse them before any arithmetic. Lists are
 * stored and returned by reference, so a list taken from a getter is the same object the post
 * holds. The nested tag type is Serializable as well, because tags travel inside the outer object.
 */
package com.lantanor.mall.entity.recommend_material;

import com.lantanor.mall.entity.common.RelationBean;
import com.lantanor.mall.entity.material.MaterialJson;

import java.io.Serializable;
import java.util.List;

/**
 * 种草 (recommend post) detail. type 1 pictures, 2 video (resource holds the URLs); reviewStatus 0
 * pending, 1 passed, 2 failed (with reason). Serializable because screens pass it in Intents.
 */
public class RecommendDetailData implements Serializable {

    /**
     * Both this and likeCount are kept as text. Nothing here relates or combines them, so any
     * choice or sum between them happens in the caller.
     */
    private String adjustLikeCount;
    private String avatar;
    /**
     * 4 超级鲸品, other values 鲸誉生活
     */
    private int classification;
    private String content;
    private String coverPic;
    /**
     * Height and width are strings, for example "1920" and "1080". Parse both before computing a
     * ratio such as 1920 / 1080 ≈ 1.78. Each stays null until set.
     */
    private String coverPicHeight;
    private String coverPicWidth;
    private String created;
    /**
     * Two goods lists of different element types sit side by side. Each is set and read on its
     * own, and neither is derived from the other.
     */
    private List<MaterialJson.MaterialData.ProductAndPackageBean> goodsDetailsList;
    private List<RelationBean> goodsList;
    private String id;
    /**
     * "1" when the user liked the post
     */
    private String isThumbsUp;
    private String isTop;
    private String likeCount;
    private String linkUrl;
    private String publishStartTime;
    private String publisherName;
    private String reason;
    /**
     * Stays null until set, and null and an empty list are different states that a caller must
     * both handle.
     */
    private List<String> resource;
    /**
     * An int defaults to 0, which is the pending value. A post whose status was never set
     * therefore reads as pending, not failed.
     */
    private int reviewStatus;
    private String submitDate;
    private List<TagListBean> tagList;
    private String title;
    /**
     * Defaults to 0, which is neither 1 nor 2, so code that switches on type needs a branch for an
     * unset value.
     */
    private int type;
    private String videoTime;

    public String getAdjustLikeCount() {
        return adjustLikeCount;
    }

    public void setAdjustLikeCount(String adjustLikeCount) {
        this.adjustLikeCount = adjustLikeCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * With the default 0, or any value other than 4, the post falls in the second group named in
     * the field comment.
     */
    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getCoverPicHeight() {
        return coverPicHeight;
    }

    public void setCoverPicHeight(String coverPicHeight) {
        this.coverPicHeight = coverPicHeight;
    }

    public String getCoverPicWidth() {
        return coverPicWidth;
    }

    public void setCoverPicWidth(String coverPicWidth) {
        this.coverPicWidth = coverPicWidth;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public List<MaterialJson.MaterialData.ProductAndPackageBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public void setGoodsDetailsList(List<MaterialJson.MaterialData.ProductAndPackageBean> goodsDetailsList) {
        this.goodsDetailsList = goodsDetailsList;
    }

    public List<RelationBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<RelationBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The flag is text, so compare with "1".equals(getIsThumbsUp()). That form also returns false
     * when the value is null.
     */
    public String getIsThumbsUp() {
        return isThumbsUp;
    }

    public void setIsThumbsUp(String isThumbsUp) {
        this.isThumbsUp = isThumbsUp;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPublishStartTime() {
        return publishStartTime;
    }

    public void setPublishStartTime(String publishStartTime) {
        this.publishStartTime = publishStartTime;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this post.
     */
    public List<String> getResource() {
        return resource;
    }

    public void setResource(List<String> resource) {
        this.resource = resource;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagListBean> tagList) {
        this.tagList = tagList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * Must stay Serializable. The outer class is Serializable and holds a list of these, so
     * serializing a post with a non-null tag list would throw NotSerializableException otherwise.
     */
    public static class TagListBean implements Serializable {

        /**
         * Tag ids are ints while the post id is a String, so the two cannot be matched by one
         * comparison.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
