/*
 * Pairs an artist category id with its name; both are set once in the constructor and only read
 * afterwards.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * 歌手类别
 * 
 *
 */
public class CDArtistGroupInfo {
    //类别id
	private String id;
	//类别名称
	private String name;
	
	public CDArtistGroupInfo(String id,String name){
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
