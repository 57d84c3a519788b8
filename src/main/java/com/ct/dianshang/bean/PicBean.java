package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of uploads read with Gson: the stored paths.
 */
public class PicBean {
    private List<String> path;

    public List<String> getPath() {
        return path;
    }

    public void setPath(List<String> path) {
        this.path = path;
    }
}
