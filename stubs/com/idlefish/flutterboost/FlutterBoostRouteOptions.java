// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostRouteOptions (with its Builder).
package com.idlefish.flutterboost;

import java.util.Map;

/**
 * This stub keeps only the page name, the arguments and the opacity. FlutterBoost's options also
 * carry a request code and a unique id.
 */
public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final boolean opaque;

    private FlutterBoostRouteOptions(Builder b) {
        pageName = b.pageName;
        arguments = b.arguments;
        opaque = b.opaque;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public boolean opaque() {
        return opaque;
    }

    public static class Builder {
        private String pageName;
        private Map<String, Object> arguments;
        private boolean opaque = true;

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder arguments(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder opaque(boolean opaque) {
            this.opaque = opaque;
            return this;
        }

        public FlutterBoostRouteOptions build() {
            return new FlutterBoostRouteOptions(this);
        }
    }
}
