/*
 * START_MEDIA creates the session once, marks it playing with a remote relative VolumeProvider and
 * activates it; STOP_MEDIA releases it and stops the service. Volume key presses then arrive as
 * onAdjustVolume directions. adjustVolume turns them into the same short-press, long-press and
 * ptt_stop steps as MainActivity's key handlers.
 */
package com.voxlink.voxlink;

import android.app.Service;
import android.content.Intent;
import android.media.VolumeProvider;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewConfiguration;

import app.ptt.MediaServicePttTask;

import bridge.Bridge;

/**
 * Keeps a remote-playing MediaSession active so that volume keys reach push-to-talk in the background.
 */
public class VoxLinkMediaService extends Service {
    /**
     * Only cleared here; it must be true at release for ptt_stop to be sent.
     */
    public boolean keyHeld;
    public boolean longPressed;
    public int pressCount;
    public boolean volumeUp;
    public MediaSession mediaSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaServicePttTask pttStart = new MediaServicePttTask(this, 0);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.voxlink.voxlink.START_MEDIA".equals(intent.getAction()) && mediaSession == null) {
            mediaSession = new MediaSession(this, "VoxLinkPTT");
            // The system sends volume keys to the active session that is playing.
            mediaSession.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
            // Relative control with max 100 and current 50: keys arrive as directions to
            // onAdjustVolume instead of changing a local stream.
            mediaSession.setPlaybackToRemote(new VolumeProvider(VolumeProvider.VOLUME_CONTROL_RELATIVE, 100, 50) {
                @Override
                public void onAdjustVolume(int direction) {
                    adjustVolume(direction);
                }
            });
            mediaSession.setActive(true);
        } else if ("com.voxlink.voxlink.STOP_MEDIA".equals(intent.getAction())) {
            if (mediaSession != null) {
                mediaSession.release();
                mediaSession = null;
            }
            stopSelf();
        }
        // Not sticky: a killed service is not restarted, so intent is never null from a restart.
        return START_NOT_STICKY;
    }

    /** +1 or -1 on a press (again while it is held), 0 on release. */
    private void adjustVolume(int direction) {
        if (direction != 0) {
            // Repeats while held and presses during a transmission are ignored; onAdjustVolume
            // gives no repeat count, so this flag check does that job.
            if (longPressed || keyHeld) {
                return;
            }
            pressCount++;
            volumeUp = direction > 0;
            longPressed = true;
            handler.postDelayed(pttStart, ViewConfiguration.getLongPressTimeout());
        } else if (longPressed) {
            // Released before the long-press timeout: a short press.
            handler.removeCallbacks(pttStart);
            longPressed = false;
            handler.post(new MediaServicePttTask(this, 1));
        } else if (keyHeld) {
            keyHeld = false;
            pressCount = 0;
            if (Bridge.channel != null) {
                Bridge.channel.invokeMethod("ptt_stop", null, null);
            }
        }
    }
}
