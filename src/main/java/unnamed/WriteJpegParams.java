/*
 * Bundles the size, rotation, image bytes and target path of one picture into a single final
 * argument object.
 */
package unnamed;

/** What WriteJpegTask needs to write one captured picture. */
public final class WriteJpegParams {
   public final int width;
   public final int height;
   public final int rotation;
   public final byte[] data;
   public final String filePath;

   public WriteJpegParams(int width, int height, int rotation, byte[] data, String filePath) {
      this.width = width;
      this.height = height;
      this.rotation = rotation;
      this.data = data;
      this.filePath = filePath;
   }
}
