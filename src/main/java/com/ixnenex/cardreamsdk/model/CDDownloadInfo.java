/*
 * Extends the track record with download bookkeeping: file size, position in a list, and a status
 * decoded from an integer code. The constructor forwards the shared track fields to the parent
 * without header data. It then turns the raw status code into an enum value, which is null for
 * codes outside 0 to 5.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * 下载信息类
 * 
 *
 */
public class CDDownloadInfo extends CDMusicInfo {
	public enum DownloadStatus{
		/**
		 * 位未知
		 */
		DownloadStatus_Unknown(0),
		/**
		 * 下载错误
		 */
		DownloadStatus_Error(1),
		/**
		 * 停止下载
		 */
		DownloadStatus_Stop(2),
		/**
		 * 等待下载
		 */
		DownloadStatus_Wait(3),
		/**
		 * 正在下载
		 */
		DownloadStatus_Downloading(4),
		/**
		 * 完成下载
		 */
		DownloadStatus_Completed(5);
		
		private int value;
		private DownloadStatus(int value){
			this.value = value;
		}
		
		/**
		 * Scans every constant and returns the first whose code matches. A code with no match,
		 * such as 7 or -1, returns null rather than Unknown.
		 */
		public static DownloadStatus getInstance(int value){
			for(DownloadStatus status:values()){
				if (status.getValue() == value) {
					return status;
				}
			}
			
			return null;
		}
		
		public int getValue(){
			return value;
		}
	}
    /**
     * 音乐文件大小
     */
	private int musicSize;
	/**
	 * 在列表中的位置
	 */
	private int pos;
    /**
     * 下载状态
     */
	private DownloadStatus status;
	
	/**
	 * Passes null as the header list to the parent, so getHeaders on a download record returns
	 * null.
	 */
	public CDDownloadInfo(String albumId,String musicId,String artistId,
			int trackNo,float price,String artist,String playUrl,String testUrl,String totalTime,
			String albumImg,String productId,String tafId,String albumName,String name,
			String companyName,String technology,String playTechnology,String lyrics,String shareUrl,boolean isFlac,
			int musicSize,int pos,int status){
		super(albumId,musicId,artistId,trackNo,price,artist,playUrl,testUrl,totalTime,albumImg,productId,tafId,
				albumName,name,companyName,technology,playTechnology,lyrics,shareUrl,isFlac,null);
		
		this.musicSize = musicSize;
		this.pos = pos;
		// Callers reading getStatus must allow for null, because an unrecognised code is stored as
		// null here.
		this.status = DownloadStatus.getInstance(status);
	}

	public int getMusicSize() {
		return musicSize;
	}

	public int getPos() {
		return pos;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setMusicSize(int musicSize) {
		this.musicSize = musicSize;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

}
