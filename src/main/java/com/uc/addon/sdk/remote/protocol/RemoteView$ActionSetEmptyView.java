/*
 * Holds and applies one remote-view step that makes one view the empty view of an AdapterView,
 * both found by id under the view passed to apply. The two ids come from a Parcel in the
 * constructor. writeToParcel writes the type value and then the same ids in the same order.
 * setType picks the type value from the parity of a static counter. Every method moves the static
 * counters forward, so the order of calls changes later branches.
 */
package com.uc.addon.sdk.remote.protocol;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.guardsquare.dexguard.p;

public class RemoteView$ActionSetEmptyView extends RemoteView$Action {
   /**
    * Shared by all methods: a constant is added to one counter, the result mod 128 goes into the
    * other, and its parity picks a branch.
    */
   private static int opCounter = 0;
   private static int opState = 1;
   /**
    * Passed to p.b for every character pair in decryptString, in the order keyA, keyB, keyD, keyC.
    */
   private static char keyA = '\u0ad7';
   private static char keyB = '\uaa9c';
   private static char keyC = '\uccf0';
   private static char keyD = '\u90c3';
   private int adapterViewId;
   private int emptyViewId;

   /**
    * Reads the adapter id before the empty-view id, the order writeToParcel writes them after the
    * type.
    */
   RemoteView$ActionSetEmptyView(RemoteView view, Parcel parcel) {
      super(view);
      this.adapterViewId = parcel.readInt();
      this.emptyViewId = parcel.readInt();
   }

   // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
   private static String decryptString(String encoded) {
      char[] input;
      if(encoded != null) {
         int state = opCounter + 29;
         opState = state % 128;
         if(state % 2 == 0) {
         }

         input = encoded.toCharArray();
      } else {
         input = null;
      }

      // Pairs are read at index and index + 1, so the input is taken to have an even length.
      char[] output = new char[input.length];
      char[] pair = new char[2];
      int index = 0;

      while(true) {
         switch(index < input.length ? 1 : 0) {
         case 0:
            // The first decoded char is the length: if output[0] is 3, output[1..3] become the
            // string.
            return new String(output, 1, output[0]);
         default:
            pair[0] = input[index];
            pair[1] = input[index + 1];
            p.b(pair, keyA, keyB, keyD, keyC);
            output[index] = pair[0];
            output[index + 1] = pair[1];
            index += 2;
            int state = opCounter + 121;
            opState = state % 128;
            switch(state % 2 == 0 ? 0 : 1) {
            case 0: {
               int trap = 74 / 0;
               continue;
            }
            default:
               continue;
            }
         }
      }
   }

   @Override
   protected final void setType() {
      int state = opCounter + 27;
      opState = state % 128;
      // With opCounter at its start value 0, 0 + 27 is odd and the type becomes 4.
      switch(state % 2 == 0 ? 45 : 75) {
      case 45:
         this.type = 2;
         break;
      default:
         this.type = 4;
         break;
      }

      int next = opCounter + 49;
      opState = next % 128;
      if(next % 2 == 0) {
      }
   }

   @Override
   public void apply(View view, ViewGroup group) {
      View found = view.findViewById(this.adapterViewId);
      if(!(found instanceof AdapterView)) {
         int state = opCounter + 19;
         opState = state % 128;
         if(state % 2 == 0) {
         }
      } else {
         AdapterView adapterView = (AdapterView)found;
         View emptyView = view.findViewById(this.emptyViewId);
         // A view is attached only when the empty view exists; otherwise the decoded strings are
         // built and dropped.
         switch(emptyView == null ? 1 : 0) {
         case 1: {
            int state = opCounter + 57;
            opState = state % 128;
            if(state % 2 == 0) {
            }

            decryptString("").intern();
            decryptString("").intern();
            break;
         }
         default:
            adapterView.setEmptyView(emptyView);
            break;
         }
      }
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      int state = opCounter + 77;
      opState = state % 128;
      switch(state % 2 == 0 ? 30 : 64) {
      case 30:
         parcel.writeInt(this.type);
         parcel.writeInt(this.adapterViewId);
         parcel.writeInt(this.emptyViewId);
         ((RemoteView$ActionSetEmptyView)null).superHashCode();
         break;
      default:
         parcel.writeInt(this.type);
         parcel.writeInt(this.adapterViewId);
         parcel.writeInt(this.emptyViewId);
         break;
      }

      // Unlike the other methods, this writes opCounter, so setType reads a changed counter after
      // a write.
      int next = opState + 39;
      opCounter = next % 128;
      if(next % 2 != 0) {
      }
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
