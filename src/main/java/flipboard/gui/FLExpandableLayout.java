/*
 * Vertical layout with a header view that expands or collapses a content view when clicked. The
 * IDs of both views and the animation duration come from attributes; the views are found in
 * onFinishInflate or passed to setViews. setViews marks the layout collapsed, installs a
 * LayoutTransition with a custom appearing animation, and adds the click handler. By default a
 * click can only expand, because collapseEnabled starts false.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;

public class FLExpandableLayout extends LinearLayout {

    private int headerId;
    private int contentId;
    private View headerView;
    View contentView;
    int animationDuration;

    boolean expandEnabled = true; // Whether we should expand on click, false to disable
    boolean collapseEnabled = false; // Whether we should collapse on click, false to disable
    boolean collapsed;
    FLExpandableLayout$OnExpandClickListener expandClickListener;

    public FLExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FLExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * This constructor reads no attributes, so the IDs and animationDuration stay 0 and
     * setOrientation is not called.
     */
    public FLExpandableLayout(Context context) {
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FLExpandableLayout);
        headerId = attributes.getResourceId(R.styleable.FLExpandableLayout_headerId, 0);
        contentId = attributes.getResourceId(R.styleable.FLExpandableLayout_contentId, 0);
        // The duration defaults to 600 ms when the attribute is absent.
        animationDuration = attributes.getInt(R.styleable.FLExpandableLayout_animationDuration, 600);
        attributes.recycle();
        setOrientation(VERTICAL);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(headerId);
        // With no contentId, nothing is wired until setViews is called from code.
        if (contentId != 0) {
            contentView = findViewById(contentId);
            setViews(headerView, contentView);
        }
    }

    public final void setViews(View headerView, View contentView) {
        // A null header keeps the header already stored, such as the one found in onFinishInflate.
        if (headerView != null) {
            this.headerView = headerView;
        }
        if (contentView == null) {
            throw new IllegalArgumentException("Must pass a valid view to expand");
        }
        if (this.headerView == null || contentView == null) {
            return;
        }
        this.contentView = contentView;
        // Only the flag is set; the content view's visibility is not changed here.
        collapsed = true;
        LayoutTransition transition = new LayoutTransition();
        // Lets ancestors animate their size change as well as this layout.
        transition.setAnimateParentHierarchy(true);
        transition.setDuration(animationDuration);
        setExpandAnimations(transition);
        setLayoutTransition(transition);
        this.headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed && expandEnabled) {
                    // Layout is requested before the view is shown so its size is measured again
                    // for the appearing transition.
                    FLExpandableLayout.this.contentView.requestLayout();
                    FLExpandableLayout.this.contentView.setVisibility(View.VISIBLE);
                    collapsed = false;
                } else if (!collapsed && collapseEnabled) {
                    FLExpandableLayout.this.contentView.setVisibility(View.GONE);
                    collapsed = true;
                }
            }
        });
    }

    private void setExpandAnimations(LayoutTransition transition) {
        // The animator has no target because LayoutTransition applies it to each appearing child.
        // It moves translationY from 0 to 1, and the listener leaves the target at 1 when it ends.
        ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, "translationY", 0, 1);
        transition.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        appearingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ((View) ((ObjectAnimator) animator).getTarget()).setTranslationY(1);
            }
        });
    }

    public void setExpandClickListener(FLExpandableLayout$OnExpandClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropped on detach so the layout no longer holds a reference to the listener.
        expandClickListener = null;
    }

}
