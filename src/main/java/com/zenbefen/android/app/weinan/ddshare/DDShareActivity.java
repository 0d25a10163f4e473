/*
 * Receives the outcome of a DingTalk share. onCreate builds the share API and passes the launching
 * intent to it, and the API then calls onResp with the result. onResp turns the error code into a
 * toast message, posts an event only on success, and then closes the activity.
 */
package com.zenbefen.android.app.weinan.ddshare;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.zenbefen.android.app.weinan.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

/**
 * 钉钉分享回调的Activity类
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {

	private IDDShareApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If creating the API or handling the intent throws, the exception is only printed,
			// and onResp is not reached from this call.
			api = DDShareApiFactory.createDDShareApi(this, Variable.DINGTALK_APP_ID, false);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 钉钉发送请求到第三方应用时，会回调该方法
	@Override
	public void onReq(BaseReq req) {
	}

	// 第三方应用发送到钉钉的请求处理后的响应结果，会回调该方法
	@Override
	public void onResp(BaseResp resp) {
		// Every branch below sets a string resource id, so the zero check only guards this initial
		// value.
		int result = 0;

		// 0: 成功, -2: 取消
		switch (resp.mErrCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only a successful share posts this event. It carries the error code, which is ERR_OK
			// here, to EventUtil subscribers.
			EventBean event = new EventBean("dingtalk", "dingtalk_share_action", resp.mErrCode);
			EventUtil.getInstance().post(event);
			result = R.string.share_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.share_cancle;
			break;
		default:
			result = R.string.share_error;
			break;
		}

		if (result != 0) {
			CustomToast.showToast(this, result, 0);
		}

		// The activity finishes after every response, whatever the code was.
		finish();
	}

}
