/*
 * Action that stores a typed value under an integer key on the owning RemoteView rather than on
 * any view, so apply ignores both of its view arguments. The value is parcelled through
 * RemoteView's helpers keyed by valueType, which is written before the key.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

public class RemoteView$ActionSetBaseObjectValue extends RemoteView$Action
{
  private int key;
  private Object value;
  private int valueType;
  private RemoteView view;

  /**
   * Keeps the RemoteView it is built for, because apply writes into that object.
   */
  public RemoteView$ActionSetBaseObjectValue(RemoteView remoteView, Parcel parcel)
  {
    super(remoteView);
    this.view = remoteView;
    this.valueType = parcel.readInt();
    this.key = parcel.readInt();
    this.value = RemoteView.readValue(parcel, this.valueType);
  }

  public RemoteView$ActionSetBaseObjectValue(RemoteView remoteView, Object value, int valueType, int key)
  {
    super(remoteView);
    this.view = remoteView;
    this.value = value;
    this.valueType = valueType;
    this.key = key;
  }

  @Override
  protected final void setType()
  {
    this.type = 8;
  }

  @Override
  public void apply(View root, ViewGroup group)
  {
    // Only the key and the value are passed on; valueType matters just for parcelling.
    this.view.setValue(this.key, this.value);
  }

  public Object getValue()
  {
    return this.value;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.type);
    parcel.writeInt(this.valueType);
    parcel.writeInt(this.key);
    RemoteView.writeValue(parcel, this.value, this.valueType, flags);
  }
}
