/*
 * Three nested levels of goods categories, each with an id, a name and a picture. The first two
 * levels also hold a son list of the level below. SonBeanX is the second level and SonBean the
 * third and deepest, which has no son list.
 */
package com.ct.dianshang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level goods category with its second and third levels (goods_category_s).
 */
public class CategoryBean {
    /**
     * An int id that reads as 0 when the key is absent.
     */
    private int id;
    private String cate_name;
    private String pic;
    /**
     * Null or empty when a top category has no second level, so walking the tree needs a check at
     * each level.
     */
    private List<SonBeanX> son;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<SonBeanX> getSon() {
        return son;
    }

    public void setSon(List<SonBeanX> son) {
        this.son = son;
    }

    public static class SonBeanX {
        private int id;
        private String cate_name;
        private String pic;
        /**
         * Likewise null or empty when a second-level category has no children.
         */
        private List<SonBean> son;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public List<SonBean> getSon() {
            return son;
        }

        public void setSon(List<SonBean> son) {
            this.son = son;
        }

        /**
         * Only this third level is Serializable, so a single leaf category can be passed in an
         * Intent while the upper levels cannot.
         */
        public static class SonBean implements Serializable {
            private int id;
            private String cate_name;
            private String pic;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public void setCate_name(String cate_name) {
                this.cate_name = cate_name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
