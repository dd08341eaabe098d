/*
 * Parcelable creator for TextCorrection.Word: each read goes through Word's Parcel constructor,
 * and newArray gives an empty typed array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import kr.cylevia.recognitionlib.google.TextCorrection;

public final class WordCreator implements Parcelable.Creator<TextCorrection.Word> {
   public final TextCorrection.Word createFromParcel(Parcel in) {
      return new TextCorrection.Word(in);
   }

   public final TextCorrection.Word[] newArray(int size) {
      return new TextCorrection.Word[size];
   }
}
