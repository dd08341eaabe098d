package kr.cylevia.recognitionlib.google;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TextDirectionCreator;

/**
 * Slope and angle in degrees of a text line, where alpha is null for vertical lines. The parcel
 * writes a presence byte before alpha, so reading and writing must keep that order.
 */
public class TextCorrection$TextDirection implements Parcelable {
    public static final Creator<TextCorrection$TextDirection> CREATOR = new TextDirectionCreator();
    public Double alpha;
    public double angle;

    TextCorrection$TextDirection(Double alpha, double angle) {
        this.alpha = alpha;
        this.angle = angle;
    }

    public TextCorrection$TextDirection(Parcel in) {
        if (in.readByte() == (byte) 0) {
            this.alpha = null;
        } else {
            this.alpha = Double.valueOf(in.readDouble());
        }
        this.angle = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.alpha == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.alpha.doubleValue());
        }
        dest.writeDouble(this.angle);
    }
}
