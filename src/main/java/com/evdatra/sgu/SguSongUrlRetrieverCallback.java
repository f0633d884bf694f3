package com.evdatra.sgu;

import com.evdatra.songs.SongData;

public interface SguSongUrlRetrieverCallback {
	void sguSongUrlRetrieved(SguSongUrlRetrieverStatus sguSongUrlRetrieverStatus, SongData result);
}
