/*
 * Draws text straight onto a canvas from one or two StaticLayouts. Setters change the paint or the
 * inputs and call relayout, which clears layoutWidth so the next onMeasure or onDraw runs
 * buildLayouts again. buildLayouts fills topLayout and bottomLayout, and onMeasure and onDraw read
 * them. The layouts hold only for the width stored in layoutWidth, so both callers rebuild when
 * the width they see differs. Colour changes skip relayout and only invalidate.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * Text drawn from a StaticLayout, lighter than a TextView for the many titles and excerpts of
 * item views. Text can flow around a block in a top corner (setBlock): the lines beside the block
 * are laid out narrower, the rest at the full width. maxLines and maxHeight cut the text, the last
 * line ending in an ellipsis.
 */
public class FLStaticTextView extends View implements FLTextIntf {

    private CharSequence text = "";
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Black by default until the textColor attribute or setTextColor replaces it;
     * drawableStateChanged picks each state's colour from it.
     */
    private ColorStateList textColors = ColorStateList.valueOf(0xff000000);
    /**
     * Integer.MAX_VALUE means there is no line limit other than maxHeight.
     */
    private int maxLines = Integer.MAX_VALUE;
    private float maxHeight;
    private float lineSpacingExtra;
    private FLStaticTextView$BlockType blockType;
    private int blockWidth;
    private int blockHeight;

    /** The part beside the block (or all text when there is no block), then the part below. */
    private StaticLayout topLayout;
    private StaticLayout bottomLayout;
    /**
     * The text width the current layouts were built for; -1 forces a rebuild on the next measure
     * or draw.
     */
    private int layoutWidth = -1;

    public FLStaticTextView(Context context) {
        this(context, null);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLStaticTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AndroidUtil.setupPaint(paint);
        paint.density = getResources().getDisplayMetrics().density;
        // A default of 14sp that a textSize attribute replaces; getDimension falls back to this
        // value when the attribute is absent.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FLStaticTextView);
            CharSequence t = a.getText(R.styleable.FLStaticTextView_android_text);
            if (t != null) {
                text = t;
            }
            paint.setTextSize(a.getDimension(R.styleable.FLStaticTextView_android_textSize, paint.getTextSize()));
            ColorStateList colors = a.getColorStateList(R.styleable.FLStaticTextView_android_textColor);
            if (colors != null) {
                textColors = colors;
            }
            maxLines = a.getInt(R.styleable.FLStaticTextView_android_maxLines, maxLines);
            // 0 means no height cap; buildLayouts applies the cap only when it is positive.
            maxHeight = a.getDimension(R.styleable.FLStaticTextView_android_maxHeight, 0);
            lineSpacingExtra = a.getDimension(R.styleable.FLStaticTextView_android_lineSpacingExtra, 0);
            a.recycle();
        }
        // The typeface follows the same fontStyle and textStyle rules as FLTextView, and the
        // colour starts at the default until drawableStateChanged picks a state colour.
        paint.setTypeface(FlipboardManager.instance.getTypefaceForStyle(FLTextView.getFontStyle(context, attrs)));
        paint.setColor(textColors.getDefaultColor());
    }

    @Override
    public void setText(CharSequence text) {
        // Null becomes an empty string, so the layouts and getText never see null.
        this.text = text != null ? text : "";
        relayout();
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setTextColor(int color) {
        // Replaces any state list with a single colour, so pressed or selected states no longer
        // change it.
        textColors = ColorStateList.valueOf(color);
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float sp) {
        setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void setTextSizeWithUnit(int unit, int value) {
        setTextSizeWithUnit(unit, (float) value);
    }

    private void setTextSizeWithUnit(int unit, float value) {
        // setTextSize and the int overload both end here; e.g. 14 SP with a font scale of 2 px per
        // sp gives a 28 px text size.
        paint.setTextSize(TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()));
        relayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        relayout();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        relayout();
    }

    public int getMaxLines() {
        return maxLines;
    }

    /** The height cap in pixels, 0 for none. */
    public float getMaxHeight() {
        return maxHeight;
    }

    /**
     * Keeps a blockWidth x blockHeight corner free; lines beside it get the width less the block.
     * A null type removes the block.
     */
    public void setBlock(FLStaticTextView$BlockType type, int blockWidth, int blockHeight) {
        // Unchanged values return early, so repeated calls while binding don't request a new
        // layout.
        if (type != blockType || blockWidth != this.blockWidth || blockHeight != this.blockHeight) {
            blockType = type;
            this.blockWidth = blockWidth;
            this.blockHeight = blockHeight;
            relayout();
        }
    }

    private void relayout() {
        // Clearing layoutWidth is what makes onMeasure and onDraw rebuild even when the width is
        // unchanged.
        layoutWidth = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Looks up the colour for the current drawable state, such as pressed or selected, and
        // falls back to the default.
        paint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        invalidate();
    }

    private StaticLayout makeLayout(CharSequence source, int width) {
        // Negative widths are clamped to 0 because StaticLayout refuses them; spacing is
        // multiplier 1 plus lineSpacingExtra, without font padding.
        return new StaticLayout(source, paint, Math.max(0, width), Layout.Alignment.ALIGN_NORMAL, 1, lineSpacingExtra, false);
    }

    /** Builds the layouts for a text width, within maxLines and maxHeight. */
    private void buildLayouts(int width) {
        layoutWidth = width;
        bottomLayout = null;
        int lineLimit = maxLines;
        // With a height cap, the limit is how many whole lines fit, at least one; e.g. maxHeight
        // 100 with 20 px lines allows 5, and maxHeight 10 still allows 1.
        if (maxHeight > 0) {
            float lineHeight = paint.getFontMetrics(null) + lineSpacingExtra;
            lineLimit = Math.min(lineLimit, Math.max(1, (int) (maxHeight / lineHeight)));
        }
        // A block counts only when it has a size and leaves some width for text; a block as wide
        // as the view is ignored and the text takes the full width.
        boolean blocked = blockType != null && blockHeight > 0 && blockWidth > 0 && blockWidth < width;
        topLayout = makeLayout(text, blocked ? width - blockWidth : width);
        if (blocked) {
            // The lines that start beside the block keep the short width; the rest is laid out
            // again at the full width below them.
            int besideLines = 0;
            // Counts the lines whose top lies above the block's bottom; e.g. a block height of 60
            // with 20 px lines keeps the lines starting at 0, 20 and 40 beside it, three in all.
            while (besideLines < topLayout.getLineCount() && topLayout.getLineTop(besideLines) < blockHeight) {
                besideLines++;
            }
            // When every line fits beside the block there is no bottom part, and topLayout stays
            // as built.
            if (besideLines < topLayout.getLineCount()) {
                int cut = topLayout.getLineStart(besideLines);
                CharSequence rest = text.subSequence(cut, text.length());
                // Rebuilt from the cut text so its height ends at the last line beside the block
                // and the rest starts below it.
                topLayout = makeLayout(text.subSequence(0, cut), width - blockWidth);
                bottomLayout = makeLayout(rest, width);
            }
        }
        int topLines = topLayout.getLineCount();
        // If the top part alone reaches the limit, it is cut and the bottom part is dropped;
        // otherwise the bottom part gets only the lines left, e.g. a limit of 5 with 3 top lines
        // leaves 2.
        if (topLines >= lineLimit) {
            topLayout = ellipsize(topLayout, lineLimit);
            bottomLayout = null;
        } else if (bottomLayout != null && topLines + bottomLayout.getLineCount() > lineLimit) {
            bottomLayout = ellipsize(bottomLayout, lineLimit - topLines);
        }
    }

    /** The layout cut to its first lines, the last one ending in an ellipsis. */
    private StaticLayout ellipsize(StaticLayout layout, int lines) {
        if (layout.getLineCount() <= lines) {
            return layout;
        }
        int lastStart = layout.getLineStart(lines - 1);
        CharSequence source = layout.getText();
        CharSequence last = TextUtils.ellipsize(source.subSequence(lastStart, source.length()), paint, layout.getWidth(), TextUtils.TruncateAt.END);
        CharSequence cut = TextUtils.concat(source.subSequence(0, lastStart), last);
        StaticLayout result = makeLayout(cut, layout.getWidth());
        // If the rebuilt text still wraps past the limit, this falls back to a plain cut at the
        // end of the last allowed line, with no ellipsis.
        return result.getLineCount() <= lines ? result : makeLayout(source.subSequence(0, layout.getLineEnd(lines - 1)), layout.getWidth());
    }

    private int textHeight() {
        // The two parts stack vertically, so the total is their sum; valid only after
        // buildLayouts.
        return topLayout.getHeight() + (bottomLayout != null ? bottomLayout.getHeight() : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        // The width the whole text would take on one line, used when the parent doesn't fix the
        // width.
        int desired = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + padH;
        // EXACTLY takes the given size, AT_MOST the smaller of the desired and given sizes, and
        // UNSPECIFIED the desired width.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(desired, widthSize) : desired;
        if (blockType != null && widthMode != MeasureSpec.UNSPECIFIED) {
            // Text that flows around a block takes the whole width it is given.
            width = widthSize;
        }
        int textWidth = Math.max(0, width - padH);
        // Rebuilds only for a new text width or after relayout; otherwise the layouts from the
        // last pass are reused.
        if (textWidth != layoutWidth || topLayout == null) {
            buildLayouts(textWidth);
        }
        int height = textHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most height spec override the text height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The final width can differ from the measured one, so the layouts are rebuilt for the
        // width actually drawn.
        if (topLayout == null || textWidth != layoutWidth) {
            buildLayouts(Math.max(0, textWidth));
        }
        canvas.save();
        int left = getPaddingLeft();
        // A top layout narrower than the text width means the block is active. For TOP_LEFT the
        // text moves right past the block; for TOP_RIGHT it stays at the left and the block's
        // space on the right is left empty.
        if (blockType == FLStaticTextView$BlockType.TOP_LEFT && topLayout.getWidth() < textWidth) {
            left += blockWidth;
        }
        canvas.translate(left, getPaddingTop());
        topLayout.draw(canvas);
        canvas.restore();
        if (bottomLayout != null) {
            canvas.save();
            // The bottom part starts at the left edge, at full width, right under the top part.
            canvas.translate(getPaddingLeft(), getPaddingTop() + topLayout.getHeight());
            bottomLayout.draw(canvas);
            canvas.restore();
        }
    }
}
