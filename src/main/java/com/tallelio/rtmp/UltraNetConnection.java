package com.tallelio.rtmp;

import com.smaxe.uv.client.NetConnection;

/**
 * The app's RTMP connection; RtmpApi configures it, registers its client handler and listeners,
 * and makes its remote calls through it.
 */
public class UltraNetConnection extends NetConnection {
}
