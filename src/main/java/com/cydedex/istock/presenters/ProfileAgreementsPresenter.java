/*
 * Loads products for the profile agreements screen over an EventBus and keeps them in an
 * AgreementRecyclerAdapter for the view. onCreate registers and posts a ProductsRequestEvent
 * carrying the stored token. A products response creates the adapter once and refreshes it
 * afterwards, then shows either the empty or the list state, while a failure for this requester
 * stops the spinners and offers a retry only when no products are held yet. onDestroy unregisters
 * and drops the view, context and bus.
 */
package com.cydedex.istock.presenters;

import android.content.Context;
import android.view.View;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.Purchase;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.R;
import com.cydedex.istock.adapters.AgreementRecyclerAdapter;
import com.cydedex.istock.interfaces.IProfileAgreementsView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileAgreementsPresenter {

    private EventBus mBus;
    public IProfileAgreementsView mView;
    private Context mContext;
    private ArrayList<Purchase> mPurchases;

    private ArrayList<Product> mProducts;
    private AgreementRecyclerAdapter mAdapter;

    public ProfileAgreementsPresenter(IProfileAgreementsView view, EventBus bus, Context c) {
        this.mView = view;
        this.mBus = bus;

        this.mContext = c;
    }

    public void onCreate() {
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
        // Registration comes before the request so the handlers are in place when the response
        // arrives.
        requestProducts();
    }

    public void onDestroy() {
        mView = null;
        mContext = null;
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        mBus = null;
    }

    public AgreementRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    public void requestProducts() {
        mPurchases = new ArrayList<>();
        mBus.post(new ProductsRequestEvent(LoginStorageUtils.getToken(mContext), this));
    }

    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event) {
        if (event.getRequester() == this) {
            mView.hideSpinner();
            mView.stopRefreshing();
            // When products are already shown, a failed refresh keeps them and only stops the
            // spinners.
            if (mProducts == null || mProducts.isEmpty()) {
                mView.displayRetryProfileRequest(mContext.getString(R.string.could_not_connect), event);
            }
        }
    }

    @Subscribe
    public void onProductResponseEvent(ProductsResponseEvent event) {
        // Handled for any requester: every ProductsResponseEvent on the bus replaces the product
        // list.
        mProducts = event.getProducts();
        if (mAdapter == null) {
            // The adapter is created on the first response and reused after that, so getAdapter
            // returns null until then.
            mAdapter = new AgreementRecyclerAdapter(mProducts, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            mAdapter.setmProducts(mProducts);
            mAdapter.notifyDataSetChanged();
        }
        if (mProducts.isEmpty()) {
            mView.displayProfileNoAgreements();
        } else {
            mView.displayProfileAgreements();

        }
    }
}
