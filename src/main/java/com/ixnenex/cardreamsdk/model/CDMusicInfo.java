/*
 * Holds everything about one track: ids, price, names, play, test and share addresses, lyrics,
 * format flags, and a list of header records. Two tracks are treated as equal, and hash alike,
 * when their music ids match, whatever their other fields hold. The local flag is never set by the
 * constructor and stays false until setLocal is called.
 */
package com.ixnenex.cardreamsdk.model;

import java.util.ArrayList;

/**
 * 音乐信息类
 * 
 *
 */
public class CDMusicInfo {
    //专辑id
	private String albumId;
    //音乐id
	private String musicId;
	//艺人id
	private String artistId;
	//音乐在专辑中的索引
	private int trackNo = 0;
    //价格
	private float price;
	//艺人名以;分割
	private String artist;
	//播放url
	private String playUrl;
	//测试播放url
	private String testUrl;
	//总播放时间
	private String totalTime;
	//小图
	private String albumImg;
	//产品id
	private String productId;
	//taf id
	private String tafId;
	//专辑名称
	private String albumName;
	//名称
	private String name;
	//公司名称
	private String companyName;
	//技术特征
	private String technology;
    //Flac
	private String  playTechnology;
	//分享url
	private String  shareUrl;
	//歌词
	private String  lyrics;
	//是否是flac
	private boolean isFlac = false;
	//header
	private ArrayList<CDHeaderInfo> headers;
	//是否是本地音乐
	private boolean isLocal = false;
	
	/**
	 * Twenty-one positional arguments. Lyrics come before shareUrl here, and many strings sit side
	 * by side, so a misordered call compiles and fills the wrong fields. The headers list is
	 * stored as the same object, and isLocal is left false.
	 */
	public CDMusicInfo(String albumId,String musicId,String artistId,
			int trackNo,float price,String artist,String playUrl,String testUrl,String totalTime,
			String albumImg,String productId,String tafId,String albumName,String name,
			String companyName,String technology,String playTechnology,String lyrics,String shareUrl,boolean isFlac,ArrayList<CDHeaderInfo> headers){
		this.albumId = albumId;
		this.musicId = musicId;
		this.artistId = artistId;
		this.trackNo = trackNo;
		this.price = price;
		this.artist = artist;
		this.playUrl = playUrl;
		this.testUrl = testUrl;
		this.totalTime = totalTime;
		this.albumImg = albumImg;
		this.productId = productId;
		this.tafId = tafId;
		this.albumName = albumName;
		this.name = name;
		this.companyName = companyName;
		this.technology = technology;
		this.playTechnology = playTechnology;
		this.shareUrl = shareUrl;
		this.lyrics = lyrics;
		this.isFlac = isFlac;
		this.headers = headers;
	}

	/**
	 * Requires the exact same runtime class, so a download record never equals a plain track with
	 * the same id. Only the music ids are compared. If the argument's id is null, the call throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        CDMusicInfo music = (CDMusicInfo)o;
        return music.getMusicId().equals(this.getMusicId());
	}
	
	public String getAlbumId() {
		return albumId;
	}

	public String getAlbumImg() {
		return albumImg;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getArtist() {
		return artist;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Null for download records, whose constructor passes null here.
	 */
	public ArrayList<CDHeaderInfo> getHeaders() {
		return headers;
	}

	public String getLyrics() {
		return lyrics;
	}

	public String getMusicId() {
		return musicId;
	}

	public String getName() {
		return name;
	}

	public String getPlayTechnology() {
		return playTechnology;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public float getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTafId() {
		return tafId;
	}

	public String getTechnology() {
		return technology;
	}

	public String getTestUrl() {
		return testUrl;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public int getTrackNo() {
		return trackNo;
	}

	/**
	 * A null music id hashes to 0.
	 */
	@Override
	public int hashCode() {
		// Only the music id, as in equals.
		return musicId != null ? musicId.hashCode() : 0;
	}

	public boolean isFlac() {
		return isFlac;
	}

	/**
	 * False for every newly constructed object; only setLocal changes it.
	 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumImg(String albumImg) {
		this.albumImg = albumImg;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setFlac(boolean isFlac) {
		this.isFlac = isFlac;
	}

	public void setHeaders(ArrayList<CDHeaderInfo> headers) {
		this.headers = headers;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayTechnology(String playTechnology) {
		this.playTechnology = playTechnology;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setTafId(String tafId) {
		this.tafId = tafId;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public void setTestUrl(String testUrl) {
		this.testUrl = testUrl;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public void setTrackNo(int trackNo) {
		this.trackNo = trackNo;
	}
}
