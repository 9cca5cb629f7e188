/*
 * Action that adjusts the alpha, color filter and level of one view's drawable, taken from either
 * its background or an ImageView's image. A value of -1 in alpha, color or level leaves that
 * property unchanged, and a null mode skips the color filter. In the parcel, the mode is a
 * presence flag followed by its enum name.
 */
package com.uc.addon.sdk.remote.protocol;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.guardsquare.dexguard.r;

public class RemoteView$ActionSetDrawableParameters extends RemoteView$Action
{
  private static long decodeKey = -1077029340251818803L;
  private int alpha;
  private boolean isBackground;
  private int level;
  private PorterDuff.Mode mode;
  private int color;
  private int viewId;

  public RemoteView$ActionSetDrawableParameters(RemoteView remoteView, int viewId, boolean isBackground, int alpha, int color, PorterDuff.Mode mode, int level)
  {
    super(remoteView);
    this.viewId = viewId;
    this.isBackground = isBackground;
    this.alpha = alpha;
    this.color = color;
    this.mode = mode;
    this.level = level;
  }

  public RemoteView$ActionSetDrawableParameters(RemoteView remoteView, Parcel parcel)
  {
    super(remoteView);
    this.viewId = parcel.readInt();
    // The boolean travels as an int, where non-zero means true.
    this.isBackground = parcel.readInt() != 0;
    this.alpha = parcel.readInt();
    this.color = parcel.readInt();
    if (parcel.readInt() != 0)
      this.mode = PorterDuff.Mode.valueOf(parcel.readString());
    else
      this.mode = null;
    this.level = parcel.readInt();
  }

  // Decodes an encoded string constant; the first four chars are the key block.
  private static String decodeString(String data)
  {
    char[] chars = data != null ? data.toCharArray() : null;
    char[] decoded = r.c(decodeKey, chars);
    for (int i = 4; i < decoded.length; i++)
    {
      int index = i - 4;
      decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ index * decodeKey);
    }
    return new String(decoded, 4, decoded.length - 4);
  }

  @Override
  protected final void setType()
  {
    // Tag 5 identifies this action kind in the parcel stream.
    this.type = 5;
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
    Drawable drawable;
    // For a foreground request only an ImageView supplies a drawable; for other view types the
    // drawable stays null and the action has no effect.
    if (this.isBackground)
      drawable = target.getBackground();
    else if (target instanceof ImageView)
      drawable = ((ImageView) target).getDrawable();
    else
      drawable = null;
    if (drawable != null)
    {
      if (this.alpha != -1)
        drawable.setAlpha(this.alpha);
      // Example: color 0xFFFF0000 with mode SRC_ATOP tints the drawable red, but -1 is 0xFFFFFFFF,
      // so opaque white can never be set as a filter colour.
      if (this.color != -1 && this.mode != null)
        drawable.setColorFilter(this.color, this.mode);
      if (this.level != -1)
        drawable.setLevel(this.level);
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.type);
    parcel.writeInt(this.viewId);
    parcel.writeInt(this.isBackground ? 1 : 0);
    parcel.writeInt(this.alpha);
    parcel.writeInt(this.color);
    // The flag lets a null mode round-trip, since the reader only calls valueOf when it sees 1.
    if (this.mode != null)
    {
      parcel.writeInt(1);
      // An enum's toString returns its constant name by default, which valueOf in the reader turns
      // back into the mode.
      parcel.writeString(this.mode.toString());
    }
    else
    {
      parcel.writeInt(0);
    }
    parcel.writeInt(this.level);
  }
}
