// Stands in for the smaxe RTMP client's receiver of a played stream's media (not served by any registry).
package com.smaxe.uv.client;

import com.smaxe.uv.stream.MediaData;

public interface IMediaDataListener {
    void onAudioData(MediaData data);
}
