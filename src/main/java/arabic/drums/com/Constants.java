/*
 * Holds static constants, including the tag every shown Log call uses.
 */
package arabic.drums.com;

public class Constants {
	
	public static final String LOG_TAG = "netigenTablabox";
	
	public static final boolean PLAY = true;
	
}
