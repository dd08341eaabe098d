package kr.cylevia.recognitionlib.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * Draws the bitmap unscaled at the top-left, ignoring bounds, alpha and color filter. All reported
 * sizes are the bitmap's own.
 */
public class FastBitmapDrawable extends Drawable
{

    public final static FastBitmapDrawable NULL_DRAWABLE = new FastBitmapDrawable(null);

    private final Bitmap bitmap;

    public FastBitmapDrawable(Bitmap bitmap)
    {
        this.bitmap = bitmap;

    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        // A recycled bitmap is skipped because drawing one throws.
        if (!bitmap.isRecycled())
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
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight()
    {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

}
