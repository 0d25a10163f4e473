/*
 * Hosts a ModLiveStyle9Fragment full-screen. onCreate creates the fragment, passes it the
 * activity's bundle and swaps it into the content view. Left and right swipe events are forwarded
 * to that fragment. Back first returns to portrait when the screen is in landscape.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

/**
 *新模板直播
 */
public class ModLiveStyle9Activity extends BaseSimpleActivity implements HomeEvent{
	private BaseSimpleFragment mFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDetailFragment();
	}

	private void getDetailFragment(){
			mFragment = new ModLiveStyle9Fragment();
		// bundle is the inherited field, not a parameter. gotoChild ignores its argument and uses
		// mFragment, so mFragment must be assigned before this call.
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
		// Committing with state loss allowed lets the replace happen even after state has been
		// saved. If the activity is restored, the transaction may be lost.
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
		// In landscape, back only forces portrait. The user must press back again in portrait to
		// actually leave.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			super.goBack();
		}
	}

	@Override
	public boolean isMenuOpen() {
		return false;
	}

}
