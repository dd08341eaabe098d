package unnamed;

import android.util.Pair;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Orders slope-beta edge lines (y intercept, x where the line crosses y = 0) by that crossing,
 * smallest first.
 */
public final class RegionIntersectComparator implements Comparator<Pair<Double, Double>> {
   final TextCorrection.Region region;

   public RegionIntersectComparator(TextCorrection.Region region) {
      this.region = region;
   }

   public final int compare(Pair<Double, Double> a, Pair<Double, Double> b) {
      return Double.compare(a.second, b.second);
   }
}
