package com.zenbefen.hoonet.framework;

import u0.Mapper;

/** The answer of one request to the mini-program server; a null mapper means the request's own parsing. */
public interface NetworkCallback<T> {
    void onSuccess(T t);

    void onFailure(T t);

    Mapper<String, T> getMapper();
}
