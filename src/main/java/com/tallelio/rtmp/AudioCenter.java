package com.tallelio.rtmp;

import com.smaxe.uv.client.IMicrophone;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Audio side of the real-time stream: the microphone source attached to a published stream, and
 * the queue of received speex frames for playback. The speex codec and the audio device are not
 * part of this build, so frames are queued while playing and dropped when playback stops.
 */
public class AudioCenter implements IMicrophone {

	public boolean isPlaying = false;
	public boolean isPublishing = false;
	private final LinkedBlockingQueue<byte[]> playQueue = new LinkedBlockingQueue<byte[]>();

	/** Frames that arrive while not playing are ignored. */
	public void putData(byte[] speexData) {
		if (isPlaying) {
			playQueue.offer(speexData);
		}
	}

	public void publishSpeexAudio() {
		isPublishing = true;
	}

	public void stopPublish() {
		isPublishing = false;
	}

	public void playSpeexAudio() {
		playQueue.clear();
		isPlaying = true;
	}

	public void stopPlay() {
		isPlaying = false;
		playQueue.clear();
	}
}
