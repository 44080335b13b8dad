/*
 * Static fields shared between screens: LoadItem records the chosen track, LoadScreen records row
 * geometry.
 */
package arabic.drums.com;

import java.io.File;

public class Globals {

	public static File fTrack = null;
	public static boolean bFileLoading = false;
	public static int nFilesStartPosition;
	public static int nOptionHeight;
	
	public Globals(){
		
	}
	
}
