/*
 * Tests for the user centre page from ConfigureUtils.getFragment("ucenter"), shown in a
 * WebFragmentTest.Host activity. setUp clears the stored user token and initialises ConfigureUtils
 * before building the host, so each test starts signed out. tearDown clears the token again and
 * sets the weather flag back to "1" after the weather test sets it to "0". The helpers wrap three
 * steps: replacing the hosted page, clicking a row and checking the started intent, and reading a
 * TextView's text. Sign-in goes through AccountSdk.INSTANCE, and network calls are counted on the
 * test server.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import account.AccountSdk;

import static com.zenbefen.android.app.weinan.start.AppHost.idle;
import static com.zenbefen.android.app.weinan.start.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre page (style 5), hosted as the menus host module pages, against the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModUserCenterStyle5Test extends FactoryTestBase {
    /**
     * Kept so tests can run pause and resume on the host.
     */
    private ActivityController<WebFragmentTest.Host> ctl;
    private WebFragmentTest.Host a;

    @Before
    public void setUp() throws Exception {
        // The empty token is the signed-out state. It is set before the page is built, so the
        // header starts at the login prompt.
        Variable.SETTING_USER_TOKEN = "";
        ConfigureUtils.init(RuntimeEnvironment.getApplication());
        ctl = Robolectric.buildActivity(WebFragmentTest.Host.class).setup();
        a = ctl.get();
        show(ConfigureUtils.getFragment("ucenter"));
    }

    @After
    public void tearDown() {
        Variable.SETTING_USER_TOKEN = "";
        // Puts back the module attribute the weather test changes, so later tests see "1".
        ConfigureUtils.getModuleData("ucenter").put("attrs/isCloudServicesWeather", "1");
    }

    /**
     * Signed out, the header shows the login text and a fallback avatar with no check-in. Tapping
     * the header raises the login request count by exactly one.
     */
    @Test
    public void signedOutHeaderLogsIn_signedInCheckInOnce_editsProfile_logoutSignsOut() throws Exception {
        assertEquals("点击登录", text(R.id.login_account));
        assertEquals(R.drawable.info_user_avatar_right, shadowOf(((ImageView) a.findViewById(R.id.user_photo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, a.findViewById(R.id.check_in).getVisibility());
        int logins = AccountSdk.INSTANCE.getLoginRequests();
        a.findViewById(R.id.user_photo_rl).performClick();
        assertEquals(logins + 1, AccountSdk.INSTANCE.getLoginRequests());

        // Feeds a sign-in result. The pause and resume cycle then makes the page reread the
        // account and load the nickname and avatar.
        AccountSdk.INSTANCE.signIn("{\"token\":\"t1\",\"id\":\"7\"}");
        ctl.pause().resume(); // back from the sign-in screen
        waitUntil(() -> "渭南网友".equals(text(R.id.login_account)));
        waitUntil(() -> server.count("/img/tv.png") > 0); // the avatar
        assertEquals("签到", text(R.id.check_in));
        assertEquals(View.VISIBLE, a.findViewById(R.id.info_logout_btn).getVisibility());
        idle(600);
        a.findViewById(R.id.user_photo_rl).performClick();
        // Once signed in, the same header tap opens the profile editor with the nickname in the
        // "extra" bundle instead of asking to log in.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.UpdateUserInfoActivity", edit.getComponent().getClassName());
        assertEquals("渭南网友", edit.getBundleExtra("extra").getString("nick_name"));

        // After one successful check-in the button text changes. A second tap sends no request, so
        // the server count stays 1, and only a toast with the same text appears.
        a.findViewById(R.id.check_in).performClick();
        waitUntil(() -> "已签到".equals(text(R.id.check_in)));
        idle(600);
        a.findViewById(R.id.check_in).performClick(); // the page knows it is done: no second check-in
        idle(200);
        assertEquals(1, server.count("/member/checkin"));
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());

        // Logout takes effect without waiting: right after the click the header, check-in and
        // logout button are back to the signed-out state.
        a.findViewById(R.id.info_logout_btn).performClick();
        assertEquals("点击登录", text(R.id.login_account));
        assertEquals(View.GONE, a.findViewById(R.id.check_in).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.info_logout_btn).getVisibility());
    }

    /**
     * Waits for the weather text first, so the chip is filled before its tap is checked.
     */
    @Test
    public void weatherChipOpensWeather_rowsFollowFlagsAndOpenTargets_minuteTickRefreshes() throws Exception {
        waitUntil(() -> "6~18°C".equals(text(R.id.info_weather_tv)));
        // Each row opens its screen with a sign in the extra bundle. opened asserts the class and
        // returns that bundle.
        assertEquals("weather", opened(R.id.info_weather_btn, "WeatherActivity").getString("sign"));
        assertEquals("collect", opened(R.id.info_myfavor_btn, "CollectActivity").getString("sign"));
        assertEquals("browseHistory", opened(R.id.info_brower_btn, "BrowseHistoryActivity").getString("sign"));
        assertEquals("mycache", opened(R.id.video_cache_btn, "MyCacheActivity").getString("sign"));
        assertEquals("ucenter", opened(R.id.info_setting_btn, "ModUserCenterStyle5SettingActivity").getString("sign"));
        a.findViewById(R.id.info_pingfen_btn).performClick();
        // The rating row opens a market URI built from the app's package name.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // These four rows are hidden under the current module flags.
        for (int id : new int[]{R.id.info_recommend_btn, R.id.info_recommendpeople_btn, R.id.info_invite_btn, R.id.info_renwu_btn}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        // Rows in info_web_layout are built from data. The first one's title and link are checked,
        // and its link opens WebActivity with the page URL.
        LinearLayout web = a.findViewById(R.id.info_web_layout);
        assertEquals("新闻报料", ((TextView) web.getChildAt(0).findViewById(R.id.usercenter_web_item_title)).getText().toString());
        web.getChildAt(0).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.base() + "page.html", link.getBundleExtra("extra").getString("url"));

        // Records the weather request count before sending ACTION_TIME_TICK. The tick must lead to
        // at least one more weather request.
        int asked = server.count("/weather/cloud");
        a.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitUntil(() -> server.count("/weather/cloud") > asked);

        // Setting the flag to "0" and showing a new page makes it read the other weather source,
        // which gives a different range.
        ConfigureUtils.getModuleData("ucenter").put("attrs/isCloudServicesWeather", "0"); // the weather address instead
        show(ConfigureUtils.getFragment("ucenter"));
        waitUntil(() -> "5~16°C".equals(text(R.id.info_weather_tv)));
    }

    /**
     * replace drops the previous page, and commitNow makes the new page's views available on
     * return.
     */
    private void show(Fragment page) {
        a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
    }

    /**
     * Clicks the row, asserts the next started activity's class in this package, and returns its
     * "extra" bundle.
     */
    private android.os.Bundle opened(int row, String screen) throws InterruptedException {
        a.findViewById(row).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory." + screen, intent.getComponent().getClassName());
        return intent.getBundleExtra("extra");
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
