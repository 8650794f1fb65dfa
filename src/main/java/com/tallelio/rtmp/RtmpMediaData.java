package com.tallelio.rtmp;

import com.smaxe.uv.client.IMediaDataListener;
import com.smaxe.uv.stream.MediaData;

/**
 * Receives the media of a played stream and hands each audio packet to its listener.
 */
public class RtmpMediaData implements IMediaDataListener {

	private OnMediaDataListener listener;

	public void setDataChangeListener(OnMediaDataListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAudioData(MediaData data) {
		if (listener != null) {
			listener.onAudioData(data);
		}
	}

	public interface OnMediaDataListener {
		void onAudioData(MediaData data);
	}
}
