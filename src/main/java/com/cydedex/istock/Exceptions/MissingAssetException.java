/*
 * Checked exception that carries only a message, which it passes to Exception's constructor.
 */
package com.cydedex.istock.Exceptions;

public class MissingAssetException extends Exception {
    public MissingAssetException( String message) {
        super(message);
    }
}
