package arabic.drums.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * DrawItem class
 * 
 * User defined class for drawing graphics item.
 * 
 */
public class DrawItem extends View {
	
	/** Item bitmap resource */
	protected Bitmap m_Bitmap;
	/** Item bitmap resource 2 */
	protected Bitmap m_Bitmap2;
	/** Application resources */
	protected Resources m_Resources;
	/** Item width */
	protected int m_nWidth;
	/** Item height */
	protected int m_nHeight;
	
	/** ID of the bitmap (for recycling) */
	protected int m_LastDrawID;
	/** ID of bitmap 2 */
	protected int m_LastDrawID2;
	
	/** Paint object */
	protected Paint m_Paint;
	
	/** Source rectangle */
	protected Rect m_rectSrc;
	/** Destination rectangle */
	protected Rect m_rectDst;
	/** Draw item's covered rectangle */
	protected Rect m_rect;
	/**
	 * Hit area for isTouchedArea; stays null until setRectangle is called with type 3.
	 */
	protected Rect m_rectTouch;
	/** Layout parameters for positioning the item */
	protected RelativeLayout.LayoutParams m_LayoutParams;
	
	/** Flag if the item is visible. If not, it isn't drawn. */
	protected boolean m_bVisible;
	/** Flag if item clicked (nPointer is over it) */
	protected boolean m_bClicked;
	
	/**
	 * Position as given to the constructor or setNewPos; the live position is read from the layout
	 * margins.
	 */
	protected int m_nX, m_nY;
	
	/**
	 * Size of the first bitmap only, taken once in the constructor; changeBitmap does not update
	 * it.
	 */
	protected int	m_nBitmapWidth, m_nBitmapHeight;

	/**
	 * CONSTRUCTOR
	 * 
	 * @param context		Calling activity context.
	 * @param optResources	Application resources.
	 * @param optDrawID		ID of resource to be drawn.
	 * @param optDrawID2	ID of resource - alternative.
	 * @param x 			X position of the item.
	 * @param y 			Y position of the item.
	 * @param w 			Width of the item.
	 * @param h 			Height of the item.
	 */
	public DrawItem(
			Context context,
			Resources optResources,
			int optDrawID,
			int optDrawID2,
			int x,
			int y,
			int w,
			int h) {
		
		// Context is passed up before any field is used, as View requires.
		super(context);
		
		m_Resources = optResources;
		m_LastDrawID = optDrawID;
		m_LastDrawID2 = optDrawID2;
		
    	// Create new paint
		m_Paint = new Paint();
		// Set paint style
		m_Paint.setStyle(Paint.Style.FILL);
		
    	// Set bitmap resource
    	m_Bitmap = BitmapFactory.decodeResource(m_Resources, m_LastDrawID);
    	// Both bitmaps are decoded at once so a press can swap images in onDraw without decoding.
    	m_Bitmap2 = BitmapFactory.decodeResource(m_Resources, m_LastDrawID2);
    	
    	m_nX = x;
    	m_nY = y;
		m_nWidth = w;
		m_nHeight = h;
		
		// The whole first bitmap is the source area, so it is stretched to fill the item's width
		// and height.
		m_nBitmapWidth = m_Bitmap.getWidth();
		m_nBitmapHeight = m_Bitmap.getHeight();
		
    	// Create new rectangle covered by the item
		m_rect = new Rect(0,0,m_nWidth,m_nHeight);
    	m_rectSrc = new Rect(0,0,m_nBitmapWidth,m_nBitmapHeight);
		// Destination shares the same Rect object as m_rect, so a change to one is seen through
		// the other until setNewPos or setRectangle replaces it.
		m_rectDst = m_rect;
    
		// Create new layout parameters for positioning item
    	m_LayoutParams = new RelativeLayout.LayoutParams(m_nWidth, m_nHeight);
    	// Position is set as left and top margins, which only has effect inside a RelativeLayout.
    	m_LayoutParams.leftMargin = m_nX;
    	m_LayoutParams.topMargin = m_nY;
    	this.setLayoutParams(m_LayoutParams);
    	
    	// Sets the visible flag to "true"
    	m_bVisible = true;
    	// Item is not clicked on default
    	m_bClicked = false;
	}
	
	/**
	 * Leaves every field null; onDraw and the getters would fail unless a subclass fills them.
	 */
	protected DrawItem(Context context) {
		super(context);
	}
	
	protected DrawItem(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * Override the default "on draw" method. Determine if draw item is "clicked" or not.
	 * Also, check if it is visible.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(m_bVisible){
			// Remove recycles the bitmaps, so a later draw decodes them again from the saved
			// resource IDs instead of drawing a recycled bitmap.
			if(m_Bitmap.isRecycled()){
				m_Bitmap = BitmapFactory.decodeResource(m_Resources, m_LastDrawID);
			}
			if(m_Bitmap2.isRecycled()){
				m_Bitmap2 = BitmapFactory.decodeResource(m_Resources, m_LastDrawID2);
			}
			
			// The pressed state picks the second bitmap; both share the same source and
			// destination rectangles.
			if(!m_bClicked){
				canvas.drawBitmap(m_Bitmap, m_rectSrc, m_rectDst, m_Paint);
				
			} else {
				canvas.drawBitmap(m_Bitmap2, m_rectSrc, m_rectDst, m_Paint);
			}
		}
	}
	
	/**
	 * Set if item is visible.
	 * 
	 * @param state
	 * Visible state (true - item is visible (drawn)).
	 */
	public void setVisible(boolean state){
		if(state){
			m_bVisible = true;
		}
		else{
			m_bVisible = false;
		}
		invalidate();
	}
	
	/**
	 * Get visible state.
	 * 
	 * @return
	 * True - if the item is visible, false otherwise.
	 */
	public boolean isVisible(){
		return m_bVisible;
	}
	
	/**
	 * Set layout parameters for positioning the draw item.
	 * 
	 * @param x
	 * X position of the item.
	 * @param y
	 * Y position of the item.
	 */
	public void setPosition(int x, int y){
		m_LayoutParams.leftMargin = x;
		m_LayoutParams.topMargin = y;
		this.setLayoutParams(m_LayoutParams);
	}
	
	/**
	 * @return X coordinate. (left margin)
	 */
	public int GetX(){
		return m_LayoutParams.leftMargin;
	}
	
	/**
	 * @return Y coordinate. (top margin)
	 */
	public int GetY(){
		return m_LayoutParams.topMargin;
	}
	
	/**
	 * Get rectangle for touching.
	 * 
	 * @return
	 * Returns the actual covered rectangle from layout parameters and item dimensions
	 */
	public Rect getRectangle(){
		// Right and bottom lie just past the last pixel, as contains() expects: at left 10 and width
		// 50 the right edge is 60 and x 59 hits.
		return new Rect(
				m_LayoutParams.leftMargin,
				m_LayoutParams.topMargin,
				m_LayoutParams.leftMargin + m_nWidth,
				m_LayoutParams.topMargin + m_nHeight);
	}
	
	/**
	 * Check if the draw item area is touched by some motion event.
	 * 
	 * @param e
	 * Motion event.
	 * @param nPointer
	 * Pointer ID. Determine index of the pointer in the motion event.
	 * @return
	 * True - if the item is touched, false otherwise.
	 */
	public boolean isTouched(MotionEvent e, int nPointer){
		// Pointer index, not pointer ID, is passed to getX and getY; coordinates are taken as
		// given by the event.
		return getRectangle().contains((int)e.getX(nPointer), (int)e.getY(nPointer));
	}
	public boolean isTouchedArea(MotionEvent e, int nPointer){
		// Throws if no touch rectangle was set with setRectangle type 3.
		return m_rectTouch.contains((int)e.getX(nPointer), (int)e.getY(nPointer));
	}
	
	/**
	 * Set the clicked state of the item.
	 * 
	 * @param state
	 * Clicked (pressed) state.
	 */
	public void setClicked(boolean state){
		if(state){
			m_bClicked = true;
		}
		else {
			m_bClicked = false;
		}
		invalidate();
	}
	
	/**
	 * Check if the item is pressed (clicked). The state is set manually by "setClicked()"
	 * method.
	 * 
	 * @see #setClicked(boolean)
	 * @return
	 * True - if the item is clicked, false otherwise.
	 */
	public boolean isClicked(){
		return m_bClicked;
	}
	
	/**
	 * Type 0 builds a fresh rectangle from the layout; types 1 to 3 and the default return the
	 * stored objects themselves, so changing them changes the item.
	 */
	public Rect getRectangle(int type){
		Rect rect;
		switch(type){
		case 0:
			rect = new Rect(
					m_LayoutParams.leftMargin,
					m_LayoutParams.topMargin,
					m_LayoutParams.leftMargin + m_nWidth -1,
					m_LayoutParams.topMargin + m_nHeight -1);
			break;
		case 1:
			rect = m_rectSrc;
			break;
		case 2:
			rect = m_rectDst;
			break;
		case 3:
			rect = m_rectTouch;
			break;
		default:
			rect = m_rect;
			break;
		}
		
		return rect;
	}
	
	/**
	 * Set the covered rectangle.
	 * 
	 * @param rect
	 * New covered rectangle.
	 */
	public void setRectangle(Rect rect, int type){
		
		// Only source and destination changes trigger a redraw, because only those are used by
		// onDraw.
		switch(type){
		case 1:	// Source rectangle
			m_rectSrc = rect;
			invalidate();
			break;
		case 2:	// Destination rectangle
			m_rectDst = rect;
			invalidate();
			break;
		case 3:	// Touchable ("clickable") rectangle
			m_rectTouch = rect;
			break;
		default:
			m_rect = rect;
			break;
		}
		
		
	}
	
	public void setNewPos(int x, int y, int w, int h){
		m_nX = x;
		m_nY = y;
		m_nWidth = w;
		m_nHeight = h;
		// As in the constructor, the new destination covers the whole view.
		m_rectDst = new Rect(0,0,m_nWidth,m_nHeight);
		// New layout parameters replace the old object, so margins read by GetX and GetY follow
		// this call.
		m_LayoutParams = new RelativeLayout.LayoutParams(m_nWidth, m_nHeight);
    	m_LayoutParams.leftMargin = m_nX;
    	m_LayoutParams.topMargin = m_nY;
    	this.setLayoutParams(m_LayoutParams);
    	invalidate();
	}
	
	public void changeBitmap(int optDrawID, int optDrawID2){
		m_LastDrawID = optDrawID;
		m_LastDrawID2 = optDrawID2;
		// Bitmap width and height fields keep the values of the first bitmap.
		m_Bitmap = BitmapFactory.decodeResource(m_Resources, m_LastDrawID);
		m_Bitmap2 = BitmapFactory.decodeResource(m_Resources, m_LastDrawID2);
		invalidate();
	}
	
	public int getBitmapX(){
		return m_nBitmapWidth;
	}
	public int getBitmapY(){
		return m_nBitmapHeight;
	}
	
	/**
	 * After this, onDraw decodes the bitmaps again if the item is still drawn.
	 */
	public void Remove(){
		try{
			m_Bitmap.recycle();
			m_Bitmap2.recycle();
			m_Paint.reset();
		}catch(Exception e){
			Log.e(Constants.LOG_TAG, "EXCEPTION !!!");
			Log.e(Constants.LOG_TAG, "Bitmaps recycling");
			Log.e(Constants.LOG_TAG, e.fillInStackTrace().toString());
		}
	}
}
