/*
 * Single hook, initLogging; public and abstract are implicit on interface methods.
 */
package com.cydedex.istock.interfaces;

public interface IListViewLogger {
    public abstract void initLogging();
}
