/*
 * Empty common parent of the command payload classes; it adds no fields of its own to their JSON.
 */
package net.ralvolio.mobileimsdk.android.bean;

public class CmdBase {

	// 构造函数
	public CmdBase()
	{

	}

}
