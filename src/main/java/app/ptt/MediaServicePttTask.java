/*
 * Runnable for push-to-talk key handling in the media service. The mode fixed at construction
 * picks one of two actions on the service's shared fields. Mode 0 marks the key held, clears
 * longPressed and notifies the Flutter side with ptt_start over Bridge.channel, skipping the call
 * when the channel is null. Other modes read the pressCount and volumeUp fields, which are set
 * elsewhere on the service. When exactly one press was counted, they adjust volume through
 * Bridge.audioManager before zeroing the count.
 */
package app.ptt;

import io.flutter.plugin.common.MethodChannel;

import android.media.AudioManager;
import android.util.Log;

import com.voxlink.voxlink.VoxLinkMediaService;

import bridge.Bridge;

/**
 * Mode 0 starts push-to-talk from the service; any other mode finishes a press and resets
 * pressCount.
 */
public final class MediaServicePttTask implements Runnable {
    public final int mode;
    public final VoxLinkMediaService service;

    public MediaServicePttTask(VoxLinkMediaService voxLinkMediaService, int mode) {
        this.mode = mode;
        this.service = voxLinkMediaService;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.service.keyHeld = true;
                this.service.longPressed = false;
                Log.d("VoxLinkPTT", "bg_ptt_start (service)");

                Log.d("VoxLinkPTT", "bridge -> ptt_start");
                MethodChannel channel = Bridge.channel;
                if (channel != null) {
                    // Null arguments and a null callback: the Dart side receives the event, but no
                    // reply is awaited.
                    channel.invokeMethod("ptt_start", null, null);
                }
                break;
            default:
                // A single short press is treated as a plain volume change
                if (service.pressCount == 1) {
                    boolean directionVolumeUp = service.volumeUp;
                    AudioManager audioManager = Bridge.audioManager;
                    if (audioManager != null) {
                        // volumeUp true gives ADJUST_RAISE and false gives ADJUST_LOWER;
                        // FLAG_SHOW_UI shows the system volume panel.
                        int direction = directionVolumeUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                        int audioManagerMode = audioManager.getMode();
                        // MODE_IN_CALL and MODE_IN_COMMUNICATION change the voice-call stream; every other mode
                        // changes music volume.
                        if (audioManagerMode == AudioManager.MODE_IN_CALL || audioManagerMode == AudioManager.MODE_IN_COMMUNICATION) {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
                        } else {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
                        }
                        Log.d("VoxLinkPTT", "bridge -> volume_adjust up=" + directionVolumeUp + " mode=" + audioManager.getMode());
                    }
                }
                // The reset runs even when pressCount is not 1 or no AudioManager is set, so the
                // next press sequence always counts from zero.
                service.pressCount = 0;
                break;
        }
    }
}
