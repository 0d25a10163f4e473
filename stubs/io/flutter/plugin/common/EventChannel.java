// Stand-in for the Flutter embedding's io.flutter.plugin.common.EventChannel (not served by any registry):
// only the nested stream handler and event sink interfaces, with the real signatures.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
