/*
 * Lists the application's page templates, one row each, for the layout debug screen, and also
 * serves as the item click listener. Each row is built from scratch with the template's name and
 * description and a portrait preview. On tablets, a landscape preview sits beside it.
 */
package flipboard.activities;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.SectionPageTemplate;

import java.util.List;

class DebugLayoutActivity$Adapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final DebugLayoutActivity activity;
    /**
     * Read once when the adapter is created; the count and the items follow this list.
     */
    List<SectionPageTemplate> templates = FlipboardApplication.instance.pageTemplates;

    DebugLayoutActivity$Adapter(DebugLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return getTemplate(position);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    private SectionPageTemplate getTemplate(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup unused) {
        SectionPageTemplate template = getTemplate(position);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        int padding = activity.getResources().getDimensionPixelSize(R.dimen.debug_template_padding);
        container.setPadding(padding, padding, padding, padding);

        FLStaticTextView titleView = new FLStaticTextView(activity);
        titleView.setText("Name: " + template.name);
        container.addView(titleView);

        FLStaticTextView descriptionView = new FLStaticTextView(activity);
        descriptionView.setText("Description: " + template.description);
        container.addView(descriptionView);

        LinearLayout previewsContainer = new LinearLayout(activity);
        previewsContainer.setOrientation(LinearLayout.HORIZONTAL);
        previewsContainer.setGravity(Gravity.CENTER_VERTICAL);

        // Width 0 with weights makes the previews split the row by weight. Alone, the portrait
        // preview fills the row. On tablets it gets 10 of 25 parts and the landscape preview 15,
        // for example 400 and 600 px of 1000 px left after the gap.
        LinearLayout.LayoutParams smalllayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10f);
        // The true flag makes this the portrait preview.
        previewsContainer.addView(new DebugLayoutActivity$DebugTemplateView(activity, activity, template, true), smalllayoutParams);

        if (FlipboardApplication.instance.isTablet) {
            LinearLayout.LayoutParams largeLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 15f);
            // templateGap spaces the two previews apart.
            largeLayoutParams.leftMargin = activity.templateGap;
            previewsContainer.addView(new DebugLayoutActivity$DebugTemplateView(activity, activity, template, false), largeLayoutParams);
        }

        container.addView(previewsContainer);
        return container;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SectionPageTemplate template = getTemplate(position);
        DebugLayoutActivity$Adapter$1 action = new DebugLayoutActivity$Adapter$1(this, template);
        // Clicking a row passes its template to a callback run on the main thread.
        activity.manager.postOnMainThread(action);
    }
}
