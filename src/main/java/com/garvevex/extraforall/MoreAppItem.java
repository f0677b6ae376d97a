/*
 * Holds one entry's fields through setters and sorts by myId alone, so id plays no part in
 * ordering and two items with equal myId compare as equal.
 */
package com.garvevex.extraforall;

/**
 * One app of the more-apps list, ordered by myID.
 */
public class MoreAppItem implements Comparable<MoreAppItem> {

	private int id;
	private int myId;
	private String appName;
	private String appDesc;
	private String iconUrl;
	private String marketUrl;

	public void setId(int id) {
		this.id = id;
	}

	public void setMyId(int myId) {
		this.myId = myId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}

	@Override
	public int compareTo(MoreAppItem other) {
		// Integer.compare cannot overflow the way subtraction could; myId 2 against 5 gives a
		// negative result, so 2 sorts first.
		return Integer.compare(myId, other.myId);
	}
}
