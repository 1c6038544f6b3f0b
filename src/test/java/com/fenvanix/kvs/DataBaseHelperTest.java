/*
 * Checks DataBaseHelper queries against children stored through AppTestSupport, on a fresh
 * database for each test. One test covers finding a child by name or nick, filtering by the
 * notification flag and removing a child. The other checks that each of four consecutive table ids
 * yields a word from its own list.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	private DataBaseHelper db;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		db = DataBaseHelper.getInstance(AppTestSupport.context());
	}

	/**
	 * Stores a child with no family and no friends, varying only the name, nick and notification
	 * flag.
	 */
	private int store(String name, String nick, String notify) {
		return AppTestSupport.storeChild(name, nick, "03-05-2019", 110f, "20:00", notify, "15", new Object[0]);
	}

	@Test
	public void childLookupPrefersNameOverNickAndRemovalAndNotificationFilter() {
		int sam = store("Sam Lee", "tom", "1");
		int tomas = store("Tomas Ray", "tr", "0");
		// "TOM" matches Tomas Ray's name, case aside, even though Sam Lee's nick is exactly "tom".
		assertEquals(tomas, db.getChildIdByNameORNick("TOM"));
		assertEquals(sam, db.getChildIdByNameORNick("sa"));
		assertEquals(tomas, db.getChildIdByNameORNick("tr"));
		assertEquals(-1, db.getChildIdByNameORNick("zed"));

		// Only Sam Lee was stored with notify "1".
		ArrayList<Child> enabled = db.getChildWithNotificationEnabled("1");
		assertEquals(1, enabled.size());
		assertEquals("Sam Lee", enabled.get(0).getName());

		db.removeChild(tomas);
		assertEquals(Arrays.asList("Sam Lee"), db.getAllChildNames());
		// With Tomas Ray gone, "tom" now finds Sam Lee through the nick.
		assertEquals(sam, db.getChildIdByNameORNick("tom"));
	}

	@Test
	public void randomPropertyComesFromTheAskedTable() {
		List<List<String>> tables = Arrays.asList(Arrays.asList("lion", "bear", "gorilla"),
				Arrays.asList("puppy", "kitten", "panda"), Arrays.asList("owl", "dolphin", "computer"),
				Arrays.asList("cheetah", "race car", "rocket"));
		for (int i = 0; i < tables.size(); i++) {
			// Ids 830282 to 830285 map in order onto the four lists above.
			String property = db.getRandomChildProperty(830282 + i);
			assertTrue(property, tables.get(i).contains(property));
		}
	}
}
