package com.uc.addon.sdk.remote.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.guardsquare.dexguard.V;

public class RemoteView$ActionSetOnLongClick extends RemoteView$Action {
   private static int opCounter;
   private static int opState;
   private static long keyLong;
   private static char keyChar;
   private static int keyInt;
   boolean consumeLongClick = true;
   private int viewId;
   IOnLongClickListener longClickListener;

   static {
      opCounter = 0;
      opState = 1;
      keyLong = 1198390037879077341L;
      keyChar = '\u0000';
      keyInt = 0;
   }

   public RemoteView$ActionSetOnLongClick(RemoteView view, int viewId, boolean consumeLongClick, IOnLongClickListener longClickListener) {
      super(view);
      this.viewId = viewId;
      this.longClickListener = longClickListener;
      this.consumeLongClick = consumeLongClick;
      ((OnLongClickListener)this.longClickListener).setOwner(view.owner);
   }

   public RemoteView$ActionSetOnLongClick(RemoteView view, Parcel parcel) {
      super(view);
      this.viewId = parcel.readInt();
      this.consumeLongClick = parcel.readInt() != 0;
      this.longClickListener = OnLongClickListener.asInterface(parcel.readStrongBinder());
   }

   // Decodes an obfuscated string by XOR-ing it with a rolling key.
   private static String decryptText(int shift, String source, String keyText, String seedText, char mask) {
      int index = 0;
      int state = opCounter + 85;
      opState = state % 128;
      char[] seed;
      switch(state % 2 == 0 ? 0 : 1) {
      case 1:
         seed = seedText != null ? seedText.toCharArray() : null;
         break;
      default: {
         int trap = 13 / 0;
         seed = seedText != null ? seedText.toCharArray() : null;
         break;
      }
      }

      char[] key;
      if(keyText != null) {
         int next = opCounter + 63;
         opState = next % 128;
         switch(next % 2 == 0 ? 98 : 13) {
         case 13:
            key = keyText.toCharArray();
            break;
         default: {
            key = keyText.toCharArray();
            int trap = 76 / 0;
            break;
         }
         }
      } else {
         key = null;
      }

      char[] chars;
      if(source != null) {
         int next = opCounter + 45;
         opState = next % 128;
         if(next % 2 == 0) {
         }

         chars = source.toCharArray();
      } else {
         chars = null;
      }

      char[] seedCopy = seed.clone();
      char[] keyCopy = key.clone();
      seedCopy[0] ^= mask;
      keyCopy[2] += (char)shift;
      int length = chars.length;
      char[] decoded = new char[length];

      for(; index < length; index++) {
         int next = opState + 123;
         opCounter = next % 128;
         if(next % 2 != 0) {
         }

         V.e(seedCopy, keyCopy, index);
         decoded[index] = (char)(chars[index] ^ seedCopy[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
      }

      return new String(decoded);
   }

   @Override
   protected final void setType() {
      int state = opCounter + 65;
      opState = state % 128;
      if(state % 2 == 0) {
      }

      this.type = 1;
      int next = opState + 43;
      opCounter = next % 128;
      if(next % 2 != 0) {
      }
   }

   @Override
   public void apply(View view, ViewGroup group) {
      int state = opCounter + 123;
      opState = state % 128;
      lookup: {
         View target;
         if(state % 2 == 0) {
            target = view.findViewById(this.viewId);
            int trap = 18 / 0;
            if(target == null) {
               break lookup;
            }
         } else {
            target = view.findViewById(this.viewId);
            if(target == null) {
               break lookup;
            }
         }

         if(target == null) {
            return;
         }

         if(this.longClickListener != null) {
            target.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View clicked) {
                  try {
                     RemoteView$ActionSetOnLongClick.this.longClickListener.onLongClickRemote();
                  } catch (RemoteException e) {
                     e.printStackTrace();
                  }

                  return RemoteView$ActionSetOnLongClick.this.consumeLongClick;
               }
            });
            int next = opCounter + 125;
            opState = next % 128;
            if(next % 2 == 0) {
               return;
            }
         }

         return;
      }

      decryptText(0, "", "", "", '\u0000').intern();
      decryptText(-671472035, "", "", "", '\u0000').intern();
      int next = opState + 97;
      opCounter = next % 128;
      if(next % 2 != 0) {
      }
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      int consumeFlag = 1;
      int state = opCounter + 39;
      opState = state % 128;
      if(state % 2 == 0) {
      }

      parcel.writeInt(this.type);
      parcel.writeInt(this.viewId);
      switch(this.consumeLongClick ? 78 : 40) {
      case 40:
         consumeFlag = 0;
         break;
      default: {
         int next = opCounter + 115;
         opState = next % 128;
         switch(next % 2 == 0 ? 1 : 0) {
         case 1: {
            int trap = ((Object[])null).length;
            break;
         }
         default:
            break;
         }
         break;
      }
      }

      parcel.writeInt(consumeFlag);
      parcel.writeStrongBinder((IBinder)this.longClickListener);
      int last = opCounter + 99;
      opState = last % 128;
      if(last % 2 == 0) {
      }
   }
}
