package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import dormerix.system.Resources;
import javax.microedition.lcdui.Graphics;

/* AnimatedBar is a bar that slides horizontally from its current value
 * towards its target value. The bar can have an icon drawn over it.
 */
public class AnimatedBar extends Widget 
{
	/**
	 * Not read or written anywhere in this class.
	 */
	public static int sharedValue = 0;
	
	protected CachedImage	icon;						// icon that attaches to the bar
	protected boolean		hasIcon = false;			// true if the icon exists
	
	/*** Construction */
	
	// empty default constructor
	public AnimatedBar() {
		
	} 
	
	// initializes all the variables of the Animated Bar and sets an icon image
	public AnimatedBar( int left, int top, CachedImage image1, CachedImage image2, 
							CachedImage image3, CachedImage icon, int tag ) {
		super( left, top, image1, image2, image3, tag );
		
		if ( icon != null ) {
			this.icon = icon;
			hasIcon = true;
		}
	}		
	
	// takes the icon from the resource icon table; the top is always 0
	public AnimatedBar( int left, int top, CachedImage image1, CachedImage image2, 
		CachedImage image3, int icon, int tag ) 
	{
		// The top argument is ignored, so the bar always starts at y 0.
		super( left, 0, image1, image2, image3, tag );
		// -1 means no icon; any other value must be a valid index into Resources.icons.
		if ( icon != -1 ) {			
			this.icon = Resources.icons[ icon ];
			hasIcon = true;
		}
	}
	
	/*** Drawing */
	
	// moves the bar towards its target value and draws it
	public void draw()
	{
		// The bar slides towards left, not towards targetValue, and only moves while both values
		// lie on the same side of left. The step is frameDelta * 3 * screenWidth / 1000,
		// multiplied before dividing so integer division does not drop it to 0: a frameDelta of 50
		// on a 240 wide screen moves 36 pixels. The clamp stops it overshooting left.
		if ( targetValue > left && currentValue > left ) {
			currentValue -= Game.frameDelta * 3 * Game.screenWidth / 1000;
			if ( currentValue < left ) {
				currentValue = left;
			}
		}
		if ( targetValue < left && currentValue < left ) {
			currentValue += Game.frameDelta * 3 * Game.screenWidth / 1000;
			if ( currentValue > left ) {
				currentValue = left;
			}
		}
		if ( visible ) 
		{
			if ( active ) {
				if ( images[1] != null ) {
					Painter.drawImage( images[1], currentValue, top, Graphics.LEFT|Graphics.TOP );
				}
				if ( hasIcon ) {
					Painter.drawImage( icon, currentValue, top, Graphics.LEFT|Graphics.TOP );
				}
			}
			else if ( images[0] != null ) {
				Painter.drawImage( images[0], currentValue, top, Graphics.LEFT|Graphics.TOP );
				if ( hasIcon ) {
					Painter.drawImage( icon, currentValue, top, Graphics.LEFT|Graphics.TOP );
				}
			}
			
			// draw the text
			if ( text != null && text.length() > 0 ) {
				int textX = currentValue + (right - left)/2;
				// The text moves right by half the icon's height, e.g. 8 pixels for a 16 pixel
				// icon.
				if ( icon != null ) {
					textX += icon.getHeight()/2;
				}
				TextLayout.drawString( text, textX, (top+bottom)/2,
				Graphics.HCENTER|Graphics.VCENTER, fontType );
			}
		} 
	}

	/*** Accessors */	
	
	public final void setToggled( boolean toggled )  { this.toggled = toggled; }
	public final boolean isToggled() { return toggled; }
}
