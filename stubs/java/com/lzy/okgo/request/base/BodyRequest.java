// Stand-in for OkGo 3's BodyRequest: a request with a body (form, multipart with files, or JSON).
package com.lzy.okgo.request.base;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private boolean isMultipart;
    private String json;

    public BodyRequest(String url) {
        super(url);
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    /** The JSON text becomes the whole body; form params are then not sent. */
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return (R) this;
    }

    protected RequestBody generateRequestBody() {
        if (json != null) return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        boolean hasFiles = false;
        for (List<File> files : params.fileParamsMap.values()) hasFiles |= !files.isEmpty();
        if (!isMultipart && !hasFiles) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
                for (String value : e.getValue()) form.add(e.getKey(), value);
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With no parts at all this stub sends an empty form, while OkGo 3 calls build()
        // regardless and lets okhttp's exception escape.
        int parts = 0;
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
            for (String value : e.getValue()) {
                multipart.addFormDataPart(e.getKey(), value);
                parts++;
            }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet())
            for (File file : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
                parts++;
            }
        // okhttp refuses a multipart body without parts
        return parts == 0 ? new FormBody.Builder().build() : multipart.build();
    }
}
