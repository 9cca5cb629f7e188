/*
 * Plain holder of an action's method name, pending flag, type and view id.
 */
package com.uc.addon.sdk.remote.protocol;

public class RemoteView$ActionInfo
{
	String methodName = null;
	boolean pending = false;
	int type = 0;
	int viewId = 0;

	protected RemoteView$ActionInfo()
	{
	}
}
