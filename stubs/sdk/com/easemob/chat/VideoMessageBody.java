package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's body of a video message: the file on the device and its
 * length in milliseconds.
 */
public class VideoMessageBody extends MessageBody {
	private final String path;
	private final int duration;

	public VideoMessageBody(String path, int duration) {
		this.path = path;
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public int getDuration() {
		return duration;
	}
}
