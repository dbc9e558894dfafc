/*
 * Wraps one of the user's accounts, sections or magazines as a search result row. Each constructor
 * fills the inherited result fields and a lowercase searchText, which FLSearchManager.searchLocal
 * matches queries against. Each constructor also sets extra as the key searchLocal uses to drop
 * duplicates, and picks name from the manager's typed flag. The account constructor, and the
 * section constructor for an owner's own home section, also write the manager's resultType, so
 * whichever such item is built last decides it.
 */
package flipboard.service;

import flipboard.objs.Magazine;
import flipboard.objs.SearchResultItem;
import flipboard.objs.TOCSection;
import flipboard.objs.UserService;

public class FLSearchManager$LocalSearchableItem extends SearchResultItem {

	public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Section s) {
		owner = manager;
		section = s;
		this.extra = s.meta.key;
		title = s.getTitle();
		type = s.meta.getType();
		TOCSection toc = s.meta;
		// With typed off, every row shares thirdPartyType; with it on, the kind of section picks
		// the label.
		if (manager.typed) {
			if (s.isTopic())
				name = topicType;
			else if (s.isMagazine())
				name = magazineType;
			else if (s.isProfile())
				name = profileType;
			else
				name = sourceType;
		}
		else
			name = thirdPartyType;
		
		if (toc != null) {
			// A section counts as the owner's own home when its ownerId equals its key and its
			// owner recognizes that id. Such a section shows the account's service name as its
			// summary instead of the description.
			boolean fromMyFlipboard = s.meta != null && s.meta.ownerId != null  
					&& s.meta.ownerId.equals(s.meta.key) && s.getOwner().isOwner(s.meta.ownerId); 
			if (fromMyFlipboard) {
				Account sectionAccount = FlipboardManager.instance.currentUser.getAccount(s.meta.ownerId);
				if (sectionAccount != null)
					summary = sectionAccount.service.name;
				manager.resultType = FLSearchManager$ResultType.AccountHome;
			}
			else {
				summary = toc.description;
			}
			
			type = toc.getType();
			url = toc.ownerId;
		}
		// searchText holds only the title, so summaries and keys are never matched. A null title
		// yields an empty string, which only the empty query matches.
		StringBuilder sb = new StringBuilder();
		if (title != null)
			sb.append(title);
		searchText = sb.toString().toLowerCase();
	}
	
	public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Magazine mag) {
		owner = manager;
		// The magazine is wrapped in a new flipboard-service section built from its remote and
		// feed ids. Its title is the dedup key, while feedId becomes the searchable title.
		section = new Section(mag.remoteId, mag.feedId, "flipboard", null, false);
		this.extra = mag.title;
		title = mag.feedId;
		type = mag.creator;
		summary = mag.description;
		if (manager.typed)
			name = magazineType;
		else
			name = thirdPartyType;
		StringBuilder sb = new StringBuilder();
		if (title != null)
			sb.append(title);
		searchText = sb.toString().toLowerCase();
	}
	
	public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Account account) {
		owner = manager;
		UserService us = account.service;
		section = new Section(us);
		// The flipboard account dedups on its profile userId and other services on their service
		// id; searchLocal builds this row only after checking that userId is non-null.
		if ("flipboard".equals(us.service)) {
			manager.resultType = FLSearchManager$ResultType.MyFlipboardAccount;
			this.extra = us.profile.userId;
		}
		else {
			manager.resultType = FLSearchManager$ResultType.AccountHome;
			this.extra = us.id;
		}
		title = us.name;
		summary = us.description;
		type = us.getType();		
		
		if (manager.typed)
			this.name = profileType;
		else
			this.name = thirdPartyType;
		
		StringBuilder sb = new StringBuilder();
		if (title != null)
			sb.append(title);
		this.url = us.name;
		searchText = sb.toString().toLowerCase();		
	}
	
	final FLSearchManager owner;
	/** The section that the row opens (its extra is only the dedup value). */
	public final Section section;
	
	/**
	 * Lowercased title, matched by searchLocal with a case-insensitive contains.
	 */
	String searchText;
}
