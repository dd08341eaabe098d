package kr.cylevia.recognitionlib.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;

/**
 * Shows the start bitmap and, when there is an end bitmap, fades the end in over it during
 * FADE_DURATION ms from the first draw. With cross fade enabled the start fades out meanwhile;
 * otherwise it stays under the end. Either bitmap may be null (nothing drawn for it).
 */
public class CrossFadeDrawable extends Drawable
{
    private static final int FADE_DURATION = 300;

    private final Bitmap start;
    private final Bitmap end;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private boolean crossFadeEnabled;
    private long fadeStartedAt = -1;
    private int alpha = 0xFF;

    public CrossFadeDrawable(Bitmap start, Bitmap end)
    {
        this.start = start;
        this.end = end;
    }

    public void setCrossFadeEnabled(boolean enabled)
    {
        crossFadeEnabled = enabled;
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        if (end == null)
        {
            drawBitmap(canvas, start, alpha);
            return;
        }

        long now = SystemClock.uptimeMillis();
        if (fadeStartedAt < 0)
        {
            fadeStartedAt = now;
        }
        float done = Math.min(1.0f, (now - fadeStartedAt) / (float) FADE_DURATION);
        int endAlpha = (int) (alpha * done);

        drawBitmap(canvas, start, crossFadeEnabled ? alpha - endAlpha : alpha);
        drawBitmap(canvas, end, endAlpha);

        if (done < 1.0f)
        {
            invalidateSelf();
        }
    }

    // scaled to the bounds, like any drawable an ImageView sizes
    private void drawBitmap(Canvas canvas, Bitmap bitmap, int bitmapAlpha)
    {
        if (bitmap != null && !bitmap.isRecycled() && bitmapAlpha > 0)
        {
            paint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth()
    {
        Bitmap shown = end != null ? end : start;
        return shown != null ? shown.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight()
    {
        Bitmap shown = end != null ? end : start;
        return shown != null ? shown.getHeight() : -1;
    }
}
