/*
 * Draws a scaled preview of one page template: a gray, screen-shaped box with each of the
 * template's areas filled in a cycling color and numbered from 1. onMeasure gives the view the
 * screen's aspect ratio for the chosen orientation. onDraw maps each area's fractional position
 * and size onto the view.
 */
package flipboard.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.util.AndroidUtil;

class DebugLayoutActivity$DebugTemplateView extends View {
    final DebugLayoutActivity owner;
    Paint paint = new Paint();
    private final SectionPageTemplate template;
    private final boolean portrait;

    public DebugLayoutActivity$DebugTemplateView(DebugLayoutActivity owner, Context context, SectionPageTemplate template, boolean portrait) {
        super(context);
        this.owner = owner;
        this.template = template;
        this.portrait = portrait;
        // The text size is 32 density-independent pixels converted to pixels, for example 64 px at
        // density 2.
        this.paint.setTextSize(32 * this.getResources().getDisplayMetrics().density);
        this.paint.setTypeface(owner.manager.mediumTypeface);
        AndroidUtil.setupPaint(this.paint);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int screenWidth = AndroidUtil.getScreenWidth();
        int screenHeight = AndroidUtil.getScreenHeight();
        int maxScreenDimension = Math.max(screenWidth, screenHeight);
        int minScreenDimension = Math.min(screenWidth, screenHeight);
        // scale is the ratio of the long screen side to the short one. On a 1920x1080 screen it is
        // about 1.78, so a 540 px wide portrait preview is 960 px tall and a landscape one is 303
        // px tall.
        float scale = (float)maxScreenDimension / minScreenDimension;
        if (this.portrait) {
            setMeasuredDimension(width, (int)(width * scale));
        } else {
            setMeasuredDimension(width, (int)(width / scale));
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        this.paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, width, height, this.paint);
        int areaIndex = 0;
        for (SectionPageTemplate$Area area : this.template.getAreas(this.portrait)) {
            // Area coordinates are fractions of the view, multiplied by its width and height to
            // get pixels.
            float left = area.getX(this.portrait) * width;
            float top = area.getY(this.portrait) * height;
            float right = left + area.getWidth(this.portrait) * width;
            float bottom = top + area.getHeight(this.portrait) * height;
            // % binds like *, so this is 128 + ((areaIndex / 3) * 60) % 128. Areas 1–3 get 128,
            // areas 4–6 get 188, areas 7–9 get 248 and areas 10–12 get 180, keeping each channel
            // between 128 and 255.
            int baseColor = 128 + (areaIndex / 3) * 60 % 128;
            int color;
            // Consecutive areas rotate through red, green and blue.
            switch (areaIndex % 3) {
                case 0:
                    color = Color.rgb(baseColor, 0, 0);
                    break;
                case 1:
                    color = Color.rgb(0, baseColor, 0);
                    break;
                default:
                    color = Color.rgb(0, 0, baseColor);
                    break;
            }
            paint.setColor(color);
            // The 2 px inset leaves gray borders, so adjacent areas stay distinct.
            canvas.drawRect(left + 2, top + 2, right - 2, bottom - 2, paint);
            paint.setColor(Color.WHITE);

            String curIndex = String.valueOf(++areaIndex);
            // The number is centered horizontally by subtracting half its measured width. Adding
            // half the text size to the middle places the baseline so the digits sit roughly
            // centered vertically.
            canvas.drawText(curIndex, left + ((right - left) / 2) - (paint.measureText(curIndex) / 2), top + ((bottom - top) / 2) + (paint.getTextSize() / 2), paint);
        }
        super.onDraw(canvas);
    }
}
