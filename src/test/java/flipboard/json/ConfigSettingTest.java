/*
 * Parses a small config document with JSONParser into an FLObject, turns it back into text and
 * reads that into ConfigSetting through JsonSerializationWrapper. The checks cover numbers,
 * booleans, strings, lists, nested objects and the defaults of keys the document leaves out. The
 * class also checks that a truncated document fails with an IOException, and that a section list
 * keeps a header that has no children.
 */
package flipboard.json;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import flipboard.model.ConfigSetting;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SectionListResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** config.json read by the code's own readers, as FlipboardManager reads it. */
public class ConfigSettingTest {

    /**
     * Holds one value of each kind ConfigSetting reads: an int, a boolean, a string, a string
     * list, a list of objects and a nested map.
     */
    static final String CONFIG = "{"
            + "\"FeedFetchInitialItemCount\": 12,"
            + "\"MagazineEnabled\": true,"
            + "\"UsageHost\": \"http://127.0.0.1:1/usage\","
            + "\"SystemFontLanguages\": [\"ja\", \"zh\"],"
            + "\"MagazineCategories\": [{\"identifier\": \"news\", \"displayNameKey\": \"News\"}],"
            + "\"PushNotificationSettingsDefaults\": {\"NotifyLikes\": false}"
            + "}";

    @Test
    public void configJsonBecomesConfigSetting() throws IOException {
        FLObject object = new JSONParser(CONFIG.getBytes("UTF-8")).parseFLObject();
        // The parsed object is written back to text and read again, so both readers handle the
        // same document in turn.
        ConfigSetting setting = JsonSerializationWrapper.fromJson(object.toString(), ConfigSetting.class);

        assertEquals(12, setting.FeedFetchInitialItemCount);
        assertTrue(setting.MagazineEnabled);
        assertEquals("http://127.0.0.1:1/usage", setting.UsageHost);
        assertEquals(Arrays.asList("ja", "zh"), setting.SystemFontLanguages);
        assertEquals("news", setting.MagazineCategories.get(0).identifier);
        assertEquals("News", setting.MagazineCategories.get(0).displayNameKey);
        // A key the file leaves out keeps the class's default.
        assertEquals("https://ue.app.example/usage", setting.UsageV2Host);
        // A key that has no default in the class reads as null.
        assertNull(setting.AppLatestVersion);
    }

    @Test
    public void brokenJsonIsAnIOException() {
        try {
            // The input stops after a key's colon, so the parser reaches the end before it finds a
            // value.
            new JSONParser("{\"FeedFetchInitialItemCount\": ").parseFLObject();
            fail("parsed a broken file");
        } catch (IOException expected) {
        }
    }

    /** A section list whose header has no children reads as the header and the rows after it. */
    @Test
    public void aSectionListHeaderWithoutChildrenIsKept() {
        SectionListResult result = JsonSerializationWrapper.fromJson("{\"sections\": [{\"title\": \"Top\", \"isHeader\": true},"
                + " {\"title\": \"Science\", \"sectionId\": \"flipboard/topic/science\"}]}", SectionListResult.class);
        List<ContentDrawerListItem> items = result.getItems();
        // Two items come back, the header itself and the one row after it, so a header without
        // children is not dropped.
        assertEquals(2, items.size());
        assertEquals("Science", items.get(1).getTitle());
    }
}
