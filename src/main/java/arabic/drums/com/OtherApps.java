package arabic.drums.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class OtherApps extends Activity {
	
	//---GUI Components---	
	LinearLayout piano1;
	LinearLayout piano2;
	LinearLayout piano3;
	LinearLayout piano4;
	LinearLayout piano5;
	LinearLayout piano6;

	// CALLBACKS --------------------------------------------------------------
	// ------------------------------------------------------------------------
	
	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherapps_layout);
		
		// This must come after setContentView, because findViewById only searches the inflated
		// layout and returns null before it exists.
		initListeners();
	}
	
	//========================================================================
	private void initListeners()
	{
		piano1 = (LinearLayout)findViewById(R.id.piano1);
		piano2 = (LinearLayout)findViewById(R.id.piano2);	
		piano3 = (LinearLayout)findViewById(R.id.piano3);	
		piano4 = (LinearLayout)findViewById(R.id.piano4);	
		piano5 = (LinearLayout)findViewById(R.id.piano5);	
		piano6 = (LinearLayout)findViewById(R.id.piano6);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		
	    // The width is truncated to whole pixels: a 1080-pixel-wide display gives (int)(1080 *
	    // 0.47) = 507, so two tiles together take about 94% of the width.
	    int screenWidthSplit = (int)(display.getWidth() * 0.47);
	    int screenHeightSplit = display.getHeight() / 2;
		
		// These new LayoutParams replace the tile sizes set in the XML layout, while the height
		// follows the parent.
		piano1.setLayoutParams(new LinearLayout.LayoutParams(screenWidthSplit, LinearLayout.LayoutParams.MATCH_PARENT));
		piano2.setLayoutParams(new LinearLayout.LayoutParams(screenWidthSplit, LinearLayout.LayoutParams.MATCH_PARENT));
		piano3.setLayoutParams(new LinearLayout.LayoutParams(screenWidthSplit, LinearLayout.LayoutParams.MATCH_PARENT));
		piano4.setLayoutParams(new LinearLayout.LayoutParams(screenWidthSplit, LinearLayout.LayoutParams.MATCH_PARENT));
		piano5.setLayoutParams(new LinearLayout.LayoutParams(screenWidthSplit, LinearLayout.LayoutParams.MATCH_PARENT));
		piano6.setLayoutParams(new LinearLayout.LayoutParams(screenWidthSplit, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Each listener ignores the clicked view and uses its own fixed package id, so the order
		// of these calls decides which tile opens which app.
		piano1.setOnClickListener(new View.OnClickListener() { public void onClick(View v) 
		{ 
			linkToApp("pl.netigen.bestjamaicanpercussion");
		}});
		
		piano2.setOnClickListener(new View.OnClickListener() { public void onClick(View v) 
		{ 
			linkToApp("pl.netigen.bestjazzpercussion");
		}});
		
		piano3.setOnClickListener(new View.OnClickListener() { public void onClick(View v) 
		{ 
			linkToApp("pl.netigen.bestrockpercussion");
		}});
		
		piano4.setOnClickListener(new View.OnClickListener() { public void onClick(View v) 
		{ 
			linkToApp("pl.netigen.pl.netigen.best3ddrumset");
		}});
		
		piano5.setOnClickListener(new View.OnClickListener() { public void onClick(View v) 
		{ 
			linkToApp("pl.netigen.bestelectrodrums");
		}});
		
		piano6.setOnClickListener(new View.OnClickListener() { public void onClick(View v) 
		{ 
			linkToApp("com.netigen.bestpercussion");
		}});
					
	}
	//========================================================================
	private void linkToApp(String packageStr)
	{
		String link = "market://details?id=";
		String product = link + packageStr;
		
		Intent i1 = new Intent(Intent.ACTION_VIEW);
		Uri appLink = Uri.parse(product);
		i1.setData(appLink);
		// If no installed activity handles the market scheme, startActivity throws; catching it
		// shows the msg_browsernotfound toast instead of crashing the activity.
		try {
			startActivity(i1); }
		catch (Exception exc) {
			Toast.makeText(getBaseContext(),
					getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT)
					.show(); }
	}
}
