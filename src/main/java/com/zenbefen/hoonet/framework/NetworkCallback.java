package com.zenbefen.hoonet.framework;

import u0.Mapper;

/** The answer of one request to the mini-program server; a null mapper means the request's own parsing. */
public interface NetworkCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);

    Mapper<String, T> getMapper();
}
