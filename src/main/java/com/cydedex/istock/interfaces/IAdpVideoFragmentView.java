/*
 * Adds to IAdpFragmentView a query for whether video is playing.
 */
package com.cydedex.istock.interfaces;

public interface IAdpVideoFragmentView extends IAdpFragmentView {
    boolean isPlayingVideo();
}
