// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostDelegate.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
