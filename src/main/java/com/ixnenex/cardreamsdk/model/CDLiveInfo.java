/*
 * Pairs a list of live items with a header address for the list shown below them; both are stored
 * and returned by reference.
 */
package com.ixnenex.cardreamsdk.model;

import java.util.ArrayList;

/**
 * 直播信息类
 * 
 *
 */
public class CDLiveInfo {
	
	private ArrayList<CDLiveItem> liveItems;
    /**
     * 底部直播列表的头url
     */
	private String headerUrl;
	
	/**
	 * The header argument is named headUrl but fills headerUrl; the list is kept as the caller's
	 * own object.
	 */
	public CDLiveInfo(ArrayList<CDLiveItem> liveItems,String headUrl){
		this.liveItems = liveItems;
		this.headerUrl = headUrl;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public ArrayList<CDLiveItem> getLiveItems() {
		return liveItems;
	}

	public void setHeaderUrl(String headUrl) {
		this.headerUrl = headUrl;
	}

	public void setLiveItems(ArrayList<CDLiveItem> liveItems) {
		this.liveItems = liveItems;
	}
}
