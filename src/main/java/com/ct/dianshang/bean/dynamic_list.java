/*
 * Holds the parsed reply for a user's post feed. data wraps a user_info block with a shop id and
 * an IM id, and a dynamic_list array whose entries carry the poster's nickname and avatar, a time,
 * a title, picture URLs and optional video fields. Gson fills each field by matching its name to a
 * JSON key, so the snake_case names are the wire format and renaming one leaves it unfilled. Any
 * key missing from the reply leaves its field null, so callers check getData, getUser_info and
 * each list before use.
 */
package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of dynamic_list read with Gson: a user's posts and the user's shop.
 */
public class dynamic_list {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Has the same two ids as my_adervise.DataBean.UserInfoBean, but the two are separate
         * types, so one cannot be passed where the other is expected.
         */
        private UserInfoBean user_info;
        private List<DynamicListBean> dynamic_list;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public List<DynamicListBean> getDynamic_list() {
            return dynamic_list;
        }

        public void setDynamic_list(List<DynamicListBean> dynamic_list) {
            this.dynamic_list = dynamic_list;
        }

        public static class UserInfoBean {
            private String shop_id;
            private String huanxin_id;

            public String getShop_id() {
                return shop_id;
            }

            public void setShop_id(String shop_id) {
                this.shop_id = shop_id;
            }

            public String getHuanxin_id() {
                return huanxin_id;
            }

            public void setHuanxin_id(String huanxin_id) {
                this.huanxin_id = huanxin_id;
            }
        }

        public static class DynamicListBean {
            private String nickname;
            private String avatar;
            private String add_time;
            private String title;
            /**
             * Null rather than empty when the reply has no pics key. add_time is kept as the raw
             * string the server sends.
             */
            private List<String> pics;
            private String video_url;
            private String video_image;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<String> getPics() {
                return pics;
            }

            public void setPics(List<String> pics) {
                this.pics = pics;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public String getVideo_image() {
                return video_image;
            }

            public void setVideo_image(String video_image) {
                this.video_image = video_image;
            }
        }
    }
}
