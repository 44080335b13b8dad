/*
 * Drives the kit's keys and menu items through Robolectric shadows. Back and Menu toggle the
 * action bar, and Back also stops a replay. About and Exit show their dialogs, the language popup
 * restarts Drum in the chosen locale, and the other-apps screen opens store links or toasts. Takes
 * come from RecordTest.record, and sounds are checked with KitTest.assertOnlyPlayed, which clears
 * the pool's record each time, so every check covers only the plays since the one before.
 */
package arabic.drums.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static void press(Drum drum, int key) {
		drum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		drum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		// Idling lets work that the key posts run before the caller asserts.
		Kit.idle(100);
	}

	@Test
	public void backAndMenuShowTheActionBarAndHideItAgain() throws Exception {
		Drum drum = Kit.start().get();
		// Each key is pressed twice, so every round starts and ends with the bar hidden.
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
			press(drum, key);
			assertTrue(drum.getActionBar().isShowing());
			press(drum, key);
			assertFalse(drum.getActionBar().isShowing());
		}

		// while playing, Back stops the replay and shows the bar
		RecordTest.record(drum);
		// Cancel keeps the take in memory, so Play below replays it.
		Kit.press(RecordTest.dialog(), DialogInterface.BUTTON_NEGATIVE);
		shadowOf(drum).clickMenuItem(R.id.menu_item1);
		press(drum, KeyEvent.KEYCODE_BACK);
		assertTrue(drum.getActionBar().isShowing());
		// These are record()'s live strikes: Back comes as the replay starts, well before its
		// first strike near 300 ms.
		KitTest.assertOnlyPlayed(R.raw.perc1, R.raw.tablamala_2);
		Kit.idle(2000);
		// Nothing plays past the take's end, so the replay really stopped.
		KitTest.assertOnlyPlayed();
	}

	@Test
	public void aboutShowsItsDialog() throws Exception {
		Drum drum = Kit.start().get();
		shadowOf(drum).clickMenuItem(R.id.menu_item4);
		AlertDialog dialog = RecordTest.dialog();
		assertEquals(drum.getString(R.string.about_title), shadowOf(dialog).getTitle());
		assertEquals(drum.getString(R.string.about_info), shadowOf(dialog).getMessage());
		Kit.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
	}

	/** Chooses a language in the popup and returns the kit that the restart opens. */
	static Drum choose(Drum drum, int option) {
		shadowOf(drum).clickMenuItem(R.id.menu_item5);
		// The popup is looked up as the latest one the application saw.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View languages = popup.getContentView();
		((RadioButton) languages.findViewById(option)).setChecked(true);
		// Checking a radio button only selects it; this button applies the choice.
		languages.findViewById(R.id.lang_button).performClick();
		assertTrue(drum.isFinishing());
		Intent restart = shadowOf(drum).getNextStartedActivity();
		// The restart intent is built by hand, as Robolectric starts no activity by itself.
		return Robolectric.buildActivity(Drum.class, restart).setup().get();
	}

	@Test
	public void languageRestartsTheKitInTheChosenLanguage() throws Exception {
		Drum drum = choose(Kit.start().get(), R.id.lang_option2);
		assertEquals("Odtwórz", drum.getString(R.string.menu_play));
		shadowOf(drum).clickMenuItem(R.id.menu_item4);
		assertEquals("O programie", shadowOf(RecordTest.dialog()).getTitle());

		// the samples stay loaded across the restart
		KitTest.strike(drum, R.id.item1);
		KitTest.assertOnlyPlayed(R.raw.perc1);

		drum = choose(drum, R.id.lang_option1);
		assertEquals("Play", drum.getString(R.string.menu_play));
	}

	@Test
	public void otherAppsOpensEachStoreLinkOrToasts() throws Exception {
		Drum drum = Kit.start().get();
		shadowOf(drum).clickMenuItem(R.id.menu_item6);
		OtherApps apps = Robolectric.buildActivity(OtherApps.class, shadowOf(drum).getNextStartedActivity()).setup().get();
		int[] tiles = {R.id.piano1, R.id.piano2, R.id.piano3, R.id.piano4, R.id.piano5, R.id.piano6};
		String[] packages = {"pl.netigen.bestjamaicanpercussion", "pl.netigen.bestjazzpercussion",
				"pl.netigen.bestrockpercussion", "pl.netigen.pl.netigen.best3ddrumset",
				"pl.netigen.bestelectrodrums", "com.netigen.bestpercussion"};
		for (int i = 0; i < tiles.length; i++) {
			apps.findViewById(tiles[i]).performClick();
			Intent link = shadowOf(apps).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("market://details?id=" + packages[i], link.getDataString());
		}

		// nothing on the device can open the link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		apps.findViewById(R.id.piano1).performClick();
		assertEquals(apps.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitClosesRatesOrCancels() throws Exception {
		ActivityController<Drum> kit = Kit.start();
		Drum drum = kit.get();
		shadowOf(drum).clickMenuItem(R.id.menu_item7);
		AlertDialog dialog = RecordTest.dialog();
		assertEquals(drum.getString(R.string.menu_exit_title), shadowOf(dialog).getTitle());
		assertEquals(drum.getString(R.string.menu_exit), shadowOf(dialog).getMessage());
		// The negative button only dismisses the dialog; the kit stays open.
		Kit.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(drum.isFinishing());

		shadowOf(drum).clickMenuItem(R.id.menu_item7);
		// The neutral button opens the app's own store page.
		Kit.press(RecordTest.dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=arabic.drums.com", shadowOf(drum).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(drum).clickMenuItem(R.id.menu_item7);
		Kit.press(RecordTest.dialog(), DialogInterface.BUTTON_NEUTRAL);
		// Without a store the same button toasts and keeps the kit open.
		assertEquals(drum.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
		assertFalse(drum.isFinishing());

		shadowOf(drum).clickMenuItem(R.id.menu_item7);
		Kit.press(RecordTest.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(drum.isFinishing());
		// The controller carries the finished kit through pause, stop and destroy.
		kit.pause().stop().destroy();
	}
}
