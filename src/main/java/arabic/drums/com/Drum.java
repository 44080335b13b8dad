/*
 * Implements a touch drum kit: initTabla scales a fixed set of instrument and tabla images to the
 * screen and gives each one a touch listener that calls playSound with its sound code and view id.
 * playSound flashes the image, plays the sound through Statics, and, while recording, appends a
 * RecordItem with the time since recording began to m_vectRecords. The startPlaying runnable
 * replays that list by chaining Handler posts. Each post waits for the gap to the next item's
 * time. SaveFile and LoadTrack write and read the list as serialized objects, and onResume loads
 * and plays a track when Globals.bFileLoading is set. Menu items, Back and Menu keys all go
 * through a three-value state field: the current play or record run is stopped, which returns the
 * activity to idle, before a new action starts.
 */
package arabic.drums.com;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import arabic.drums.com.loader.AdName;
import arabic.drums.com.loader.LoaderTask;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

/**
 * The activity owns all state for one drum session: the current mode, the recorded or loaded
 * track, and the scaled bitmaps. The Handler runnables below share this state, and because they
 * are posted without a Looper argument they run on the UI thread.
 */
public class Drum extends Activity {
	
	/*STATES*/
	public static final int STATE_IDLE = 0;
	/**
	 * m_nCurrentState always holds one of these three values. StopPlay is the only method that
	 * sets it back to STATE_IDLE, and StopRecord ends by calling StopPlay.
	 */
	public static final int STATE_RECORD = 1;
	public static final int STATE_PLAY = 2;
	
	/**
	 * Read by both runnables on every tick, so each chain runs only in its own state; StopPlay also
	 * takes back their pending ticks.
	 */
	private int m_nCurrentState;
	/**
	 * elapsedRealtime at the moment recording began; every RecordItem time is an offset from this
	 * value, in milliseconds.
	 */
	private long m_lRecStartTime;
	/**
	 * Time of the item just replayed; startPlaying subtracts it from the next item's time to get
	 * the next delay.
	 */
	private long m_lCurrentPlayTime;
	/**
	 * Index of the next item to replay; zero means playback is not under way, which MenuPlay and
	 * MenuRecord test to decide whether to stop first.
	 */
	private int m_nCurrentPlayPos;
	/** Posts the replay and blink ticks, so that StopPlay can take back the ones still pending. */
	private Handler m_handler = new Handler();
	 
	/**
	 * Set only by the exit dialog's OK button; onDestroy releases the shared sounds only when it
	 * is true, so the restart done by a language change keeps them loaded.
	 */
	private boolean m_bNeedExit;

	private String m_sTrackName;
	private Chronometer m_recorderTime;
	private ImageView m_recorderIcon;
	
	/**
	 * Ordered by time. A finished recording ends with a marker whose sound code is -1, which
	 * StopRecord adds; that marker fixes the total length shown on the chronometer.
	 */
	private Vector<RecordItem> m_vectRecords;
	
	private ViewGroup m_Layout;
	
	/* START OF CONSTANTS */
	/*SOUND CODES*/
	public static final int SOUND_AGOGO_LOW = 0;
	/**
	 * Sound codes double as indexes into onBitmaps and offBitmaps and are passed straight to
	 * Statics.playSound; replay skips any code outside 0 to SOUNDS_COUNT - 1.
	 */
	public static final int SOUND_VIBRASLAP = 1;
	public static final int SOUND_TIMBALES = 2;
	public static final int SOUND_TAMBOURINO = 3;
	public static final int SOUND_AGOGO_HIGH = 4;
	public static final int SOUND_CHIMES = 5;
	public static final int SOUNDBIG1 = 6;
	public static final int SOUNDMIDDLE1 = 7;
	public static final int SOUNDSMALL1 = 8;
	public static final int SOUNDBIG2 = 9;
	public static final int SOUNDMIDDLE2 = 10;
	public static final int SOUNDSMALL2 = 11;
	public static final int SOUNDS_COUNT = 12;
	
	/**
	 * In the code shown only its length is read, to size the bitmap arrays, so it needs one entry
	 * per sound code.
	 */
	public static final int DRAWABLES[] = {
		R.drawable.agogo_high_on,
		R.drawable.vibraslap_on,
		R.drawable.timbales_on,
		R.drawable.tambourine_on,
		R.drawable.agogo_high_on,
		R.drawable.chimes_on,
		R.drawable.tabla_element_big_3_on,
		R.drawable.tabla_element_big_2_on,
		R.drawable.tabla_element_big_1_on,
		R.drawable.tabla_element_3_on,
		R.drawable.tabla_element_2_on,
		R.drawable.tabla_element_1_on
	}; 

	/**
	 * Every size and margin in initTabla is written for a layout 1200 pixels wide and then
	 * multiplied by widthRatio.
	 */
	public static final float MODEL_WIDTH = 1200;
	
	/* END OF CONSTANTS */
	
	//widthRatio = deviceScreenWidth / MODEL_WIDTH
	private float widthRatio;
	
	float x1;
	float y1;
	
	/**
	 * Indexed by sound code: onBitmaps holds the pressed image and offBitmaps the resting one.
	 * Slots for the two tabla bodies have no code and stay null, and both onDestroy and playSound
	 * skip null slots.
	 */
	public Bitmap[] onBitmaps = null; 
	public Bitmap[] offBitmaps = null;
	
	private final int POINTERS_COUNT = 10;
	private int[] nLastTouchButton = new int[POINTERS_COUNT];
	
	private boolean menuVisible;
	
	/**
	 * Fetched in onResume and used afterwards by onPause, onDestroy and the exit dialog.
	 */
	private LoaderTask loaderTask = null;
	
	/** Called when the activity is about to become visible. */
	@Override
	protected void onStart() {
		// The analytics session follows the activity's visibility, opening here and closing in
		// onStop.
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	/** Called when the activity is no longer visible. */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(Constants.LOG_TAG, "Tabla: Creating new activity.");  
		
		Log.i(Constants.LOG_TAG, "Tabla: Set default values.");
		// Runs first so that m_vectRecords exists and the state is idle before any view can call
		// playSound.
		SetDefaultValues();
		
		Log.i(Constants.LOG_TAG, "Tabla: Creating new activity DONE");
		
		// Makes the hardware volume keys change the media stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Log.i(Constants.LOG_TAG, "Tabla: Resuming activity.");
		
		// Init Layout
		Log.i(Constants.LOG_TAG, "Tabla: Init layout.");
		LayoutInflater factoryLayout = getLayoutInflater();
		// Kept in m_Layout because initTabla looks up the recorder views through it.
		m_Layout = (ViewGroup) factoryLayout.inflate(R.layout.tabla_layout, null);
		
		// Init Tabla
		Log.i(Constants.LOG_TAG, "Tabla: Init Tabla.");

		// Set Layout
		Log.i(Constants.LOG_TAG, "Tabla: Set layout.");
		setContentView(m_Layout);
		// Hides the action bar from the start; the Back and Menu keys bring it back.
		menuStuff(false);
		
		// Needs the layout already set as the content view, because it also finds views through
		// the activity.
		initTabla();
	}

	private ImageView pianoBanner;
	private ImageView loadTabla;
	private ImageView recordTabla;
	private ImageView playTabla;
	
	@Override
	protected void onResume() {
		// When the flag is set, the track in Globals.fTrack is read into m_vectRecords and played
		// at once. The flag is cleared first so a later resume does not load the track again.
		if (Globals.bFileLoading)
		{
			Globals.bFileLoading = false;
			LoadTrack();
			MenuPlay();
		}

		Log.i(Constants.LOG_TAG, "Tabla: Resuming activity DONE.");
		
		// The full-screen ad is requested on every resume, and the bottom banner is resumed inside
		// adsLayout.
		loaderTask = LoaderTask.getInstance(this);
		loaderTask.showFullScreenAd(AdName.FULL);
		loaderTask.onBannerAdResume((RelativeLayout) findViewById(R.id.adsLayout), AdName.BANNER);

		
		super.onResume();
	}
	
	
	/**
	 * All images are decoded at their on-screen size, so no full-size resource bitmap stays in
	 * memory. For each instrument the pressed and resting images are decoded at the same size,
	 * which lets playSound swap them without the view changing size.
	 */
	private void initTabla() {
		 
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The ad strip gets exactly the smart-banner height, and that height is taken off the area
		// the drum kit may use.
		int heightInPixels = AdSize.SMART_BANNER.getHeightInPixels(this);
		
		RelativeLayout adsLayout = (RelativeLayout) m_Layout.findViewById(R.id.adsLayout);
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, heightInPixels);
		adsLayout.setGravity(Gravity.BOTTOM);
		adsLayout.setLayoutParams(layoutP);
		
		int screenWidth = metrics.widthPixels;
		// Example: a 720-pixel-high display with a 50-pixel banner leaves 720 - 50 - 3 = 667
		// pixels.
		int screenHeight = metrics.heightPixels - heightInPixels - 3;

		m_recorderIcon = (ImageView) m_Layout.findViewById(R.id.recorderIcon);
		m_recorderTime = (Chronometer) m_Layout.findViewById(R.id.recorderTime);
		
		m_recorderIcon.setVisibility(View.INVISIBLE);
		m_recorderTime.setVisibility(View.INVISIBLE);

		// A square icon 7% of the usable height, so 667 gives 46 pixels, placed 1% of the screen
		// width from the top-left corner.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int)(0.07f * screenHeight), (int)(0.07f * screenHeight));
		layoutParams.leftMargin = (int) (screenWidth * 0.01f);
		layoutParams.topMargin = (int) (screenWidth * 0.01f);
		m_recorderIcon.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) m_recorderTime.getLayoutParams();
		layoutParams1.leftMargin = (int) (screenWidth * 0.1f);
		layoutParams1.topMargin = (int) (screenWidth * 0.01f);
		
		// setTextSize with a single float takes sp units, so a 1280-pixel-wide screen gives 1280 *
		// 0.033 = 42.24 sp.
		m_recorderTime.setTextSize(screenWidth * 0.033f);
		

		// Example: a 1920-pixel-wide screen gives 1.6, so item1's 128 by 330 model size becomes
		// 204 by 528 pixels after the int casts.
		widthRatio = screenWidth / MODEL_WIDTH;

		// Sized from DRAWABLES so every sound code has a slot.
		onBitmaps = new Bitmap[DRAWABLES.length];
		offBitmaps = new Bitmap[DRAWABLES.length];
		
		ImageView v1 = (ImageView) findViewById(R.id.background);

		int width;
		int height;

		Bitmap bitmap;
		
		width = screenWidth;
		height = screenHeight;
		// The background is decoded to fill the usable area. It gets no listener, so touches
		// between instruments produce nothing.
		bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
				R.drawable.background, width, height);

		v1.setImageBitmap(bitmap);

        ImageView v2 = (ImageView) findViewById(R.id.item1);

        width = (int)(128 * widthRatio);
        height = (int)(330 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.agogo_low_on, width, height);
        onBitmaps[SOUND_AGOGO_LOW] = bitmap;
        // After this line bitmap holds the resting image, which becomes the view's first picture
        // below.
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.agogo_low, width, height);
        offBitmaps[SOUND_AGOGO_LOW] = bitmap;
        // A fresh params object replaces whatever rules the XML gave this view. With no rule
        // added, item1 sits in the top-left corner.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        
		v2.setLayoutParams(param);
		v2.setImageBitmap(bitmap);
		// Every instrument listener follows this pattern. It reacts only to a finger going down,
		// with ACTION_DOWN for the first pointer and ACTION_POINTER_DOWN for extra ones, so
		// several pads can be struck at once. It returns true so the view keeps receiving the
		// gesture, while moves and lifts do nothing.
		v2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUND_AGOGO_LOW, R.id.item1);
				}
				
				return true;
			}
		});       

        ImageView v3 = (ImageView) findViewById(R.id.item2);

        width = (int)(151 * widthRatio);
        height = (int)(191 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.agogo_high_on, width, height);
        onBitmaps[SOUND_AGOGO_HIGH] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.agogo_high, width, height); 
        offBitmaps[SOUND_AGOGO_HIGH] = bitmap;
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				width, height);
        // The high agogo is centred along the top edge; the chimes below take the top-right
        // corner.
        param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		v3.setLayoutParams(param1);

		v3.setImageBitmap(bitmap);
		v3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 

				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUND_AGOGO_HIGH, R.id.item2);
				}
				
				return true;
			}
		});       
		
        ImageView v6 = (ImageView) findViewById(R.id.item3);

        width = (int)(225 * widthRatio);
        height = (int)(173 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.chimes_on, width, height);
        onBitmaps[SOUND_CHIMES] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.chimes, width, height);
        offBitmaps[SOUND_CHIMES] = bitmap;
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(
				width, height);
        param5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		v6.setLayoutParams(param5);
		
		v6.setImageBitmap(bitmap);
		v6.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{ 
					playSound(SOUND_CHIMES, R.id.item3);
				}
				
				return true;
			}
		});      

        ImageView v4 = (ImageView) findViewById(R.id.item4);

        width = (int)(300 * widthRatio);
        height = (int)(200 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.timbales_on, width, height);
        onBitmaps[SOUND_TIMBALES] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.timbales, width, height); 
        offBitmaps[SOUND_TIMBALES] = bitmap;
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				width, height);
        // The bottom row has timbales on the left, tambourine in the centre and vibraslap on the
        // right, through the ALIGN_PARENT rules.
        param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		v4.setLayoutParams(param2);
		
		v4.setImageBitmap(bitmap);
		v4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{ 
					playSound(SOUND_TIMBALES, R.id.item4);
				}
				
				return true;
			}
		});      

        ImageView v7 = (ImageView) findViewById(R.id.item5);

        width = (int)(322 * widthRatio);
        height = (int)(177 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tambourine_on, width, height);
        onBitmaps[SOUND_TAMBOURINO] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tambourine, width, height);
        offBitmaps[SOUND_TAMBOURINO] = bitmap;
        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(
				width, height);
        param6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		v7.setLayoutParams(param6);
		
		v7.setImageBitmap(bitmap);
		v7.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{ 
					playSound(SOUND_TAMBOURINO, R.id.item5);
				}
				
				return true;
			}
		});      

        ImageView v5 = (ImageView) findViewById(R.id.item6);

        width = (int)(268 * widthRatio);
        height = (int)(259 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.vibraslap_on, width, height);
        onBitmaps[SOUND_VIBRASLAP] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.vibraslap, width, height);
        offBitmaps[SOUND_VIBRASLAP] = bitmap;
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(
				width, height);
        param4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		v5.setLayoutParams(param4);
		
		v5.setImageBitmap(bitmap);
		v5.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUND_VIBRASLAP, R.id.item6);
				}
				
				return true;
			}
		});      

        // The large tabla body is only a backdrop: it has no pressed image and no listener, so
        // taps on it outside its three zones do nothing.
        ImageView v0 = (ImageView) findViewById(R.id.tabla1);

        width = (int)(445 * widthRatio);
        height = (int)(502 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_big, width, height);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				width, height);
        param3.addRule(RelativeLayout.CENTER_VERTICAL);
        param3.leftMargin = (int)(150 * widthRatio);
		v0.setLayoutParams(param3);
		v0.setImageBitmap(bitmap);

        ImageView v8 = (ImageView) findViewById(R.id.tabla1duze);

        width = (int)(358 * widthRatio);
        height = (int)(281 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_big_3_on, width, height);
        onBitmaps[SOUNDBIG1] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_big_3_off, width, height); 
        offBitmaps[SOUNDBIG1] = bitmap;
        // Unlike the instruments, the tabla zones keep the params inflated from XML and only
        // change size and margins, so any positioning rules from the layout file stay in force.
        RelativeLayout.LayoutParams param7 = (RelativeLayout.LayoutParams)v8.getLayoutParams();
				
        param7.width = width;
        param7.height = height;
        
        // The margins, 14 and 40 model pixels scaled, put the zone over the drawn drum body. The
        // same figures scale with widthRatio so the overlay lines up on any width.
        param7.topMargin = (int)(14  * widthRatio);
        param7.leftMargin = (int)(40  * widthRatio);
		v8.setLayoutParams(param7);

		v8.setImageBitmap(bitmap);
		v8.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUNDBIG1, R.id.tabla1duze);
				}
				
				return true;
			}
		});      

        ImageView v9 = (ImageView) findViewById(R.id.tabla1srednie);

        width = (int)(271 * widthRatio);
        height = (int)(226 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_big_2_on, width, height);
        onBitmaps[SOUNDMIDDLE1] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_big_2_off, width, height);         
        offBitmaps[SOUNDMIDDLE1] = bitmap;
        RelativeLayout.LayoutParams param8 = (RelativeLayout.LayoutParams)v9.getLayoutParams();

        param8.width = width;
        param8.height = height;

        param8.topMargin =  (int)(20 * widthRatio);
        param8.leftMargin = (int)(75 * widthRatio);
		v9.setLayoutParams(param8);

		v9.setImageBitmap(bitmap);
		v9.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUNDMIDDLE1, R.id.tabla1srednie);
				}
				
				return true;
			}
		});      

        ImageView v10 = (ImageView) findViewById(R.id.tabla1male);

        width = (int)(176 * widthRatio);
        height = (int)(139 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_big_1_on, width, height);
        onBitmaps[SOUNDSMALL1] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_big_1_off, width, height);
        offBitmaps[SOUNDSMALL1] = bitmap;
        RelativeLayout.LayoutParams param9 = (RelativeLayout.LayoutParams)v10.getLayoutParams();

        param9.width = width;
        param9.height = height;

        param9.topMargin = (int)(58 * widthRatio);
        param9.leftMargin = (int)(131 * widthRatio);
		v10.setLayoutParams(param9);
		
		v10.setImageBitmap(bitmap);
		v10.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUNDSMALL1, R.id.tabla1male);
				}
				
				return true;
			}
		});      

        // The second tabla body is pinned to the right, 180 model pixels in from the edge, and
        // centred vertically, mirroring the first one's left margin of 150.
        ImageView v11 = (ImageView) findViewById(R.id.tabla2);

        width = (int)(396 * widthRatio);
        height = (int)(454 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_small, width, height);
        RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams(
				width, height);
        param11.addRule(RelativeLayout.CENTER_VERTICAL);
        param11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param11.rightMargin = (int)(180 * widthRatio);
		v11.setLayoutParams(param11);
		v11.setImageBitmap(bitmap);

        ImageView v12 = (ImageView) findViewById(R.id.tabla2duze);

        width = (int)(302 * widthRatio);
        height = (int)(243 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_3_on, width, height);
        onBitmaps[SOUNDBIG2] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_3_off, width, height); 
        offBitmaps[SOUNDBIG2] = bitmap;
        RelativeLayout.LayoutParams param10 = (RelativeLayout.LayoutParams)v12.getLayoutParams();

        param10.width = width;
        param10.height = height;

        param10.topMargin =  (int)(11 * widthRatio);
        param10.leftMargin = (int)(54 * widthRatio);
		v12.setLayoutParams(param10);

		v12.setImageBitmap(bitmap);
		v12.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUNDBIG2, R.id.tabla2duze);
				}
				
				return true;
			}
		});      

		ImageView v13 = (ImageView) findViewById(R.id.tabla2srednie);

		width = (int) (239 * widthRatio);
		height = (int) (191 * widthRatio);
		bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
				R.drawable.tabla_element_2_on, width, height);
		onBitmaps[SOUNDMIDDLE2] = bitmap;
		bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
				R.drawable.tabla_element_2_off, width, height);
		offBitmaps[SOUNDMIDDLE2] = bitmap;
		RelativeLayout.LayoutParams param12 = (RelativeLayout.LayoutParams) v13
				.getLayoutParams();

		param12.width = width;
		param12.height = height;

		param12.topMargin = (int) (29 * widthRatio);
		param12.leftMargin = (int) (100 * widthRatio);
		v13.setLayoutParams(param12);

		v13.setImageBitmap(bitmap);
		v13.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUNDMIDDLE2, R.id.tabla2srednie);
				}
				
				return true;
			}
		});      
		
		ImageView v14 = (ImageView) findViewById(R.id.tabla2male);

        width = (int)(173 * widthRatio);
        height = (int)(136 * widthRatio);
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_1_on, width, height);
        onBitmaps[SOUNDSMALL2] = bitmap;
        bitmap = DecodeBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.tabla_element_1_off, width, height);
        offBitmaps[SOUNDSMALL2] = bitmap;
        RelativeLayout.LayoutParams param13 = (RelativeLayout.LayoutParams)v14.getLayoutParams();

        param13.width = width;
        param13.height = height;

        param13.topMargin = (int)(50 * widthRatio);
        param13.leftMargin = (int)(136 * widthRatio);
		v14.setLayoutParams(param13);
		
		v14.setImageBitmap(bitmap);
		v14.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				if(motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN || motionEvent.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)
				{
					playSound(SOUNDSMALL2, R.id.tabla2male);
				}
				
				return true;
			}
		});      
	}

	/**
	 * Shared by live touches and by replay. The sound code picks the bitmaps and the audio, and
	 * the view id picks the image to animate. Replay calls this with ids saved in the track, so an
	 * id that no longer finds a view still plays the sound, just without the visual feedback.
	 */
	private void playSound(final int sound, final int id) { 

		final ImageView imageView = (ImageView) findViewById(id);
		if (imageView != null) {
			if (onBitmaps != null) {
				if (onBitmaps[sound] != null) {

					imageView.setImageBitmap(onBitmaps[sound]);
				}
			}
			// A 30 ms growth to 105% with the default pivot at the view's top-left. The pressed
			// image stays up until the animation ends.
			ScaleAnimation scale = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f);

			scale.setDuration(30);
			imageView.startAnimation(scale);	

			// Restoring the resting image on animation end means a rapid second tap restarts the
			// animation and keeps the pressed image until the last one finishes.
			scale.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) { 
					if (offBitmaps != null) {

						if (offBitmaps[sound] != null) {
							imageView.setImageBitmap(offBitmaps[sound]);
						}
					}					
				}
			});
		}
		
		// The sound is logged only in record mode, so replayed sounds, which arrive in STATE_PLAY,
		// are never recorded again.
		if(m_nCurrentState==STATE_RECORD)
		{
			// The offset is taken at the moment of the tap. Example: a tap 1250 ms after
			// MenuRecord stores time 1250.
			RecordItem recordObject = new RecordItem(sound, SystemClock.elapsedRealtime()-m_lRecStartTime, id);
			m_vectRecords.add(recordObject);
			int pos = m_vectRecords.size();
			Log.v(Constants.LOG_TAG, "RECORD: Saved new sound! Pos: "+pos+" ("+m_vectRecords.elementAt(pos-1).time+"ms, "+m_vectRecords.elementAt(pos-1).id+", "+m_vectRecords.elementAt(pos-1).imageID+")");			
		}
		
		// Guards against the -1 end marker ever reaching the sound player.
		if (sound >= 0) {			
			Statics.playSound(getApplicationContext(), sound);
		}

	}


	@Override
	protected void onPause() {
		Log.i(Constants.LOG_TAG, "Tabla: Pausing activity.");
		loaderTask.onBannerAdPause(AdName.BANNER); 
		
		// Leaving the screen ends any playback or recording. A recording stopped here gets its end
		// marker but no save dialog, so it stays in memory only.
		if(m_nCurrentState==STATE_PLAY)
			StopPlay();
		else if(m_nCurrentState==STATE_RECORD)
			StopRecord();
		Log.i(Constants.LOG_TAG, "Tabla: Pausing activity DONE.");

		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Ad resources and the LoaderTask singleton are dropped, so the next onResume builds a
		// fresh instance.
		super.onDestroy();
		 
		Log.i(Constants.LOG_TAG, "Tabla: Trying to destroy activity.");
		loaderTask.onBannerAdDestroy(AdName.BANNER);
		loaderTask.clearLoadedAds();
		LoaderTask.clearInstance();
		
		// Recycles every bitmap shown in the view tree. The loops after it then recycle the rest,
		// mainly the pressed images that were not on screen. The isRecycled checks matter because
		// the resting bitmaps sit in both the views and offBitmaps.
		clearMemory((ViewGroup) findViewById(R.id.tablaLayout));
		
		for (Bitmap bmp : onBitmaps) {
			if (bmp != null) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		
		for (Bitmap bmp : offBitmaps) {
			if (bmp != null) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		
		// Sounds are released only on a real exit. A plain destroy, such as the restart after a
		// language change, keeps them for the next instance.
		if(m_bNeedExit)
		{
			Log.i(Constants.LOG_TAG, "Tabla: Destroying activity.");   	
	   	    
			try
			{
				Log.i(Constants.LOG_TAG, "Tabla: Flushing sounds...");
				Statics.releaseSounds();
			}
			catch (Exception e) {
				Log.e(Constants.LOG_TAG, "Tabla: EXCEPTION!!!");
				Log.e(Constants.LOG_TAG, "   When destroying activity.");			
			}
		}
	}

	/**
	 * Walks the whole hierarchy depth first, so images inside nested layouts are freed too.
	 */
	private void clearMemory(ViewGroup viewGroup) {
		
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			
			if (view instanceof ImageView)
				releaseBitmap((ImageView)view);
			
			if (view instanceof ViewGroup)
				clearMemory((ViewGroup)view);
		}
		
	}
	
	private void releaseBitmap(ImageView imageView) {
		if (imageView != null) {
			
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				// The view lets go of the bitmap before it is recycled, so it never draws a
				// recycled bitmap.
				imageView.setImageBitmap(null);
				
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
	}
	
	private void SetDefaultValues()
	{
		Log.i(Constants.LOG_TAG, "Tabla: Get device measures.");
		// Statics reads the display size here, before any layout is built.
		Statics.GetScreenMeasure(getWindowManager().getDefaultDisplay());
		
		m_bNeedExit = false;
		
		m_vectRecords = new Vector<RecordItem>();
		
		m_nCurrentState = STATE_IDLE;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.drum_menu,menu);
		
		return true;   
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Every item is handled here and the method always returns true, so no selection falls
	    // through to the default handling.
	    switch (item.getItemId()) 
	    {
			case R.id.menu_item1:
				Log.i(Constants.LOG_TAG, "Drum: Menu Play selected.");
				MenuPlay();
				Log.i(Constants.LOG_TAG, "Drum: Menu Play DONE.");
			    break;
			case R.id.menu_item2:
				Log.i(Constants.LOG_TAG, "Drum: Menu Record selected.");
				MenuRecord();
				Log.i(Constants.LOG_TAG, "Drum: Menu Record DONE.");
				break;
			case R.id.menu_item3:
				Log.i(Constants.LOG_TAG, "Drum: Menu Load selected.");
				MenuLoad();
				Log.i(Constants.LOG_TAG, "Drum: Menu Load DONE.");
				break;
			case R.id.menu_item4:
				Log.i(Constants.LOG_TAG, "Drum: Menu About selected.");
				MenuAbout();
				Log.i(Constants.LOG_TAG, "Drum: Menu About DONE.");
				break;	
			case R.id.menu_item5:
				Log.i(Constants.LOG_TAG, "Drum: Menu Language selected.");
				MenuLanguage();
				Log.i(Constants.LOG_TAG, "Drum: Menu Language DONE.");
				break;
			case R.id.menu_item6:
				Log.i(Constants.LOG_TAG, "Drum: Menu Exit selected.");
				MenuOtherApps();
				break;	
			case R.id.menu_item7:
				Log.i(Constants.LOG_TAG, "Drum: Menu Exit selected.");
				menuExit();
				break;	
	    }  
		return true; 
	}
	 

	/**
	 * Opens the OtherApps activity on top of this one, without stopping play or record.
	 */
	private void MenuOtherApps() { 
		Intent intent = new Intent(this, OtherApps.class);
		startActivity(intent);
	}
	

	/**
	 * Acts as a play/stop toggle. When idle with an empty track it opens LoadScreen instead. When
	 * idle with a track it starts from the first item, and when playing it stops. While recording,
	 * it stops the recording and plays it back at once, because StopRecord leaves the state idle
	 * and the list non-empty.
	 */
	public void MenuPlay() {
		if (m_nCurrentState == STATE_IDLE) {
			// для начала проверяем пустая ли?
			if (m_vectRecords.size() == 0) {
				Intent intent = new Intent(this, LoadScreen.class);
				startActivity(intent);
			} else {

				// A non-zero position while idle means a stale run. StopPlay sets the position
				// back to zero, so the recursive call takes the start branch and the recursion
				// ends after one step.
				if (m_nCurrentPlayPos == 0) {
					// тогда запускаем
					m_nCurrentState = STATE_PLAY;
					Log.i(Constants.LOG_TAG, "Current state: PLAY");

					// The chronometer restarts from zero in white, unlike red during recording,
					// and counts along with the replay.
					long curtime = SystemClock.elapsedRealtime();
					m_recorderTime.setBase(curtime);
					m_recorderTime.setTextColor(Color.WHITE);
					m_recorderTime.setVisibility(View.VISIBLE);
					m_recorderTime.start(); 
					// The first delay is the first item's own offset. Example: items at 300, 800
					// and an end marker at 1500 fire at 300 ms, then 500 ms later, then 700 ms
					// after that.
					m_handler.postDelayed(startPlaying, m_vectRecords.elementAt(m_nCurrentPlayPos).time);
				} else {
					StopPlay();
					MenuPlay();
				}
			}
		} else {
			if (m_nCurrentState == STATE_PLAY) {
				StopPlay();
			} else if (m_nCurrentState == STATE_RECORD) {
				StopRecord();
				MenuPlay();
			}
		}
	}

	/**
	 * Starting a recording throws away the track in memory. Calling it again while recording stops
	 * and offers to save, and calling it during playback stops the replay and starts a new
	 * recording.
	 */
	public void MenuRecord()
	{
		if(m_nCurrentState==STATE_IDLE)
		{
			if(m_nCurrentPlayPos!=0)
			{
				StopPlay();
				MenuRecord();
				return;
			}
							
	    	Toast.makeText(getBaseContext(), getString(R.string.msg_press_back_to_stop), Toast.LENGTH_SHORT).show();
	    	m_recorderIcon.setVisibility(View.VISIBLE);
			
			m_nCurrentState = STATE_RECORD;
			Log.i(Constants.LOG_TAG, "Current state: RECORD");
			m_sTrackName = "";
			// A new Vector rather than a cleared one, so the old track's list is never touched.
			m_vectRecords = new Vector<RecordItem>();

			m_lRecStartTime = SystemClock.elapsedRealtime();
			Log.v(Constants.LOG_TAG, "RECORD: Record time: "+m_lRecStartTime);
			
			m_recorderTime.setTextColor(Color.RED);
			m_recorderTime.setVisibility(View.VISIBLE);

			m_recorderTime.setBase(m_lRecStartTime);
			
			// The icon is made visible just above and the first tick in 250 ms hides it, after
			// which it blinks twice a second.
			bRecordTick = false;
			m_handler.postDelayed(startRecording, 250);
			
			m_recorderTime.start();
			Log.v(Constants.LOG_TAG, "RECORD: Timer started.");
		}
		else if(m_nCurrentState==STATE_RECORD)
		{
			// StopRecord adds the end marker before the dialog appears, so a saved file always
			// ends with it.
			StopRecord();
			SaveDialog();
		}
		else if(m_nCurrentState==STATE_PLAY)
		{
			StopPlay();
			MenuRecord();
		}
		
		// Runs after every branch, including the recursive calls, so the action bar ends up
		// hidden.
		menuStuff(false);
	}
	
	/**
	 * Loading always starts from idle; any play or record run is stopped first and the call
	 * repeats. A recording stopped this way is not offered for saving.
	 */
	public void MenuLoad()
	{
		if(m_nCurrentState==STATE_IDLE)
		{
			Intent intent = new Intent(this, LoadScreen.class);
			startActivity(intent);
		}
		else if(m_nCurrentState==STATE_PLAY)
		{
			StopPlay();
			MenuLoad();
		}
		else if(m_nCurrentState==STATE_RECORD)
		{
			StopRecord();
			MenuLoad();
		}				
	}
	
	public void MenuAbout()
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		dlg.setTitle(R.string.about_title);
		dlg.setMessage(R.string.about_info);
		
		dlg.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
		
		dlg.show();		
	}
	
	/**
	 * Re-hides the action bar whenever focus changes, for example after a dialog or popup closes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		menuStuff(false);
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * The popup is 200 dp wide. The chosen option sets the locale, then the activity finishes and
	 * starts again from its own intent, so every layout and string is reloaded in the new
	 * language. With neither option checked, the activity still restarts with the old locale.
	 */
	private void MenuLanguage()
	{
		View pwLayout = ((LayoutInflater)getBaseContext().getSystemService
			      (LAYOUT_INFLATER_SERVICE)).inflate(R.layout.language, null);
		final PopupWindow pw = new PopupWindow(pwLayout,dpToPx(200),ViewGroup.LayoutParams.WRAP_CONTENT);

		// Giving the popup a background lets it be dismissed by a touch outside it, along with
		// setFocusable below.
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		final RadioButton pwOption1 = (RadioButton)pwLayout.findViewById(R.id.lang_option1);
		final RadioButton pwOption2 = (RadioButton)pwLayout.findViewById(R.id.lang_option2);
		Button pwButton = (Button) pwLayout.findViewById(R.id.lang_button);
        pwButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               
              	 if(pwOption1.isChecked()) setLanguage(0);
              	 else if(pwOption2.isChecked()) setLanguage(1);		
              	 
              	 pw.dismiss();
               
              	 Intent intent = getIntent();
              	 finish();
              	 startActivity(intent);
               }
             });
        pw.setFocusable(true);
        pw.showAtLocation((View) findViewById(R.id.tablaLayout), Gravity.CENTER, 0, 0);	
	}   
	
	/**
	 * OK marks the exit so onDestroy frees the sounds, shows the full-screen ad and closes the
	 * activity. The neutral button opens the store page for this app. Cancel does nothing.
	 */
	private void menuExit()
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.menu_exit_title));
		dlg.setMessage(getString(R.string.menu_exit));
		dlg.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_bNeedExit = true; 
				loaderTask.showFullScreenAd(AdName.FULL);
				finish();
				
			}
		});
		
		dlg.setNeutralButton(getString(R.string.rate_me),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
	   		   	    
				// The store URI is built from the rate_package string. If no app can open it,
				// startActivity throws and the toast below appears instead.
				String google = "market://details?id=";								
				String url = google + getString(R.string.rate_package);
	    	   						    	 						    		   	
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);		
				intent.setData(u);
				try{					
					startActivity(intent);
				}catch (Exception e){
					   Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
				}} 
			}
		);
		
		dlg.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		dlg.show();		
	}	

	/**
	 * The wait popup covers the short configuration update and is dismissed in either case; any
	 * other n changes nothing. updateConfiguration affects only resources loaded from now on,
	 * which is why MenuLanguage restarts the activity.
	 */
	public void setLanguage(int n)
	{
		Configuration config = new Configuration();
       
        View pwLayout = ((LayoutInflater)getBaseContext().getSystemService
			      (LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wait, null);
		final PopupWindow pw = new PopupWindow(pwLayout,200,ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAtLocation((View) findViewById(R.id.tablaLayout), Gravity.CENTER, 0, 0);
			   
        switch(n)
        {
        	case 0:
		   	    // An empty language tag gives the root locale, so the default, unqualified
		   	    // resources are used.
		   	    Locale locale = new Locale("");
		   	    Locale.setDefault(locale);
		   	    config.locale = locale;
		   	    pw.dismiss();
		   	    getResources().updateConfiguration(config, null);
        		break;
        	case 1:
		   	    locale = new Locale("pl");
		   	    Locale.setDefault(locale);
		   	    config.locale = locale;
		   	    pw.dismiss();
		   	    getResources().updateConfiguration(config, null);
        		break;
        	default:
        		break;
        }
	}
	
	/**
	 * The end marker has sound code -1 and view id 0, and its time is the full length of the take.
	 * StopPlay then sets the state to idle and shows that length on the chronometer.
	 */
	public void StopRecord()
	{
		m_recorderIcon.setVisibility(View.INVISIBLE);
		
		RecordItem recordObject = new RecordItem(-1, SystemClock.elapsedRealtime()-m_lRecStartTime, 0);
		m_vectRecords.add(recordObject);
		
		StopPlay();
	}
	
	/**
	 * The name field starts with a time stamp and accepts at most 25 characters. Cancel keeps the
	 * recording in memory, so Play can still replay it. Save writes it and then empties the track.
	 */
	private void SaveDialog()
	{
		AlertDialog.Builder saveDlg = new AlertDialog.Builder(this);

		saveDlg.setTitle(getString(R.string.save_title));
		saveDlg.setMessage(getString(R.string.save_message));
		
		// Set an EditText view to get user input
		final EditText saveInput = new EditText(this);
		
		String defaultName = "";
		Calendar cal = Calendar.getInstance();

		// Day and month are zero-padded to two digits. MONTH counts from 0, hence the +1, so MONTH
		// 2 with day 5 gives "05-03".
		if(cal.get(Calendar.DAY_OF_MONTH)<10)
			defaultName += "0"+Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		else
			defaultName += Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		defaultName += "-";
		if(cal.get(Calendar.MONTH)+1<10)
			defaultName += "0"+Integer.toString(cal.get(Calendar.MONTH)+1);
		else
			defaultName += Integer.toString(cal.get(Calendar.MONTH)+1); 
		defaultName += "-";
		defaultName += Integer.toString(cal.get(Calendar.YEAR));
		defaultName += " ";
		// Calendar.HOUR is the 12-hour field, 0 to 11, so 14:07 appears as "02:07" with no AM/PM
		// marker.
		if(cal.get(Calendar.HOUR)<10)
			defaultName += "0"+Integer.toString(cal.get(Calendar.HOUR));
		else
			defaultName += Integer.toString(cal.get(Calendar.HOUR));
		defaultName += ":";
		if(cal.get(Calendar.MINUTE)<10)
			defaultName += "0"+Integer.toString(cal.get(Calendar.MINUTE));
		else
			defaultName += Integer.toString(cal.get(Calendar.MINUTE));
		
		saveInput.setText(defaultName);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(25);		
		saveInput.setFilters(FilterArray);		
		saveDlg.setView(saveInput);
		

		 // Set a positive button and its listener
		saveDlg.setPositiveButton(getString(R.string.save),new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The name is only in m_sTrackName while SaveFile runs; both the name and the
					// track are reset right after.
					m_sTrackName = saveInput.getText().toString();
					SaveFile();
					m_sTrackName = "";
					m_vectRecords = new Vector<RecordItem>();
				}
			});
 
		// Set a negative button and its listener
		saveDlg.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
		 
		saveDlg.show();
	}

	/**
	 * Builds a file name from the typed name, avoids clashing with an existing file, writes the
	 * track and reports the result in a toast. Example: "Mój rytm" is trimmed, spaces become "_",
	 * non-ASCII letters become "_", and the result is lowercased, giving "m_j_rytm".
	 */
	private void SaveFile()
	{
	    Log.i(Constants.LOG_TAG, "Trying to save file...");
        String sOperation = "";

        // Преобразование кодировки и отсеивание опасных символов
        String temp = m_sTrackName;
        
        temp = temp.trim();
        if(temp.length()>20)
        	temp = temp.substring(0, 19);
        	
        temp = temp.replaceAll(" ", "_");
        temp = temp.replaceAll("[.,]", "_");
        temp = temp.replaceAll(",", "_");
        temp = temp.replaceAll(":", "_");
        temp = temp.replaceAll("[^\\x00-\\x7F]", "_");
        temp = temp.toLowerCase(java.util.Locale.ENGLISH);

		// Creating the directory is attempted every time. It counts as success whenever the
		// directory exists afterwards, even if it was already there.
		File path = new File(getFilesDir(), "/tracks");
		boolean bResDir = false; 

		try {
			path.mkdir();
			if (path.isDirectory()) {
				bResDir = true;
			} else {
				throw new IOException(getString(R.string.msg_directoryerror));
			}
		}

		catch (IOException e) {
			sOperation = getString(R.string.msg_errorsave) + e.getMessage();
			Log.e(Constants.LOG_TAG, sOperation);
		}

		String sFilename = "";
		boolean bResExist = true;
		if (bResDir) {
			// Если путь в нормальном состоянии, то параллельно убираем конфликт
			// имен
			int counter = 0;
			// The counter grows until it finds a free name. If "beat.snd" and "beat1.snd" both
			// exist, the file becomes "beat2.snd". After 50 clashes the base switches to "noname"
			// and counting starts again.
			File f = new File(getFilesDir() + "/tracks", temp + ".snd");
			while (bResExist) {
				if (f.isFile()) {
					counter++;
					if (counter > 50) {
						temp = "noname";
						counter = 0;
					}
					f = new File(getFilesDir() + "/tracks", temp + counter
							+ ".snd");
				} else {
					if (counter == 0)
						sFilename = temp + ".snd";
					else
						sFilename = temp + counter + ".snd";
					bResExist = false;
				}
			}
		}

		// bResExist is false only when a free name was found, so a directory failure skips the
		// write and the toast shows the error message.
		if (!bResExist) {
			try {
				FileOutputStream fos = new FileOutputStream(new File(path, sFilename));

				ObjectOutputStream os = new ObjectOutputStream(fos);

				for (int i = 0; i < m_vectRecords.size(); i++) {
					Log.v(Constants.LOG_TAG,
							"SAVING RECORD: (" + m_vectRecords.elementAt(i).id
									+ ", " + m_vectRecords.elementAt(i).time
									+ ", " + m_vectRecords.elementAt(i).imageID
									+ ")");
					// Items are written one object each in recording order, ending with the end
					// marker, which is the form LoadTrack reads back.
					os.writeObject(m_vectRecords.elementAt(i));
				}

				os.close();

				Log.v(Constants.LOG_TAG, "saved file: " + sFilename);
				sOperation = getString(R.string.msg_successsave);
			} catch (IOException e) {
				sOperation = getString(R.string.msg_errorsave) + e.getMessage();
				Log.e(Constants.LOG_TAG, e.toString());
			}
		}

		Toast.makeText(this, sOperation, Toast.LENGTH_LONG).show();	
	}
	
	/**
	 * Reads RecordItem objects one by one from the file Globals.fTrack into a new m_vectRecords,
	 * which replaces the track in memory. Read errors and unknown classes are only printed.
	 */
	private void LoadTrack()
	{
		m_vectRecords = new Vector<RecordItem>();
		// The file holds no null after its last item, so reading ends in an exception; the stream
		// is closed all the same.
		try (ObjectInputStream is = new ObjectInputStream(new FileInputStream(Globals.fTrack))) {
	        RecordItem object;
	        
	        while ((object = (RecordItem) is.readObject()) != null) 
	        	m_vectRecords.add(object);            
	        
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the replay position and shows the track's full length on the stopped chronometer, or
	 * hides it when the track is empty. This is also how StopRecord returns the state to idle.
	 */
	private void StopPlay()
	{
		m_lCurrentPlayTime = 0;
		m_nCurrentPlayPos = 0;
		m_handler.removeCallbacks(startPlaying);
		m_handler.removeCallbacks(startRecording);
		
		m_recorderTime.stop();
		Log.v(Constants.LOG_TAG, "PLAY: Stopped playing.");
		
		if(m_vectRecords.size()>0)
		{
			// Setting the base to now minus the last item's time makes the display read that
			// length. Example: an end marker at 1500 ms shows 00:01.
			m_recorderTime.setBase(SystemClock.elapsedRealtime()-m_vectRecords.lastElement().time);
			m_recorderTime.setTextColor(Color.WHITE);
			m_recorderTime.setVisibility(View.VISIBLE);
		}
		else
			m_recorderTime.setVisibility(View.INVISIBLE);
		
		m_nCurrentState = STATE_IDLE;
		Log.i(Constants.LOG_TAG, "Current state: IDLE");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back and Menu are consumed on release too, so only onKeyDown decides what they do.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU))
			return true;
		else {
			menuStuff(false);
			return super.onKeyUp(keyCode, event);

		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu share one handler, so neither key ever leaves the activity directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_MENU)) {

			// API 13 and later use the action bar. When idle the key toggles it, while recording
			// it ends the take and offers to save, and during playback it stops the replay and
			// shows the bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

				if (m_nCurrentState == STATE_IDLE) {
					if (getActionBar().isShowing()) {
						menuStuff(false);
					} else {
						menuStuff(true);
					}
				} else if (m_nCurrentState == STATE_RECORD) {
					StopRecord();
					SaveDialog();
				}
				// A separate if, not else-if. After the record branch the state is already idle,
				// so this check fails and the action bar stays as it was.
				if (m_nCurrentState == STATE_PLAY) {
					StopPlay();
					menuStuff(true);
				}

			} else {
				// Older versions have no action bar to toggle, so the key either ends a recording
				// or asks whether to exit.
				if (m_nCurrentState == STATE_RECORD) {
					StopRecord();
					SaveDialog();
				}
				else {
				
					menuExit();
				}
			}

			return true;
		} else {
			menuStuff(false);
			return super.onKeyDown(keyCode, event);

		}
	}

	/**
	 * Both branches keep the full-screen flag on; only the action bar's visibility changes. Any
	 * exception, such as from an activity without an action bar, is printed and ignored.
	 */
	@SuppressLint("NewApi")
	private void menuStuff(boolean show) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				if (show) {
					final View decorView = getWindow().getDecorView();
					final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
					decorView.setSystemUiVisibility(uiOptions);
					ActionBar actionBar = getActionBar();
					actionBar.show();
				} else {
					final View decorView = getWindow().getDecorView();
					final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
					decorView.setSystemUiVisibility(uiOptions);
					ActionBar actionBar = getActionBar();
					actionBar.hide();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Playback: plays the recorded sounds one after another
	private Runnable startPlaying = new Runnable() {
		// Each run replays one item and posts the next one first, so the delay is measured from
		// when this tick started. StopPlay takes back the pending post, which ends the chain.
		public void run() {
			if (m_nCurrentState == STATE_PLAY) {
				boolean nextPlay = false;
				
				m_lCurrentPlayTime = m_vectRecords.elementAt(m_nCurrentPlayPos).time;
				
				Log.v(Constants.LOG_TAG, "PLAY: Currently played sound: "+(m_nCurrentPlayPos+1)+", time: "+m_lCurrentPlayTime);
				
				m_nCurrentPlayPos++;
				
				// Example: the current item at 800 ms and the next at 1500 ms give a 700 ms delay.
				if (m_nCurrentPlayPos < m_vectRecords.size()) {
					nextPlay = true;
					
					m_handler.postDelayed(startPlaying, m_vectRecords.elementAt(
									m_nCurrentPlayPos).time
									- m_lCurrentPlayTime);
					Log.v(Constants.LOG_TAG, "PLAY: New handler set on "+m_vectRecords.elementAt(m_nCurrentPlayPos).time);
				}
				
				// The position has already moved on, so the item just timed sits at index
				// m_nCurrentPlayPos - 1.
				int curButton = m_vectRecords.elementAt(m_nCurrentPlayPos-1).id;
				int  imageID = m_vectRecords.elementAt(m_nCurrentPlayPos-1).imageID;

				if (curButton > -1
						&& curButton < SOUNDS_COUNT)
					playSound(curButton, imageID);

				// The last item, normally the end marker, ends the replay and returns the state to
				// idle.
				if (!nextPlay)
					StopPlay();
			}
		}
	};
	
	// Blinks the recorder icon while recording
	private boolean bRecordTick;
	private Runnable startRecording = new Runnable() {
		public void run() {
			// The chain re-posts itself every 250 ms only while recording; the first tick after a
			// stop does not re-post, which ends the blinking.
			if (m_nCurrentState == STATE_RECORD) {
				if(bRecordTick)
				{
					bRecordTick = false;
					m_recorderIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					bRecordTick = true;
					m_recorderIcon.setVisibility(View.INVISIBLE);
				}
				
				m_handler.postDelayed(startRecording, 250);				
			}
		}
	};

	// Utils
	public int dpToPx(int dp)
	{
	    // Example: 200 dp at density 2.0 rounds to 400 pixels.
	    float density = getApplicationContext().getResources().getDisplayMetrics().density;
	    return Math.round(dp * density);
	}
}
