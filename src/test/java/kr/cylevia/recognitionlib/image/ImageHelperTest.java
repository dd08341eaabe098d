/*
 * Tests ImageHelper's image-to-PDF conversion, its thumbnails cached by an integer key and drawn
 * in a frame, saving a thumbnail file, and reading EXIF orientation and rotating a bitmap. Inputs
 * are picture files written into a temporary folder made for each test.
 */
package kr.cylevia.recognitionlib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.media.ExifInterface;
import android.widget.ImageView;

import com.lowagie.text.pdf.PdfReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import kr.cylevia.documentrecognition_ar.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private File jpeg(String name, int width, int height) throws Exception {
        // The picture is filled with red so that the thumbnail's centre can be checked for the
        // image colour.
        return StandIns.picture(new File(folder.getRoot(), name), width, height, Color.RED);
    }

    @Test
    public void pdfOfAJpegHasOnePageAndAnExistingOutputIsRefused() throws Exception {
        String image = jpeg("scan.jpg", 300, 200).getPath();
        String pdf = new File(folder.getRoot(), "scan.pdf").getPath();

        assertTrue(ImageHelper.convertImageToPDF(image, pdf));
        PdfReader reader = new PdfReader(pdf);
        assertEquals(1, reader.getNumberOfPages());
        reader.close();

        // The PDF now exists from the first call, so converting to the same path again returns
        // false.
        assertFalse(ImageHelper.convertImageToPDF(image, pdf));
    }

    @Test
    public void thumbnailIsFramedCachedByKeyAndFailureIsNotCached() throws Exception {
        String path = jpeg("wide.jpg", 200, 100).getPath();
        FastBitmapDrawable thumbnail = ImageHelper.getThumbnail(context, 7001, path);

        // 96 dp at mdpi: a 92x46 image in a 2 px gray frame, centred on a transparent square
        Bitmap bitmap = thumbnail.getBitmap();
        // Robolectric's default density is mdpi, so 96 dp is 96 px. The 2:1 picture fits 92 px
        // wide inside the 2 px frame, which makes it 92x46, centred vertically.
        assertEquals(96, bitmap.getWidth());
        assertEquals(96, bitmap.getHeight());
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        // Column 0 at mid-height falls on the frame's left side, which is why it is gray, while
        // (0,0) lies above the image and stays transparent.
        assertEquals(0xFFC0C0C0, bitmap.getPixel(0, 48));
        // Thresholds are used in place of exact red because the decoded colour need not equal
        // Color.RED exactly.
        assertTrue(Color.red(bitmap.getPixel(48, 48)) > 200 && Color.green(bitmap.getPixel(48, 48)) < 60);

        // The key is looked up before the path, so key 7001 returns the cached drawable even for a
        // file that does not exist.
        assertSame(thumbnail, ImageHelper.getThumbnail(context, 7001, "/no/such/file.jpg"));

        File later = new File(folder.getRoot(), "later.jpg");
        // A failed load gives NULL_DRAWABLE and is not cached under 7002, so once the file is
        // written the same key loads a real thumbnail.
        assertSame(FastBitmapDrawable.NULL_DRAWABLE, ImageHelper.getThumbnail(context, 7002, later.getPath()));
        jpeg("later.jpg", 50, 50);
        assertNotSame(FastBitmapDrawable.NULL_DRAWABLE, ImageHelper.getThumbnail(context, 7002, later.getPath()));

        // the placeholder for no thumbnail lays out and draws as nothing
        ImageView view = new ImageView(context);
        view.setImageDrawable(FastBitmapDrawable.NULL_DRAWABLE);
        view.layout(0, 0, 96, 96);
        // There is no assertion: the test passes as long as laying out and drawing the placeholder
        // does not throw.
        view.draw(new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));

        // a saved thumbnail replaces an existing file
        assertTrue(ImageHelper.saveThumbnail(path, later.getPath(), 60, 40, 90));
        // later.jpg exists at this point, and saving over it still succeeds and leaves a picture
        // 40 px wide.
        assertEquals(40, BitmapFactory.decodeFile(later.getPath()).getWidth());
    }

    @Test
    public void exifOrientationAndRotation() throws Exception {
        String path = jpeg("photo.jpg", 40, 20).getPath();
        assertEquals(0, ImageHelper.getExifOrientation(path));
        // A picture with no orientation tag, and a file that does not exist, both read as 0.
        assertEquals(0, ImageHelper.getExifOrientation(new File(folder.getRoot(), "none.jpg").getPath()));

        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The ORIENTATION_ROTATE_90 tag that was written is read back as 90 degrees.
        assertEquals(90, ImageHelper.getExifOrientation(path));

        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A zero rotation returns the same bitmap without copying it.
        assertSame(source, ImageHelper.getRotatedBitmap(source, 0));
        Bitmap rotated = ImageHelper.getRotatedBitmap(source, 90);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        // A real rotation swaps 40x20 to 20x40 and recycles the source, so callers must not use
        // the source afterwards.
        assertTrue(source.isRecycled());
    }
}
