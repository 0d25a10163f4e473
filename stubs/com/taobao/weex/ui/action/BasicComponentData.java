/* Stand-in for the Weex SDK (as bundled in DCloud uni-app), which no registry serves: only the members the app uses. */
package com.taobao.weex.ui.action;

import java.util.Map;

public class BasicComponentData<T> {
    public final String mComponentType;
    public final Map<String, Object> props;

    public BasicComponentData(String type, Map<String, Object> props) {
        mComponentType = type;
        this.props = props;
    }
}
