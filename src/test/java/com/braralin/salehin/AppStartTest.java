/*
 * Exercises app start through Robolectric: the database copy and fonts done at launch, the splash
 * moving from its first fragment to the intro and then to the main menu, menu buttons that start
 * section screens and stop the intro sound, the menu surviving recreation, and the two failure
 * paths. showMainMenu reaches the menu the way a user does, and a create listener records every
 * MediaPlayer so tests can check the intro sound.
 */
package com.braralin.salehin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** App start, splash, main menu and the database error screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every MediaPlayer created during a test, in creation order; index 0 is the intro sound the
	 * splash starts.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Set by showMainMenu so later steps can recreate, save the state of, or destroy that same
	 * splash.
	 */
	private ActivityController<ActivitySplash> controller;

	@Before
	public void setUp() {
		// a device knows the intro sound's duration
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void appStartCopiesAndOpensTheDatabase() {
		// The database is already copied into the app's databases folder before any activity is
		// built, so the copy happens at application start.
		assertTrue(new File(app.getFilesDir().getParent() + "/databases/android.db").exists());
		assertFalse(DAL.getIsError());
		assertEquals("صالحین", DAL.getContent(1).name);
		// Both app fonts must have been loaded rather than left as the platform default.
		assertNotSame(Typeface.DEFAULT, AppFont.Droid);
		assertNotSame(Typeface.DEFAULT, AppFont.DroidBold);
	}

	private Fragment shownFragment(ActivitySplash splash) {
		return splash.getSupportFragmentManager().findFragmentById(R.id.activity_splash_container);
	}

	private ActivitySplash showMainMenu() {
		controller = Robolectric.buildActivity(ActivitySplash.class).setup();
		ActivitySplash splash = controller.get();
		assertTrue(shownFragment(splash) instanceof ActivitySplash.AllahFragment);
		// The first fragment gives way to the intro within two seconds of simulated time, so
		// idling that long runs the delayed switch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Fragment intro = shownFragment(splash);
		assertTrue(intro instanceof ActivitySplash.IntroFragment);
		((View) intro.getView().findViewById(R.id.fragment_intro_title).getParent()).performClick();
		// Fragment changes commit on the main looper, so it must run before the new fragment can
		// be found.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownFragment(splash) instanceof ActivitySplash.MainFragment);
		return splash;
	}

	@Test
	public void splashGoesThroughIntroToMainMenuOfNodeOnesChildren() {
		ActivitySplash splash = showMainMenu();
		View menu = shownFragment(splash).getView();
		// The buttons carry node 1's children as tags in order: button i holds id i + 2, so
		// button_main_1 holds 2 and button_main_5 holds 6.
		int[] buttons = { R.id.button_main_1, R.id.button_main_2, R.id.button_main_3, R.id.button_main_4, R.id.button_main_5 };
		for (int i = 0; i < buttons.length; i++)
			assertEquals(i + 2, ((ContentModel) menu.findViewById(buttons[i]).getTag()).id);
	}

	@Test
	public void mainMenuButtonOpensItsSectionAndStopsTheIntroSound() {
		ActivitySplash splash = showMainMenu();
		assertTrue(players.get(0).isPlaying());
		shownFragment(splash).getView().findViewById(R.id.button_main_2).performClick();
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivitySimpleList.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("id", -1));
		// Opening a section leaves the intro player in IDLE, the state Robolectric reports after a
		// reset.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(players.get(0)).getState());

		// a device refuses stop() on a reset player; the user comes back and taps another button
		shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Under ASSERT, any call the shadow finds invalid for the player's state throws, so this
		// second tap passes only if the app leaves the reset player alone.
		shownFragment(splash).getView().findViewById(R.id.button_main_3).performClick();
		assertEquals(4, shadowOf(splash).getNextStartedActivity().getIntExtra("id", -1));
		// Teardown also runs under ASSERT, so pausing, stopping and destroying must not make such
		// a call either.
		controller.pause().stop().destroy();
	}

	private void assertMenuOpens(ActivitySplash splash) {
		shownFragment(splash).getView().findViewById(R.id.button_main_2).performClick();
		assertEquals(3, shadowOf(splash).getNextStartedActivity().getIntExtra("id", -1));
	}

	@Test
	public void mainMenuComesBackWhenTheSystemRecreatesTheSplash() {
		showMainMenu();
		// recreate() rebuilds the splash in the same process; the menu must work at once, with no
		// idling through the splash steps.
		assertMenuOpens(controller.recreate().get()); // a rotation
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// A new controller set up from the saved bundle stands for a restart after the process was
		// killed.
		assertMenuOpens(Robolectric.buildActivity(ActivitySplash.class).setup(state).get()); // after the process was killed
	}

	@Test
	public void splashClosesWhenNodeOneHasNotFiveChildren() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("android.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Removing id 6 leaves node 1 with four children, not the five the menu buttons need.
		db.execSQL("DELETE FROM content WHERE id = 6");
		db.close();
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertEquals(app.getString(R.string.message_error_basenode), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void brokenDatabaseOpensTheErrorScreen() {
		// An empty database in place of the copy makes DAL.Init report an error.
		app.deleteDatabase("android.db");
		SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("android.db"), null).close();
		DAL.Init(app);
		assertTrue(DAL.getIsError());

		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityDatabaseError.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityDatabaseError error = Robolectric.buildActivity(ActivityDatabaseError.class, started).setup().get();
		TextView message = error.findViewById(R.id.activity_error_txv_maintext);
		// The message is DAL's error text with an exclamation mark appended, and the footer begins
		// as a numbered list.
		assertEquals(DAL.getErrorMessage() + "!", message.getText().toString());
		assertTrue(((TextView) error.findViewById(R.id.activity_error_txv_footertext)).getText().toString().startsWith("1- "));
		error.findViewById(R.id.activity_error_btn_ok).performClick();
		assertTrue(error.isFinishing());
	}
}
