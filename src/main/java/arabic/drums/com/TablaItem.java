package arabic.drums.com;

/**
 * Exposes an empty SetClicked method that ignores its argument.
 */
public class TablaItem {
	
	public void SetClicked(int clicked)
	{
	}
}
