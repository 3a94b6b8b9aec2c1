/*
 * A request value with fixed fields, made only through its Builder. Each setter returns the
 * builder for chaining, and build copies the current values into a new Request. The defaults are
 * GET, the loading dialog shown, and null for everything else.
 */
package com.torrevan.baselib.https.core;

import android.content.Context;

import com.torrevan.baselib.https.callback.GsonCallback;

import java.util.Map;

/**
 * One HTTP request: URL, headers, body and method.
 */
public class Request {

    public enum RequestType {
        GET, POST, PUT, DELETE
    }

    private final String url;
    private final Context context;
    private final String params;
    private final Map<String, String> headers;
    private final RequestType requestType;
    private final GsonCallback callback;
    private final boolean notShowLoading;

    private Request(Builder b) {
        url = b.url;
        context = b.context;
        params = b.params;
        // The same map is kept, so later changes the caller makes to it show up in the request.
        headers = b.headers;
        requestType = b.requestType;
        callback = b.callback;
        notShowLoading = b.notShowLoading;
    }

    /** the URL */
    public String getUrl() {
        return url;
    }

    /** the headers */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** the body */
    public String getParams() {
        return params;
    }

    /** the method */
    public RequestType getRequestType() {
        return requestType;
    }

    /** whether the request runs without the loading dialog */
    public boolean isNotShowLoading() {
        return notShowLoading;
    }

    public static class Builder {
        private String url;
        private Context context;
        private String params;
        private Map<String, String> headers;
        /**
         * GET unless setRequestType says otherwise; a builder may be reused, since each build
         * copies its current fields.
         */
        private RequestType requestType = RequestType.GET;
        private GsonCallback callback;
        /**
         * Starts false, so the loading dialog shows unless setNotShowLoading(true) is called.
         */
        private boolean notShowLoading;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setCallback(GsonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setNotShowLoading(boolean notShowLoading) {
            this.notShowLoading = notShowLoading;
            return this;
        }

        /**
         * Nothing is validated, so a null URL or method passes straight into the Request.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
