/*
 * Launches the share callback activity with a built response intent and checks both outcomes. Code
 * 0 shows the success toast and posts one event carrying action dingtalk_share_action and the
 * code; code -2 shows the cancel toast and posts nothing. Each time, the activity finishes.
 */
package com.zenbefen.android.app.weinan.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.zenbefen.android.app.weinan.ddshare.DDShareActivity;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {
    public final List<EventBean> events = new ArrayList<>();

    /**
     * Receives events posted through EventUtil once this test has registered itself, and keeps
     * each one for the assertions.
     */
    public void onEventMainThread(EventBean e) {
        events.add(e);
    }

    /** The intent the DingTalk app sends back after a share, with the response's code. */
    static Intent dingTalkResponse(int errCode) {
        SendMessageToDD.Resp resp = new SendMessageToDD.Resp();
        resp.mErrCode = errCode;
        Bundle b = new Bundle();
        // Writes the response's fields into the bundle that becomes the intent's extras.
        resp.toBundle(b);
        // The sender package extra is set beside the response fields.
        return new Intent(RuntimeEnvironment.getApplication(), DDShareActivity.class).putExtras(b)
                .putExtra("android.intent.ding.EXTRA_MESSAGE_APP_PACKAGE_NAME", "com.alibaba.android.rimet");
    }

    @Test
    public void successIsPostedAndToastedCancelOnlyToasted() {
        EventUtil.getInstance().register(this);

        Activity a = Robolectric.buildActivity(DDShareActivity.class, dingTalkResponse(0)).setup().get();
        // Idling the main looper runs posted work, so toasts and events posted later are present
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.size());
        assertEquals("dingtalk_share_action", events.get(0).action);
        assertEquals(0, events.get(0).object);
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(DDShareActivity.class, dingTalkResponse(-2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        // The count is still one, because the cancelled share added no event.
        assertEquals(1, events.size());
        assertTrue(a.isFinishing());
    }
}
