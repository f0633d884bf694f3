package com.galvetro.grooveshark.API.Base;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The audio of one song as the stream server sends it; reading it reads the connection.
 */
public class GroovesharkAudioStream extends FilterInputStream
{
	public GroovesharkAudioStream(InputStream audio)
	{
		super(audio);
	}
}
