package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import javax.microedition.lcdui.Graphics;

/* Defines the basic widget from which more complex widgets are derived 
 * The widget can be toggled, disabled or hidden, and its text can blink.
 */
public class Widget
{

	// dimensions
	protected int top;
	protected int left;
	protected int bottom;
	protected int right;

	protected boolean blinking = false;	// if true the text will blink
	protected String  text     = null; 	// the text of the image
	protected int	  fontType = 0; 	// the font the text is drawn in
	protected String  hint	   = null;  // hint text
	protected String tooltip  = null;	// tooltip text
		
	// state variables
	protected int tag;
	protected boolean enabled;
	protected boolean visible;
	protected boolean toggled;
	protected boolean active;
	protected boolean locked;
		
	/**
	 * AnimatedBar uses currentValue as its x position; setValue sets both at once.
	 */
	public int targetValue;
	public int currentValue;
	
	// reference to the screen in which this widget is placed
	protected Screen owner = null;
	
	// the images of the widget, depending on the number of states the
	// number of the images will differ
	public CachedImage[] images = new CachedImage[3];
	
	// placeholder image
	protected CachedImage placeholder = null;
	
	public final void setOwner( Screen owner ) {
		this.owner = owner;
	}
	
	/*** Construction */	
	public Widget()
	{
		// Bounds and tag stay 0 here, so contains only matches the point 0,0.
		toggled = false;
		active  = false;
		visible = true;
		enabled = true;
	}
		
	// Sets the dimensions of this widget to the dimensions of the first image
	// Assumption: the three supplied images have the same dimensions
	public Widget
	(
		int x,
		int y, 
		CachedImage imageOn, 
		CachedImage imageOff, 
		CachedImage imageDis, 
		int 	tag 
	)
	{
		this.tag = tag; this.top = y; this.left = x;
		
		// The size comes from imageOff, not imageOn. If imageOff or imageDis is null, all three
		// slots stay null, even imageOn, and the widget gets a 10 by 10 box.
		if ( imageOff != null && imageDis != null )
		{
			images = new CachedImage[3];
			images[0] = imageOn; images[1] = imageOff; images[2] = imageDis;
			bottom = this.top + images[1].getHeight();
			right  = this.left + images[1].getWidth();
		}
		else
		{
			images = new CachedImage[3];
			bottom = this.top + 10; right = this.left + 10;
		}
		
		this.tag	 = tag;
		this.toggled = false;
		this.visible = true;
		this.enabled = true;
	}
	
	public final void setBlinking( boolean blinking ) 
	{
		this.blinking = blinking;
	}
	
	public void setTop( int top ) 
	{
		// Moves the widget vertically and keeps its height.
		int dy = bottom-this.top; this.top = top; bottom = this.top + dy; 
	}
	
	public final void setText( String text ) {
		this.text = text;
	}
	
	public final void setHint( String hint ) {
		this.hint = hint;
	}
	
	public final void setTooltip( String tooltip ) {
		this.tooltip = tooltip;
	}
	
	public final void resetFontType( int fontType )  {
		this.fontType = 0;
	}
	
	public final int getTag()
	{ 
		return tag; 
	}
	
	public void setToggled( boolean value ) 
	{
		toggled = value;
	}
	
	public boolean isToggled() 
	{
		return toggled;
	}
	
	public void setActive( boolean active ) 
	{
		this.active = active;
	}
	
	public boolean isActive() 
	{
		return active;
	}

	public final void setVisible( boolean visible )
	{
		this.visible = visible;
	}
	
	// draw the item according to the toggle state
	public void draw()
	{
		if ( visible )
		{
			// A disabled widget shows images[2] whatever its toggle state.
			if ( !enabled ) {
				if ( images[2] != null ) {
					Painter.drawImage( images[2], left, top, Graphics.LEFT|Graphics.TOP );
				}
			} else {
				if ( !toggled && images[0] != null ) {
					Painter.drawImage( images[0], left, top, Graphics.LEFT|Graphics.TOP );
				}
				else if ( toggled && images[1] != null) { 
					Painter.drawImage( images[1], left, top, Graphics.LEFT|Graphics.TOP );					
				}
			}
			
			// draw the text
			if ( text != null && text.length() > 0 && (!blinking || Game.getTime()%700 < 350)) {
				TextLayout.drawString( text, (left+right)/2, (top+bottom)/2,
				Graphics.HCENTER|Graphics.VCENTER, fontType );
			}
		}
	}
	
	// tries to determine whether an (x,y) pair is on or over the item
	public final boolean contains( int x, int y )
	{
		// Edges count as inside; hidden or disabled widgets never match.
		if ( visible && enabled && x >= left && x  <= right && y >= top && y <= bottom ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Jumps straight to the value with no animation.
	 */
	public final void setValue ( int value ) {
		
		targetValue  = value;
		currentValue = targetValue;
	}

}
