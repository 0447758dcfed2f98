/*
 * Displays one ImageAsset in a zoomable Fresco view with a back button. newInstance puts the asset
 * into the arguments, onCreate reads it into the inherited mAsset, and onCreateView loads its
 * images: the comp URI as a low-resolution placeholder and the mid-resolution URI as the main
 * image. The back button reports to the host activity through the callback captured in onAttach.
 * onDestroy clears the controller that onCreateView built.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.views.frescozoomable.ZoomableDraweeView;

public class ImageDisplayFragment extends ADisplayMediaFragment<ImageAsset> {

    private ZoomableDraweeView mZoomableImageView;
    private ImageView mBackView;

    private IsolatedFragmentCallback mCallback;

    /**
     * The argument key must match the one onCreate reads, and the framework keeps the arguments
     * when it recreates the fragment.
     */
    public static ImageDisplayFragment newInstance(ImageAsset asset) {
        ImageDisplayFragment fragment = new ImageDisplayFragment();
        Bundle b = new Bundle();
        b.putParcelable("IsolatedAssetActivity.asset", asset);
        fragment.setArguments(b);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; otherwise getArguments() is null and
        // this line throws.
        mAsset = (ImageAsset) getArguments().get("IsolatedAssetActivity.asset");
    }

    @Nullable
    @Override public View onCreateView(
           LayoutInflater inflater,
           @Nullable ViewGroup container,
           @Nullable Bundle savedInstanceState) {

        View mRoot = inflater.inflate(R.layout.fragment_adp_image, container, false);

        mZoomableImageView = (ZoomableDraweeView) mRoot.findViewById(R.id.zoomable_adp_isolated);
        mZoomableImageView.setAllowTouchInterceptionWhileZoomed(true);

        // Fresco shows the low-res request until the main URI has loaded, and passing the old
        // controller lets it be reused instead of rebuilt.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setLowResImageRequest(ImageRequest.fromUri(mAsset.getCompUri()))
                                            .setUri(Uri.parse(mAsset.getMidResUri()))
                                            .setOldController(mZoomableImageView.getController())
                                            .build();

        mZoomableImageView.setController(controller);

        mZoomableImageView.setTapListener(createTapListener());

        mBackView = (ImageView) mRoot.findViewById(R.id.btn_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // mCallback stays null when the host does not implement IsolatedFragmentCallback,
                // and then the button does nothing.
                if(mCallback != null) mCallback.backpressed();
            }
        });

        return mRoot;
    }

    private GestureDetector.SimpleOnGestureListener createTapListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override public void onLongPress(MotionEvent e) {
                //Do Nothing
            }
        };
    }

    @Override public void onDestroy() {
        // This assumes onCreateView ran, because mZoomableImageView is only set there.
        mZoomableImageView.setController(null);
        super.onDestroy();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The cast throws if the host does not implement the interface; the exception is
            // printed and mCallback is left unchanged.
            mCallback = (IsolatedFragmentCallback) context;
        }
        catch (Exception E) {
            E.printStackTrace();
        }
    }

}
