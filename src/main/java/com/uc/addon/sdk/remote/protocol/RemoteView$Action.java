/*
 * Base for a parcelable view action: each subclass stamps its numeric type during construction and
 * replays itself onto a view tree in apply.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;

public abstract class RemoteView$Action
	implements Parcelable
{
	public RemoteView$ActionInfo actionInfo;
	protected int type;

	public RemoteView$Action(RemoteView remoteView)
	{
		// Runs the subclass override before any subclass field initialisers run.
		setType();
	}

	protected abstract void setType();

	public abstract void apply(View view, ViewGroup group)
		throws UnsupportedEncodingException;

	@Override
	public int describeContents()
	{
		return 0;
	}
}
