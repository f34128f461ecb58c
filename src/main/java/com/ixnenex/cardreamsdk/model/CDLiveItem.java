/*
 * Holds one live entry: a large image, a title, an external link, and a flag marking the entry as
 * padding rather than real content.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * 直播item类
 * 
 *
 */
public class CDLiveItem {
    //直播图片大图
	private String imgUrl;
	//直播名称
	private String title;
	//直播外链
	private String linkUrl;
	//是否是填充
	private boolean empty;
	
	/**
	 * The empty flag is taken from the caller and is not derived from the other values.
	 */
	public CDLiveItem(String imgUrl,String title,String linkUrl,boolean empty){
		this.imgUrl = imgUrl;
		this.title = title;
		this.linkUrl = linkUrl;
		this.empty = empty;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Reports only the stored flag; an entry with all strings null still reads false unless it was
	 * built with true.
	 */
	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
