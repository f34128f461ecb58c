/*
 * Carries the few album fields that a list entry needs, each set once through the constructor and
 * readable or replaceable through plain getters and setters.
 */
package com.ixnenex.cardreamsdk.model;

public class CDAlbumBriefinfo {
    //专辑id
	private String albumId;
    //名称
	private String name;
	//中文名
	private String cn_name;
	//小图url
	private String smallImg;
	//歌手以;分割
	private String artists;

	/**
	 * Arguments are positional and all strings, so swapping two of them still compiles and
	 * silently mixes the fields; nothing is checked and nulls are stored as given.
	 */
	public CDAlbumBriefinfo(String albumId,String name,String cn_name,String smallImg,String artists){
		this.albumId = albumId;
		this.name = name;
		this.cn_name = cn_name;
		this.smallImg = smallImg;
		this.artists = artists;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getArtists() {
		return artists;
	}

	public String getCn_name() {
		return cn_name;
	}

	public String getName() {
		return name;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setArtists(String artists) {
		this.artists = artists;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

}
