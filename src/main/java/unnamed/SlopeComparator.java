package unnamed;

import com.vividsolutions.jts.geom.Coordinate;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Orders two corners on one side of a word lying along a sloped line (text not upright) along the
 * x axis, smaller x first.
 */
public final class SlopeComparator implements Comparator<Coordinate> {
   final TextCorrection.Word word;

   public SlopeComparator(TextCorrection.Word word) {
      this.word = word;
   }

   public final int compare(Coordinate a, Coordinate b) {
      return Double.compare(a.x, b.x);
   }
}
