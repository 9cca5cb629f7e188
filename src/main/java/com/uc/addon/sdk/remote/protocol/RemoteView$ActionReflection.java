/*
 * Serialisable action that calls a public one-argument method, chosen by name, on a view found by
 * id, passing a value whose class comes from a numeric parameter type. writeToParcel emits the
 * type tag first, then the fields in the order the Parcel constructor reads them. The value is
 * encoded and decoded through RemoteView's helpers, keyed by the same parameter type.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class RemoteView$ActionReflection extends RemoteView$Action
{
	private static long decodeKey = 3539064450447399787L;
	private String methodName;
	private int parameterType;
	private int viewId;
	private Object value;

	public RemoteView$ActionReflection(RemoteView remoteView, int viewId, String methodName, int parameterType, Object value)
	{
		super(remoteView);
		this.viewId = viewId;
		this.methodName = methodName;
		this.parameterType = parameterType;
		this.value = value;
	}

	/**
	 * Expects the parcel to be positioned just past the leading type int that writeToParcel
	 * writes, then reads the fields in write order.
	 */
	public RemoteView$ActionReflection(RemoteView remoteView, Parcel parcel)
	{
		super(remoteView);
		this.viewId = parcel.readInt();
		this.methodName = parcel.readString();
		this.parameterType = parcel.readInt();
		this.value = RemoteView.readValue(parcel, this.parameterType);
	}

	// Decodes an encoded string constant; the first char is the per-string seed.
	private static String decodeString(String data)
	{
		char[] chars = data != null ? data.toCharArray() : null;
		char seed = chars[0];
		char[] result = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++)
		{
			result[i - 1] = (char) (chars[i] ^ i * seed ^ decodeKey);
		}
		return new String(result);
	}

	@Override
	protected final void setType()
	{
		// Tag 6 is the first int in this action's parcel form and identifies this action kind.
		this.type = 6;
	}

	@Override
	public void apply(View root, ViewGroup group)
	{
		View target = root.findViewById(this.viewId);
		if (target == null)
		{
			decodeString("").intern();
			decodeString("").intern();
			return;
		}
		if (RemoteView.getValueClass(this.parameterType) == null)
		{
			decodeString("").intern();
			decodeString("").intern();
			return;
		}
		Method method = null;
		try
		{
			Class<?>[] parameterTypes = new Class[1];
			parameterTypes[0] = RemoteView.getValueClass(this.parameterType);
			// getMethod finds only public methods, inherited ones included, and the parameter
			// class must match the declared one exactly, with no boxing or widening.
			method = target.getClass().getMethod(this.methodName, parameterTypes);
		}
		catch (NoSuchMethodException e)
		{
			decodeString("").intern();
			decodeString("").intern();
			decodeString("").intern();
			decodeString("").intern();
			decodeString("").intern();
		}
		// After a failed lookup the method stays null, so nothing is invoked.
		if (method != null)
		{
			try
			{
				// Any failure here, including an InvocationTargetException wrapping an exception
				// thrown by the view method, is printed and not rethrown.
				method.invoke(target, new Object[] { this.value });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(this.type);
		parcel.writeInt(this.viewId);
		parcel.writeString(this.methodName);
		parcel.writeInt(this.parameterType);
		// The value's encoding depends on parameterType, so the reader must see parameterType
		// before the value.
		RemoteView.writeValue(parcel, this.value, this.parameterType, flags);
	}
}
