/*
 * A single-method interface, so callers may pass a lambda.
 */
package com.elsavia.tagent;

/**
 * Supplied by the caller: turns the text to store or send into its encrypted form.
 */
public interface Encryptor {

    String encrypt(String content);
}
