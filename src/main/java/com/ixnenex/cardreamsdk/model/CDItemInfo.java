/*
 * Describes one entry on a recommendation shelf, tagged with a type decoded from an integer code.
 * The meaning of contentId depends on that type, so readers should check getItemType before using
 * it. The no-argument constructor keeps the defaults, while the full constructor decodes the type
 * code and stores the rest as given.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * 推荐类
 * 
 *
 */
public class CDItemInfo {
    /**
     * 音乐推荐
     *
     */
	public enum CDItemType{
		ItemType_Unknown(-1),
		ItemType_Music(0),
		ItemType_Album(1),
		ItemType_Broadcast(2),
		ItemType_Ad(3);
		
		private int intValue = -1;
		private CDItemType(int value){
			intValue = value;
		}
		
		/**
		 * Called by the full constructor. Codes 0 to 3 map to their constants and anything else,
		 * for example 9, becomes ItemType_Unknown, so the type is never null when built from a
		 * code.
		 */
		private static CDItemType getInstance(int value){
			switch (value) {
			case 0:
				return ItemType_Music;
			case 1:
				return ItemType_Album;
			case 2:
				return ItemType_Broadcast;
			case 3:
				return ItemType_Ad;
			default:
				return ItemType_Unknown;
			}
		}
		public int getValue(){
			return intValue;
		}
	}

    //类型
	private CDItemType itemType = CDItemType.ItemType_Unknown;
	//图片url
	private String imgUrl;
	//链接内容
	private String linkUrl;
	//音乐类型名称
	private String name;
    //艺术家名称
	private String artistName;
	//如果为推荐
	private String contentTitle;
	//如果为推荐，那么contentID则为url地址，如果为音乐或者专辑，则为contentId为音乐id或者专辑id
	private String contentId;
	//价格
	private float price = 0;
	//艺术家id
	private String artistId;
	//专辑id
	private String albumId;
	
	/**
	 * Leaves the type Unknown, the price 0 and every string null.
	 */
	public CDItemInfo(){
		
	}

	/**
	 * itemType is the raw integer code, not the enum; it is decoded on the next line.
	 */
	public CDItemInfo(int itemType,String imgUrl,String linkUrl,String name,String artistName,String contentTitle,String contentId,
			        float price,String artistId,String albumId){
		this.itemType = CDItemType.getInstance(itemType);
		this.imgUrl = imgUrl;
		this.linkUrl = linkUrl;
		this.name = name;
		this.artistName = artistName;
		this.contentTitle = contentTitle;
		this.contentId = contentId;
		this.price = price;
		this.artistId = artistId;
		this.albumId = albumId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * Can be null only if null was passed to setItemType; the constructors never produce null.
	 */
	public CDItemType getItemType() {
		return itemType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getName() {
		return name;
	}

	public float getPrice() {
		return price;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Accepts any constant, including null; there is no integer-code setter.
	 */
	public void setItemType(CDItemType itemType) {
		this.itemType = itemType;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(float price) {
		this.price = price;
	}

}
