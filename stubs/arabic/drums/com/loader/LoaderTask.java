/*
 * Stand-in for the ad loader library: ads are not rebuilt here. It keeps one instance, as the
 * app expects, and its ad calls reach no ad network and show nothing.
 */
package arabic.drums.com.loader;

import android.app.Activity;
import android.widget.RelativeLayout;

public class LoaderTask {

	private static LoaderTask instance;

	public static LoaderTask getInstance(Activity activity) {
		if (instance == null)
			instance = new LoaderTask();
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	public void showFullScreenAd(AdName name) {
	}

	public void onBannerAdResume(RelativeLayout layout, AdName name) {
	}

	public void onBannerAdPause(AdName name) {
	}

	public void onBannerAdDestroy(AdName name) {
	}

	public void clearLoadedAds() {
	}
}
