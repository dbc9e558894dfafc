/*
 * Observer for one section-list request that turns a loaded result into rows on the given
 * ContentDrawerView. It shows the view's empty state when the result has no items or the request
 * fails. Rows are added through ServiceListFragment$1$1, passed to
 * FlipboardManager.runOnMainThread.
 */
package flipboard.gui.personal;

import flipboard.gui.ContentDrawerView;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SectionListResult;
import flipboard.service.Account;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

// Hears the answer to the section-list request that ServiceListFragment.onCreateView sends.
class ServiceListFragment$1 implements Flap$SectionListObserver {
  ServiceListFragment$1(ServiceListFragment fragment, ContentDrawerView view, ConfigService service) {
    this.fragment = fragment;
    this.view = view;
    this.service = service;
  }

  final ServiceListFragment fragment;
  final ContentDrawerView view;
  final ConfigService service;

  @Override
  public final void onSectionListLoaded(Object result) {
      SectionListResult sectionListResult = (SectionListResult) result;
      final List<ContentDrawerListItem> items = sectionListResult.getItems();
      // The result's nextPageUrl is what the view stores as its page key.
      String pageKey = sectionListResult.nextPageUrl;
      if (items == null || items.isEmpty()) {
          view.showEmptyState();
      }
      else if (service.id.equals("flipboard")) {
          postSections(items, pageKey, FlipboardManager.instance.currentUser.getAccount("flipboard"));
      }
      else {
          postSections(items, pageKey, null);
      }
  }

  @Override
  public final void onSectionListFailed(String errorMessage) {
      view.showEmptyState();
  }

  private void postSections(final List<ContentDrawerListItem> items, final String pageKey, final Account account) {
      FlipboardManager.instance.runOnMainThread(new ServiceListFragment$1$1(this, account, pageKey, items));
  }
}
