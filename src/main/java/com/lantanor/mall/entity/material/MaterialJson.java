/*
 * Holds one page of material posts: data carries the posts and totalPage, and each MaterialData's
 * type says which of imgUrls, videoBean or url holds its media. A post can also point at one goods
 * or package through relationId and relationType, and carry a ProductAndPackageBean with that
 * item's picture, prices and sale status. Apart from expand, which the client flips with
 * setExpand, the fields only hold what they are given. Nothing has logic, so callers check lists
 * and beans for null themselves.
 */
package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 素材列表对应的Entity类
 */
public class MaterialJson extends BaseResult {

    /**
     * Null when the answer carries no data part; every getter in this file returns its field as
     * stored, with no copy and no default.
     */
    private MaterialListData data;

    public MaterialListData getData() {
        return data;
    }

    public void setData(MaterialListData data) {
        this.data = data;
    }

    public static class MaterialListData {

        /**
         * Posts of this one page, in the order given; nothing substitutes an empty list, so a
         * missing value stays null.
         */
        private List<MaterialData> list;
        private int totalPage;

        public List<MaterialData> getList() {
            return list;
        }

        public void setList(List<MaterialData> list) {
            this.list = list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * One material post: type 1 pictures (imgUrls), 2 video (videoBean), 3 a link (url); expand is the
     * client's fold state of the text.
     */
    public static class MaterialData {

        private String avatar;
        private String content;
        /**
         * Starts false as a primitive boolean, so each post arrives folded until setExpand(true)
         * is called on that object.
         */
        private boolean expand;
        private String id;
        private List<String> imgUrls;
        /**
         * Gives the linked item's details for display, while relationId and relationType identify
         * it. They are separate fields, so whoever fills them must keep them in agreement.
         */
        private ProductAndPackageBean productAndPackage;
        private String publishStartTime;
        private String publisherName;
        private List<String> resource;
        private String title;
        /**
         * Primitive int, so a missing type reads 0, which is none of the three media kinds; code
         * that switches on it needs a default branch.
         */
        private int type;
        private String url;
        private VideoBean videoBean;
        /**
         * Text rather than boolean, so callers compare strings; this class defines no value for
         * it.
         */
        private String isThumbsUp;
        /**
         * A string, not an int: raising it after a thumbs-up means parsing, e.g. "12" to 12,
         * adding one and storing "13" through setLikeCount; a null or non-numeric value makes
         * Integer.parseInt throw.
         */
        private String likeCount;
        /**
         * The same id also appears inside productAndPackage, and the two are set separately.
         */
        private String relationId;
        /**
         * 1 goods, 2 package
         */
        private int relationType;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        /**
         * Returns the bean itself, not a copy, so changes made through it show up in this post.
         */
        public ProductAndPackageBean getProductAndPackage() {
            return productAndPackage;
        }

        public void setProductAndPackage(ProductAndPackageBean productAndPackage) {
            this.productAndPackage = productAndPackage;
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

        public List<String> getResource() {
            return resource;
        }

        public void setResource(List<String> resource) {
            this.resource = resource;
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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public VideoBean getVideoBean() {
            return videoBean;
        }

        public void setVideoBean(VideoBean videoBean) {
            this.videoBean = videoBean;
        }

        /**
         * A goods (relationType 1) or package (2) linked to a post; status 0 is on sale.
         */
        public static class ProductAndPackageBean implements Serializable {

            private String headPicUrl;
            private String initialPrice;
            private String isRushPurchase;
            private String name;
            private String relationId;
            private int relationType;
            /**
             * The displayed price is text kept beside initialPrice, so any comparison of the two
             * must parse both first.
             */
            private String showPrice;
            /**
             * Primitive int, so a missing status reads 0, the on-sale value; an absent status
             * cannot be told apart from one on sale.
             */
            private int status;

            public String getHeadPicUrl() {
                return headPicUrl;
            }

            public void setHeadPicUrl(String headPicUrl) {
                this.headPicUrl = headPicUrl;
            }

            public String getInitialPrice() {
                return initialPrice;
            }

            public void setInitialPrice(String initialPrice) {
                this.initialPrice = initialPrice;
            }

            public String getIsRushPurchase() {
                return isRushPurchase;
            }

            public void setIsRushPurchase(String isRushPurchase) {
                this.isRushPurchase = isRushPurchase;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRelationId() {
                return relationId;
            }

            public void setRelationId(String relationId) {
                this.relationId = relationId;
            }

            public int getRelationType() {
                return relationType;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }

            public String getShowPrice() {
                return showPrice;
            }

            public void setShowPrice(String showPrice) {
                this.showPrice = showPrice;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * Unlike ProductAndPackageBean it does not implement Serializable, so it cannot go through
         * Java serialization.
         */
        public static class VideoBean {

            private String coverPic;
            private String vedioUrl;

            public String getCoverPic() {
                return coverPic;
            }

            public void setCoverPic(String coverPic) {
                this.coverPic = coverPic;
            }

            public String getVedioUrl() {
                return vedioUrl;
            }

            public void setVedioUrl(String vedioUrl) {
                this.vedioUrl = vedioUrl;
            }
        }

        public String getIsThumbsUp() {
            return isThumbsUp;
        }

        public void setIsThumbsUp(String isThumbsUp) {
            this.isThumbsUp = isThumbsUp;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public int getRelationType() {
            return relationType;
        }

        public void setRelationType(int relationType) {
            this.relationType = relationType;
        }
    }
}
