/*
 * Checks that launching loads the twelve samples and opens the kit sized to the screen, and that
 * each pad flashes and plays only its own sample, alone or with a second finger down. PADS ties
 * each pad's view to its index in Drum's bitmap arrays and to the raw sample it should play.
 * strike touches a pad, shown reads its current bitmap, and assertOnlyPlayed compares the sound
 * pool's record with PADS and then clears it, so the next check sees only later plays.
 */
package arabic.drums.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import arabic.drums.com.loader.AdLoaderActivity;

@RunWith(RobolectricTestRunner.class)
public class KitTest {

	@Test
	public void launcherLoadsTheSamplesAndOpensTheKit() throws Exception {
		AdLoaderActivity loader = Kit.launch().get();
		assertTrue(loader.isFinishing());
		// One sample for each PADS row.
		assertEquals(12, Statics.mapSounds.size());
		Intent next = shadowOf(loader).getNextStartedActivity();
		assertEquals(Drum.class.getName(), next.getComponent().getClassName());

		Drum drum = Robolectric.buildActivity(Drum.class, next).setup().get();
		assertFalse(drum.getActionBar().isShowing());
		ImageView item1 = drum.findViewById(R.id.item1);
		// The layout is scaled by screen width over MODEL_WIDTH: on a screen twice that wide,
		// item1 is 256 px wide and its bitmap 660 px high.
		float ratio = drum.getResources().getDisplayMetrics().widthPixels / Drum.MODEL_WIDTH;
		assertEquals((int) (128 * ratio), item1.getLayoutParams().width);
		assertEquals((int) (330 * ratio), ((BitmapDrawable) item1.getDrawable()).getBitmap().getHeight());
	}

	// view id, sound code and the sample that LoadTablaSongs maps to that code, for each pad
	static final int[][] PADS = {
		{R.id.item1, Drum.SOUND_AGOGO_LOW, R.raw.perc1},
		{R.id.item6, Drum.SOUND_VIBRASLAP, R.raw.perc2},
		{R.id.item4, Drum.SOUND_TIMBALES, R.raw.perc3},
		{R.id.item5, Drum.SOUND_TAMBOURINO, R.raw.perc4},
		{R.id.item2, Drum.SOUND_AGOGO_HIGH, R.raw.perc5},
		{R.id.item3, Drum.SOUND_CHIMES, R.raw.perc6},
		{R.id.tabla1duze, Drum.SOUNDBIG1, R.raw.tabladuza_1},
		{R.id.tabla1srednie, Drum.SOUNDMIDDLE1, R.raw.tabladuza_4},
		{R.id.tabla1male, Drum.SOUNDSMALL1, R.raw.tabladuza_3},
		{R.id.tabla2duze, Drum.SOUNDBIG2, R.raw.tablamala_1},
		{R.id.tabla2srednie, Drum.SOUNDMIDDLE2, R.raw.tablamala_3},
		{R.id.tabla2male, Drum.SOUNDSMALL2, R.raw.tablamala_2},
	};

	static void strike(Drum drum, int id) {
		// A bare ACTION_DOWN at (1, 1), with no ACTION_UP after it; the pad still goes back to its
		// off bitmap once the looper idles.
		drum.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	static Object shown(Drum drum, int id) {
		return ((BitmapDrawable) ((ImageView) drum.findViewById(id)).getDrawable()).getBitmap();
	}

	static void assertOnlyPlayed(int... samples) {
		ShadowSoundPool pool = shadowOf(Statics.spSoundPool);
		for (int[] pad : PADS) {
			boolean expected = false;
			// A pad is expected to have played only if its sample is among those given, so no
			// arguments means no pad may have played.
			for (int sample : samples) expected |= sample == pad[2];
			assertEquals(expected, pool.wasResourcePlayed(pad[2]));
		}
		pool.clearPlayed();
	}

	@Test
	public void eachPadFlashesAndPlaysItsOwnSample() throws Exception {
		Drum drum = Kit.start().get();
		for (int[] pad : PADS) {
			strike(drum, pad[0]);
			assertSame(drum.onBitmaps[pad[1]], shown(drum, pad[0]));
			Kit.idle(100);
			assertSame(drum.offBitmaps[pad[1]], shown(drum, pad[0]));
			assertOnlyPlayed(pad[2]);
		}

		// a second finger on another pad while the first stays down
		strike(drum, R.id.item1);
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		drum.findViewById(R.id.tabla2male).dispatchTouchEvent(MotionEvent.obtain(0, 0,
				MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Pointer index 1 in the action marks the second finger as the one going down, and the
		// samples of both fingers must have played.
		assertOnlyPlayed(R.raw.perc1, R.raw.tablamala_2);

		// the background and the tabla bodies play nothing
		strike(drum, R.id.background);
		strike(drum, R.id.tabla1);
		strike(drum, R.id.tabla2);
		assertOnlyPlayed();
	}
}
