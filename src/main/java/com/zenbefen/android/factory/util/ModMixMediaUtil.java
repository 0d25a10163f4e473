package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.MixMediaChannelBean;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Live-view statistics of the mixed-media screens: while a channel plays, a "play" report goes to
 * the statistics address (api "statistics/live") at once and then every
 * {@value #LIVE_REPORT_SECONDS} s; leaving sends a "disconnect" report with the play position.
 */
public class ModMixMediaUtil {
    static final long LIVE_REPORT_SECONDS = 30;

    /** What the reports of the channel name. */
    public static CloudStatisticsShareBean getLiveCloudBean(MixMediaChannelBean channel) {
        CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
        bean.id = channel.getId();
        bean.title = channel.getName();
        bean.type = "live";
        bean.url = channel.getM3u8();
        return bean;
    }

    /** Starts the periodic "play" reports; the caller releases the pool when playing ends. */
    public static ScheduledExecutorService onLiveStatisticsAction(final Context context, final CloudStatisticsShareBean bean) {
        ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        pool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                send(bean, "play", null);
            }
        }, 0, LIVE_REPORT_SECONDS, TimeUnit.SECONDS);
        return pool;
    }

    /** Reports that viewing ended at position (ms); nothing when nothing was played. */
    public static void sendStatisticsLiveDisconnet(Context context, CloudStatisticsShareBean bean, long position) {
        if (bean != null) send(bean, "disconnect", String.valueOf(position));
    }

    private static void send(CloudStatisticsShareBean bean, String action, String position) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "statistics/live");
        if (TextUtils.isEmpty(url)) return;
        Uri.Builder b = Uri.parse(url).buildUpon().appendQueryParameter("action", action)
                .appendQueryParameter("id", bean.id).appendQueryParameter("title", bean.title)
                .appendQueryParameter("type", bean.type).appendQueryParameter("url", bean.url);
        if (position != null) b.appendQueryParameter("position", position);
        new DataRequestUtil().request(b.build().toString(), null, null);
    }
}
