// Stand-in for FlutterBoost's page fragment (FlutterBoost and the Flutter engine are not on the
// registry and cannot run on a JVM). The page is a plain view that shows the Flutter route it
// stands for and the arguments it was opened with.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.HashMap;
import java.util.Map;

public class FlutterBoostFragment extends Fragment {
    static final String ARG_URL = "url";
    static final String ARG_PARAMS = "url_param";

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(ARG_URL);
    }

    /**
     * In this stub the page is a plain TextView that names the route and its arguments.
     * FlutterBoost's fragment draws the Flutter page with the shared engine instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = new TextView(inflater.getContext());
        page.setGravity(Gravity.CENTER);
        Object params = getArguments() == null ? null : getArguments().getSerializable(ARG_PARAMS);
        page.setText("Flutter " + getUrl() + (params == null ? "" : " " + params));
        return page;
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private String url = "/";
        private HashMap<String, Object> params = new HashMap<>();

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            this.params = new HashMap<>(params);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_URL, url);
                args.putSerializable(ARG_PARAMS, params);
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterBoostFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
