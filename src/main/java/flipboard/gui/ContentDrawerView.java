/*
 * A LinearLayout inflated from a layout that holds a ListView with id service_list and,
 * optionally, an empty_text view; onFinishInflate wires them to a ContentDrawerListItemAdapter.
 * Paging state lives in pageKey and loadingPage. onScroll starts a request when the end of the
 * list is shown, and the callback classes add the rows and then set or release that state.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.service.FlipboardManager;

/**
 * One page of the content drawer: a list of sections (or services) with an empty state. When the
 * list came from a service and the server named a next page, scrolling to the end loads it.
 */
public class ContentDrawerView extends LinearLayout implements AbsListView.OnScrollListener {
    public ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    /** The service whose sections are listed; without one no further page is loaded. */
    public ConfigService service;
    ListView listView;
    View emptyView;
    String pageKey;
    boolean loadingPage;

    public ContentDrawerView(Context context) {
        super(context);
    }

    public ContentDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.service_list);
        emptyView = findViewById(R.id.empty_text);
        // The context must be a FlipboardActivity; the adapter uses it to inflate rows.
        adapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>((FlipboardActivity) getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    /** The next page to load, from the last page's result; null when there is none. */
    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
        // A new key means the previous request is over, so another may start.
        loadingPage = false;
    }

    /** Shows that the list has nothing; may be called from any thread. */
    public void showEmptyState() {
        FlipboardManager.instance.runOnMainThread(new ContentDrawerView$1(this));
    }

    /** Called when the drawer shows this page again; rows may have changed meanwhile. */
    public void onDisplayed() {
        // Rebinds the visible rows without changing the data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10, 5 visible, 15 in total gives 15 >= 15, so the end is shown.
        // An empty list never counts as being at the end.
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !loadingPage && pageKey != null && service != null) {
            // ListView calls onScroll often, layout included. The flag stays set until the answer
            // arrives, so only one request for a page is out at a time.
            loadingPage = true;
            FlipboardManager manager = FlipboardManager.instance;
            manager.getFlap().getSectionList(manager.currentUser, service, pageKey, new ContentDrawerView$2(this));
        }
    }
}
