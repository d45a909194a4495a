/*
 * Runnable for push-to-talk handling in the foreground MainActivity; it mirrors the service-side
 * task but reads activity fields. Mode 0 sets pttTransmitting, clears longPressed and sends
 * ptt_start over Bridge.channel when the channel exists. Any other mode treats a press count of
 * exactly one as a volume-key tap. The direction comes from lastKeyCode, the stream is chosen by
 * the current audio mode, and the change goes through Bridge.audioManager. pressCount is zeroed
 * afterwards in every non-zero mode, so a count above one skips the volume step and is discarded.
 */
package app.ptt;

import io.flutter.plugin.common.MethodChannel;

import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.voxlink.voxlink.MainActivity;

import bridge.Bridge;

public final class PttTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public PttTask(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.pttTransmitting = true;
                activity.longPressed = false;
                Log.d("VoxLinkPTT", "fg_ptt_start");

                Log.d("VoxLinkPTT", "bridge -> ptt_start");
                MethodChannel channel = Bridge.channel;
                if (channel != null) {
                    // The call is fire-and-forget: there are no arguments and no result callback.
                    channel.invokeMethod("ptt_start", null, null);
                }
                break;
            }
            default: {
                // A single short press is treated as a plain volume change
                if (activity.pressCount == 1) {
                    // Any key code other than KEYCODE_VOLUME_UP, including volume down, lowers the
                    // volume.
                    boolean directionVolumeUp = activity.lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP;
                    AudioManager audioManager = Bridge.audioManager;
                    if (audioManager != null) {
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
                // The reset happens whatever the count was; for example, pressCount 2 adjusts
                // nothing and returns to 0.
                activity.pressCount = 0;
            }
            break;
        }
    }
}
