/*
 * Opens the text, list and player-list screens with an id extra and checks what they show and
 * where taps lead: the text screen's sound controls, copying and sharing selected text, the
 * not-found path shared by all six content screens, and the player list moving on when a sound
 * ends. Each sound is given a 65 s length so time labels and track ends are predictable, and every
 * MediaPlayer the app creates is collected in order.
 */
package com.braralin.salehin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppFont;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The text, list and player-list screens, opened with extra "id" as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Every MediaPlayer created during a test, in creation order.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// a device knows each sound's duration
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private static <T extends Activity> T open(Class<T> screen, int id) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a list row by position and returns the intent that tap started, or null if it started
	 * none.
	 */
	private static Intent tapItem(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Idling after the click runs work queued on the main looper before labels or positions are
	 * read.
	 */
	private static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void textScreenShowsTextAndDrivesItsSound() {
		ActivitySimpleText screen = open(ActivitySimpleText.class, 2);
		assertEquals("مقدمه", text(screen, R.id.activity_simpletext_txv_header));
		assertTrue(text(screen, R.id.activity_simpletext_tex_text).startsWith("به نام خداوند بخشنده مهربان."));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.include_player_playback_panel).getVisibility());
		// The total time is the 65000 ms length as minutes and seconds: 65 s shows as 01:05.
		assertEquals("01:05", text(screen, R.id.include_player_txv_totime));
		MediaPlayer player = players.get(0);
		// A text with a sound starts playing it as the screen opens.
		assertTrue(player.isPlaying());

		// Pressed while playing, the play button pauses.
		press(screen, R.id.include_player_btn_play);
		assertFalse(player.isPlaying());
		int paused = player.getCurrentPosition();
		press(screen, R.id.include_player_btn_fw);
		// Forward steps 10000 ms; no simulated time has passed, so paused is 0 and the label reads
		// 00:10. Back returns by the same step.
		assertEquals(paused + 10000, player.getCurrentPosition());
		assertEquals("00:10", text(screen, R.id.include_player_txv_cutime));
		press(screen, R.id.include_player_btn_bw);
		assertEquals(paused, player.getCurrentPosition());

		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.include_player_seekbar);
		// The tracking callbacks bracket the drag as a touch would; once it ends, progress 30000
		// is applied as 30000 ms and shown as 00:30.
		screen.onStartTrackingTouch(seekBar);
		seekBar.setProgress(30000);
		screen.onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.getCurrentPosition());
		assertEquals("00:30", text(screen, R.id.include_player_txv_cutime));
		press(screen, R.id.include_player_btn_play);
		assertTrue(player.isPlaying());

		// Stop halts playback and rewinds to 0, so the label returns to 00:00.
		press(screen, R.id.include_player_btn_stop);
		assertFalse(player.isPlaying());
		assertEquals(0, player.getCurrentPosition());
		assertEquals("00:00", text(screen, R.id.include_player_txv_cutime));
	}

	@Test
	public void selectedTextIsCopiedAndShared() {
		ActivitySimpleText screen = open(ActivitySimpleText.class, 7);
		TextView body = (TextView) screen.findViewById(R.id.activity_simpletext_tex_text);
		assertTrue(body.requestFocus());
		// Selects the first five characters; the custom callback's first menu item copies and its
		// second shares.
		Selection.setSelection((Spannable) body.getText(), 0, 5);
		ActionMode.Callback actions = body.getCustomSelectionActionModeCallback();
		RoboMenu menu = new RoboMenu(screen);
		actions.onCreateActionMode(null, menu);

		assertTrue(actions.onActionItemClicked(null, menu.getItem(0)));
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("دانش ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("متن مورد نظر کپی شد", ShadowToast.getTextOfLatestToast());

		assertTrue(actions.onActionItemClicked(null, menu.getItem(1)));
		// Share starts a chooser wrapping an ACTION_SEND intent with the same selected text.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("دانش ", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void textWithoutSoundHidesThePlayer() {
		ActivitySimpleText screen = open(ActivitySimpleText.class, 7);
		// Item 7 has no sound, so the playback panel is GONE.
		assertEquals(View.GONE, screen.findViewById(R.id.include_player_playback_panel).getVisibility());
	}

	@Test
	public void unknownIdToastsAndClosesEveryScreen() {
		Class<?>[] screens = { ActivitySimpleText.class, ActivitySimpleList.class, ActivitySimpleList2.class,
				ActivityPlayerList.class, ActivityPager.class, ActivityPager2.class };
		for (Class<?> screen : screens) {
			// Clearing toasts first ties the latest toast to this screen; the screen name in each
			// message shows which one failed.
			ShadowToast.reset();
			Activity activity = open(screen.asSubclass(Activity.class), 999);
			assertEquals(screen.getName(), activity.getString(R.string.message_error_notfound), ShadowToast.getTextOfLatestToast());
			assertTrue(screen.getName(), activity.isFinishing());
		}
	}

	@Test
	public void simpleListShowsHeaderAndOpensATappedChild() {
		ActivitySimpleList screen = open(ActivitySimpleList.class, 3);
		assertEquals("سخنان", text(screen, R.id.activity_simplelist_txv_header));
		assertNotNull(((ImageView) screen.findViewById(R.id.activity_simplelist_txv_icon)).getDrawable());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Node 3 has two children, each row with a name and an icon drawable.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("سخن دوم", ((TextView) row.findViewById(R.id.item_simplelist_txv_name)).getText());
		assertNotNull(((ImageView) row.findViewById(R.id.item_simplelist_txv_icon)).getDrawable());

		// Row 1 is the second child, id 8, and opens in the text screen.
		Intent started = tapItem(screen, 1);
		assertEquals(ActivitySimpleText.class.getName(), started.getComponent().getClassName());
		assertEquals(8, started.getIntExtra("id", -1));
	}

	@Test
	public void simpleList2ShowsChildrenAndOpensATappedChild() {
		ActivitySimpleList2 screen = open(ActivitySimpleList2.class, 4);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("داستان نخست", ((TextView) row.findViewById(R.id.item_simplelist2_txv_name)).getText());
		assertNotNull(((ImageView) row.findViewById(R.id.item_simplelist2_txv_icon)).getDrawable());

		Intent started = tapItem(screen, 0);
		assertEquals(ActivitySimpleText.class.getName(), started.getComponent().getClassName());
		assertEquals(9, started.getIntExtra("id", -1));
	}

	/**
	 * Builds a fresh row for the position and checks its name uses the bold font, which marks the
	 * playing item.
	 */
	private static boolean isHighlighted(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_playerlist_txv_name)).getTypeface() == AppFont.DroidBold;
	}

	@Test
	public void playerListPlaysTappedItemThenTheNextWrappingToTheFirst() {
		ActivityPlayerList screen = open(ActivityPlayerList.class, 5);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(2);
		assertTrue(isHighlighted(list, 2));
		assertTrue(players.get(0).isPlaying());

		// Advancing 66 s passes the 65 s length; from the last of three rows play wraps to
		// position 0 on a second player, and row 2 loses its bold.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
		assertTrue(isHighlighted(list, 0));
		assertFalse(isHighlighted(list, 2));
		assertEquals(2, players.size());
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void playerListItemWithoutSoundToasts() {
		ActivityPlayerList screen = open(ActivityPlayerList.class, 5);
		// Row 1 has no sound: the screen toasts the missing-sound message and keeps the playback
		// panel GONE.
		shadowOf((ListView) screen.findViewById(android.R.id.list)).performItemClick(1);
		assertEquals(screen.getString(R.string.message_error_notfound_mp3), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.include_player_playback_panel).getVisibility());
	}
}
