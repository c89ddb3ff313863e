/*
 * Checks the data layer on the sample database: marking and listing favourites, text search, child
 * lookup in either order, and the mapping from each childview value to the screen it opens.
 */
package com.braralin.salehin;

import static org.junit.Assert.*;

import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites, search and the data rules the screens rest on, on the sample database. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/**
	 * Reduces results to their ids so whole orders compare with assertArrayEquals.
	 */
	private static int[] ids(ContentModel[] items) {
		int[] ids = new int[items.length];
		for (int i = 0; i < items.length; i++)
			ids[i] = items[i].id;
		return ids;
	}

	@Test
	public void favouritesAreMarkedListedByOrderAndUnmarked() {
		assertEquals(0, DAL.getFavoriteItems(false).length);
		// Each call returns the count of rows changed, 1 for an existing id.
		assertEquals(1, DAL.updateIsFavorite(13, true));
		assertEquals(1, DAL.updateIsFavorite(8, true));
		assertArrayEquals(new int[] { 8, 13 }, ids(DAL.getFavoriteItems(false)));
		// The flag reverses the order: false gives 8 then 13, true gives 13 then 8.
		assertArrayEquals(new int[] { 13, 8 }, ids(DAL.getFavoriteItems(true)));
		assertTrue(DAL.getContent(8).isfavorite);

		assertEquals(1, DAL.updateIsFavorite(13, false));
		assertEquals(1, DAL.updateIsFavorite(8, false));
		assertEquals(0, DAL.getFavoriteItems(true).length);
		assertFalse(DAL.getContent(8).isfavorite);
	}

	@Test
	public void searchFindsTextByOrderAndTakesQuotesAsText() {
		assertArrayEquals(new int[] { 11, 12, 13 }, ids(DAL.getLikeText("نوای", false)));
		assertArrayEquals(new int[] { 13, 12, 11 }, ids(DAL.getLikeText("نوای", true)));
		assertArrayEquals(new int[] { 8 }, ids(DAL.getLikeText("دجله", false)));
		// Quotes are matched as text, so this term, found in no row, returns nothing rather than
		// every row.
		assertEquals(0, DAL.getLikeText("نوای' OR '1'='1", false).length);
	}

	@Test
	public void childrenComeByOrderEitherWayAndAnUnknownIdIsNull() {
		assertArrayEquals(new int[] { 11, 12, 13 }, ids(DAL.getChilds(5)));
		assertArrayEquals(new int[] { 13, 12, 11 }, ids(DAL.getChilds(5, true)));
		// An unknown parent gives an empty array, but an unknown content id gives null.
		assertEquals(0, DAL.getChilds(999).length);
		assertNull(DAL.getContent(999));
	}

	@Test
	public void eachChildviewOpensItsScreen() {
		Class<?>[] screens = { ActivitySimpleText.class, ActivitySimpleText.class, ActivitySimpleText.class,
				ActivitySimpleText.class, ActivitySimpleList.class, ActivitySimpleList2.class, ActivitySimpleList.class,
				ActivityPlayerList.class, ActivityPager.class, ActivityPager2.class, ActivitySimpleText.class,
				ActivitySimpleText.class, ActivitySimpleText.class };
		// One model is reused with only childview changed, so the result depends on childview
		// alone; the array index is the childview value.
		ContentModel item = new ContentModel();
		for (int childview = 0; childview < screens.length; childview++) {
			item.childview = childview;
			assertEquals("childview " + childview, screens[childview], item.getActivityClass());
		}
	}
}
