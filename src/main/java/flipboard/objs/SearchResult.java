/*
 * One search hit shown as a content drawer section: fields mapped from the search response, a
 * client-side result type that starts as Undefined, and a constant view type of 7.
 */
package flipboard.objs;

import flipboard.service.FLSearchManager$ResultType;

public class SearchResult extends ContentDrawerListItemSection {
    public String label;
    public String matchText;
    public String imageUrl;
    public String title;
    public String destinationUrl;
    public String iconUrl;
    public String query;
    public float weight;
    public float score;
    public float relevance;
    public long createdAt;
    public long updatedAt;
    public boolean pinned;
    public boolean isSponsored;
    public transient FLSearchManager$ResultType resultType = FLSearchManager$ResultType.Undefined;

    @Override
    public int getViewType() {
        return 7;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
