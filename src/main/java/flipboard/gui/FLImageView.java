/*
 * Wraps an FLBitmapView in a frame that fetches an image by URL through DownloadManager, shows a
 * busy spinner or a tap-to-retry button while the download runs, and hands the finished bitmap
 * handle to the bitmap view. load() swaps the current Download and its observer for new ones, and
 * the anonymous observer reacts to each status on the notifying thread, moving view work to the
 * main thread through runOnMainThread or postOnMainThread. The fields url, image, download,
 * downloadObserver, busy and tapVisible are shared between those threads and guarded by
 * synchronizing on the view. Page visibility and offset feed getDownloadPriority, so nearer pages
 * download first, and detaching or reset releases the download. On timeout, failure or not found,
 * the observer loads the fallback URL once before reporting failure to the Listener.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.BitmapManager;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download;
import flipboard.io.Download$Data;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

public class FLImageView extends FrameLayout implements FLViewIntf {

    /**
     * Callbacks driven by the download observer. onDownloadStatus fires for every status before it
     * is handled, onFailed only when no fallback URL remains, and onImageLoaded can receive null
     * from setListener when the view is marked recycled.
     */
    public interface Listener {
        void onFailed();
        void onImageLoaded(BitmapManager$Handle handle);
        void onDownloadStatus(Download$Status status);
    }

    public static Log log = Log.getLog("image");

    Listener listener;
    String url;
    Image image;
    FLBitmapView bitmapView;
    FLBusyView busyView;
    private FrameLayout busyContainer;
    FrameLayout tapContainer;
    ImageButton tapButton;
    /**
     * Last tap-button state requested by setBusyAndTapState; a post to updateTap happens only when
     * this value changes.
     */
    private boolean tapVisible;
    boolean fade;
    boolean animateGifs;
    /**
     * Kept from construction so reset can reapply the same round clipping to the bitmap view.
     */
    private final boolean clipRound;
    PointF focusPoint;
    /**
     * The download and its observer live and die together: each place that drops them removes the
     * observer before releasing the download, so a released download cannot call back into this
     * view.
     */
    Download download;
    Download$Observer downloadObserver;
    /**
     * Set by retry() when online and cleared by onImageLoaded or after a failure toast. While true
     * the tap button stays hidden, and on a restricted network the current page gets priority 100.
     */
    boolean retrying;
    boolean disableLoadingView;
    private boolean busy;
    /**
     * When true, setListener answers at once with onImageLoaded(null) instead of storing the
     * listener; reset clears it.
     */
    private boolean recycled;

    /**
     * A negative value means no height cap; onMeasure applies the cap only when this is zero or
     * more.
     */
    private int maxHeight = -1;
    /**
     * Moves the spinner to the bottom-right corner, inset 10 px, instead of centering it.
     */
    private boolean busyBottomRight;

    public void setBusyBottomRight(boolean busyBottomRight) {
        this.busyBottomRight = busyBottomRight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Static and built on the first debug overlay draw, so every instance shares it and its text
     * size comes from the density of the first view that drew it.
     */
    private static Paint selectionPaint;

    /**
     * Reads the XML attributes into the bitmap view; animateGifs is read from preferences here and
     * checked again in setPageVisible.
     */
    public FLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapView = new FLBitmapView(context, this);
        // Any alignment string other than "fit" or "fill" leaves the default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FLImageView);
        bitmapView.setPlaceholder(a.getDrawable(R.styleable.FLImageView_placeholder));
        bitmapView.setRecycle(a.getBoolean(R.styleable.FLImageView_recycle, false));
        fade = a.getBoolean(R.styleable.FLImageView_fade, false);
        bitmapView.setFade(fade);
        clipRound = a.getBoolean(R.styleable.FLImageView_clipRound, false);
        setClipRound(clipRound);
        animateGifs = FlipboardManager.instance.settingsPreferences.getBoolean("animate_gifs", SettingsFragment.animateGifsDefault);
        String alignment = a.getString(R.styleable.FLImageView_alignment);
        // The alignment string was already read, so freeing the TypedArray before comparing it is
        // fine.
        a.recycle();
        if (alignment != null) {
            if (alignment.equals("fit")) {
                bitmapView.setAlign(Align.FIT);
            } else if (alignment.equals("fill")) {
                bitmapView.setAlign(Align.FILL);
            }
        }
        addView(bitmapView);
    }

    public FLImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Copies the display settings and the id of another view but not its url, image, listener or
     * download, so the copy starts empty.
     */
    public FLImageView(Context context, FLImageView view) {
        super(context);
        bitmapView = new FLBitmapView(context, this);
        bitmapView.setPlaceholder(view.getPlaceholder());
        bitmapView.setRecycle(view.bitmapView.recycle);
        bitmapView.setFade(view.fade);
        fade = view.fade;
        bitmapView.setAlign(view.getAlign());
        bitmapView.setAllowPreloadOnUIThread(view.bitmapView.allowPreloadOnUIThread);
        bitmapView.setSize(view.bitmapView.size);
        clipRound = view.clipRound;
        setClipRound(clipRound);
        animateGifs = FlipboardManager.instance.settingsPreferences.getBoolean("animate_gifs", SettingsFragment.animateGifsDefault);
        setId(view.getId());
        addView(bitmapView);
    }

    /**
     * Null unless the Image is known and both dimensions are positive; load passes this as the
     * size hint to the bitmap view.
     */
    public synchronized Point getOriginalSize() {
        if (image != null && image.width > 0 && image.height > 0) {
            return new Point(image.width, image.height);
        }
        return null;
    }

    /**
     * For example an 800x600 image gives 1.333; an unknown or zero-sized image gives 1.
     */
    public synchronized float getAspectRatio() {
        if (image != null && image.width > 0 && image.height > 0) {
            return (float) image.width / image.height;
        }
        return 1;
    }

    public void setListener(Listener listener) {
        if (recycled && listener != null) {
            listener.onImageLoaded(null);
        } else {
            this.listener = listener;
        }
    }

    public final synchronized void reset() {
        if (downloadObserver != null) {
            download.removeObserver(downloadObserver);
            downloadObserver = null;
        }
        if (download != null) {
            download.release();
            download = null;
        }
        url = null;
        image = null;
        focusPoint = null;
        recycled = false;
        if (busyView != null) {
            busyView.setProgress(0);
            busyView.setVisibility(INVISIBLE);
        }
        setClipRound(this.clipRound);
        bitmapView.reset();
    }

    /**
     * A null Image leaves the current picture untouched, unlike setImageBestFit. The Image is not
     * stored, so getOriginalSize gives no size hint for this path.
     */
    public void setImage(Image image) {
        if (image != null) {
            load(image.getUrl(), null, null, image.getFallbackUrl());
        }
    }

    /**
     * Picks the URL for the measured size, or for the screen size before the first measure; a null
     * image or no matching URL clears the view through load(null).
     */
    public void setImageBestFit(Image image) {
        if (image == null) {
            load(null, null, null, null);
        } else {
            String bestUrl;
            if (getMeasuredWidth() > 0) {
                bestUrl = image.getBestFitUrl(getMeasuredWidth(), getMeasuredHeight());
            } else {
                bestUrl = image.getBestFitUrl(FlipboardApplication.instance.screenWidth, FlipboardApplication.instance.screenHeight);
            }
            if (bestUrl == null) {
                load(null, null, null, null);
            } else {
                load(bestUrl, image, image.getFocusPoint(), image.getFallbackUrl());
            }
        }
    }

    public void setImage(String url) {
        load(url, null, null, null);
    }

    public final void setImageWithFocus(String url, PointF focusPoint) {
        load(url, null, focusPoint, null);
    }

    /**
     * Same choice as setImageBestFit, but the size, focus and fallback come from the item's Image,
     * and all three stay null when the item has none.
     */
    public void setImage(FeedItem item) {
        if (item == null) {
            setImageWithFocus(null, null);
        } else {
            String bestUrl;
            if (getMeasuredWidth() > 0) {
                bestUrl = item.getBestFitImageUrl(getMeasuredWidth(), getMeasuredHeight());
            } else {
                bestUrl = item.getBestFitImageUrl(FlipboardApplication.instance.screenWidth, FlipboardApplication.instance.screenHeight);
            }
            if (bestUrl == null) {
                setImageWithFocus(null, null);
            } else {
                Image image = item.getImage();
                PointF focus;
                String fallbackUrl;
                if (image != null) {
                    focus = image.getFocusPoint();
                    fallbackUrl = image.getFallbackUrl();
                } else {
                    focus = null;
                    fallbackUrl = null;
                }
                load(bestUrl, image, focus, fallbackUrl);
            }
        }
    }

    public final void setImageSize(int width, int height) {
        bitmapView.setSize(new Point(width, height));
    }

    public void setPlaceholder(Drawable drawable) {
        bitmapView.setPlaceholder(drawable);
    }

    public void setAlign(Align align) {
        bitmapView.setAlign(align);
    }

    public Align getAlign() {
        return bitmapView.getAlign();
    }

    public void setAllowPreloadOnUIThread(boolean allowPreload) {
        bitmapView.setAllowPreloadOnUIThread(allowPreload);
    }

    public void setBitmap(int resId) {
        bitmapView.setBitmap(resId);
    }

    public void setBitmap(Bitmap bitmap) {
        bitmapView.setBitmap(bitmap);
    }

    public Drawable getPlaceholder() {
        return bitmapView.getPlaceholder();
    }

    public void setRecycle(boolean recycle) {
        bitmapView.setRecycle(recycle);
    }

    public void setScaling(boolean scaling) {
        bitmapView.setScaling(scaling);
    }

    public RectF getImageRect() {
        return bitmapView.getImageRect();
    }

    public void setImageMatrix(Matrix m) {
        bitmapView.setImageMatrix(m);
    }

    public void setClipRound(boolean clip) {
        bitmapView.setClipRound(clip);
    }

    public void setFade(boolean fade) {
        this.fade = fade;
        bitmapView.setFade(fade);
    }

    public final void drawImageRect(RectF dstRect, Paint bitmapPaint) {
        bitmapView.drawImageRect(dstRect, bitmapPaint);
    }

    /**
     * Changes nothing when the new URL equals the current one, so repeated calls with the same URL
     * keep the running download. For example load("a") then load("a") is a no-op, while load(null)
     * after "a" clears the picture and drops the download.
     */
    final synchronized void load(String url, Image image, PointF focusPoint, String fallbackUrl) {
        // only http(s) urls are downloaded
        if (url != null && !url.startsWith("http")) {
            url = null;
        }
        if ((this.url == null ? url != null : !this.url.equals(url))) {
            // The old picture is cleared before the fields change, so a stale bitmap never shows
            // under the new URL.
            bitmapView.reset();
            this.url = url;
            this.image = image;
            this.focusPoint = focusPoint;
            if (downloadObserver != null) {
                download.removeObserver(downloadObserver);
                downloadObserver = null;
            }
            if (download != null) {
                download.release();
                download = null;
            }
            if (url != null) {
                // A null size hint is passed when the Image is unknown or has no dimensions.
                bitmapView.setSize(getOriginalSize());
                download = DownloadManager.instance.getDownload(url, false, false);
                // The observer captures fallbackUrl from this call; it is created for each new URL
                // and stays current only while it is still stored in downloadObserver.
                downloadObserver = new Download$Observer() {
                    @Override
                    public final void onNotify(Object downloadRef, Object statusRef, Object dataRef) {
                        Download download = (Download) downloadRef;
                        Download$Status status = (Download$Status) statusRef;
                        Download$Data data = (Download$Data) dataRef;
                        FLImageView view = FLImageView.this;
                        if (view.listener != null) {
                            view.listener.onDownloadStatus(status);
                        }
                        switch (status) {
                            case Loading:
                                if (!view.disableLoadingView) {
                                    // Loading shows the spinner and hides the tap button unless
                                    // setDisableLoadingView turned the spinner off.
                                    view.setBusyAndTapState("loading", true, false);
                                }
                                break;

                            case Timeout:
                                // Timeout and Failed stop the spinner and show the tap button,
                                // then try the fallback or report failure.
                                view.setBusyAndTapState("timeout", false, true);
                                notifyFailure();
                                break;

                            case Failed:
                                view.setBusyAndTapState("failed", false, true);
                                notifyFailure();
                                break;

                            case NotFound:
                                // NotFound clears the bitmap with a null handle and shows the tap
                                // button.
                                view.onHandleReady(null, "not found", true);
                                notifyFailure();
                                break;

                            case Progress:
                                if (view.busyView != null) {
                                    // The progress is read before posting, so the runnable shows
                                    // the value from this notification, not a later one.
                                    final float progress = download.progress;
                                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.busyView.setProgressPercent(progress);
                                        }
                                    });
                                }
                                break;

                            case Paused:
                                view.setBusyAndTapState("paused", false, true);
                                break;

                            case Ready:
                                // Under the view lock the observer detaches and checks it is still
                                // current; an observer made stale by a newer load leaves without
                                // touching the view. Nulling the fields passes ownership of the
                                // download to this block, so reset and detach will not release it
                                // a second time.
                                synchronized (view) {
                                    download.removeObserver(this);
                                    if (view.downloadObserver != this) {
                                        break;
                                    }
                                    view.downloadObserver = null;
                                    view.download = null;
                                }
                                String contentType = data.getContentType();
                                // A GIF with animation turned on skips BitmapManager: the static
                                // bitmap is cleared first, then the bitmap view loads from the
                                // download itself.
                                if (view.animateGifs && contentType != null && contentType.equals("image/gif")) {
                                    view.onHandleReady(null, "possibly animated gif", false);
                                    view.bitmapView.loadGif(download, view.getOriginalSize());
                                } else {
                                    // A null content type passes this check; only a known
                                    // non-image type is refused, and its download is released
                                    // here.
                                    if (contentType != null && !contentType.startsWith("image/")) {
                                        download.release();
                                        view.onHandleReady(null, "bad ctype: "+contentType, true);
                                        break;
                                    }
                                    long size = data.getContentLength();
                                    // The limit is 10 MiB, 10,485,760 bytes, taken from the
                                    // reported content length.
                                    if (size > 10*1024*1024) {
                                        download.release();
                                        view.onHandleReady(null, "too big: "+size, true);
                                        break;
                                    }
                                    // The second argument is the inverse of the bitmap view's
                                    // scaling flag.
                                    view.onHandleReady(BitmapManager.instance.getHandle(download, !view.bitmapView.getScaling()), "ready", false);
                                }
                                break;

                            default:
                                // Any other status shows the spinner and hides the tap button,
                                // with the status name as the source.
                                view.setBusyAndTapState(status.toString(), true, false);
                        }
                    }

                    // With a fallback URL, the fallback is loaded on the main thread and its own
                    // fallback is null, so at most one fallback is tried. Without one, the
                    // listener hears onFailed, and a user retry ends with a toast that depends on
                    // connectivity. The toast casts the context, so it must be a
                    // FlipboardActivity.
                    private void notifyFailure() {
                        if (fallbackUrl != null) {
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    FLImageView.this.load(fallbackUrl, FLImageView.this.image, FLImageView.this.focusPoint, null);
                                }
                            });
                        } else {
                            FLImageView view = FLImageView.this;
                            if (view.listener != null) {
                                view.listener.onFailed();
                            }
                            if (view.retrying) {
                                if (NetworkManager.instance.isConnected()) {
                                    FLToast.showAlertToast((FlipboardActivity) view.getContext(), view.getContext().getString(R.string.image_loaded_failed));
                                } else {
                                    FLToast.showAlertToast((FlipboardActivity) view.getContext(), view.getContext().getString(R.string.image_not_in_cache));
                                }
                                view.retrying = false;
                            }
                        }
                    }
                };
                download.addObserver(downloadObserver);
                // The priority is set right after attaching, so the download starts with the
                // priority of the current page offset.
                if (downloadObserver != null) {
                    downloadObserver.setPriority(getDownloadPriority(bitmapView.pageOffset));
                }
            }
        }
    }

    /**
     * MIN_VALUE, meaning the window is not visible, gives 1. On an unrestricted network, offset 0
     * gives 100, offset 3 gives 97, offset -2 gives 90+4=94, and offset 95 gives 5, raised to the
     * floor of 10. On a restricted network only a retry on the current page gets 100; every other
     * case gets 2.
     */
    private int getDownloadPriority(int pageOffset) {
        if (pageOffset == Integer.MIN_VALUE) {
            return 1;
        } else if (!NetworkManager.instance.isDownloadRestricted()) {
            return Math.max(10, pageOffset < 0 ? 90-(pageOffset*2) : 100-pageOffset);
        } else if (this.retrying && pageOffset == 0) {
            return 100;
        } else {
            return 2;
        }
    }

    /**
     * The original size and focus hints are filled only when both a handle and an Image exist;
     * otherwise the bitmap view gets null hints. The handle is applied on the main thread, while
     * the busy and tap state is updated under this lock.
     */
    private synchronized void onHandleReady(BitmapManager$Handle handle, String source, boolean tap) {
        Point originalSize = null;
        focusPoint = null;
        if (handle != null && image != null) {
            originalSize = getOriginalSize();
            if (image != null) {
                focusPoint = image.getFocusPoint();
            }
        }
        final BitmapManager$Handle finalHandle = handle;
        final Point finalOriginalSize = originalSize;
        final PointF finalFocusPoint = focusPoint;
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bitmapView.setHandle(finalHandle, finalFocusPoint, finalOriginalSize);
            }
        });
        setBusyAndTapState(source, false, tap);
    }

    /**
     * Posts happen only on a change of state. The spinner is posted only for the current page, but
     * the busy flag is always stored, so updateBusy from setPageVisible or onAttachedToWindow
     * applies it later.
     */
    private synchronized void setBusyAndTapState(String source, boolean busy, boolean tap) {
        if (this.busy != busy) {
            this.busy = busy;
            if (bitmapView.pageOffset == 0) {
                FlipboardManager.instance.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBusy();
                    }
                });
            }
        }
        if (this.tapVisible != tap) {
            this.tapVisible = tap;
            FlipboardManager.instance.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateTap();
                }
            });
        }
    }

    /**
     * Both sides must be over 60 dp, in whole dp after conversion.
     */
    private boolean isLargeEnough(int width, int height) {
        int w = AndroidUtil.pxToDp(width, getContext());
        int h = AndroidUtil.pxToDp(height, getContext());
        return w > 60 && h > 60;
    }

    /**
     * Must run on the UI thread. The spinner and its container are created on the first busy state
     * of the current page; after that only visibility is toggled.
     */
    final synchronized void updateBusy() {
        FlipboardManager.checkUiThread("FLImageView:updateBusy");
        if (busy && bitmapView.pageOffset == 0) {
            if (busyView == null) {
                busyContainer = new FrameLayout(getContext());
                busyView = new FLBusyView(getContext(), null, android.R.style.Widget_Holo_Light_ProgressBar_Large);
                busyContainer.addView(busyView);
                addView(busyContainer);
            } else if (busyView.getVisibility() != VISIBLE) {
                busyView.setVisibility(VISIBLE);
            }
        } else {
            if (busyView != null && busyView.getVisibility() == VISIBLE) {
                busyView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Must run on the UI thread. The tap button is built on first need and then only shown or
     * hidden, and it is disabled and made unclickable when hidden, so it cannot take taps while
     * GONE or while a retry runs.
     */
    final synchronized void updateTap() {
        FlipboardManager.checkUiThread("FLImageView:updateTap");
        if (this.tapVisible && !this.retrying) {
            if (this.tapButton == null) {
                tapContainer = new FrameLayout(getContext());
                tapButton = new ImageButton(getContext());
                tapButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                tapButton.setBackgroundResource(0);
                tapButton.setImageResource(R.drawable.span_broken_go);
                tapButton.setFocusable(false);
                tapContainer.addView(tapButton);
                addView(tapContainer);

                tapButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry();
                    }
                });
            } else {
                if (tapButton.getVisibility() != VISIBLE) {
                    tapButton.setVisibility(VISIBLE);
                    tapButton.setEnabled(true);
                    tapButton.setClickable(true );
                }
            }
        } else {
            if (tapButton != null && tapButton.getVisibility() == VISIBLE) {
                tapButton.setVisibility(GONE);
                tapButton.setEnabled(false);
                tapButton.setClickable(false );
            }
        }
    }

    /**
     * When offline, only the cache-miss toast is shown and no retry flag is set. When online, the
     * priority is raised through getDownloadPriority.
     */
    final synchronized void retry() {
        if (!NetworkManager.instance.isConnected()) {
            FLToast.showAlertToast((FlipboardActivity) getContext(), getContext().getString(R.string.image_not_in_cache));
        } else {
            retrying = true;
            if (downloadObserver != null) {
                downloadObserver.setPriority(getDownloadPriority(bitmapView.pageOffset));
            }
        }
    }

    /**
     * The spinner is 30 dp when the view is large enough or its shorter side exceeds 75 dp, and 15
     * dp otherwise. For example 200x50 px at density 1 gives a 50 dp short side and fails both
     * tests, so 15 dp. The tap button is 33 sp, doubled when both sides exceed five times that.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (busyContainer != null) {
            int min = Math.min(width, height);
            min = AndroidUtil.pxToDp(min, getContext());
            int size = isLargeEnough(width, height) || min > 75 ? 30 : 15;
            size = AndroidUtil.dpToPx((float) size, getContext());
            busyContainer.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        if (tapContainer != null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 33, getContext().getResources().getDisplayMetrics());
            if (width > 5*size && height > 5*size) {
                size = 2*size;
            }
            tapContainer.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        // The cap replaces the height spec when the height is unspecified or larger than
        // maxHeight; for example maxHeight 300 with an EXACTLY 500 spec becomes AT_MOST 300.
        int mh = heightMeasureSpec;
        if (this.maxHeight >= 0) {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height > this.maxHeight) {
                mh = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
            }
        }
        bitmapView.measure(widthMeasureSpec, mh);
        // The frame takes the bitmap view's measured size, so the image alone sets the size of
        // this view.
        setMeasuredDimension(bitmapView.getMeasuredWidth(), bitmapView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The bitmap fills the frame, the spinner is centered or placed bottom-right, and the tap
        // button is always centered.
        final int width = right-left;
        final int height = bottom-top;
        bitmapView.layout(0, 0, width, height);
        if (busyView != null) {
            int cw = busyContainer.getMeasuredWidth();
            if (busyBottomRight) {
                int xOffset = 10;
                int yOffset = 10;
                int cx = width-xOffset-cw;
                int cy = height-yOffset-cw;
                busyContainer.layout(cx, cy, cx+cw, cy+cw);
            } else {
                int cx = width/2 - cw/2;
                int cy = height/2 - cw/2;
                busyContainer.layout(cx, cy, cx+cw, cy+cw);
            }
            boolean isSmall = !isLargeEnough(width, height);
            // Views that are not large enough show an indeterminate spinner instead of percent
            // progress.
            busyView.setIndeterminate(isSmall);
        }
        if (tapButton != null) {
            int cw = tapContainer.getMeasuredWidth();
            int cx = (width/2) - (cw/2);
            int cy = (height/2) - (cw/2);
            tapContainer.layout(cx, cy, cx+cw, cy+cw);
            // The tap icon is dropped when its square does not fit inside the view.
            if (cw > width || cw > height) {
                tapButton.setImageResource(0);
            }
        }
    }

    /**
     * Forwards the loaded handle to the listener and ends any retry, so the tap button may show
     * again on a later failure.
     */
    public void onImageLoaded(BitmapManager$Handle handle) {
        if (listener != null) {
            listener.onImageLoaded(handle);
        }
        this.retrying = false;
    }

    /**
     * The frame's own drawing is skipped once the bitmap view holds a bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!bitmapView.hasBitmap()) {
            super.onDraw(canvas);
        }
    }

    /**
     * Debug overlay, drawn only with debug tracking and the preference on and a loaded Image. The
     * margin is 8 dp for views narrower than 133.33 dp and 33.33 dp otherwise, and each line sits
     * one text height lower: view size, the Image's debug lines, actual size, then scaled size.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (FlipboardManager.instance.isDebugTracking && image != null && bitmapView.hasBitmap() && FlipboardManager.instance.settingsPreferences.getBoolean("enable_image_selection_overlay", false)) {
            final float density = getResources().getDisplayMetrics().density;
            if (selectionPaint == null) {
                selectionPaint = new Paint();
                selectionPaint.setTextSize(10 * density);
                selectionPaint.setColor(Color.CYAN);
                selectionPaint.setShadowLayer(5, 3, 3, 0xff000000);
            }
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();

            final Context context = getContext();
            float margin = ((width < AndroidUtil.dpToPx(133.33f, context)) ? 8.0f : 33.33f);
            float x = AndroidUtil.dpToPx(margin, context);
            float y = AndroidUtil.dpToPx(margin, context);
            final float deltaY = selectionPaint.descent() - selectionPaint.ascent();
            canvas.drawText("V: " + width + "x" + height, x, y, selectionPaint);
            final String [] imageLines = image.debugInfo.split("\n");
            for (String imageLine : imageLines) {
                y += deltaY;
                canvas.drawText(imageLine, x, y, selectionPaint);
            }
            final Point actualSize = bitmapView.actualSize;
            if (actualSize != null) {
                canvas.drawText("A: " + actualSize.x + "x" + actualSize.y, x, y + deltaY, selectionPaint);
            }
            final Point scaledSize = bitmapView.scaledSize;
            if (scaledSize != null) {
                canvas.drawText("Sc: " + scaledSize.x + "x" + scaledSize.y, x, y + deltaY + deltaY, selectionPaint);
            }
        }
    }

    /**
     * Tells the bitmap view it is visible at the current offset, refreshes the priority, and
     * applies busy and tap states that were posted or changed while detached.
     */
    @Override
    protected synchronized void onAttachedToWindow() {
        super.onAttachedToWindow();
        bitmapView.setPageVisible(true, getPageOffset());
        if (bitmapView.pageOffset == 0) {
            updateBusy();
        }
        if (downloadObserver != null) {
            downloadObserver.setPriority(getDownloadPriority(bitmapView.pageOffset));
        }
        updateTap();
    }

    /**
     * Drops the download and its observer but keeps url, so a later load of the same URL does
     * nothing until reset clears it.
     */
    @Override
    protected synchronized void onDetachedFromWindow() {
        if (downloadObserver != null) {
            download.removeObserver(downloadObserver);
            downloadObserver = null;
        }
        if (download != null) {
            download.release();
            download = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Rereads the GIF preference; when it changed, the view resets and reloads the same URL, Image
     * and focus without a fallback so the new mode applies. Hidden pages get priority 5.
     * updateBusy checks for the UI thread, so callers must be on it.
     */
    @Override
    public final synchronized void setPageVisible(boolean pageVisible, int pageOffset) {
        boolean newAnimateGifs = FlipboardManager.instance.settingsPreferences.getBoolean("animate_gifs", SettingsFragment.animateGifsDefault);
        if (newAnimateGifs != animateGifs) {
            animateGifs = newAnimateGifs;
            PointF oldFocusPoint = focusPoint;
            String oldUrl = url;
            Image oldImage = image;
            reset();
            load(oldUrl, oldImage, oldFocusPoint, null);

        }
        if (downloadObserver != null) {
            downloadObserver.setPriority(pageVisible ? getDownloadPriority(pageOffset) : 5);
        }
        bitmapView.setPageVisible(pageVisible, pageOffset);
        updateBusy();
    }

    public int getPageOffset() {
        // A window that is not visible reports MIN_VALUE, which getDownloadPriority maps to priority 1.
        return getWindowVisibility() != View.VISIBLE ? Integer.MIN_VALUE : ContainerView.getPageOffset(this);
    }

    /**
     * Only the Loading status respects this flag; other statuses that set busy still show the
     * spinner.
     */
    public void setDisableLoadingView(boolean disableLoadingView) {
        this.disableLoadingView = disableLoadingView;
    }
}
