/*
 * Unchecked, so callers need not declare or catch it.
 */
package com.torrevan.baselib.https.core;

/**
 * A request that could not be made.
 */
public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
