/*
 * Drives voice control end to end under Robolectric. setUp logs a user in on the LocalServer,
 * turns the voice setting on and starts the map. wake() speaks the wake word through SpeechInput
 * and builds the voice screen from the intent the map started. Each test then speaks a command in
 * the recogniser's XML form, built by command(), and polls with SearchScreens.waitFor for its
 * effect: a page started on the map, a new live point on the server, or the help list.
 */
package com.norveren.app.search.mapvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.iflytek.cloud.SpeechInput;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.SearchFavoriteActivity;
import com.norveren.app.search.SearchScreens;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * With voice control on, the wake word opens the voice screen on the map; a spoken
 * command then opens a page or reports a road event; the help lists what can be said. Never
 * destroy the map in a test (its onDestroy ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest {

	/**
	 * SandboxStorage.step advances the clock in these tests, and SearchScreens supplies waitFor
	 * and the car position LAT that reported points are compared against.
	 */
	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/**
	 * me is the logged-in user whose uid the server records against tasks and points; map is built
	 * once per test in setUp and is reused by wake().
	 */
	private State.User me;
	private MapMainActivity map;

	/** What the recogniser returns for a command (the semantic XML of its nlp result). */
	private static String command(String rawText, String focus, String info) {
		// The parts are joined without escaping, so rawText and focus must be plain text, and info
		// must hold only the inner tags the command needs.
		return "<nlp><version>1.1</version><rawtext>" + rawText + "</rawtext><result><focus>" + focus
				+ "</focus><info>" + info + "</info></result></nlp>";
	}

	@Before
	public void setUp() throws Exception {
		// frames only as the test runs the clock: the voice screen's keyword ticker chains its
		// animations without end
		ShadowChoreographer.setPaused(true);
		// Every media source reports a 300 ms duration and no preparation delay, so the prompt
		// tone ends and the voice screen can move on to listening.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(300, 0); // the prompt tone
			}
		});
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Voice");
		Jobs.loggedIn(me, "secret1");
		// The voice setting is stored before the map is built, so the map starts with voice
		// control on.
		SettingPreferences.setSettingValue(org.robolectric.RuntimeEnvironment.getApplication(), "voice_controll", true);
		map = Robolectric.buildActivity(MapMainActivity.class).setup().get();
	}

	/** Says the wake word on the map and opens the voice screen it asks for. */
	private ReportVoiceActivity wake() throws Exception {
		SpeechInput.say("你好小助手");
		// A one-element array lets the anonymous Callable record the intent it finds, because
		// captured locals must be final.
		final Intent[] voice = new Intent[1];
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				// Each poll drains every started intent and keeps the one aimed at
				// ReportVoiceActivity, so other screens the map starts in the meantime do not
				// stall the wait.
				while ((next = shadowOf(map).getNextStartedActivity()) != null) {
					if (ReportVoiceActivity.class.getName().equals(next.getComponent().getClassName())) {
						voice[0] = next;
					}
				}
				return voice[0] != null;
			}
		});
		// A true voice_wake marks a screen opened by the wake word; the icon tap in the first test
		// leaves it false.
		assertTrue(voice[0].getBooleanExtra("voice_wake", false));
		return Robolectric.buildActivity(ReportVoiceActivity.class, voice[0]).setup().get();
	}

	@Test
	public void theWakeWordThenACommandOpensThePage() throws Exception {
		map.findViewById(R.id.voice_icon).performClick(); // the map's voice control opens the voice screen too
		Intent tapped = shadowOf(map).getNextStartedActivity();
		// Skips any other screens the map started until the voice screen's intent turns up.
		while (tapped != null && !ReportVoiceActivity.class.getName().equals(tapped.getComponent().getClassName())) {
			tapped = shadowOf(map).getNextStartedActivity();
		}
		assertFalse(tapped.getBooleanExtra("voice_wake", false));

		final ReportVoiceActivity voice = wake();
		SpeechInput.say(command("打开收藏夹", "gotoPage", "<page>page_favorites</page>"));

		// The voice screen finishes once it has handled the command, and only after that is the
		// favourites intent read from the map.
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return voice.isFinishing();
			}
		});
		Intent page = shadowOf(map).getNextStartedActivity();
		assertEquals(SearchFavoriteActivity.class.getName(), page.getComponent().getClassName());
		boolean taskCounted = false; // waking by voice is the voice task (108)
		// Scans the user's activity log on the server for an entry of kind task:108.
		for (State.Activity a : LocalServer.state().user(me.uid).activity) {
			taskCounted |= a.kind.equals("task:108");
		}
		assertTrue(taskCounted);
	}

	@Test
	public void aSpokenReportSendsTheRoadEventAtTheCar() throws Exception {
		// The point count is taken first so the new point can be found by index, whatever points
		// already exist.
		final int before = LocalServer.state().livePoints().size();
		final ReportVoiceActivity voice = wake();
		// Sixteen 500 ms steps move the clock on by 8 seconds before the command is spoken.
		for (int i = 0; i < 16; i++) { // the driver says nothing at first: the screen asks again and, once it has spoken, listens
			SandboxStorage.step(500);
		}
		SpeechInput.say(command("对面拥堵", "report_traffic", "<type>8</type><direction>对面</direction>"));

		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LocalServer.state().livePoints().size() == before + 1;
			}
		});
		// The point is read at index before, the first position past the points that existed
		// earlier.
		State.Point jam = LocalServer.state().livePoints().get(before);
		assertEquals(8, jam.type);
		assertEquals(me.uid, jam.uid);
		assertEquals(SearchScreens.LAT, jam.lat, 0.001);
		assertEquals(4, jam.dir); // the other side of the road of a car heading north (1)
		assertTrue(voice.isFinishing());
	}

	@Test
	public void theHelpListsTheCommandGroups() throws Exception {
		ReportVoiceActivity voice = wake();
		// The help button starts the help screen from the voice screen, and the help screen is
		// built from that intent.
		voice.findViewById(R.id.voice_help).performClick();
		Intent help = shadowOf(voice).getNextStartedActivity();
		VoiceHelpActivity helpScreen = Robolectric.buildActivity(VoiceHelpActivity.class, help).setup().get();
		ExpandableListView groups = (ExpandableListView) helpScreen.findViewById(R.id.voice_help_listview);
		// The adapter holds five command groups, and the first child of the first group is the
		// go-home command text.
		assertEquals(5, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("导航回家", groups.getExpandableListAdapter().getChild(0, 0));
	}
}
