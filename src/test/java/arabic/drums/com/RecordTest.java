/*
 * Tests recording, saving, replaying, loading, renaming and deleting takes against Robolectric's
 * main-looper clock, which moves only when the test idles it, so offsets come out exact. record
 * makes a fixed take of two strikes and a stop, saveAs names it in the save dialog, read
 * deserializes the saved RecordItems, and track builds a file's path under tracks. assertReplays
 * steps the clock through a replay and checks that each sample plays at its offset. rows and row
 * find a track's play, edit and delete views by their position around its name on the load screen.
 */
package arabic.drums.com;

import static arabic.drums.com.KitTest.assertOnlyPlayed;
import static arabic.drums.com.KitTest.shown;
import static arabic.drums.com.KitTest.strike;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	static long now() {
		return SystemClock.elapsedRealtime();
	}

	static void idleUntil(long time) {
		// Idles up to an absolute time on that clock rather than for a span.
		Kit.idle(time - now());
	}

	/**
	 * Records item1 at 300 ms and tabla2male at 800 ms, then Record again at 1500 ms, and returns
	 * the offsets from the start that the test's clock shows for the three (a pad's flash moves
	 * Robolectric's clock on by a frame).
	 */
	static long[] record(Drum drum) {
		// The first Record click starts the take; the second ends it and opens the save dialog.
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		long start = now();
		idleUntil(start + 300);
		strike(drum, R.id.item1);
		// Read after the strike, since the flash moves the clock on.
		long first = now() - start;
		idleUntil(start + 800);
		strike(drum, R.id.tabla2male);
		long second = now() - start;
		idleUntil(start + 1500);
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		// 1500 stays exact because the stop click moves no clock, as the 550 ms end marker in the
		// first test also shows.
		return new long[] {first, second, 1500};
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void saveAs(AlertDialog dialog, String name) {
		((EditText) shadowOf(dialog).getView()).setText(name);
		Kit.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	static List<RecordItem> read(File file) throws Exception {
		List<RecordItem> items = new ArrayList<RecordItem>();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			while (true) items.add((RecordItem) in.readObject());
		} catch (EOFException end) {
			return items;
		}
	}

	static File track(Drum drum, String name) {
		return new File(drum.getFilesDir(), "tracks/" + name);
	}

	@Test
	public void recordStoresEachStrikeWithItsOffsetAndBackEndsTheTake() throws Exception {
		Drum drum = Kit.start().get();
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		long start = now();
		// Starting a take toasts how to stop it.
		assertEquals(drum.getString(R.string.msg_press_back_to_stop), ShadowToast.getTextOfLatestToast());
		Chronometer time = drum.findViewById(R.id.recorderTime);
		assertEquals(View.VISIBLE, time.getVisibility());
		// Red while recording; a replay shows white.
		assertEquals(Color.RED, time.getCurrentTextColor());
		View icon = drum.findViewById(R.id.recorderIcon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		idleUntil(start + 300);
		// The icon blinks: it is shown at the start, hidden at 300 ms and shown again by 550 ms.
		assertEquals(View.INVISIBLE, icon.getVisibility());
		strike(drum, R.id.item3);
		long struck = now() - start;
		idleUntil(start + 550);
		assertEquals(View.VISIBLE, icon.getVisibility());

		drum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		drum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back ends the take and hides the icon at once.
		assertEquals(View.INVISIBLE, icon.getVisibility());
		AlertDialog dialog = dialog();
		assertTrue(dialog.isShowing());
		String name = ((EditText) shadowOf(dialog).getView()).getText().toString();
		// The default name is a date of two, two and four digits followed by a time.
		assertTrue(name, name.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));

		saveAs(dialog, name);
		// The file name swaps the space and the colon for underscores and adds .snd.
		List<RecordItem> items = read(track(drum, name.replace(' ', '_').replace(':', '_') + ".snd"));
		assertEquals(2, items.size());
		assertEquals(Drum.SOUND_CHIMES, items.get(0).id);
		assertEquals(struck, items.get(0).time);
		assertEquals(R.id.item3, items.get(0).imageID);
		// the end marker closes the take at its full length
		assertEquals(-1, items.get(1).id);
		// The end marker has id -1 and the offset at which Back was pressed.
		assertEquals(550, items.get(1).time);

		// a take ended and begun again within one blink keeps the new take's beat alone
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		Kit.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		Kit.idle(100);
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		Kit.idle(200);
		// Two hundred ms into the new take the icon shows, as it does in any fresh take's first
		// 300 ms, so no blink left from the ended take has toggled it.
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void saveWritesTheTakeUnderTracksAndCountsOnANameClash() throws Exception {
		Drum drum = Kit.start().get();
		long[] times = record(drum);
		saveAs(dialog(), "My beat");
		assertEquals(drum.getString(R.string.msg_successsave), ShadowToast.getTextOfLatestToast());
		// The name is lower-cased and its space becomes an underscore: "My beat" gives
		// my_beat.snd.
		List<RecordItem> items = read(track(drum, "my_beat.snd"));
		// Two strikes and the end marker, each with record()'s offset.
		assertEquals(3, items.size());
		assertEquals(Drum.SOUND_AGOGO_LOW, items.get(0).id);
		assertEquals(times[0], items.get(0).time);
		assertEquals(Drum.SOUNDSMALL2, items.get(1).id);
		assertEquals(times[1], items.get(1).time);
		assertEquals(-1, items.get(2).id);
		assertEquals(times[2], items.get(2).time);

		record(drum);
		saveAs(dialog(), "My beat");
		// A clash adds a counter, here 1, and leaves the earlier file as it was.
		assertEquals(3, read(track(drum, "my_beat1.snd")).size());
		assertEquals(3, read(track(drum, "my_beat.snd")).size());

		// a saved take leaves nothing in memory, so Play opens the load screen
		shadowOf(drum).clickMenuItem(R.id.menu_item1);
		assertEquals(LoadScreen.class.getName(), shadowOf(drum).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterFiftyClashesTheNameBecomesNoname() throws Exception {
		Drum drum = Kit.start().get();
		// With an empty name this creates the tracks folder itself.
		track(drum, "").mkdirs();
		assertTrue(track(drum, "beat.snd").createNewFile());
		// beat.snd and beat1 to beat50 now all exist, so fifty counters clash.
		for (int i = 1; i <= 50; i++) assertTrue(track(drum, "beat" + i + ".snd").createNewFile());
		record(drum);
		saveAs(dialog(), "Beat");
		// The save then falls back to noname.snd.
		assertEquals(3, read(track(drum, "noname.snd")).size());
	}

	/** Plays a take of record(), whose offsets are given, from the time given (when Play has set it off). */
	static void assertReplays(Drum drum, long play, long[] times) {
		Chronometer time = drum.findViewById(R.id.recorderTime);
		// White marks a replay, unlike the red of recording.
		assertEquals(Color.WHITE, time.getCurrentTextColor());
		assertEquals(View.VISIBLE, time.getVisibility());
		// One ms before each offset nothing has played; at the offset its sample has.
		idleUntil(play + times[0] - 1);
		assertOnlyPlayed();
		idleUntil(play + times[0]);
		assertOnlyPlayed(R.raw.perc1);
		idleUntil(play + times[1] - 1);
		assertOnlyPlayed();
		// one task at a time, so that the pad is seen pressed before its flash ends
		while (!shadowOf(Statics.spSoundPool).wasResourcePlayed(R.raw.tablamala_2))
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertSame(drum.onBitmaps[Drum.SOUNDSMALL2], shown(drum, R.id.tabla2male));
		assertOnlyPlayed(R.raw.tablamala_2);
		Kit.idle(100);
		// Within 100 ms the flash is over.
		assertSame(drum.offBitmaps[Drum.SOUNDSMALL2], shown(drum, R.id.tabla2male));
		// For 2000 ms past the end nothing more plays, so the take does not repeat.
		idleUntil(play + times[2] + 2000);
		assertOnlyPlayed();
	}

	@Test
	public void cancelKeepsTheTakeAndPlayReplaysItWithItsTiming() throws Exception {
		Drum drum = Kit.start().get();
		long[] times = record(drum);
		Kit.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertOnlyPlayed(R.raw.perc1, R.raw.tablamala_2);

		shadowOf(drum).clickMenuItem(R.id.menu_item1);
		assertReplays(drum, now(), times);

		// Play during the replay stops it, and Play again soon after replays the take alone
		shadowOf(drum).clickMenuItem(R.id.menu_item1);
		long play = now();
		idleUntil(play + times[0]);
		assertOnlyPlayed(R.raw.perc1);
		shadowOf(drum).clickMenuItem(R.id.menu_item1);
		// Play stopped the replay just after its first strike, and the next 100 ms play nothing.
		Kit.idle(100);
		assertOnlyPlayed();
		shadowOf(drum).clickMenuItem(R.id.menu_item1);
		// The take is replayed from its start, with nothing left over from the stopped run.
		assertReplays(drum, now(), times);
	}

	static ViewGroup rows(LoadScreen screen) {
		// All rows are siblings in the one layout inside a ScrollView, which is the content's
		// first view, so each track is a run of neighbouring children.
		ScrollView list = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) list.getChildAt(0);
	}

	/** The index of the row's name in the list; its play bar stands two before it, edit and delete after it. */
	static int row(LoadScreen screen, String name) {
		ViewGroup rows = rows(screen);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View v = rows.getChildAt(i);
			// contentEquals compares the TextView's CharSequence text with the name.
			if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) return i;
		}
		// -1 lets tests assert that a track is gone.
		return -1;
	}

	static LoadScreen open(Intent intent) {
		assertEquals(LoadScreen.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoadScreen.class, intent).setup().get();
	}

	/** Taps the play bar of the named track and returns to the kit, which plays it. */
	static void load(ActivityController<Drum> kit, LoadScreen screen, String name, long[] times) {
		// The play bar sits two children before the name.
		rows(screen).getChildAt(row(screen, name) - 2).performClick();
		assertTrue(screen.isFinishing());
		// Resuming makes the kit play the loaded track at once, so the replay is timed from now.
		kit.resume();
		assertReplays(kit.get(), now(), times);
	}

	/** A kit with the tracks "first", as record() makes it, and "second", of one strike on item6. */
	static ActivityController<Drum> kitWithTracks(long[] times) throws Exception {
		ActivityController<Drum> kit = Kit.start();
		Drum drum = kit.get();
		// Copies record's offsets into the caller's array, since this method returns the
		// controller.
		System.arraycopy(record(drum), 0, times, 0, 3);
		saveAs(dialog(), "first");
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		Kit.idle(100);
		strike(drum, R.id.item6);
		// The second take holds one strike on item6.
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		saveAs(dialog(), "second");
		// Both takes' live strikes played.
		assertOnlyPlayed(R.raw.perc1, R.raw.tablamala_2, R.raw.perc2);
		return kit;
	}

	@Test
	public void loadScreenListsTheTracksAndPlaysOnlyTheChosenOne() throws Exception {
		long[] times = new long[3];
		ActivityController<Drum> kit = kitWithTracks(times);
		Drum drum = kit.get();
		// a take in memory, which the loaded track replaces
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		strike(drum, R.id.item4);
		shadowOf(drum).clickMenuItem(R.id.menu_item2);
		Kit.press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// Cancel keeps this take in memory.
		assertOnlyPlayed(R.raw.perc3);

		shadowOf(drum).clickMenuItem(R.id.menu_item3);
		// Paused, as the kit would be behind the load screen.
		kit.pause();
		LoadScreen screen = open(shadowOf(drum).getNextStartedActivity());
		assertTrue(row(screen, "first") > 0);
		assertTrue(row(screen, "second") > 0);
		// Only the samples of "first" replay, neither the take in memory nor "second".
		load(kit, screen, "first", times);
	}

	@Test
	public void editRenamesATrackThatStillLoads() throws Exception {
		long[] times = new long[3];
		ActivityController<Drum> kit = kitWithTracks(times);
		Drum drum = kit.get();
		// With no take in memory, Play opens the load screen.
		shadowOf(drum).clickMenuItem(R.id.menu_item1);
		kit.pause();
		LoadScreen screen = open(shadowOf(drum).getNextStartedActivity());
		// The edit button sits two children after the name.
		rows(screen).getChildAt(row(screen, "first") + 2).performClick();
		AlertDialog dialog = dialog();
		assertEquals(screen.getString(R.string.msg_edittitle), shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText("renamed");
		Kit.press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The screen finishes and starts itself again to show the new list.
		assertTrue(screen.isFinishing());

		screen = open(shadowOf(screen).getNextStartedActivity());
		assertEquals(-1, row(screen, "first"));
		assertTrue(row(screen, "renamed") > 0);
		load(kit, screen, "renamed", times);
	}

	@Test
	public void deleteRemovesATrackFromTheList() throws Exception {
		Drum drum = kitWithTracks(new long[3]).get();
		shadowOf(drum).clickMenuItem(R.id.menu_item3);
		LoadScreen screen = open(shadowOf(drum).getNextStartedActivity());
		// The delete button sits three children after the name.
		rows(screen).getChildAt(row(screen, "second") + 3).performClick();
		AlertDialog dialog = dialog();
		assertEquals(screen.getString(R.string.msg_deletetitle), shadowOf(dialog).getTitle());
		Kit.press(dialog, DialogInterface.BUTTON_POSITIVE);

		screen = open(shadowOf(screen).getNextStartedActivity());
		assertEquals(-1, row(screen, "second"));
		assertTrue(row(screen, "first") > 0);
		// The file is gone from disk as well.
		assertFalse(track(drum, "second.snd").exists());
	}
}
