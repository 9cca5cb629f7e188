/*
 * Drains an input stream on a background thread and passes each line to a list or a listener,
 * whichever the constructor received. start must run before join, because join uses the thread
 * that start creates. The reader is closed when reading stops.
 */
package com.selnofen.core.io;

import com.selnofen.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Reads a stream line by line on its own thread and hands each line to a
 * list or a listener.
 */
public class StreamGobbler implements IStreamGobbler {
	private BufferedReader reader = null;
	private List<String> outputLines = null;
	private IOnLineListener lineListener = null;
	private Thread thread = null;

	static {
		new Logger();
	}

	public StreamGobbler(InputStream is, List<String> outputLines)
			throws NullPointerException {
		reader = new BufferedReader(new InputStreamReader(is));
		this.outputLines = outputLines;
	}

	public StreamGobbler(InputStream is, IOnLineListener lineListener)
			throws NullPointerException {
		reader = new BufferedReader(new InputStreamReader(is));
		this.lineListener = lineListener;
	}

	@Override
	public void join() throws InterruptedException {
		thread.join();
	}

	@Override
	public void run() {
		try {
			String line;
			// Reading stops at end of stream; an IOException also ends it silently, and any lines
			// not yet read are dropped.
			while ((line = reader.readLine()) != null) {
				// The list is filled from the gobbler thread, so callers should read it after join
				// returns.
				if (outputLines != null)
					outputLines.add(line);
				if (lineListener != null)
					lineListener.onLine(line);
			}
		} catch (IOException ioe) {
		}
		try {
			// Runs whether reading ended normally or by an IOException.
			reader.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void start() {
		thread = new Thread(this);
		thread.start();
	}
}
