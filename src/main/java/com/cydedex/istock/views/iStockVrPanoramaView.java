/*
 * Subclass of VrPanoramaView whose two constructors pass their arguments straight to the parent,
 * adding no behaviour of its own.
 */
package com.cydedex.istock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;

public class iStockVrPanoramaView extends VrPanoramaView {

    public iStockVrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iStockVrPanoramaView(Context context) {
        super(context);
    }
}
