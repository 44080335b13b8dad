/*
 * Activity that lists the saved track files and lets the user load, rename or delete them.
 * onCreate must run its steps in order. LoadFiles gathers the files and their display names.
 * InitBackground uses the file count and stores the row geometry in Globals. The LoadItem rows,
 * built last, read that geometry to place themselves. Everything sits in a RelativeLayout inside a
 * ScrollView, so long lists scroll. The activity finishes on every pause, so each visit builds the
 * list again from disk.
 */
package arabic.drums.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

/**
 * LoadScreen class
 * Load screen is generated for listing saved files.
 * 
 */
public class LoadScreen extends Activity {
	
	private RelativeLayout m_Layout;
	private ScrollView m_ScrollLayout;
	private Vector<File> m_vectFilesInFolder;
	private Vector<LoadItem> m_vectTracks;
	private Vector<String> m_vectTrackNames;
	
	private DrawItem m_diTitleBar;
	private TextView m_tvTitleBar;
	
	public static final int
		G_LOAD_BG			= R.drawable.loadscreen,
		G_LOAD_BAR			= R.drawable.loadbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(Constants.LOG_TAG, "LoadScreen: Init started");
		
		m_ScrollLayout = new ScrollView(this);
		
		m_Layout = new RelativeLayout(this);
		
		LoadFiles();
		
		InitBackground();
		
		// The inner layout spans the device width; its height comes from its children, so the tall
		// background bitmap is what gives the ScrollView something to scroll.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Statics.GetDeviceX(1.0), RelativeLayout.LayoutParams.FILL_PARENT);
		m_Layout.setLayoutParams(lp);
		
		// Row index must match between files and names; Statics.getListFiles keeps only .snd
		// files, so each file has its name.
		for(int i=0; i<m_vectFilesInFolder.size(); i++){
			m_vectTracks.add(new LoadItem(this, getResources(), m_Layout, i, m_vectFilesInFolder.elementAt(i), m_vectTrackNames.elementAt(i)));
		}
		
		m_ScrollLayout.addView(m_Layout);
		
		this.setContentView(m_ScrollLayout);
		
		Log.d(Constants.LOG_TAG, "LoadScreen: Init finished");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Log.d(Constants.LOG_TAG, "LoadScreen: Finish activity");
		// Closing on pause means a later visit never reuses stale rows, for example after a rename
		// or delete.
		finish();
	}
	
	private void InitBackground(){
		Log.i(Constants.LOG_TAG, "Init loading screen background...");
		int BarPosition 	= Statics.GetDeviceY(0.006),
			BarHeight 		= Statics.GetDeviceY(0.117),
			BarTextX 		= Statics.GetDeviceX(0.023),
			BarTextY 		= Statics.GetDeviceY(0.015),
			BarTextHeight 	= Statics.GetDeviceY(0.063),
			bgHeight;
		
		// The two Globals set here must be in place before any LoadItem is built, because every
		// row offset is computed from them.
		Globals.nOptionHeight = Statics.GetDeviceY(0.175);
		Globals.nFilesStartPosition = BarPosition+BarHeight;
		
		// Up to four files fit on one screen, so the background is one device height tall. From
		// five files on it grows with the list: with a start of 100 and a row height of 150, six
		// files give 100 + 6 * 150 = 1000.
		if(m_vectFilesInFolder.size() <5){
			bgHeight = Statics.GetDeviceY(1.0);
		}else{
			bgHeight = Globals.nFilesStartPosition + m_vectFilesInFolder.size() * Globals.nOptionHeight;
		}
		
		Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), G_LOAD_BG);
		// Scaling to the device width and the computed height makes the image cover every row.
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, Statics.nDeviceWidth, bgHeight, true);
		ImageView bgView = new ImageView(this);
		bgView.setImageBitmap(bgBitmap);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		bgView.setLayoutParams(lp);
		m_Layout.addView(bgView);
		
		m_diTitleBar = new DrawItem(this, getResources(), G_LOAD_BAR, G_LOAD_BAR, 0, BarPosition, Statics.nDeviceWidth, BarHeight);
		m_Layout.addView(m_diTitleBar);
		
		m_tvTitleBar = new TextView(this);
		m_tvTitleBar.setText(getString(R.string.load_title));
		RelativeLayout.LayoutParams lp_loadBarText = new RelativeLayout.LayoutParams(Statics.nDeviceWidth, (int)(BarTextHeight*1.4D));
		lp_loadBarText.leftMargin = BarTextX;
		lp_loadBarText.topMargin = BarTextY;
		m_tvTitleBar.setLayoutParams(lp_loadBarText);
		m_tvTitleBar.setTextColor(Color.GRAY);
		m_tvTitleBar.setTypeface(Typeface.create("Droid Sans", Typeface.BOLD));
		m_tvTitleBar.setTextSize(18);
		m_Layout.addView(m_tvTitleBar);
	}

	private void LoadFiles(){
		Log.d(Constants.LOG_TAG, "LoadScreen: Loading files");
		m_vectFilesInFolder = new Vector<File>();
		
		// Scanning happens only when the files directory is listable; otherwise both vectors stay
		// empty and no rows are built.
		File file = this.getFilesDir();
		if(file.isDirectory() && file.list() != null)
			Statics.getListFiles(m_vectFilesInFolder , file);
		
		m_vectTracks = new Vector<LoadItem>();
		m_vectTrackNames = new Vector<String>();
		for (int f = 0; f < m_vectFilesInFolder.size(); f++){
		    String name = m_vectFilesInFolder.get(f).getName();
		    // The last four characters, ".snd", are cut off for display, so "beat1.snd" is shown
		    // as "beat1".
		    if(name.contains(".snd")){
		    	name = name.substring(0,name.length()-4);
		    	m_vectTrackNames.add(name);
		    }
		}
		Log.d(Constants.LOG_TAG, "LoadScreen: Loading files done");
	}

}
