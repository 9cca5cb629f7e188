/*
 * Holds and applies one remote-view step that puts a click handler on a view found by id, and each
 * click calls onClickRemote on a remote IOnClickListener. It is built either locally from an id
 * and a listener, which must be an OnClickListener because it is cast to set its owner, or from a
 * Parcel holding the id and a strong binder that asInterface turns back into a listener.
 * writeToParcel writes the type, the id and the binder in that order, matching the Parcel
 * constructor after the type. Static counters are shared across methods and move on every call.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;

public class RemoteView$ActionSetOnClick extends RemoteView$Action {
   private static int opCounter;
   private static int opState;
   /**
    * useByteDecode is tested first in decryptString, so the indexed-char and int-array paths run
    * only when it is false.
    */
   private static boolean useIndexedDecode;
   private static char[] decodeTable;
   private static boolean useByteDecode;
   /**
    * Subtracted from every table entry read during decoding.
    */
   private static int decodeOffset;
   private int viewId;
   /**
    * Package-visible because the anonymous click handler in apply reads it at click time.
    */
   IOnClickListener onClickListener;

   static {
      opCounter = 0;
      opState = 1;
      useIndexedDecode = true;
      useByteDecode = true;
      decodeOffset = 243;
      decodeTable = (new char[]{});
   }

   // Decodes an obfuscated string through the lookup table, reading the source backwards.
   private static String decryptString(int shift, int[] indices, String text, String byteText) throws UnsupportedEncodingException {
      int index = 0;
      byte[] bytes;
      switch(byteText != null ? 44 : 16) {
      case 44:
         bytes = byteText.getBytes("");
         break;
      default:
         bytes = null;
         break;
      }

      char[] chars;
      switch(text != null ? 1 : 0) {
      case 1: {
         int state = opCounter + 25;
         opState = state % 128;
         if(state % 2 == 0) {
            chars = text.toCharArray();
            int trap = ((Object[])null).length;
         } else {
            chars = text.toCharArray();
         }

         int next = opState + 79;
         opCounter = next % 128;
         if(next % 2 != 0) {
         }
         break;
      }
      default:
         chars = null;
         break;
      }

      char[] table = decodeTable;
      int offset = decodeOffset;
      String result;
      // The byte path returns at once and never reaches the shared return below.
      switch(useByteDecode ? 60 : 23) {
      case 60: {
         int length = bytes.length;
         char[] decoded = new char[length];
         int position = 0;

         while(true) {
            switch(position < length ? 1 : 0) {
            case 1:
               // For length 4, position 0 reads bytes[3] and position 3 reads bytes[0], so the
               // output is the reversed input mapped through the table.
               decoded[position] = (char)(table[bytes[length - 1 - position] + shift] - offset);
               position++;
               continue;
            default:
               result = new String(decoded);
               return result;
            }
         }
      }
      default: {
         if(useIndexedDecode) {
            int length = chars.length;
            char[] decoded = new char[length];
            while(index < length) {
               decoded[index] = (char)(table[chars[length - 1 - index] - shift] - offset);
               index++;
               int state = opState + 99;
               opCounter = state % 128;
               if(state % 2 != 0) {
                  int trap = 10 / 0;
               }
            }

            result = new String(decoded);
            break;
         }

         // Used when neither the byte nor the char path applies; it needs a non-null indices
         // array.
         int length = indices.length;
         char[] decoded = new char[length];
         for(; index < length; index++) {
            decoded[index] = (char)(table[indices[length - 1 - index] - shift] - offset);
         }

         result = new String(decoded);
         break;
      }
      }

      return result;
   }

   @Override
   protected final void setType() {
      int state = opCounter + 65;
      opState = state % 128;
      if(state % 2 == 0) {
      }

      // Type 0 is written first in writeToParcel so a reader can tell this action apart.
      this.type = 0;
      int next = opState + 63;
      opCounter = next % 128;
      switch(next % 2 != 0 ? 1 : 0) {
      case 0:
         break;
      default: {
         int trap = 5 / 0;
         break;
      }
      }
   }

   @Override
   public void apply(View view, ViewGroup group) throws UnsupportedEncodingException {
      View target = view.findViewById(this.viewId);
      // A missing target means no handler is set; only the decoded strings are computed and
      // dropped.
      switch(target == null ? 0 : 94) {
      case 0: {
         int state = opState + 103;
         opCounter = state % 128;
         if(state % 2 != 0) {
         }

         decryptString(127, null, null, "").intern();
         decryptString(127, null, null, "").intern();
         int next = opCounter + 103;
         opState = next % 128;
         if(next % 2 == 0) {
         }
         break;
      }
      default:
         // Repeats the null test; only a found target reaches listener installation.
         switch(target == null ? 1 : 0) {
         case 0: {
            int state = opCounter + 75;
            opState = state % 128;
            if(state % 2 == 0) {
            }

            // A null listener leaves whatever click handler the view already had.
            if(this.onClickListener != null) {
               target.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View clicked) {
                     try {
                        // A RemoteException is printed and swallowed, so a failed remote call does
                        // not break the click.
                        RemoteView$ActionSetOnClick.this.onClickListener.onClickRemote();
                     } catch (RemoteException e) {
                        e.printStackTrace();
                     }
                  }
               });
            }
            return;
         }
         default:
            return;
         }
      }
   }

   /**
    * The cast means any listener passed here must be an OnClickListener; it receives view.owner
    * through setOwner.
    */
   public RemoteView$ActionSetOnClick(RemoteView view, int viewId, IOnClickListener onClickListener) {
      super(view);
      this.viewId = viewId;
      this.onClickListener = onClickListener;
      ((OnClickListener)this.onClickListener).setOwner(view.owner);
   }

   /**
    * Reads the id and then the binder, matching the order writeToParcel writes them after the
    * type.
    */
   public RemoteView$ActionSetOnClick(RemoteView view, Parcel parcel) {
      super(view);
      this.viewId = parcel.readInt();
      this.onClickListener = OnClickListener.asInterface(parcel.readStrongBinder());
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      int state = opCounter + 45;
      opState = state % 128;
      if(state % 2 == 0) {
      }

      parcel.writeInt(this.type);
      parcel.writeInt(this.viewId);
      // The listener object must also be an IBinder for this cast to succeed.
      parcel.writeStrongBinder((IBinder)this.onClickListener);
      int next = opCounter + 33;
      opState = next % 128;
      switch(next % 2 == 0 ? 11 : 38) {
      case 38:
         break;
      default: {
         int trap = ((Object[])null).length;
         break;
      }
      }
   }
}
