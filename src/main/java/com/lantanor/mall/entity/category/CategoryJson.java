/*
 * Maps the category list response: data is a list of CategoryList nodes, and each node has a sons
 * list of the same type, forming a tree. The same node type also serves as a row in a multi-type
 * adapter, with getItemType returning the value stored by setItemType. One class therefore feeds
 * both parsing and display.
 */
package com.lantanor.mall.entity.category;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 分类列表
 */
public class CategoryJson extends BaseResult {

    /**
     * The top-level categories; null when the response has no data.
     */
    private List<CategoryList> data;

    public List<CategoryList> getData() {
        return data;
    }

    public void setData(List<CategoryList> data) {
        this.data = data;
    }

    /**
     * A category with its sub-categories (sons); the category screen also uses it for its header (1),
     * guide picture (3) and sub-category (4) rows.
     */
    public static class CategoryList implements MultiItemEntity {

        /**
         * Boxed Integers like the header labels' id list; compare them with equals.
         */
        private List<Integer> adminClassifyIdList;
        private String guidePic;
        private String id;
        /**
         * Stays 0 until setItemType is called; the screen assigns row types 1, 3 and 4 itself.
         */
        private int itemType;
        private String name;
        private String parentId;
        private String redirect;
        private String redirectContent;
        private String redirectTitle;
        private int redirectType;
        /**
         * Children of the same type, which can hold sons of their own. Code that walks the tree
         * must handle any depth and a null list at a leaf.
         */
        private List<CategoryList> sons;

        public List<Integer> getAdminClassifyIdList() {
            return adminClassifyIdList;
        }

        public void setAdminClassifyIdList(List<Integer> adminClassifyIdList) {
            this.adminClassifyIdList = adminClassifyIdList;
        }

        public String getGuidePic() {
            return guidePic;
        }

        public void setGuidePic(String guidePic) {
            this.guidePic = guidePic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public String getRedirectContent() {
            return redirectContent;
        }

        public void setRedirectContent(String redirectContent) {
            this.redirectContent = redirectContent;
        }

        public String getRedirectTitle() {
            return redirectTitle;
        }

        public void setRedirectTitle(String redirectTitle) {
            this.redirectTitle = redirectTitle;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }

        public List<CategoryList> getSons() {
            return sons;
        }

        public void setSons(List<CategoryList> sons) {
            this.sons = sons;
        }

        /**
         * Required by MultiItemEntity; the adapter chooses the row layout from this value.
         */
        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
