package unnamed;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Largest first: Region.mergeWith takes index 0 as the outer edge on the sides where the larger
 * value lies outside.
 */
public final class RegionEdgeComparator implements Comparator<Double> {
   final TextCorrection.Region region;

   public RegionEdgeComparator(TextCorrection.Region region) {
      this.region = region;
   }

   public final int compare(Double a, Double b) {
      return Double.compare(b, a);
   }
}
