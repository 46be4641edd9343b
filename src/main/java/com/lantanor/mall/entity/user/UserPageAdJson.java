/*
 * Holds the ads for the user page. data is a list of entries, each with picture, title, id, a
 * redirect string and an int redirect type.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class UserPageAdJson extends BaseResult {

    private List<UserPageAdBean> data;

    public List<UserPageAdBean> getData() {
        return data;
    }

    public void setData(List<UserPageAdBean> data) {
        this.data = data;
    }

    public static class UserPageAdBean {

        private String pic;
        private String title;
        private String id;
        /**
         * One string serves every redirect type, and nothing here checks it against redirectType.
         */
        private String redirect;
        /**
         * Defaults to 0 when unset, so code that branches on it needs a case for 0 or a default
         * branch.
         */
        private int redirectType;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }
    }
}
