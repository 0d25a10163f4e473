// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel (not served by any registry):
// only the nested handler and result interfaces, with the real signatures.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
