/*
 * Gson fills the fields by reflection from the JSON, so each field name must equal its key; there
 * are no setters.
 */
package com.ixnenex.common.model;

/**
 * Gson target of the remote config file, e.g.
 * {"statusCode":0,"data":{"share":{"share_url_android":"http://..."}}}.
 */
public class AppConfigResponse {

	private int statusCode;
	private Data data;

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * A nested object whose key is missing from the JSON stays null, so getData() or getShare()
	 * can return null.
	 */
	public Data getData() {
		return data;
	}

	public static class Data {
		private Share share;

		public Share getShare() {
			return share;
		}
	}

	public static class Share {
		private String share_url_android;

		public String getShare_url_android() {
			return share_url_android;
		}
	}
}
