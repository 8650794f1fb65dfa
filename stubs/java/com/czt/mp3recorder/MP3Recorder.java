// Stands in for the czt MP3 recorder, a microphone (not served by any registry): writes an MP3 of
// silence as long as the recording lasted.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    // MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono: 144-byte frames of 1152 samples (36 ms). A frame
    // whose side information and main data are all zero decodes to silence.
    private static final int FRAME_BYTES = 144;
    private static final int FRAME_MS = 36;
    private final File file;
    private FileOutputStream out;
    private long startedAt;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (out != null) {
            return;
        }
        file.getParentFile().mkdirs();
        out = new FileOutputStream(file);
        startedAt = System.currentTimeMillis();
    }

    public void stop() {
        if (out == null) {
            return;
        }
        long frames = Math.max(1, (System.currentTimeMillis() - startedAt + FRAME_MS - 1) / FRAME_MS);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC0;
        try {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }

    public boolean isRecording() {
        return out != null;
    }

    /** No microphone here: the level of silence. */
    public int getVolume() {
        return 0;
    }
}
