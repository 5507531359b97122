/*
 * Checks that the list entity wrappers compare by the value they wrap, not by identity, and that
 * the ResourceIds constants resolve to real strings. For the same person id, the member wrapper is
 * equal, has the same hash and prints the same whatever its label. The two emotion wrappers
 * compare by the id of their emotion data.
 */
package com.melvenix.android.ui.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.ResourceIds;
import com.melvenix.android.data.emotion.EmotionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The entity wrappers' value equality; ResourceIds resolve to the app's and appcompat's strings. */
@RunWith(RobolectricTestRunner.class)
public class EntityWrappersTest {

    private static ChangeAppPermissionWrapper member(String id, String label) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
        wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
        wrapper.setPersonDetail(person);
        wrapper.setLabel(label);
        return wrapper;
    }

    private static EmotionData emotion(String id) {
        EmotionData data = new EmotionData();
        data.id = id;
        return data;
    }

    @Test
    public void wrappersCompareByTheirValues() {
        // The labels differ but the person ids match, so the label takes no part in equals,
        // hashCode or toString.
        assertEquals(member("p1", "a"), member("p1", "b"));
        assertEquals(member("p1", "a").hashCode(), member("p1", "b").hashCode());
        assertNotEquals(member("p1", "a"), member("p2", "a"));
        assertEquals(member("p1", "a").toString(), member("p1", "b").toString());

        EmotionEditListItem item = new EmotionEditListItem();
        item.setEmotionData(emotion("e1"));
        EmotionEditListItem same = new EmotionEditListItem();
        same.setEmotionData(emotion("e1"));
        // Two separate EmotionData objects with the same id, so this equality cannot rest on
        // references.
        assertEquals(item, same);

        EmotionGifWrapper gif = new EmotionGifWrapper();
        gif.setEmotionData(emotion("e1"));
        EmotionGifWrapper other = new EmotionGifWrapper();
        other.setEmotionData(emotion("e2"));
        assertNotEquals(gif, other);
    }

    @Test
    public void resourceIdsResolve() {
        // Resolving through the application proves each constant points at an existing string
        // resource, one defined by the app and one by appcompat.
        assertEquals("yzj", RuntimeEnvironment.getApplication().getString(ResourceIds.StringResourceIds.app_name));
        assertEquals("Search", RuntimeEnvironment.getApplication().getString(ResourceIds.StringResourceIds.search_menu_title));
    }
}
