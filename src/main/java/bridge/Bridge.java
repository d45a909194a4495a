/*
 * Static slots, null until MainActivity sets the ptt channel and AudioManager.
 */
package bridge;

import io.flutter.plugin.common.MethodChannel;

import android.media.AudioManager;

public final class Bridge {
    public static MethodChannel channel;
    public static AudioManager audioManager;
}
