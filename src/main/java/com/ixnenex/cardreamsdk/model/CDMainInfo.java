/*
 * Bundles the home screen content as four lists of recommendation entries and three menu ids. The
 * recommend, high-definition and new-release lists each have a matching id, while the broadcast
 * list has none. All lists are held by reference, so changes made through a getter show up in this
 * object.
 */
package com.ixnenex.cardreamsdk.model;

import java.util.ArrayList;

/**
 * 首页信息类
 * 
 *
 */
public class CDMainInfo {
    /**
     * 推荐音乐列表
     */
	private ArrayList<CDItemInfo> recommend;
    /**
     * 高清音乐列表
     */
	private ArrayList<CDItemInfo> hdMusic;
    /**
     * 广播
     */
	private ArrayList<CDItemInfo> broadcast;
    /**
     * 新碟推荐音乐列表
     */
	private ArrayList<CDItemInfo> musicList;
    /**
     * 推荐音乐菜单id
     */
	private String recommendMenuId;
    /**
     * 高清音乐菜单id
     */
	private String highMusicMenuId;
    /**
     * 新碟推荐音乐列表菜单id
     */
	private String musicListMenuId;
	
	/**
	 * Seven positional arguments; the four lists share one type and the three ids share another,
	 * so swapping within either group compiles and goes unnoticed.
	 */
	public CDMainInfo(ArrayList<CDItemInfo> recommend,ArrayList<CDItemInfo> hdMusic,ArrayList<CDItemInfo> broadcast,
			ArrayList<CDItemInfo> musicList,String recommendMenuId,String highMusicMenuId,String musicListMenuId){
		this.recommend = recommend;
		this.hdMusic = hdMusic;
		this.broadcast = broadcast;
		this.musicList = musicList;
		this.recommendMenuId = recommendMenuId;
		this.highMusicMenuId = highMusicMenuId;
		this.musicListMenuId = musicListMenuId;
	}

	/**
	 * Returns the stored list itself; it is null if null was passed in.
	 */
	public ArrayList<CDItemInfo> getBroadcast() {
		return broadcast;
	}

	public ArrayList<CDItemInfo> getHdMusic() {
		return hdMusic;
	}

	/**
	 * Goes with the hdMusic list, despite the different naming.
	 */
	public String getHighMusicMenuId() {
		return highMusicMenuId;
	}

	public ArrayList<CDItemInfo> getMusicList() {
		return musicList;
	}

	public String getMusicListMenuId() {
		return musicListMenuId;
	}

	public ArrayList<CDItemInfo> getRecommend() {
		return recommend;
	}

	public String getRecommendMenuId() {
		return recommendMenuId;
	}

	public void setBroadcast(ArrayList<CDItemInfo> broadcast) {
		this.broadcast = broadcast;
	}

	public void setHdMusic(ArrayList<CDItemInfo> hdMusic) {
		this.hdMusic = hdMusic;
	}

	public void setHighMusicMenuId(String highMusicMenuId) {
		this.highMusicMenuId = highMusicMenuId;
	}

	public void setMusicList(ArrayList<CDItemInfo> musicList) {
		this.musicList = musicList;
	}

	public void setMusicListMenuId(String musicListMenuId) {
		this.musicListMenuId = musicListMenuId;
	}

	public void setRecommend(ArrayList<CDItemInfo> recommend) {
		this.recommend = recommend;
	}

	public void setRecommendMenuId(String recommendMenuId) {
		this.recommendMenuId = recommendMenuId;
	}
}
