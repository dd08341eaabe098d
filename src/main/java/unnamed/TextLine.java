package unnamed;

import java.util.ArrayList;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * One reading line of words and the box covering them, turned into the labeling direction.
 */
public final class TextLine {
   public final ArrayList<TextCorrection.Word> words = new ArrayList<>();
   public TextCorrection.Region region;

   public TextLine(TextCorrection.Word word, TextCorrection.TextDirection direction) {
      this.words.add(word);
      this.region = new TextCorrection.Region(word.region, direction);
   }

   public final void addWord(TextCorrection.Word word, TextCorrection.TextDirection direction) {
      this.words.add(word);
      this.region = this.region.mergeWith(word.region, direction);
   }

   /**
    * Appends the other line's words after this line's and widens the box over both.
    */
   public final void merge(TextLine other, TextCorrection.TextDirection direction) {
      this.words.addAll(other.words);
      this.region = this.region.mergeWith(other.region, direction);
   }

   public final String describe() {
      StringBuilder text = new StringBuilder("[");
      for (TextCorrection.Word word : this.words) {
         if (text.length() > 1) text.append(' ');
         text.append(word.getText());
      }
      return text.append(']').toString();
   }
}
