/*
 * Registers the scan group's two routes, the capture screen and the scan records screen, both as
 * activities.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenbefen.android.comp_scan.HogeCaptureActivity;
import com.zenbefen.android.comp_scan.HogeScanRecordsActivity;
import java.util.Map;

/** ARouter's route group "scan", in the form arouter-compiler generates. */
public class ARouter$$Group$$scan implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Neither route declares parameters (a null map), and both use the same priority and extra
        // values. ScanStyle1 keeps its capitals only in the map key.
        atlas.put("/scan/ScanStyle1", RouteMeta.build(RouteType.ACTIVITY, HogeCaptureActivity.class, "/scan/scanstyle1", "scan", null, -1, -2147483648));
        atlas.put("/scan/records", RouteMeta.build(RouteType.ACTIVITY, HogeScanRecordsActivity.class, "/scan/records", "scan", null, -1, -2147483648));
    }
}
