package unnamed;

import com.google.api.services.vision.v1.model.Vertex;

import java.util.Comparator;

import kr.cylevia.recognitionlib.google.TextCorrection;

/**
 * Orders the vertices of a word top first: by y, then by x. The first two are then the top pair.
 */
public final class VertexOrderComparator implements Comparator<Vertex> {
   final TextCorrection.Word word;

   public VertexOrderComparator(TextCorrection.Word word) {
      this.word = word;
   }

   public final int compare(Vertex a, Vertex b) {
      int order = Integer.compare(a.getY(), b.getY());
      return order != 0 ? order : Integer.compare(a.getX(), b.getX());
   }
}
