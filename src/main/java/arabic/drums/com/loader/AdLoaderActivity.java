package arabic.drums.com.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import arabic.drums.com.Drum;
import arabic.drums.com.R;
import arabic.drums.com.StarterThread;
import arabic.drums.com.Statics;

/**
 * Launcher: loads the samples through StarterThread, then opens Drum and finishes. Loading lives
 * here, outside Drum, so the restart after a language change keeps the samples.
 */
public class AdLoaderActivity extends Activity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_loader);

		Statics.contextApp = getApplicationContext();
		new StarterThread().execute();
		handler.post(waitForSounds);
	}

	// Checks every 100 ms whether StarterThread has loaded the samples
	private Runnable waitForSounds = new Runnable() {
		public void run() {
			if (StarterThread.bThreadLoaded) {
				startActivity(new Intent(AdLoaderActivity.this, Drum.class));
				finish();
			} else {
				handler.postDelayed(waitForSounds, 100);
			}
		}
	};
}
