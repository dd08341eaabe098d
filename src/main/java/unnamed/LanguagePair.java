/*
 * Holds a source language and a target language as two final strings.
 */
package unnamed;

public final class LanguagePair {
   public final String source;
   public final String target;

   public LanguagePair(String source, String target) {
      this.source = source;
      this.target = target;
   }
}
