// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodCall (not served by any registry here).
package io.flutter.plugin.common;

import java.util.Map;

/**
 * Non-map arguments give null here; Flutter reads JSONObject, else throws.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }

    public boolean hasArgument(String key) {
        return arguments instanceof Map && ((Map<?, ?>) arguments).containsKey(key);
    }
}
