/*
 * Wraps a single immutable Bitmap as a Drawable, and offers NULL_DRAWABLE as a shared empty
 * instance whose intrinsic sizes are -1 and minimum sizes 0.
 */
package kr.cylevia.recognitionlib.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * Draws the bitmap unscaled at the top-left, ignoring bounds, alpha and color filter. All reported
 * sizes are the bitmap's own; without a bitmap it draws nothing and has no size.
 */
public class FastBitmapDrawable extends Drawable
{

    /**
     * Because the bitmap field is final and null here, this one instance can be shared wherever an
     * empty drawable is needed.
     */
    public final static FastBitmapDrawable NULL_DRAWABLE = new FastBitmapDrawable(null);

    private final Bitmap bitmap;

    public FastBitmapDrawable(Bitmap bitmap)
    {
        this.bitmap = bitmap;

    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        // A recycled bitmap is skipped because drawing it with Canvas would throw.
        if (bitmap != null && !bitmap.isRecycled())
        {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
    }

    @Override
    public int getOpacity()
    {
        // TRANSLUCENT is reported whatever the bitmap's content, so callers never treat it as
        // fully opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth()
    {
        // -1 tells layout code there is no intrinsic size, whereas the minimum-size methods report
        // 0 in that case.
        return (bitmap == null) ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return (bitmap == null) ? -1 : bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth()
    {
        return (bitmap == null) ? 0 : bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight()
    {
        return (bitmap == null) ? 0 : bitmap.getHeight();
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

}
