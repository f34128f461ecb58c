/*
 * Reuses MusicFragment's poster grid but fills it with the main info's broadcast list instead of
 * its music list, then hides loading.
 */
package com.ixnenex.modules.browse;

import com.ixnenex.cardreamsdk.model.CDMainInfo;

public class BroadcastFragment extends MusicFragment {

    @Override
    protected void showMainInfo(CDMainInfo mainInfo) {
        if(adapter != null) {
            adapter.setItems(mainInfo.getBroadcast());
        }
        hideLoading();
    }
}
