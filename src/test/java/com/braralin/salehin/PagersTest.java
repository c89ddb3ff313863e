/*
 * Opens both pager screens after the splash has run and checks the starting page, page labels,
 * what a tapped page opens, a page surviving recreation, and that the help popup shows once and
 * stays away after OK. Pages are found by the tag FragmentPagerAdapter gives its fragments, and
 * the popup is read from Robolectric's record of the latest one.
 */
package com.braralin.salehin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppSetting;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The pagers and their help overlay, reached after the launcher as in the app. */
@RunWith(RobolectricTestRunner.class)
public class PagersTest {

	@Before
	public void startApp() {
		// a device knows the intro sound's duration
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The help test relies on this splash start reloading what was stored about the help
		// popup.
		Robolectric.buildActivity(ActivitySplash.class).setup();
	}

	private static <T extends FragmentActivity> T open(Class<T> screen, int id) {
		T activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
		// Runs main-looper work due within 100 ms of simulated time so work queued while starting
		// is done before pages or the popup are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static View page(FragmentActivity pager, int pagerId, int position) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager view
		// id>:<position>, so this finds an attached page by position.
		return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	private static PopupWindow help() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void pagerShowsChildrenDescendingFromTheLastPageAndOpensATappedOne() {
		ActivityPager pager = open(ActivityPager.class, 6);
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.activity_pager_viewpager);
		assertEquals(2, viewPager.getAdapter().getCount());
		// With two children the pager opens on the last position, 1, which holds the first child;
		// position 0 holds the next.
		assertEquals(1, viewPager.getCurrentItem());
		View page = page(pager, R.id.activity_pager_viewpager, 1);
		TextView name = (TextView) page.findViewById(R.id.fragment_pager2_txv_header);
		assertEquals("تصویر نخست", name.getText());
		assertNotNull(((ImageView) page.findViewById(R.id.fragment_pager2_img_view)).getBackground());
		assertEquals("تصاویر دیگر", ((TextView) page(pager, R.id.activity_pager_viewpager, 0).findViewById(R.id.fragment_pager2_txv_header)).getText());

		// Tapping a page's header opens that child, id 14, in the text screen.
		name.performClick();
		Intent started = shadowOf(pager).getNextStartedActivity();
		assertEquals(ActivitySimpleText.class.getName(), started.getComponent().getClassName());
		assertEquals(14, started.getIntExtra("id", -1));
	}

	@Test
	public void pageComesBackWhenThePagerIsRecreated() {
		// Recreated right after setup, so the page must come back in the new instance and still
		// open id 14.
		ActivityPager pager = Robolectric.buildActivity(ActivityPager.class, new Intent().putExtra("id", 6)).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView name = (TextView) page(pager, R.id.activity_pager_viewpager, 1).findViewById(R.id.fragment_pager2_txv_header);
		assertEquals("تصویر نخست", name.getText());
		name.performClick();
		assertEquals(14, shadowOf(pager).getNextStartedActivity().getIntExtra("id", -1));
	}

	@Test
	public void pager2LabelsItsPagesInPersianDigits() {
		ActivityPager2 pager = open(ActivityPager2.class, 15);
		TextView paging = (TextView) pager.findViewById(R.id.activity_pager2_txv_paging);
		// The label gives the count, then count minus position, in Persian digits: position 1 of 2
		// reads 2 and 1, position 0 reads 2 and 2.
		assertEquals("۲ / ۱", paging.getText().toString());
		assertEquals("تصویر دوم", ((TextView) page(pager, R.id.activity_pager2_viewpager, 1).findViewById(R.id.fragment_pager2_txv_header)).getText());

		((ViewPager) pager.findViewById(R.id.activity_pager2_viewpager)).setCurrentItem(0);
		assertEquals("۲ / ۲", paging.getText().toString());
	}

	@Test
	public void helpShowsUntilOkAndStaysAwayOnLaterStarts() {
		open(ActivityPager.class, 6);
		PopupWindow shown = help();
		assertTrue(shown.isShowing());
		shown.getContentView().findViewById(R.id.popup_pager_help_btn_ok).performClick();
		assertFalse(shown.isShowing());

		// With the in-memory flag cleared, only what was stored when OK was pressed can keep the
		// help away.
		AppSetting.IsShowedHelp = false; // a later start of the app begins with nothing in memory
		Robolectric.buildActivity(ActivitySplash.class).setup();
		open(ActivityPager2.class, 15);
		// The latest popup is still the dismissed one, so the second pager showed no new help.
		assertSame(shown, help());
	}
}
