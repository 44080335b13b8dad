package arabic.drums.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import arabic.drums.com.loader.AdLoaderActivity;

/** Starts the app as the launcher does and hands on the kit that it opens. */
class Kit {

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps a dialog's button; the dialog hands the tap on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActivityController<AdLoaderActivity> launch() throws InterruptedException {
		ActivityController<AdLoaderActivity> loader = Robolectric.buildActivity(AdLoaderActivity.class).setup();
		for (int i = 0; i < 200 && !loader.get().isFinishing(); i++) {
			Thread.sleep(10);
			idle(100);
		}
		return loader;
	}

	static ActivityController<Drum> start() throws InterruptedException {
		Intent kit = shadowOf(launch().get()).getNextStartedActivity();
		return Robolectric.buildActivity(Drum.class, kit).setup();
	}
}
