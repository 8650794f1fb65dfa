// Stands in for the messaging cloud SDK's call audio settings: no sound device, it keeps the mute and loud-speaker switches.
package com.yuntongxun.ecsdk;

public class ECVoIPSetupManager {

    public enum AudioType { AUDIO_EC }

    public enum AudioMode { EC_Conference }

    private boolean mute;
    private boolean loudSpeaker;

    public void setIncomingSoundEnabled(boolean enabled) {
    }

    public void setOutgoingSoundEnabled(boolean enabled) {
    }

    public void setDisconnectSoundEnabled(boolean enabled) {
    }

    public void setAudioConfigEnabled(AudioType type, boolean enabled, AudioMode mode) {
    }

    public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getMuteStatus() {
        return mute;
    }

    public void enableLoudSpeaker(boolean on) {
        loudSpeaker = on;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }
}
