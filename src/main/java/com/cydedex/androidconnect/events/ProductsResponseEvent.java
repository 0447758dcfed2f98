/*
 * Reply that pairs the requester object with a list of Product; the getter returns the same list
 * reference the constructor received, so edits to it show through.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Product;

import java.util.ArrayList;

public class ProductsResponseEvent {
    private final Object mRequester;
    private final ArrayList<Product> mProducts;

    public ProductsResponseEvent(Object requester, ArrayList<Product> products) {
        mRequester = requester;
        mProducts = products;
    }

    public Object getRequester() {
        return mRequester;
    }

    public ArrayList<Product> getProducts() {
        return mProducts;
    }
}
