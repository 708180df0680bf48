/* Stand-in for okhttp-utils' form POST builder (see OkHttpUtils). */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private final FormBody.Builder form = new FormBody.Builder();
    private String url;

    public PostFormBuilder addParams(String key, String value) {
        // Repeated keys are all sent; the library's map keeps the last.
        form.add(key, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
