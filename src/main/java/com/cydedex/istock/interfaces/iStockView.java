/*
 * Base contract declaring showLoginActivity; several view interfaces here extend it.
 */
package com.cydedex.istock.interfaces;

public interface iStockView {
    void showLoginActivity();
}
