// Stands in for the smaxe RTMP client's audio source for a published stream (not served by any
// registry); the stand-in sends no media, so it reads nothing from it.
package com.smaxe.uv.client;

public interface IMicrophone {
}
