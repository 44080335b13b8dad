/*
 * Stand-in for the ad loader library's ad names: ads are not rebuilt here.
 */
package arabic.drums.com.loader;

public enum AdName {
	FULL,
	BANNER
}
