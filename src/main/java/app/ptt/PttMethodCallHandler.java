/*
 * Handles Flutter method-channel calls for MainActivity; mode 0 serves audio calls and any other
 * mode serves contact picking. Mode 0 answers adjust_volume by changing music volume. It answers
 * set_listener_active by storing pttActive and sending a START_MEDIA or STOP_MEDIA intent to
 * VoxLinkMediaService. The other mode answers pickPhone by saving the Result in
 * mainActivity.pendingResult and launching the phone contact picker. The picker's reply comes
 * later, to code that reads that field, so the field has to be cleared after each reply or every
 * later pick is refused as busy. Unknown methods in either mode get notImplemented.
 */
package app.ptt;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import android.content.Intent;
import android.media.AudioManager;
import android.provider.ContactsContract;
import android.util.Log;

import com.voxlink.voxlink.MainActivity;
import com.voxlink.voxlink.VoxLinkMediaService;

public final class PttMethodCallHandler implements MethodCallHandler {
    public final int mode;
    public final MainActivity mainActivity;

    public PttMethodCallHandler(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, Result result) {
        switch (mode) {
            case 0:
                Object arguments = methodCall.arguments;
                String method = methodCall.method;
                if ("adjust_volume".equals(method)) {
                    // A missing or non-Boolean argument defaults to raising the volume; for
                    // example, null or a string gives up = true.
                    Boolean upArgument = arguments instanceof Boolean ? (Boolean) arguments : null;
                    boolean up = upArgument != null ? upArgument.booleanValue() : true;
                    int direction = up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                    AudioManager audioManager = mainActivity.audioManager;
                    if (audioManager != null) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
                    }
                    // Success is reported even when audioManager is null and nothing changed.
                    result.success(null);
                } else if ("set_listener_active".equals(method)) {
                    Boolean activeArgument = arguments instanceof Boolean ? (Boolean) arguments : null;
                    // Missing or non-Boolean arguments count as false, so they stop the service.
                    boolean active = activeArgument != null ? activeArgument.booleanValue() : false;
                    mainActivity.pttActive = active;
                    Log.d("VoxLinkPTT", "set_listener_active: " + active);
                    if (mainActivity.pttActive) {
                        Intent startIntent = new Intent(mainActivity, VoxLinkMediaService.class);
                        startIntent.setAction("com.voxlink.voxlink.START_MEDIA");
                        mainActivity.startService(startIntent);
                        Log.d("VoxLinkPTT", "VoxLinkMediaService pornit");
                    } else {
                        Intent stopIntent = new Intent(mainActivity, VoxLinkMediaService.class);
                        stopIntent.setAction("com.voxlink.voxlink.STOP_MEDIA");
                        // Stopping also goes through startService, with a STOP_MEDIA action that
                        // the service has to act on itself.
                        mainActivity.startService(stopIntent);
                        Log.d("VoxLinkPTT", "VoxLinkMediaService oprit");
                    }
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                break;
            default:
                if ("pickPhone".equals(methodCall.method)) {
                    // Only one contact picker may be pending at a time
                    if (mainActivity.pendingResult != null) {
                        result.error("busy", "Agenda e deja deschisa", null);
                    } else {
                        // The Result is stored before launching so the activity's result path can
                        // answer it. 4711 is the request code that path receives back.
                        mainActivity.pendingResult = result;
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            mainActivity.startActivityForResult(intent, 4711);
                        } catch (Exception e) {
                            // Clearing the field on failure frees the slot, so a later pickPhone
                            // is not refused as busy.
                            mainActivity.pendingResult = null;
                            result.error("no_picker", e.getMessage(), null);
                        }
                    }
                } else {
                    result.notImplemented();
                }
                break;
        }
    }
}
