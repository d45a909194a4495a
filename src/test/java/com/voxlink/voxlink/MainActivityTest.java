/*
 * Each test launches MainActivity with music volume 5, sends calls from Dart through the test
 * DartExecutor's deliver and reads the app's calls to Dart from sentToDart. Idling the main looper
 * moves time forward and runs the posted and delayed press tasks.
 */
package com.voxlink.voxlink;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.VolumeProvider;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.ptt.PttMethodCallHandler;
import bridge.Bridge;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Keeps the last answer as one string, such as success null or error busy, so one assertEquals
     * checks both kind and value.
     */
    static final class Reply implements MethodChannel.Result {
        String value;
        public void success(Object result) { value = "success " + result; }
        public void error(String code, String message, Object details) { value = "error " + code; }
        public void notImplemented() { value = "notImplemented"; }
    }

    private Intent launch;
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void launchApp() {
        launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.voxlink.voxlink");
        // setup runs onCreate, which configures the engine, so both channels have handlers before
        // each test.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // A known start of 5 lets one step show as 4 or 6.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    private Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // Runs the handler at once; reply.value stays null until it answers, as for a pick
        // awaiting its result.
        dart.deliver("com.voxlink.voxlink/" + channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    private String sentToDart() {
        // Method names in send order, joined by spaces, such as ptt_start ptt_stop.
        return dart.sentToDart.stream().map(call -> call.method).collect(Collectors.joining(" "));
    }

    private int musicVolume() {
        return activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs tasks due by then; idle(0)
        // runs only those already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * A new down, a hold of heldMillis, a repeat down with repeat count 1 that must not
     * reschedule, then the up and any task it posted.
     */
    private void press(int keyCode, long heldMillis) {
        assertTrue(activity.onKeyDown(keyCode, new KeyEvent(ACTION_DOWN, keyCode)));
        idle(heldMillis);
        assertTrue(activity.onKeyDown(keyCode, new KeyEvent(0, 0, ACTION_DOWN, keyCode, 1)));
        assertTrue(activity.onKeyUp(keyCode, new KeyEvent(ACTION_UP, keyCode)));
        idle(0);
    }

    @Test
    public void startJoinsBothChannelsToTheHandlers() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(activity.audioManager, Bridge.audioManager);
        assertEquals(0, ((PttMethodCallHandler) dart.handlers.get("com.voxlink.voxlink/ptt")).mode);
        assertEquals(1, ((PttMethodCallHandler) dart.handlers.get("com.voxlink.voxlink/contacts")).mode);
        Bridge.channel.invokeMethod("ptt_start", null, null);
        assertEquals("ptt_start", sentToDart());
    }

    @Test
    public void adjustVolumeStepsMusicAndUnknownMethodsAreNotImplemented() {
        // false lowers music one step, 5 to 4, and null raises it back to 5.
        assertEquals("success null", call("ptt", "adjust_volume", false).value);
        assertEquals(4, musicVolume());
        call("ptt", "adjust_volume", null);
        assertEquals(5, musicVolume());
        assertEquals("notImplemented", call("ptt", "pickPhone", null).value);
        assertEquals("notImplemented", call("contacts", "adjust_volume", null).value);
    }

    @Test
    public void setListenerActiveStartsAndStopsTheMediaService() {
        assertEquals("success null", call("ptt", "set_listener_active", true).value);
        assertTrue(activity.pttActive);
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(VoxLinkMediaService.class.getName(), start.getComponent().getClassName());
        assertEquals("com.voxlink.voxlink.START_MEDIA", start.getAction());
        call("ptt", "set_listener_active", false);
        assertFalse(activity.pttActive);
        assertEquals("com.voxlink.voxlink.STOP_MEDIA", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void pickPhoneAnswersThePickedNumberAndRefusesASecondPick() {
        Uri contact = Uri.parse("content://com.android.contacts/data/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(ContactsContract.CommonDataKinds.Phone.NUMBER));
        cursor.setResults(new Object[][]{{"0700 123 456"}});
        // The picked contact URI yields a one-row cursor holding the number, which
        // onActivityResult reads.
        shadowOf(activity.getContentResolver()).setCursor(contact, cursor);

        Reply picked = call("contacts", "pickPhone", null);
        var picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4711, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // While the first pick waits, a second is refused as busy.
        assertEquals("error busy", call("contacts", "pickPhone", null).value);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("success 0700 123 456", picked.value);

        // The first answer cleared pendingResult, so this pick is accepted; a cancel with null
        // data answers null.
        Reply cancelled = call("contacts", "pickPhone", null);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("success null", cancelled.value);
    }

    @Test
    public void heldVolumeKeyTalksAndAShortPressStepsTheVolume() {
        // Before set_listener_active the key falls to super, which does not consume it here.
        assertFalse(activity.onKeyDown(KEYCODE_VOLUME_UP, new KeyEvent(ACTION_DOWN, KEYCODE_VOLUME_UP)));
        call("ptt", "set_listener_active", true);
        // Released at once: the short-press task raises music 5 to 6 and nothing goes to Dart.
        press(KEYCODE_VOLUME_UP, 0);
        assertEquals(6, musicVolume());
        // Held for the full timeout: ptt_start then ptt_stop, and the volume stays 6.
        press(KEYCODE_VOLUME_DOWN, ViewConfiguration.getLongPressTimeout());
        assertEquals("ptt_start ptt_stop", sentToDart());
        assertEquals(6, musicVolume());
    }

    @Test
    public void mediaServiceVolumeProviderTalksInTheBackgroundUntilStopMedia() {
        call("ptt", "set_listener_active", true);
        var controller = Robolectric.buildService(VoxLinkMediaService.class, shadowOf(activity).getNextStartedService());
        VoxLinkMediaService service = controller.create().startCommand(0, 1).get();
        assertTrue(service.mediaSession.isActive());
        // The provider is read from the session by reflection to feed it direction calls as the
        // system would.
        VolumeProvider volumeProvider = ReflectionHelpers.getField(service.mediaSession, "mVolumeProvider");
        // Press then release before any idle is a short press, so the posted task steps music to
        // 6.
        volumeProvider.onAdjustVolume(1);
        volumeProvider.onAdjustVolume(0);
        idle(0);
        assertEquals(6, musicVolume());
        // Holding past the timeout sends ptt_start; the repeat -1 next is ignored, and the release
        // sends ptt_stop.
        volumeProvider.onAdjustVolume(-1);
        idle(ViewConfiguration.getLongPressTimeout());
        volumeProvider.onAdjustVolume(-1);
        volumeProvider.onAdjustVolume(0);
        idle(ViewConfiguration.getLongPressTimeout());
        assertEquals("ptt_start ptt_stop", sentToDart());
        assertEquals(6, musicVolume());

        // set_listener_active false sends STOP_MEDIA, which releases the session and stops the
        // service.
        call("ptt", "set_listener_active", false);
        controller.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        assertNull(service.mediaSession);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
