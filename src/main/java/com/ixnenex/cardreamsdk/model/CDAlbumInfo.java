/*
 * Carries the full record for one album: text fields, a float price, a flag for whether every
 * track is FLAC, and the list of its tracks. It does no parsing or checking. Sizes, play times and
 * dates stay as the strings they were given, and the track list is held by reference. Values are
 * set together through one positional constructor and can be read or replaced one at a time
 * afterwards.
 */
package com.ixnenex.cardreamsdk.model;

import java.util.ArrayList;

public class CDAlbumInfo {
    //唯一的专辑id
	private String albumId;
	//名称
	private String name;
	//中文名
	private String cn_name;
	//大图
	private String bigImg;
	//小图
	private String smallImg;
	//简介
	private String introduction;
	//发行时间
	private String publishTime;
	//语种
	private String language;
	//技术特征
	private String technology;
	//歌手
	private String artists;
	//公司名称
	private String companyName;
	//文件大小
	private String size;
	//播放时间
	private String playTime;
	//价格
	private float price;
	//参考文献
	private String reference;
	//位深度
	private String bitDepth;
	//aaf id
	private String aafid;
	//是否是全部flac
	private boolean isFullFlac;
	//专辑的音乐信息
	private ArrayList<CDMusicInfo> musics;

	/**
	 * All nineteen values are positional and most are adjacent strings. Arguments in the wrong
	 * order still compile, for example size and playTime swapped, and end up in the wrong fields
	 * without any error. The musics list is kept as the same object the caller passed, not a copy.
	 */
	public CDAlbumInfo(String albumId,String name,String cn_name,String bigImg,String smallImg,String introduction,
			String publishTime,String language,String technology,String artists,String companyName,
			String size,String playTime,float price,String reference,
			String bitDepth,String aafid,boolean isFullFlac,ArrayList<CDMusicInfo> musics){
		this.albumId = albumId;
		this.name = name;
		this.cn_name = cn_name;
		this.bigImg = bigImg;
		this.smallImg = smallImg;
		this.introduction = introduction;
		this.publishTime = publishTime;
		this.language = language;
		this.technology = technology;
		this.artists = artists;
		this.companyName = companyName;
		this.size = size;
		this.playTime = playTime;
		this.price = price;
		this.reference = reference;
		this.bitDepth = bitDepth;
		this.aafid = aafid;
		this.isFullFlac = isFullFlac;
		this.musics = musics;
	}

	public String getAafid() {
		return aafid;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getArtists() {
		return artists;
	}

	public String getBigImg() {
		return bigImg;
	}

	public String getBitDepth() {
		return bitDepth;
	}

	public String getCn_name() {
		return cn_name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Returns the stored list itself, so adding or removing tracks through it changes this album;
	 * it is null if null was passed in.
	 */
	public ArrayList<CDMusicInfo> getMusics() {
		return musics;
	}

	public String getName() {
		return name;
	}

	public String getPlayTime() {
		return playTime;
	}

	/**
	 * Returned as a float with no currency or rounding applied.
	 */
	public float getPrice() {
		return price;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getReference() {
		return reference;
	}

	/**
	 * Kept as the raw string it was given; it is not converted to a number.
	 */
	public String getSize() {
		return size;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public String getTechnology() {
		return technology;
	}

	/**
	 * The getter and setter follow the bean pattern for a boolean property named fullFlac rather
	 * than isFullFlac.
	 */
	public boolean isFullFlac() {
		return isFullFlac;
	}

	public void setAafid(String aafid) {
		this.aafid = aafid;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setArtists(String artists) {
		this.artists = artists;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public void setBitDepth(String bitDepth) {
		this.bitDepth = bitDepth;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setFullFlac(boolean isFullFlac) {
		this.isFullFlac = isFullFlac;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Replaces the reference outright; the old list is not merged or cleared.
	 */
	public void setMusics(ArrayList<CDMusicInfo> musics) {
		this.musics = musics;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}
}
