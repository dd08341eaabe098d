package unnamed;

import com.vividsolutions.jts.geom.Coordinate;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Orders the corners of a word standing upright (text at 90 or 270 degrees) along the y axis,
 * smaller y first.
 */
public final class AxisComparator implements Comparator<Coordinate> {
   final TextCorrection.Word word;

   public AxisComparator(TextCorrection.Word word) {
      this.word = word;
   }

   public final int compare(Coordinate a, Coordinate b) {
      return Double.compare(a.y, b.y);
   }
}
