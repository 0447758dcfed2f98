package com.cydedex.istock.listeners;

/**
 * Interface definition for a callback to be invoked when lifecycle events occur <br>
 * (onResume, onPause, onDestroyView) for the PagerSupportFragment that also implements iStockPagerItemWithPanoPresentation.
 */
public interface IPanoHooks {
    /**
     * Lifecycle hook for the onResume method for pano fragment
     */
    public void onResumeHook();

    /**
     * Lifecycle hook for the onPause method for pano fragment
     */
    public void onPauseHook();

    /**
     * Lifecycle hook for the onDestroyView method for pano fragment
     */
    public void onDestroyHook();
}
