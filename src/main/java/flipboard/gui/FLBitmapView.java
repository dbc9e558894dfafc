/*
 * A View that FLImageView owns and feeds. The image arrives as a BitmapManager handle through
 * setHandle, as a bitmap or resource, or as a GIF through loadGif, and every path ends in
 * setBitmapInternal. That method releases the previous handle when recycle is on, clears any GIF,
 * and asks for layout and drawing. onMeasure sizes the view from the known image size, and
 * computeMatrix places the bitmap by align and focus point or by a set matrix. onDraw clips,
 * fades, and draws either the bitmap over the placeholder or the GIF's current frame. Everything
 * runs on the UI thread except the decoding in loadGif.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import flipboard.io.BitmapManager;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.io.IOException;

/**
 * Draws the bitmap of an FLImageView: from a BitmapManager handle once the download is ready, or
 * one set directly. Until then the placeholder shows. The image is fitted or cropped (Align), or
 * drawn through a matrix the owner sets, optionally clipped to a circle and faded in.
 */
public class FLBitmapView extends View {

    /**
     * Length of the fade-in from placeholder to image, in milliseconds.
     */
    static final int FADE_MILLIS = 200;

    /**
     * The owning view, told through onImageLoaded when an image has arrived.
     */
    final FLImageView imageView;
    Drawable placeholder;
    /** Release the handle's bitmap when it is replaced, so its memory goes back to the cache. */
    boolean recycle;
    boolean fade;
    Align align = Align.FILL;
    /** A cached image may be decoded on the UI thread (fast views, e.g. avatars). */
    boolean allowPreloadOnUIThread;
    /** The image's expected size before it arrives, null when unknown; sizes the view. */
    Point size;
    /**
     * When set, drawing is clipped to the largest circle centred in the view.
     */
    boolean clipRound;
    /** Decode full size (true) or scaled to the view (false); read by FLImageView's load. */
    boolean scaling = true;
    /** The page's distance from the current one, as FLViewIntf tells it. */
    int pageOffset;
    /**
     * While the page is hidden, a GIF stops asking for new frames.
     */
    boolean pageVisible = true;

    /**
     * handle and bitmap change together in setBitmapInternal; a bitmap set directly has no handle.
     */
    BitmapManager$Handle handle;
    Bitmap bitmap;
    /**
     * The point kept in view when cropping, as fractions of the image's width and height; null
     * means the centre.
     */
    PointF focusPoint;
    /** Size of the loaded bitmap, and the size it is drawn at; shown by the debug overlay. */
    Point actualSize;
    Point scaledSize;
    /**
     * When set, the bitmap is drawn through this matrix instead of being placed by align and focus
     * point.
     */
    private Matrix imageMatrix;
    /**
     * Reused on every draw to avoid allocating; its content only holds until the next
     * computeMatrix call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Uptime when the fade began, or 0 when no fade is running.
     */
    private long fadeStart;
    /**
     * When set, the bitmap is stretched into this rect instead of being placed by the matrix.
     */
    private RectF dstRect;
    /** An animated GIF playing instead of a bitmap, and when it started. */
    Movie movie;
    private long movieStart;
    private Paint dstPaint;

    public FLBitmapView(Context context, FLImageView imageView) {
        super(context);
        this.imageView = imageView;
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        invalidate();
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public void setAlign(Align align) {
        // A null align is ignored, and an unchanged one triggers no layout.
        if (align != null && align != this.align) {
            this.align = align;
            requestLayout();
            invalidate();
        }
    }

    public Align getAlign() {
        return align;
    }

    public void setAllowPreloadOnUIThread(boolean allowPreloadOnUIThread) {
        this.allowPreloadOnUIThread = allowPreloadOnUIThread;
    }

    public void setSize(Point size) {
        this.size = size;
        requestLayout();
    }

    public void setClipRound(boolean clipRound) {
        this.clipRound = clipRound;
        invalidate();
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public boolean getScaling() {
        return scaling;
    }

    public void setImageMatrix(Matrix matrix) {
        // A copy, so later changes to the caller's matrix don't move the image.
        imageMatrix = matrix != null ? new Matrix(matrix) : null;
        invalidate();
    }

    public boolean hasBitmap() {
        return bitmap != null || movie != null;
    }

    public void setPageVisible(boolean pageVisible, int pageOffset) {
        this.pageVisible = pageVisible;
        this.pageOffset = pageOffset;
    }

    /** Back to the placeholder; the handle is given back. */
    public void reset() {
        // Releases the handle (when recycle is on) and shows the placeholder. The focus point and
        // matrix are cleared too, so the next image is placed from scratch.
        setBitmapInternal(null, null);
        focusPoint = null;
        imageMatrix = null;
    }

    public void setBitmap(int resId) {
        // Resource id 0 clears the image.
        setBitmap(resId != 0 ? BitmapFactory.decodeResource(getResources(), resId) : null);
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmapInternal(null, bitmap);
    }

    /**
     * The download's bitmap is ready (null handle: it failed, the placeholder stays). Called on
     * the UI thread.
     */
    public void setHandle(BitmapManager$Handle handle, PointF focusPoint, Point originalSize) {
        this.focusPoint = focusPoint;
        if (originalSize != null) {
            // A known original size replaces the expected size; without one, the earlier size
            // stays.
            size = originalSize;
        }
        setBitmapInternal(handle, handle != null ? handle.getBitmap() : null);
        if (handle != null) {
            // The owner is only told about an image that arrived, never about a failure.
            imageView.onImageLoaded(handle);
        }
    }

    private void setBitmapInternal(BitmapManager$Handle newHandle, Bitmap newBitmap) {
        // The old handle is released only when recycle is on and it is not the handle being set
        // again, so setting the same handle twice keeps its bitmap.
        if (handle != null && handle != newHandle && recycle) {
            handle.release();
        }
        handle = newHandle;
        bitmap = newBitmap;
        // Every new image or reset comes through here, so any GIF stops. loadGif sets its movie
        // after calling this for that reason.
        movie = null;
        actualSize = newBitmap != null ? new Point(newBitmap.getWidth(), newBitmap.getHeight()) : null;
        scaledSize = null;
        // A fade starts now only for a real bitmap with fading on; 0 draws the image fully at
        // once.
        fadeStart = newBitmap != null && fade ? SystemClock.uptimeMillis() : 0;
        // onMeasure reads actualSize, so a new image may change the view's size; layout is
        // requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Plays the finished download as an animated GIF; a GIF that can't be read as one shows as a
     * still image. Called on the download's thread.
     */
    public void loadGif(final Download download, final Point originalSize) {
        Movie decoded = null;
        try {
            byte[] bytes = download.data.getBytes();
            decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            Log.main.warning("Can't read gif %s: %s", download.url, e);
        }
        // A GIF with no duration, including one that couldn't be decoded, is shown as a still.
        // This also keeps the modulo in drawMovie from dividing by zero.
        final Movie gif = decoded != null && decoded.duration() > 0 ? decoded : null;
        // The still's handle is obtained here on the download's thread, so the UI thread only
        // receives it.
        final BitmapManager$Handle still = gif == null ? BitmapManager.instance.getHandle(download, !scaling) : null;
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (gif == null) {
                    setHandle(still, focusPoint, originalSize);
                    return;
                }
                // Releases any handle and clears the old image first, because setBitmapInternal
                // also clears movie; the GIF is set only afterwards.
                setBitmapInternal(null, null);
                movie = gif;
                movieStart = SystemClock.uptimeMillis();
                // Without a known original size, the GIF's own size sizes the view.
                size = originalSize != null ? originalSize : new Point(gif.width(), gif.height());
                actualSize = new Point(gif.width(), gif.height());
                requestLayout();
                invalidate();
                // A GIF has no handle, so the owner gets null.
                imageView.onImageLoaded(null);
            }
        });
    }

    /** Where the image is drawn in this view (the whole view when there is none yet). */
    public RectF getImageRect() {
        if (bitmap == null) {
            imageRect.set(0, 0, getWidth(), getHeight());
        } else if (dstRect != null) {
            imageRect.set(dstRect);
        } else {
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Maps the bitmap's bounds through the same matrix onDraw uses; this also updates
            // scaledSize.
            computeMatrix().mapRect(imageRect);
        }
        // A copy, since imageRect is reused by every call.
        return new RectF(imageRect);
    }

    /**
     * From now on the image is drawn stretched into dstRect with the paint (the view's own paint
     * when null); a null rect goes back to the alignment.
     */
    public void drawImageRect(RectF dstRect, Paint bitmapPaint) {
        // Copied, so the caller may reuse its rect.
        this.dstRect = dstRect != null ? new RectF(dstRect) : null;
        this.dstPaint = bitmapPaint;
        invalidate();
    }

    private Matrix computeMatrix() {
        drawMatrix.reset();
        // An owner's matrix wins over align and focus point; scaledSize is then left unchanged.
        if (imageMatrix != null) {
            drawMatrix.set(imageMatrix);
            return drawMatrix;
        }
        int vw = getWidth();
        int vh = getHeight();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Before layout, or for an empty bitmap, the identity matrix draws the image unscaled at
        // the top left.
        if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) {
            return drawMatrix;
        }
        float scale;
        float dx;
        float dy;
        if (align == Align.FIT) {
            // FIT example: view 100x100 and bitmap 200x100 give scale 0.5. The image becomes
            // 100x50, centred 25 px down.
            scale = Math.min((float) vw / bw, (float) vh / bh);
            dx = (vw - bw * scale) / 2;
            dy = (vh - bh * scale) / 2;
        } else {
            // Cover the view, keeping the focus point (a fraction of the image) as near the
            // middle as the image's edges allow.
            scale = Math.max((float) vw / bw, (float) vh / bh);
            float fx = focusPoint != null ? focusPoint.x : 0.5f;
            float fy = focusPoint != null ? focusPoint.y : 0.5f;
            // FILL example: the same view and bitmap give scale 1, so the image is 200 wide. With
            // focus x 0.5, 50 - 100 = -50 shows the middle. With focus x 0.9, 50 - 180 = -130 is
            // capped at -100, so the right edge lines up with the view instead of leaving a gap.
            dx = Math.max(vw - bw * scale, Math.min(0, vw / 2f - fx * bw * scale));
            dy = Math.max(vh - bh * scale, Math.min(0, vh / 2f - fy * bh * scale));
        }
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
        scaledSize = new Point(Math.round(bw * scale), Math.round(bh * scale));
        return drawMatrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A loaded bitmap's real size wins over the expected size.
        Point known = bitmap != null ? actualSize : size;
        if (known != null && known.x > 0 && known.y > 0) {
            // A free side follows the image's aspect ratio.
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // Example: exact width 300 and image 400x200 give height 300*200/400 = 150, or 100
                // under an AT_MOST limit of 100. Integer division rounds down.
                int h = width * known.y / known.x;
                height = heightMode == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
            } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                int w = height * known.x / known.y;
                width = widthMode == MeasureSpec.AT_MOST ? Math.min(w, width) : w;
            } else if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
                // With no limits at all, the view takes the image's own size.
                width = known.x;
                height = known.y;
            }
        } else {
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                // Without any image size, an unlimited side uses the placeholder's intrinsic size,
                // where a negative size counts as 0.
                width = placeholder != null ? Math.max(0, placeholder.getIntrinsicWidth()) : 0;
            }
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                height = placeholder != null ? Math.max(0, placeholder.getIntrinsicHeight()) : 0;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // restoreToCount undoes everything below, so the clip and the GIF's translate and scale
        // don't leak into later drawing.
        int saved = canvas.save();
        if (clipRound) {
            clipPath.reset();
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        int alpha = 255;
        if (fadeStart > 0) {
            long elapsed = SystemClock.uptimeMillis() - fadeStart;
            if (elapsed < FADE_MILLIS) {
                // Example: 50 ms into the fade, alpha is 255*50/200 = 63. A redraw is requested
                // every frame until 200 ms have passed.
                alpha = (int) (255 * elapsed / FADE_MILLIS);
                postInvalidateOnAnimation();
            } else {
                // The fade is over, so later draws skip the clock.
                fadeStart = 0;
            }
        }
        if (movie != null) {
            drawMovie(canvas, w, h);
            canvas.restoreToCount(saved);
            return;
        }
        // The placeholder is drawn under a fading bitmap, so the image blends in over it.
        if (bitmap == null || alpha < 255) {
            if (placeholder != null) {
                placeholder.setBounds(0, 0, w, h);
                placeholder.draw(canvas);
            }
        }
        // A recycled bitmap can't be drawn, so it is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            paint.setAlpha(alpha);
            if (dstRect != null) {
                // The stretch rect ignores align and the matrix; dstPaint, when given, also
                // replaces the fade alpha.
                canvas.drawBitmap(bitmap, null, dstRect, dstPaint != null ? dstPaint : paint);
            } else {
                canvas.drawBitmap(bitmap, computeMatrix(), paint);
            }
        }
        canvas.restoreToCount(saved);
    }

    /** The GIF's current frame, fitted or cropped like a bitmap; keeps redrawing while shown. */
    private void drawMovie(Canvas canvas, int w, int h) {
        int mw = movie.width();
        int mh = movie.height();
        // A GIF with no size draws nothing.
        if (mw <= 0 || mh <= 0) {
            return;
        }
        // The same fit or cover rule as for bitmaps, but always centred: focus point, matrix and
        // fade are not used.
        float scale = align == Align.FIT ? Math.min((float) w / mw, (float) h / mh) : Math.max((float) w / mw, (float) h / mh);
        canvas.translate((w - mw * scale) / 2, (h - mh * scale) / 2);
        canvas.scale(scale, scale);
        // The frame time is elapsed time modulo the duration; for example, 2500 ms into a 1000 ms
        // GIF shows the frame at 500 ms.
        movie.setTime((int) ((SystemClock.uptimeMillis() - movieStart) % movie.duration()));
        movie.draw(canvas, 0, 0);
        if (pageVisible) {
            // Frames keep coming only while the page is visible.
            postInvalidateOnAnimation();
        }
    }
}
