package com.torrevan.baselib.io.google.gson;

/**
 * The parse error of {@link Gson}: the text was not JSON of the expected shape.
 */
public class t extends RuntimeException {
    public t(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
