// Stand-in for Flutter's BinaryMessenger and the Dart side (Flutter is not served here): it keeps
// each channel's handler, records the calls sent to Dart and delivers calls from "Dart".
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sentToDart = new ArrayList<>();

    public void deliver(String channelName, MethodCall call, MethodChannel.Result result) {
        // Unknown channel throws here; Flutter sends an empty reply instead.
        handlers.get(channelName).onMethodCall(call, result);
    }
}
