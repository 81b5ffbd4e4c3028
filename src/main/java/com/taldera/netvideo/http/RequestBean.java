/*
 * Holds the address of the network camera device web service and the paths of its operations as
 * string constants, so that requests for tokens, account data, binding, device lists, type and
 * name all share one base address.
 */
package com.taldera.netvideo.http;

import com.taldera.o2o.constant.ApkConstant;

public class RequestBean {

	private static final String TAG = "RequestBean";

	/**
	 * Built once when the class loads, from the shared default server IP, port 90 and the service
	 * file; each operation path begins with a slash so it can be appended directly.
	 */
	public static final String SERVER_API_URL_NETWORK_CAMERA = "http://" + ApkConstant.DEFAULT_SERVERIP + ":90/WebService/Device_API/DeviceService.asmx";

	/**
	 * 请求获取用户AccessToken
	 */
	public static final String NETWORK_CAMERA_GET_ACCESS_TOKEN = "/GetAccessToken";
	/**
	 * 获取账户信息
	 */
	public static final String NETWORK_CAMERA_GET_USER_INFO = "/GetAccountInfo";
	/**
	 * 绑定查询
	 */
	public static final String NETWORK_CAMERA_GET_BIND_DEVICE_INFO = "/GetBindDeviceInfo";
	/**
	 * 绑定新设备
	 */
	public static final String NETWORK_CAMERA_GET_BIND_DEVICE = "/BindDevice";
	/**
	 * 解绑设备
	 */
	public static final String NETWORK_CAMERA_UNBIND_DEVICE = "/UnBindDevice";
	/**
	 * 获取已经绑定设备的列表
	 */
	public static final String NETWORK_CAMERA_GET_BINDED_DEVICES_LIST = "/GetDeviceList";
	/**
	 * 设置设备的类型
	 */
	public static final String NETWORK_CAMERA_SET_REGION = "/SetDeviceType";
	/**
	 * 修改设备的名称
	 */
	public static final String NETWORK_CAMERA_MODIFY_DEVICE_NAME = "/SetDeviceName";
	/**
	 * 更改设备的类型和名称
	 */
	public static final String NETWORK_CAMERA_SET_TYPE_AND_NAME = "/SetDeviceTypeAndName";

}
