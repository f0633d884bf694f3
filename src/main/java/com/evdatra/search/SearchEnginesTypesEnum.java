/*
 * Lists the song search sources, maps each to the short lowercase code used in configuration, and
 * reports whether a source is enabled by checking that code against the configured list
 * Configuration.S_E. SearchManager compares these same codes when it builds its engine list.
 */
package com.evdatra.search;

import com.evdatra.config.Configuration;

import java.util.Arrays;

public enum SearchEnginesTypesEnum {
	GVS_SEARCH_ENGINE, 
	DDAU_SEARCH_ENGINE,
	MPSK_SEARCH_ENGINE,
	EXFM_SEARCH_ENGINE,
	XMI_SEARCH_ENGINE,
	SS_SEARCH_ENGINE,
	SGU_SEARCH_ENGINE,
	NUR_SEARCH_ENGINE,
	PLR_SEARCH_ENGINE;

	/**
	 * Every constant has a case, so the empty default is not returned; a new constant added
	 * without a case would yield an empty code.
	 */
	public String getStringValue() {
		String result = "";
		
		switch(this) {
			case GVS_SEARCH_ENGINE:
				result = "gvs";
				break;
			case DDAU_SEARCH_ENGINE:
				result = "ddau";
				break;
			case MPSK_SEARCH_ENGINE:
				result = "mpsk";
				break;
			case EXFM_SEARCH_ENGINE:
				result = "exfm";
				break;
			case XMI_SEARCH_ENGINE:
				result = "xmi";
				break;
			case SS_SEARCH_ENGINE:
				result = "ss";
				break;
			case SGU_SEARCH_ENGINE:
				result = "sgu";
				break;
			case NUR_SEARCH_ENGINE:
				result = "nur";
				break;
			case PLR_SEARCH_ENGINE:
				result = "plr";
				break;

		}
		
		return result;
	}
	
	/**
	 * Active when Configuration.S_E holds this constant's code exactly, case-sensitive; for
	 * example, XMI is active only if S_E contains "xmi".
	 */
	public boolean getSearchEngineActive() {
		boolean result = true;
		
		switch(this) {
		case GVS_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("gvs");
			break;
		case DDAU_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("ddau");
			break;
		case MPSK_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("mpsk");
			break;
		case EXFM_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("exfm");
			break;
		case XMI_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("xmi");
            break;
		case SS_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("ss");
            break;
		case SGU_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("sgu");
            break;
		case NUR_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("nur");
            break;
		case PLR_SEARCH_ENGINE:
			result = Arrays.asList(Configuration.S_E).contains("plr");
            break;
	}
	
	return result;
	}
}
