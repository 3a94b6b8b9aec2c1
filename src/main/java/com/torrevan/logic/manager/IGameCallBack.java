/*
 * Delivers the outcome of one SDK call, either a typed result or an error code with a message.
 */
package com.torrevan.logic.manager;

/**
 * The answer the SDK gives the game for one call.
 */
public interface IGameCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
