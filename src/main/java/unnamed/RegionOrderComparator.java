package unnamed;

import android.util.Pair;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Reading order of the words of one line: their regions, turned into the labeling direction, are
 * compared by Region.compareAlongAngle.
 */
public final class RegionOrderComparator implements Comparator<Pair<TextCorrection.Region, TextCorrection.Word>> {
   final TextCorrection.TextDirection direction;

   public RegionOrderComparator(TextCorrection.TextDirection direction) {
      this.direction = direction;
   }

   public final int compare(Pair<TextCorrection.Region, TextCorrection.Word> a, Pair<TextCorrection.Region, TextCorrection.Word> b) {
      return a.first.compareAlongAngle(b.first, this.direction.angle);
   }
}
