package com.tallelio.rtmp;

import com.smaxe.uv.client.INetConnection;
import com.smaxe.uv.client.NetStream;

/**
 * One publish or play stream on a connection; RtmpApi keeps at most one open at a time.
 */
public class UltraNetStream extends NetStream {

	public UltraNetStream(INetConnection connection) {
		super(connection);
	}
}
