/*
 * Behaves like DefaultItemAnimator except that the constructor switches change animations off.
 */
package com.ixnenex.modules.mine.fragment;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the unfinished downloads list. Its rows are repainted every second, so they
 * change in place, without the default cross-fade.
 */
public class DownloadItemAnimator extends DefaultItemAnimator {

    public DownloadItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
