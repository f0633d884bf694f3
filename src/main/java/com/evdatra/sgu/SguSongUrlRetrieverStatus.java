package com.evdatra.sgu;

public enum SguSongUrlRetrieverStatus {
	SUCCESS, ERROR;
}
