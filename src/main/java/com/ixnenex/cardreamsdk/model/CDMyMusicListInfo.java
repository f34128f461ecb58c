/*
 * Pairs a playlist id with its title; both are set once in the constructor and only read
 * afterwards.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * 我的歌单
 * 
 *
 */
public class CDMyMusicListInfo {
    //歌单id
	private String id;
	//歌单名称
	private String title;
	
	public CDMyMusicListInfo(String id,String title){
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
