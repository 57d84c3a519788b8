// Stand-in for OkGo 3's HttpParams: form values (several per key when isReplace is false) and files.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    /**
     * Holds plain Files, where OkGo 3 keeps FileWrapper objects that carry each file's name and
     * content type.
     */
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** Adds other's keys, replacing the values of keys both have. */
    public void put(HttpParams other) {
        if (other == null) return;
        for (String key : other.urlParamsMap.keySet()) urlParamsMap.put(key, new ArrayList<>(other.urlParamsMap.get(key)));
        for (String key : other.fileParamsMap.keySet()) fileParamsMap.put(key, new ArrayList<>(other.fileParamsMap.get(key)));
    }

    public void put(String key, String value, boolean... isReplace) {
        List<String> values = urlParams(key);
        if (isReplace.length == 0 || isReplace[0]) values.clear();
        if (value != null) values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    /** Kept so that a long is not widened to float. */
    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file) {
        List<File> files = fileParams(key);
        files.clear();
        if (file != null) files.add(file);
    }

    public void putFileParams(String key, List<File> files) {
        if (files != null) fileParams(key).addAll(files);
    }

    private List<String> urlParams(String key) {
        List<String> values = urlParamsMap.get(key);
        if (values == null) urlParamsMap.put(key, values = new ArrayList<>());
        return values;
    }

    private List<File> fileParams(String key) {
        List<File> files = fileParamsMap.get(key);
        if (files == null) fileParamsMap.put(key, files = new ArrayList<>());
        return files;
    }
}
