package unnamed;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Largest y intercept first, for the slope-alpha edge lines that Region.mergeWith keeps outermost.
 */
public final class RegionProjectionComparator implements Comparator<Double> {
   final TextCorrection.Region region;

   public RegionProjectionComparator(TextCorrection.Region region) {
      this.region = region;
   }

   public final int compare(Double a, Double b) {
      return Double.compare(b, a);
   }
}
