/*
 * Maps numeric result codes from the server handlers to short Chinese messages for display, with
 * one constant per known code. getErrorMessage logs each code it is asked about. Any value without
 * a case falls back to a generic unknown-error message, so a new code needs both a constant and a
 * case to get its own message.
 */
package com.taldera.unlock;

import com.taldera.library.utils.LogUtil;

public class ErrorListing {

	/**
	 * Codes are not contiguous: 2, 3, 5 and 6, then 55 to 64, so a code such as 1 or 4 hits the
	 * default.
	 */
	public static final int SUCCESS = 2;// 成功
	public static final int TIMEOUT = 3;// 执行超时
	public static final int MID_UNONLINE = 5;// 中间件不在线
	public static final int RIGHTS_EXPIRE = 6;// 权限已过期
	public static final int UNLOCK_FAIL = 55;// 开锁失败

	public static final int INVALID_TOEKN = 56;// 无效的Token
	public static final int NOT_AUTHORIZED = 57;// 服务未授权

	public static final int AUDITIN = 58;// 权限正在审核中
	public static final int RIGHTS_REPEAT = 59;// 权限已申请不能重复提交
	public static final int APPLY_REFUSE = 60;// 权限申请已被拒
	public static final int IS_QRCODE_RIGHTS = 61;// 请使用1.7模式获取权限
	public static final int RIGHTS_NOT_FOUND = 62;// 服务端未找到权限
	public static final int REQUEST_TYPE_ERROR = 63;// 请求类型错误
	public static final int REQUEST_PARAMS_ERROR = 64;// 请求参数错误
	

	public static String getErrorMessage(int errorCode) {
		// Logs at error level on every lookup, successful codes included.
		LogUtil.e("获取权限==================code："+errorCode);
		switch (errorCode) {
		case SUCCESS:
			return "成功";
		case TIMEOUT:
			return "执行超时";
		case MID_UNONLINE:
			return "中间件不在线";
		case RIGHTS_EXPIRE:
			return "权限已过期";
		case UNLOCK_FAIL:
			return "开锁失败";
		case INVALID_TOEKN:
			return "无效的Token";
		case NOT_AUTHORIZED:
			return "服务未授权";
		case AUDITIN:
			return "权限正在审核中";
		case RIGHTS_REPEAT:
			return "权限已申请不能重复提交";
		case APPLY_REFUSE:
			return "权限申请已被拒";
		case IS_QRCODE_RIGHTS:
			return "请使用1.7模式获取权限";
		case RIGHTS_NOT_FOUND:
			return "服务端未找到权限";
		case REQUEST_TYPE_ERROR:
			return "请求类型错误";
		case REQUEST_PARAMS_ERROR:
			return "请求参数错误";
		default:
			return "未知错误";
		}
	}
}
