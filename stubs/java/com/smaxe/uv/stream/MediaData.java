// Stands in for the smaxe RTMP client's media packet (not served by any registry).
package com.smaxe.uv.stream;

import java.io.IOException;
import java.io.InputStream;

public abstract class MediaData {
    public abstract InputStream read() throws IOException;
}
