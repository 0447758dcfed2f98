/*
 * Declares one no-argument callback, onDismiss, that implementers react to.
 */
package com.cydedex.istock.interfaces;

public interface ADPDialogLock {
    void onDismiss();
}
