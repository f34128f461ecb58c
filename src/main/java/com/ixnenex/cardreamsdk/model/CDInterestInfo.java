/*
 * Holds one followed item, which may be a track, an artist or an album, as just an id, a display
 * name and an image address, with no marker saying which kind it is.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * 关注类
 * 
 *
 */
public class CDInterestInfo {
    //关注音乐或者艺术家或者专辑id
	private String id;
    //名称
	private String name;
	//图片url
	private String smallImg;
	
	/**
	 * Stores the three values as passed, without checks.
	 */
	public CDInterestInfo(String id,String name,String smallImg){
		this.id = id;
		this.name = name;
		this.smallImg = smallImg;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}
}
