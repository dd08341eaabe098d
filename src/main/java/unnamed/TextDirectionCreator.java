/*
 * Parcelable creator that rebuilds TextCorrection.TextDirection objects through its Parcel
 * constructor, and makes typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import kr.cylevia.recognitionlib.google.TextCorrection;

public final class TextDirectionCreator implements Parcelable.Creator<TextCorrection.TextDirection> {
   public final TextCorrection.TextDirection createFromParcel(Parcel in) {
      return new TextCorrection.TextDirection(in);
   }

   public final TextCorrection.TextDirection[] newArray(int size) {
      return new TextCorrection.TextDirection[size];
   }
}
