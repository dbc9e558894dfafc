/*
 * Builds up to six lines of topic titles once, from the first-launch info, and paints them itself
 * under the inflated layout's children, one equal band per line. Even lines drift one way and odd
 * lines the other; each onDraw advances the shared offset and posts the next frame about 33 ms
 * later, so the motion lasts as long as the view keeps drawing.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.FirstLaunchTopicInfo$TopicInfo;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of first run on a phone while first launch is pending: the topics to choose from
 * drift by in rows behind the welcome text, which points down to the picker and to sign in.
 */
public class ScrollingTagCloud extends FrameLayout {
    static final int ROWS = 6;
    /** Pixels the rows move per frame; odd rows move the other way. */
    static final float SPEED = 1.5f;

    final List<String> rows = new ArrayList<String>();
    final Paint paint = new Paint();
    float offset;

    public ScrollingTagCloud(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; without this the lines would never be painted.
        setWillNotDraw(false);
        // The tags are light on the dark first-run ground, as on the cover.
        setBackgroundColor(getResources().getColor(R.color.first_run_background));
        paint.setColor(getResources().getColor(R.color.tag_cloud_text));
        paint.setTextSize(getResources().getDimension(R.dimen.tag_cloud_text_size));
        AndroidUtil.setupPaint(paint);
        List<String> titles = new ArrayList<String>();
        FirstLaunchTopicInfo info = FlipboardManager.instance.loadFirstLaunchTopicInfo();
        if (info != null && info.topics != null) {
            for (FirstLaunchTopicInfo$TopicInfo topic : info.topics) {
                titles.add(topic.sectionTitle);
            }
        }
        // Deal the titles round the rows, so each row is a line of tags.
        for (int row = 0; row < ROWS && !titles.isEmpty(); row++) {
            StringBuilder line = new StringBuilder();
            // Example with 8 titles: row 0 gets titles 0 and 6, row 1 titles 1 and 7, rows 2 to 5
            // one each.
            for (int i = row; i < titles.size(); i += ROWS) {
                line.append(titles.get(i)).append("   ");
            }
            // An empty line only arises with fewer titles than rows; it reuses a title, so with 2
            // titles rows 2 to 5 repeat titles 0 and 1 in turn.
            rows.add(line.length() > 0 ? line.toString() : titles.get(row % titles.size()) + "   ");
        }
        View.inflate(context, R.layout.scrolling_tag_cloud, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows.isEmpty()) {
            return;
        }
        float rowHeight = getHeight() / (float) rows.size();
        for (int i = 0; i < rows.size(); i++) {
            String line = rows.get(i);
            float lineWidth = paint.measureText(line);
            if (lineWidth <= 0) {
                continue;
            }
            // Each row repeats across the width and wraps round, so the motion never ends.
            float shift = ((i % 2 == 0 ? offset : -offset) % lineWidth + lineWidth) % lineWidth;
            float y = rowHeight * i + rowHeight / 2 + paint.getTextSize() / 2;
            // Starting one line width left of shift keeps the left edge covered.
            for (float x = shift - lineWidth; x < getWidth(); x += lineWidth) {
                canvas.drawText(line, x, y, paint);
            }
        }
        offset += SPEED;
        postInvalidateDelayed(33);
    }
}
