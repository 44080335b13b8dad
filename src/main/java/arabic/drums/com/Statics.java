/*
 * Keeps process-wide state for playing percussion samples: a SoundPool, a map from button index to
 * loaded sample id, the app Context and the display size in pixels. contextApp must be set before
 * LoadTablaSongs, which creates the pool and loads twelve raw resources under keys 0–11. playSound
 * looks up a key and plays that sample at the media stream's current volume. releaseSounds unloads
 * samples by index and then releases the pool. GetScreenMeasure stores the display size that
 * GetDeviceX and GetDeviceY scale.
 */
package arabic.drums.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class Statics {
	
	public static final int TABLA_SOUND01 = R.raw.perc1;
	public static final int TABLA_SOUND02 = R.raw.perc2;
	public static final int TABLA_SOUND03 = R.raw.perc3;
	public static final int TABLA_SOUND04 = R.raw.perc4;
	public static final int TABLA_SOUND05 = R.raw.perc5;
	public static final int TABLA_SOUND06 = R.raw.perc6;
	/**
	 * Which key a constant gets is set by the order of the puts in LoadTablaSongs, not by its
	 * number; TABLA_SOUND09 ends up under key 7.
	 */
	public static final int TABLA_SOUND07 = R.raw.tabladuza_1;
	public static final int TABLA_SOUND09 = R.raw.tabladuza_4;
	public static final int TABLA_SOUND10 = R.raw.tabladuza_3;
	public static final int TABLA_SOUND12 = R.raw.tablamala_1;
	public static final int TABLA_SOUND13 = R.raw.tablamala_3;
	public static final int TABLA_SOUND14 = R.raw.tablamala_2;
	
	/**
	 * Keys are button indices and values are the sample ids that SoundPool.load returns; the map
	 * is null until LoadTablaSongs runs.
	 */
	public static HashMap<Integer, Integer> mapSounds;
	public static SoundPool spSoundPool;
	public static Context contextApp;
	
	public static  int nDeviceHeight = 0;
	public static  int nDeviceWidth = 0;
	/**
	 * This is the number of streams the pool plays at once; when more are started, SoundPool stops
	 * an existing stream to make room.
	 */
	public static final int MAX_PLAYED_SOUNDS = 10;
	
	static void GetScreenMeasure(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();	
	    display.getMetrics(metrics);
	    
	    nDeviceHeight = metrics.heightPixels;
		nDeviceWidth = metrics.widthPixels;
		
	}
	
	/**
	 * The argument is a fraction of the width, and the result is truncated: a width of 800 and
	 * 0.25 give 200. Both getters return 0 until GetScreenMeasure has run.
	 */
	static int GetDeviceX(double dWidthPercentage) //pobrać % długości ekranu
    {
		return (int) (nDeviceWidth * dWidthPercentage); 
    }
    
    static int GetDeviceY(double dHeightPercentage) //pobrać % wysokości ekranu
    {
    	return (int) (nDeviceHeight * dHeightPercentage);
    }
    
	static void releaseSounds()
	{	
		Log.i("exampleTablabox", "(Static) Releasing sounds...");

		// Drum.SOUNDS_COUNT must not exceed the number of loaded keys, because get on a missing
		// key returns null and unboxing it to int throws.
		for(int i = 0; i < Drum.SOUNDS_COUNT; i++)
		spSoundPool.unload(mapSounds.get(i));
		
		// A released pool cannot play again, so LoadTablaSongs has to create a new pool before the
		// next playSound.
		spSoundPool.release();
		
	}
	
	static void playSound(Context contextApp, int nBtNo) 
	{
		if (contextApp == null) return;
		if (mapSounds == null) return;
		// A key with no loaded sample returns silently instead of throwing when the value is
		// unboxed.
		if (mapSounds.get(nBtNo) == null) return; //zabezpieczenie przed  brakiem wczytania pliku

		
		AudioManager audioManager = (AudioManager) contextApp
				.getSystemService(Context.AUDIO_SERVICE);
		
		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The division is done in float: a stream volume of 5 out of 15 gives about 0.33 for both
		// channels, so samples follow the media volume.
		float volume = actualVolume / maxVolume;
		
			// The arguments are priority 1, loop 0 (play once) and rate 1f (normal speed).
			spSoundPool.play(Statics.mapSounds.get(nBtNo), volume, volume, 1,
				0, 1f);
		
	
	}

	/**
	 * Walks the tree depth-first and appends matches to parentDirs. If listFiles returns null,
	 * because the path is not a directory or cannot be read, nothing is added.
	 */
	public static void getListFiles(Vector<File> parentDirs, File rootdir) {
		File[] files = rootdir.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				Log.d("exampleTablabox", "files: " + files[i]);
				if (files[i].isDirectory()) {
					getListFiles(parentDirs, files[i]);
				} else {
					// The suffix check is case-sensitive, so a file named a.SND is skipped.
					if (files[i].getName().endsWith(".snd")) {
						parentDirs.add(files[i]);
					}
				}
			}
		}
	}	
    
	@SuppressLint("UseSparseArrays")
	public static void LoadTablaSongs() {
	
		// create the sound pool and load every sample under its button index
		spSoundPool = new SoundPool(MAX_PLAYED_SOUNDS, AudioManager.STREAM_MUSIC, 100);
		mapSounds = new HashMap<Integer, Integer>();
		
		// SoundPool.load works asynchronously, so the returned id exists at once, but playing it
		// before decoding has finished can produce no sound.
		mapSounds.put(0, spSoundPool.load(contextApp, TABLA_SOUND01, 1));
		mapSounds.put(1, spSoundPool.load(contextApp, TABLA_SOUND02, 1));
		mapSounds.put(2, spSoundPool.load(contextApp, TABLA_SOUND03, 1));
		mapSounds.put(3, spSoundPool.load(contextApp, TABLA_SOUND04, 1));
		mapSounds.put(4, spSoundPool.load(contextApp, TABLA_SOUND05, 1));
		mapSounds.put(5, spSoundPool.load(contextApp, TABLA_SOUND06, 1));
		
		mapSounds.put(6, spSoundPool.load(contextApp, TABLA_SOUND07, 1));
		mapSounds.put(7, spSoundPool.load(contextApp, TABLA_SOUND09, 1));
		mapSounds.put(8, spSoundPool.load(contextApp, TABLA_SOUND10, 1));
		
		mapSounds.put(9, spSoundPool.load(contextApp, TABLA_SOUND12, 1));
		mapSounds.put(10, spSoundPool.load(contextApp, TABLA_SOUND13, 1));
		mapSounds.put(11, spSoundPool.load(contextApp, TABLA_SOUND14, 1));
		
	}
}
