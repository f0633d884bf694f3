/*
 * Maps each of the three tabs to its action bar position and fragment tag; positions 0 to 2 follow
 * the order TabLayoutActivity adds them.
 */
package com.evdatra.tabs;

public enum TabsEnum {
	
	SEARCH,
	DOWNLOADS,
	PLAYER;
	
	public int getTabNumber() {
		int tabNumber = 0;
		switch (this) {
		case SEARCH:
			tabNumber = 0;
			break;
		case DOWNLOADS:
			tabNumber = 1;
			break;
		case PLAYER:
			tabNumber = 2;
			break;
		}
		return tabNumber;
	}
	
	public String getTabTag() {
		String tag = null;
		switch (this) {
		case SEARCH:
			tag = "Search";
			break;
		case DOWNLOADS:
			tag = "Downloads";
			break;
		case PLAYER:			
			tag = "Player";
			break;
		}
		return tag;
	}
}
