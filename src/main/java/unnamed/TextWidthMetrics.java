package unnamed;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Expected width of a text in units of a normal letter: each character is classed into a
 * WidthType and adds that type's ratio. "Mi." is 1.2 + 0.3 + 0.2 = 1.7.
 */
public final class TextWidthMetrics {
   /**
    * Indexed by the WidthType ordinal, from wide at 1.2 down to extra_narrow2 at 0.2.
    */
   private static final double[] WIDTH_RATIOS = new double[]{1.2d, 1.0d, 0.8d, 0.5d, 0.4d, 0.3d, 0.2d};
   private static final String WIDE = "MWmw@%";
   private static final String NARROW = "frtJ()[]{}\"/\\-";
   private static final String EXTRA_NARROW = "ijlI1!|:;";
   private static final String EXTRA_NARROW2 = ".,'`";
   private final double width;

   public TextWidthMetrics(String text) {
      double sum = 0;
      for (int i = 0; i < text.length(); ++i) {
         sum += getWidthRatio(typeOf(text.charAt(i)));
      }
      this.width = sum;
   }

   private static TextCorrection.WidthType typeOf(char c) {
      if (Character.isWhitespace(c)) return TextCorrection.WidthType.space;
      if (EXTRA_NARROW2.indexOf(c) >= 0) return TextCorrection.WidthType.extra_narrow2;
      if (EXTRA_NARROW.indexOf(c) >= 0) return TextCorrection.WidthType.extra_narrow;
      if (NARROW.indexOf(c) >= 0) return TextCorrection.WidthType.narrow;
      // Hangul syllables are as wide as they are tall
      if (WIDE.indexOf(c) >= 0 || (c >= '가' && c <= '힣')) return TextCorrection.WidthType.wide;
      if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) return TextCorrection.WidthType.medium;
      return TextCorrection.WidthType.normal;
   }

   public final double getWidth() {
      return this.width;
   }

   public static double getWidthRatio(TextCorrection.WidthType type) {
      return WIDTH_RATIOS[type.ordinal()];
   }
}
