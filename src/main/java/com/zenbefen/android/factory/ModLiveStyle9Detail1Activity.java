/*
 * Opens the detail screen for one live program, using id, isAudio and play read from the bundle.
 * When isAudio is empty, it first fetches the channel detail to learn whether the channel is
 * audio-only. It then installs an audio or a video fragment. Video allows sensor rotation, and
 * back in landscape first returns to portrait. The back key also asks the audio fragment to save
 * its state.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ModLiveStyle9ChannelBean;
import com.zenbefen.android.factory.fragment.ModLiveStyle9DetailAudioFragment;
import com.zenbefen.android.factory.fragment.ModLiveStyle9DetailVideoFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modlivestyle9.R;
import com.zenbefen.android.factory.parse.ModLiveStyle9JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

/**
 * 新模板直播视频
 */
public class ModLiveStyle9Detail1Activity extends BaseActivity implements HomeEvent{
	private BaseSimpleFragment mFragment;
	private String id;//节目id
	private String isAudio;//是否是广播
	private String play;//用于是否是直播，暂未用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = bundle.getString("id");
		isAudio = bundle.getString("isAudio");
		play = bundle.getString("play");
		getLiveDtailData();
	}
	
	private void getLiveDtailData() {
		// Any non-empty isAudio skips the network, even a value that later converts to false.
		if(TextUtils.isEmpty(isAudio)){
			getChannelDataFromNet();
		}else{
			getDetailFragment();
		}
		
	}

	private void getChannelDataFromNet() {
		// The request URL is the configured "channel_detail" address with the program id appended
		// as channel_id. For example, id "12" adds "&channel_id=12".
		String url = ConfigureUtils.getUrl(api_data,"channel_detail")+"&channel_id="+id;
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if(!Util.isEmpty(response)){
					// Only the first parsed channel is used. If the response is empty or holds no
					// channels, no fragment is installed and the screen stays blank.
					List<ModLiveStyle9ChannelBean> mChannelBeans = ModLiveStyle9JsonParse.getChannelData(response);
					if(mChannelBeans!=null&&mChannelBeans.size()>0){
						ModLiveStyle9ChannelBean liveChannelBean = mChannelBeans.get(0);
						isAudio = liveChannelBean.getAudio_only();
						getDetailFragment();
					}
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The connection-error toast shows only when a network is reported as connected.
				// goBack runs either way.
				if(Util.isConnected()){
					showToast(R.string.error_connection, 100);
				}
				goBack();
			}
		});
	}

	private void getDetailFragment(){
		// The audio fragment is chosen when isAudio converts to true. Any other value gives the
		// video fragment.
		if(ConvertUtils.toBoolean(isAudio)){
			mFragment = new ModLiveStyle9DetailAudioFragment(id);
		}else{
			mFragment = new ModLiveStyle9DetailVideoFragment(id);
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// The fragment gets the id through its constructor and the activity's whole bundle as its
		// arguments.
		mFragment.setArguments(bundle);
		gotoChild(null);
	}
	
	@Override
	public void toHome() {
		this.goBack();
	}
	
	@Override
	public void gotoChild(Bundle bundle) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(android.R.id.content, mFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void rightClick() {
	
		
	}
	
	@Override
	public void left2Right() {
		if(mFragment!=null){
			mFragment.left2Right();
		}
	}

	@Override
	public void right2Left() {
		if(mFragment!=null){
			mFragment.right2Left();
		}
	}
	@Override
	public void goBack() {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			super.goBack();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// goBack runs first and the audio state is saved after it. Returning true keeps the
			// default back handling from also closing the activity, even when goBack only rotated
			// the screen.
			goBack();
			if(mFragment!=null&&mFragment instanceof ModLiveStyle9DetailAudioFragment){
				((ModLiveStyle9DetailAudioFragment)mFragment).saveSharePre();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public boolean isMenuOpen() {
		return false;
	}

}
