/*
 * Registers the single route of the news_detail group, which opens NewsDetailActivity with two
 * declared page parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity;
import java.util.HashMap;
import java.util.Map;

/** ARouter's route group "news_detail", in the form arouter-compiler generates. */
public class ARouter$$Group$$news_detail implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key keeps the path's capitals while the meta's path is lowercase, so a rename
        // must change both. The two parameters share one type code.
        atlas.put("/news_detail/NewsInfoStyle1", RouteMeta.build(RouteType.ACTIVITY, NewsDetailActivity.class, "/news_detail/newsinfostyle1", "news_detail",
                new HashMap<String, Integer>() {{ put("hmas_page_custom_parameter", 8); put("hmas_page_sign", 8); }}, -1, -2147483648));
    }
}
