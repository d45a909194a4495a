/*
 * Answers the ptt and contacts channels with PttMethodCallHandler modes 0 and 1. While pttActive,
 * a new volume key press schedules pttStart after the long-press timeout. Releasing sooner cancels
 * it and posts a short-press PttTask, and releasing while pttTransmitting sends ptt_stop.
 * onActivityResult answers a waiting contact pick with the number or null.
 */
package com.voxlink.voxlink;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.ptt.PttMethodCallHandler;
import app.ptt.PttTask;

import bridge.Bridge;

/**
 * Joins Dart's channels to PttMethodCallHandler; held volume keys are push-to-talk while pttActive.
 */
public class MainActivity extends FlutterActivity {
    public AudioManager audioManager;
    public boolean pttActive;
    /**
     * Set while a contact pick waits; onActivityResult answers it once and clears it.
     */
    public MethodChannel.Result pendingResult;
    public boolean pttTransmitting;
    public boolean longPressed;
    public int pressCount;
    public int lastKeyCode;

    /**
     * Main-looper tasks run on the thread that gets key events, so the press fields need no
     * locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance, so removeCallbacks cancels exactly the pending long-press task.
     */
    private final PttTask pttStart = new PttTask(this, 0);

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Bridge.audioManager = audioManager;
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // Kept in Bridge so VoxLinkMediaService can send ptt_stop on the same channel.
        Bridge.channel = new MethodChannel(messenger, "com.voxlink.voxlink/ptt");
        Bridge.channel.setMethodCallHandler(new PttMethodCallHandler(this, 0));
        new MethodChannel(messenger, "com.voxlink.voxlink/contacts").setMethodCallHandler(new PttMethodCallHandler(this, 1));
    }

    private boolean isPttKey(int keyCode) {
        return pttActive && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isPttKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        // Held keys repeat with repeatCount above 0; these are swallowed so the task is scheduled
        // once per press.
        if (event.getRepeatCount() == 0) {
            pressCount++;
            lastKeyCode = keyCode;
            longPressed = true;
            handler.postDelayed(pttStart, ViewConfiguration.getLongPressTimeout());
        }
        // Consuming the event keeps the system from changing the volume for this key.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isPttKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        if (longPressed) {
            // Released before the long-press timeout: a short press.
            handler.removeCallbacks(pttStart);
            longPressed = false;
            handler.post(new PttTask(this, 1));
        } else if (pttTransmitting) {
            pttTransmitting = false;
            pressCount = 0;
            if (Bridge.channel != null) {
                Bridge.channel.invokeMethod("ptt_stop", null, null);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 4711 || pendingResult == null) {
            return;
        }
        String number = null;
        if (resultCode == RESULT_OK) {
            // Data is read only on RESULT_OK, since a cancel can bring null data; the cursor is
            // closed either way.
            try (Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    number = cursor.getString(0);
                }
            }
        }
        // Cleared before answering, so the next pick is accepted instead of refused as busy.
        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        result.success(number);
    }
}
