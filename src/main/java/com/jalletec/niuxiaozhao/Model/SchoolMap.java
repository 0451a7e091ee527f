/*
 * Holds the campus map response: an outer object whose nested Map carries the image url.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 
 * Name:SchoolMap
 * 
 * Description:校内地图，接口返回 {"map":{"url":...}}
 * 
 */
public class SchoolMap {

	/**
	 * 地图图片
	 */
	private Map map;

	public SchoolMap() {

	}

	@Override
	public String toString() {
		// Prints map:null until a Map is set; otherwise it nests Map.toString, e.g. map:url:x.
		return "map:" + map;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	/**
	 * 地图图片地址
	 */
	public static class Map {

		/**
		 * Address of the map image; null until setUrl runs.
		 */
		private String url;

		public Map() {

		}

		@Override
		public String toString() {
			return "url:" + url;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
