/*
 * Runnable that fills a ContentDrawerView's adapter with one loaded page of sections: an optional
 * account row first, then the page key, then every item in list order.
 */
package flipboard.gui.personal;

import flipboard.objs.ContentDrawerListItem;
import flipboard.service.Account;

import java.util.List;

class ServiceListFragment$1$1 implements Runnable {
  ServiceListFragment$1$1(ServiceListFragment$1 outer, Account account, String pageKey, List items) {
    this.outer = outer;
    this.account = account;
    this.pageKey = pageKey;
    this.items = items;
  }

  private final ServiceListFragment$1 outer;
  private final Account account;
  private final String pageKey;
  private final List items;

  @Override
  public final void run() {
    // Account is null for every service but flipboard, so only that list starts with an account
    // row.
    if (account != null) {
        outer.view.adapter.addAccount(account);
    }
    outer.view.setPageKey(pageKey);
    for (ContentDrawerListItem item : (List<ContentDrawerListItem>) items) {
        outer.view.adapter.addItem(item);
    }
  }
}
