/*
 * Holds an id, a time and an image id as public serializable fields.
 */
package arabic.drums.com;

import java.io.Serializable;

public class RecordItem implements Serializable {
	public int id = 0;
	public long time = 0;
	public int imageID = 0;

	public RecordItem(int nId, long dTime, int nImageID) {
		id = nId;
		time = dTime;
		imageID = nImageID;
	}
}
