/*
 * Builds one row of the saved-track list: a play bar, a buttons bar, a name label and play, edit
 * and delete buttons, all placed in the parent's layout at a vertical offset taken from the row
 * index. The play bar, edit and delete views report clicks to this object, which shows the pressed
 * bitmap for 50 ms and then acts. Play hands the file to Globals and closes the list. Edit renames
 * the file and delete removes it, each after a dialog, and both then restart LoadScreen.
 * Globals.nFilesStartPosition and Globals.nOptionHeight must be set before construction, since
 * every offset is derived from them.
 */
package arabic.drums.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * LoadItem class
 * Represents a saved file in the LoadScreen activity list.
 * 
 */
public class LoadItem implements View.OnClickListener {
	private LoadScreen m_Parent;
	private File m_File;
	private String m_sText;
	public DrawItem m_diPlayButton, m_diEditButton, m_diDeleteButton;
	private DrawItem m_diPlayBar, m_diButtonsBar;
	private TextView m_tvTrackName;
	private Context m_Context;
	private int m_nPos, m_nOffsetY;
	
	/**
	 * Each ON/on pair names the same drawable, so DrawItem shows the same image whether the item
	 * is clicked or not.
	 */
	public static final int 
		G_LOAD_PLAYBAR 		= R.drawable.loadplaybtn,
		G_LOAD_BUTTONSBAR 	= R.drawable.loadbuttons,
			G_LOAD_EDIT_ON 		= R.drawable.loadedit_on,
		G_LOAD_EDIT_on 		= R.drawable.loadedit_on,
		G_LOAD_DELETE_ON 	= R.drawable.loadremove_on,
		G_LOAD_DELETE_on 	= R.drawable.loadremove_on,
			G_LOAD_PLAY_ON 		= R.drawable.loadplay_on,
		G_LOAD_PLAY_on 		= R.drawable.loadplay_on;
	
	public LoadItem(
			LoadScreen parent,
			Resources resources,
			RelativeLayout layout,
			int pos,
			File file,
			String TextMain ){
		
		m_Parent = parent;
		m_Context = parent.getBaseContext();
		m_File = file;
		m_nPos = pos;
		m_sText = TextMain;
		
		// Rows stack below the title bar, one option height apart: with a start of 100 and a row
		// height of 150, row 2 sits at 100 + 2 * 150 = 400.
		m_nOffsetY = Globals.nFilesStartPosition + m_nPos * Globals.nOptionHeight;
		
		// Every size and position is a fraction passed to the Statics helpers, plus the row offset
		// for the vertical ones.
		int playBarX = Statics.GetDeviceX(0.05);
		int playBarY = Statics.GetDeviceY(0.025) + m_nOffsetY;
		int playBarW = Statics.GetDeviceX(0.1);
		int playBarH = Statics.GetDeviceY(0.125);
		m_diPlayBar = new DrawItem(m_Context, resources, G_LOAD_PLAYBAR, G_LOAD_PLAYBAR,
				playBarX, playBarY, playBarW, playBarH);
		// Only the play bar, edit button and delete button get this listener; clicks on the small
		// play button and the buttons bar are not handled here.
		m_diPlayBar.setOnClickListener(this);
		
		int buttonsBarX = Statics.GetDeviceX(0.78);
		int buttonsBarY = Statics.GetDeviceY(0.025) + m_nOffsetY;
		int buttonsBarW = Statics.GetDeviceX(0.16);
		int buttonsBarH = Statics.GetDeviceY(0.125);
		m_diButtonsBar = new DrawItem(m_Context, resources, G_LOAD_BUTTONSBAR, G_LOAD_BUTTONSBAR,
				buttonsBarX, buttonsBarY, buttonsBarW, buttonsBarH);
		
		m_tvTrackName = new TextView(m_Context);
		m_tvTrackName.setText(m_sText);
		m_tvTrackName.setTextSize(17);
		m_tvTrackName.setTextColor(Color.GRAY);
		m_tvTrackName.setTypeface(Typeface.create("Droid Sans", Typeface.BOLD));
		int textW = Statics.GetDeviceX(0.475);
		// The label is one full row tall, so long names wrap within the row rather than spilling
		// into the next.
		int textH = Globals.nOptionHeight;
		RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(textW, textH);
		lpText.topMargin = m_nOffsetY + Statics.GetDeviceY(0.045);
		lpText.leftMargin = Statics.GetDeviceX(0.175);
		m_tvTrackName.setLayoutParams(lpText);
		
		int playButtonX = Statics.GetDeviceX(0.085);
		int playButtonY = Statics.GetDeviceY(0.065) + m_nOffsetY;
		int playButtonW = Statics.GetDeviceX(0.03);
		// The heights of the small buttons also come from GetDeviceX, so their width-to-height
		// ratio follows the horizontal helper alone.
		int playButtonH = Statics.GetDeviceX(0.032);
		m_diPlayButton = new DrawItem(m_Context, resources, G_LOAD_PLAY_ON, G_LOAD_PLAY_on,
				playButtonX, playButtonY, playButtonW, playButtonH);
		
		int editX = Statics.GetDeviceX(0.8);
		int editY = Statics.GetDeviceY(0.055) + m_nOffsetY;
		int editW = Statics.GetDeviceX(0.035);
		int editH = Statics.GetDeviceX(0.039);
		m_diEditButton = new DrawItem(m_Context, resources, G_LOAD_EDIT_ON, G_LOAD_EDIT_on,
				editX, editY, editW, editH);
		m_diEditButton.setOnClickListener(this);
		
		int deleteX = Statics.GetDeviceX(0.88);
		int deleteY = Statics.GetDeviceY(0.05) + m_nOffsetY;
		int deleteW = Statics.GetDeviceX(0.03);
		int deleteH = Statics.GetDeviceX(0.04);
		m_diDeleteButton = new DrawItem(m_Context, resources, G_LOAD_DELETE_ON, G_LOAD_DELETE_on,
				deleteX, deleteY, deleteW, deleteH);
		m_diDeleteButton.setOnClickListener(this);
		
		// A layout draws children in the order they are added, so the bars go in first and the
		// label and buttons are drawn on top of them.
		layout.addView(m_diPlayBar);
		layout.addView(m_diButtonsBar);
		layout.addView(m_tvTrackName);
		layout.addView(m_diPlayButton);
		layout.addView(m_diEditButton);
		layout.addView(m_diDeleteButton);
		
		Log.i(Constants.LOG_TAG, "LoadItem: Init finished");
	}
	
	@Override
	public void onClick(View v) {
    	// The Handler is created on the UI thread that delivers the click, so setUnclicked runs
    	// there 50 ms later.
    	Handler h = new Handler();
		if(v==m_diPlayBar){
			m_diPlayBar.setClicked(true);
			h.postDelayed(setUnclicked, 50);
			Log.v(Constants.LOG_TAG, "TOUCH: Play " + m_nPos + " button hit.");
			LoadTrack();
		} else if(v==m_diEditButton){
			m_diEditButton.setClicked(true);
			h.postDelayed(setUnclicked, 50);
			EditTrack();
		} else if(v==m_diDeleteButton){
			m_diDeleteButton.setClicked(true);
			h.postDelayed(setUnclicked, 50);
			DeleteTrack();
		}
	}
	
	Runnable setUnclicked = new Runnable(){
		// Clears all three pressed states at once, whichever view was hit, so any overlapping
		// delayed runs simply clear again.
		public void run() {
			m_diPlayBar.setClicked(false);
			m_diEditButton.setClicked(false);
			m_diDeleteButton.setClicked(false);
		}
	};
	
	/**
	 * Passes the file through static Globals fields instead of an activity result, then closes the
	 * list screen.
	 */
	private void LoadTrack(){
		Log.i(Constants.LOG_TAG, "Trying to load file...");
		
		Globals.bFileLoading = true;
		Globals.fTrack = m_File;
		m_Parent.finish();
	}
	
	/**
	 * The dialog's text field starts with the current track name; only OK acts, and Cancel closes
	 * the dialog with no change.
	 */
	private void EditTrack(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Parent);
    	dlg.setTitle(m_Parent.getString(R.string.msg_edittitle));
    	dlg.setMessage(m_Parent.getString(R.string.msg_edit));
    	final EditText et = new EditText(m_Parent);
    	et.setText(m_sText);
    	dlg.setView(et);
    	dlg.setPositiveButton(m_Parent.getString(R.string.ok), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	Log.d(Constants.LOG_TAG, "LoadItem: Change name of track");
		    	ChangeName(et.getText().toString());
		    	Log.d(Constants.LOG_TAG, "LoadItem: Restart parent (LoadScreen) activity");
				// Finishing and then starting a new LoadScreen rebuilds every row from disk, so
				// the new name or the missing file shows up.
				m_Parent.finish();
				m_Parent.startActivity(new Intent(m_Parent, LoadScreen.class));
		    }
    	});
    	dlg.setNegativeButton(m_Parent.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing.
			}
    	});
    	dlg.show();
	}
	
	private void DeleteTrack(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Parent);
    	dlg.setTitle(m_Parent.getString(R.string.msg_deletetitle));
    	dlg.setMessage(m_Parent.getString(R.string.msg_delete));
    	dlg.setPositiveButton(m_Parent.getString(R.string.ok), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	Log.d(Constants.LOG_TAG, "LoadItem: Delete track");
		    	// The result of delete() is ignored; the list is rebuilt either way, and a file
		    	// that failed to delete simply reappears.
		    	m_File.delete();
		    	Log.d(Constants.LOG_TAG, "LoadItem: Restart parent (LoadScreen) activity");
				m_Parent.finish();
				m_Parent.startActivity(new Intent(m_Parent, LoadScreen.class));
		    }
    	});
    	dlg.setNegativeButton(m_Parent.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing.
			}
    	});
    	dlg.show();
	}
	
	/**
	 * The target is always files/tracks/<newname>.snd, whatever folder the source was in. The
	 * boolean from renameTo is ignored, so a failed rename leaves the old file in place without
	 * notice.
	 */
	private void ChangeName(String newname){
		File from = m_File;
		File to = new File(m_Context.getFilesDir() + "/tracks", newname + ".snd");
		from.renameTo(to);
	}

}
