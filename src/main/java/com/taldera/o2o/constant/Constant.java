package com.taldera.o2o.constant;

/**
 * Shared enums of the o2o screens.
 */
public class Constant {

	/**
	 * Whether a screen gets the common title bar above its content. BaseActivity and BaseFragment
	 * start with NONE; setmTitleType(TITLE) before setContentView adds the bar.
	 */
	public enum TitleType {
		NONE, TITLE
	}

	/**
	 * Login state of the stored user, worked out by AppRuntimeWorker.getLoginState().
	 */
	public enum EnumLoginState {
		/** no user stored */
		UN_LOGIN,
		/** temporary account that still has to bind a phone */
		LOGIN_NEED_BIND_PHONE,
		/** user stored, the login still has to be confirmed */
		LOGIN_NEED_VALIDATE,
		/** user stored without a mobile number */
		LOGIN_EMPTY_PHONE
	}
}
