package com.evdatra.advertising;

import com.evdatra.config.Configuration;

public enum AdvertisingNetworksEnum {
	
	MOPUB,
	APPFLOOD,
	REVMOB;
	
	/**
	 * REVMOB has no case and gets weight 0.
	 */
	public int getRelativeProb(){
		int prob = 0;
		switch(this){
		case APPFLOOD: prob = Configuration.AF; break;
		case MOPUB: prob = Configuration.MP; break;
		}
		return prob;
	}
	
}
