/*
 * Carries the profile of one artist: names, an index letter, gender, life dates and an optional
 * portrait image. Dates are held as plain strings in the yyyyMMdd form given by the field comments
 * and are never parsed. Any field the source lacks simply stays whatever was passed, possibly
 * null.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * 艺术家类
 * 
 * 
 */
public class CDArtistInfo {
    //艺人的id
	private String artistId;
	//名称
	private String artistName;
	//别名
	private String aliasName;
	//外文名
	private String foreignName;
	//首字符 A - Z 加 0-9
	private String firstChar;
	//性别
	private String gender;
	//出生年月日 yyyyMMdd 1975年1月7日则为 19750107（如果有）
	private String beginDate;
	//死亡的日期yyyyMMdd 1975年1月7 日则为 19750107（如果有）
	private String endDate;
	// 简介
	private String introduction;
	// 头像图片地址(如有)
	private String imgurl;

	/**
	 * Ten positional strings; beginDate and endDate sit side by side, so reversing them compiles
	 * and is not detected.
	 */
	public CDArtistInfo(String artistId,String artistName,String aliasName,String foreignName,String firstChar,
			String gender,String beginDate,String endDate,String introduction,String imgurl){
		this.artistId = artistId;
		this.artistName = artistName;
		this.aliasName = aliasName;
		this.foreignName = foreignName;
		this.firstChar = firstChar;
		this.gender = gender;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.introduction = introduction;
		this.imgurl = imgurl;
	}

	public String getAliasName() {
		return aliasName;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	/**
	 * Returns the stored string unparsed; for a date such as 19750107 any comparison must be done
	 * by the caller, and the value may be absent.
	 */
	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * Stored as given; nothing here enforces that it is a single character from the stated range.
	 */
	public String getFirstChar() {
		return firstChar;
	}

	public String getForeignName() {
		return foreignName;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * May be null or empty when the artist has no portrait, since the constructor accepts
	 * anything.
	 */
	public String getImgurl() {
		return imgurl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}

	public void setForeignName(String foreignName) {
		this.foreignName = foreignName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

}
