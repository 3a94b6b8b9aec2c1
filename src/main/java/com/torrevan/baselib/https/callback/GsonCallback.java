/*
 * Captures its own type argument at construction, so the reply can be parsed into that type.
 */
package com.torrevan.baselib.https.callback;

import com.torrevan.baselib.https.bean.ResultBean;

import org.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer to one request. The type argument is the reply type the text is parsed into
 * (e.g. {@code new GsonCallback<ResultBean<LoginBean>>() {...}}); a raw callback gets a
 * ResultBean with untyped data.
 */
public abstract class GsonCallback<T> {
    private final Type type;

    public GsonCallback() {
        // Only the direct superclass is read. A subclass of a raw subclass falls back to
        // ResultBean, and a generic intermediate class supplies its own first argument instead.
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : ResultBean.class;
    }

    public Type getType() {
        return type;
    }

    /** the reply, code 200 */
    public abstract void onFinish(Object result) throws JSONException;

    /** the reply with another code, or an error ResultBean when there was none */
    public abstract void onFailure(Object result) throws JSONException;
}
