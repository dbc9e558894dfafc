/*
 * Flat record for one item of a search result category, with fields for every kind of item in a
 * single shape; the type string tells which fields apply.
 */
package flipboard.objs;

public class SearchResultItem {
    public String type;
    public float score;
    public float weight;
    public float rank;
    public String trackingId;
    public Object extra;
    public boolean isDefault;
    public String label;
    public boolean isSponsored;
    public String sectionId;

    public String query;
    public String title;
    public String subtitle;
    public String name;
    public String description;
    public String imageUrl;
    public String magazineId;
    public String partnerId;
    public String actionUrl;
    public String summary;

    public String url;

    /**
     * The type names below are public static but not final, so they are plain shared fields;
     * compare them to type with equals, not ==.
     */
    public static String headerTopType = "header_top";
    public static String headerSubType = "header_sub";
    public static String collapsedItemType = "collapsed_item";
    public static String topResultType = "top_result";
    public static String promoteType = "promote";
    public static String topicType = "topic";
    public static String magazineType = "magazine";
    public static String sourceType = "source";
    public static String profileType = "profile";
    public static String seeMoreType = "seemore";
    public static String thirdPartyType = "3rd_party";
    public static String loadingType = "loading";
    public static String keywordSearchType = "keyword_search";
}
