/*
 * Runs Statics.LoadTablaSongs on a background thread. The static bThreadLoaded flag is cleared in
 * onPreExecute and set in onPostExecute on the UI thread, so polling it shows whether loading has
 * finished; the Boolean result is always null.
 */
package arabic.drums.com;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

public class StarterThread extends AsyncTask<String, Void, Boolean> {
	
	public static boolean bThreadLoaded = false;

	@Override
	protected void onPreExecute() {
		bThreadLoaded = false;
		super.onPreExecute();
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected Boolean doInBackground(String... arg0) {
		Log.i("exampleTablabox", "StarterThread: Thread started.");
		Statics.LoadTablaSongs();
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		bThreadLoaded = true;
		super.onPostExecute(result);
	}
}
