/*
 * Lists the TCP commands and pairs each wire name with the Gson Type of its payload class, so a
 * command's name and payload type travel together. Each constant passes both values to the private
 * constructor, and the two getters return them. GET_SCENE_LIST and GET_DEVICE_LIST carry no
 * payload, and their Type is null. Some payload classes serve several commands: CmdPower serves
 * PUSH_POWER and SET_POWER, and CmdDevice serves DEL_DEVICE and PUSH_LIGHT_STATE.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * name() and getName() return different strings. For example, CMD_SCENE_SELECT.name() returns
 * "CMD_SCENE_SELECT", while getName() returns "SCENE_SELECT", the string stored by the
 * constructor.
 */
public enum TCP_CMD{

	/**
	 * 获取情景列表;	N/A
	 */
	CMD_GET_SCENE_LIST("GET_SCENE_LIST", null),

	/**
	 * 返回情景列表；	CmdSceneList
	 */
	CMD_RTN_SCENE_LIST("RTN_SCENE_LIST", new TypeToken<CmdSceneList>(){}.getType()),

	/**
	 * 设定情景；	CmdSceneModify
	 */
	CMD_SET_SCENE("SET_SCENE", new TypeToken<CmdSceneModify>(){}.getType()),

	/**
	 * 删除情景；	CmdScene
	 */
	CMD_DEL_SCENE("DEL_SCENE", new TypeToken<CmdScene>(){}.getType()),

	/**
	 * 获取设备列表；	N/A
	 */
	CMD_GET_DEVICE_LIST("GET_DEVICE_LIST", null),

	/**
	 * 返回设备表；	CmdDeviceList
	 */
	CMD_RTN_DEVICE_LIST("RTN_DEVICE_LIST", new TypeToken<CmdDeviceList>(){}.getType()),

	/**
	 * 修改设备属性；	CmdDeviceModify
	 */
	CMD_SET_DEVICE("SET_DEVICE", new TypeToken<CmdDeviceModify>(){}.getType()),

	/**
	 * 删除设备；	CmdDevice
	 */
	CMD_DEL_DEVICE("DEL_DEVICE", new TypeToken<CmdDevice>(){}.getType()),

	/**
	 * 推送电源状态；	CmdPower
	 */
	CMD_PUSH_POWER("PUSH_POWER", new TypeToken<CmdPower>(){}.getType()),
	
	/**
	 * 推送布撤防；	CmdAlerm
	 */
	CMD_ALERM("ALERM", new TypeToken<CmdAlerm>(){}.getType()),

	/**
	 * 选择情景；	CmdSceneSelect
	 */
	CMD_SCENE_SELECT("SCENE_SELECT", new TypeToken<CmdSceneSelect>(){}.getType()),

	/**
	 * 推送传感器状态；	CmdWarning
	 */
	CMD_WARNING("WARNING", new TypeToken<CmdWarning>(){}.getType()),
	
	/**
	 * 传在线状态；	CmdOnline
	 */
	CMD_PUSH_ONLINE("PUSH_ONLINE", new TypeToken<CmdOnline>(){}.getType()),

	/**
	 * 空调状态；	CmdStateAir
	 */
	CMD_PUSH_AIR_STATE("PUSH_AIR_STATE", new TypeToken<CmdStateAir>(){}.getType()),

	/**
	 * 新风状态；	CmdStateXf
	 */
	CMD_PUSH_XF_STATE("PUSH_XF_STATE", new TypeToken<CmdStateXf>(){}.getType()),

	/**
	 * 地暖状态；	CmdStateDn
	 */
	CMD_PUSH_DN_STATE("PUSH_DN_STATE", new TypeToken<CmdStateDn>(){}.getType()),

	/**
	 * 灯光状态；	CmdDevice
	 */
	CMD_PUSH_LIGHT_STATE("PUSH_LIGHT_STATE", new TypeToken<CmdDevice>(){}.getType()),

	/**
	 * 获取设备状态；	CmdDevParam
	 */
	CMD_GET_APPLI_STATE("GET_APPLI_STATE", new TypeToken<CmdDevParam>(){}.getType()),

	/**
	 * 远程开关；	CmdPower
	 */
	CMD_SET_POWER("SET_POWER", new TypeToken<CmdPower>(){}.getType()),

	/**
	 * 设备控制；	CmdCtrlAppli
	 */
	CMD_SET_APPLI_CTRL("SET_APPLI_CTRL", new TypeToken<CmdCtrlAppli>(){}.getType());

	/**
	 * Wire command string, separate from the constant's own name().
	 */
	private String name;
	/**
	 * Payload Type for Gson, or null for the two list-request commands.
	 */
	private Type type;

	/**
	 * Runs once for each constant when the enum initializes, which is when every TypeToken above
	 * is created.
	 */
	private TCP_CMD(String name,Type type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	public Type getType(){
		return type;
	}
}
