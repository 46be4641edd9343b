/*
 * Holds one row of a multi-type list for composing a post. The constructor fixes adapterType, and
 * getItemType hands that same value to the multi-item adapter so it can pick a layout for each
 * row. Beside it the row carries optional goods, text, photo, topic and video data. These are
 * plain fields read and written through accessors, with no checks between them.
 */
package com.lantanor.mall.entity.material;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.lantanor.mall.util2.LocalVideoModel;
import com.lantanor.mall.entity.common.KeyValueBean;

import java.util.List;

public class PublishPostGoodsBean implements MultiItemEntity {
    /**
     * The only field given a value at construction; every other field stays null until its setter
     * runs, so code reading a row must expect nulls for whatever that row type does not use.
     */
    private int adapterType;

    public PublishPostGoodsBean(int adapterType){
        this.adapterType = adapterType;
    }

    private AddGoodsJson.AddGoodsBean addGoodsBean;
    private String content;
    private List<PhotoInfo> photoInfos;
    private List<String> imgUrls;
    private String title;
    private List<KeyValueBean> topicList;

    private String videoDuration;
    private String videoCover;
    /**
     * Capitalized unlike its siblings; getVideoUrl and setVideoUrl are the accessors that read and
     * write it.
     */
    private String VideoUrl;
    private LocalVideoModel localVideoModel;

    public int getAdapterType() {
        return adapterType;
    }

    public AddGoodsJson.AddGoodsBean getAddGoodsBean() {
        return addGoodsBean;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    @Override
    public int getItemType() {
        return adapterType;
    }

    public LocalVideoModel getLocalVideoModel() {
        return localVideoModel;
    }

    public List<PhotoInfo> getPhotoInfos() {
        return photoInfos;
    }

    public String getTitle() {
        return title;
    }

    public List<KeyValueBean> getTopicList() {
        return topicList;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    /**
     * getItemType returns this same field, so changing it here changes the layout type the adapter
     * sees for this row on its next call.
     */
    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setAddGoodsBean(AddGoodsJson.AddGoodsBean addGoodsBean) {
        this.addGoodsBean = addGoodsBean;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setLocalVideoModel(LocalVideoModel localVideoModel) {
        this.localVideoModel = localVideoModel;
    }

    public void setPhotoInfos(List<PhotoInfo> photoInfos) {
        this.photoInfos = photoInfos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicList(List<KeyValueBean> topicList) {
        this.topicList = topicList;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }
}
