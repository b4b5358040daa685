package com.android.naveco.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * raw&lt;args&gt; built at run time, so Gson can parse CommonResult with the callback's own T.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
