/*
 * Groups permission names as compile-time string constants so code can refer to them by field
 * instead of retyping the strings.
 */
package com.zenbefen.android.app4x;

public final class Manifest {

	/**
	 * Each value is a full permission string. Six of the seven share the app package prefix, and
	 * the field named weinan uses a different form.
	 */
	public static final class permission {
		public static final String PROCESS_PUSH_MSG = "com.zenbefen.android.app.weinan.permission.PROCESS_PUSH_MSG";
		public static final String PUSH_PROVIDER = "com.zenbefen.android.app.weinan.permission.PUSH_PROVIDER";
		public static final String MESSAGE = "com.zenbefen.android.app.weinan.push.permission.MESSAGE";
		public static final String weinan = "getui.permission.GetuiService.com.hoge.android.app.weinan";
		public static final String PUSH_WRITE_PROVIDER = "com.zenbefen.android.app.weinan.permission.PUSH_WRITE_PROVIDER";
		public static final String C2D_MESSAGE = "com.zenbefen.android.app.weinan.permission.C2D_MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.zenbefen.android.app.weinan.permission.MIPUSH_RECEIVE";
		
	}
}
