package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import javax.microedition.lcdui.Graphics;

/* A widget that is drawn according to its active state.
 * It can never be toggled.
 */
public final class StateItem extends Widget 
{
	public StateItem()
	{
		
	}
	
	// Sets the dimensions of this item to the dimensions of the first image
	// Assumption: the three supplied images have the same dimensions
	public StateItem
	( 
		int x, int y, 
		CachedImage imageOn, 
		CachedImage imageOff, 
		CachedImage imageDis, 
		int 	id 
	)
	{
		// Same image layout as Widget; the size comes from imageOff.
		super( x, y, imageOn, imageOff, imageDis, id );
	}
	
	public final void setToggled( boolean value ) 
	{ 
		// Always stores false, whatever the argument, so the item never shows as toggled.
		toggled = false; 
	}
	
	public final boolean isToggled() 
	{ 
		return toggled; 
	}
	
	public final void setActive(boolean active) 
	{ 
		this.active = active; 
	}
	
	public final boolean isActive() 
	{ 
		return active; 
	}
	
	// draw the item according to the active state
	public final void draw()
	{
		// A disabled item shows images[2]. An enabled one shows images[1] when active and
		// images[0] when not; toggled is never used.
		if ( visible )
		{
			if ( !enabled ) {
				if ( images[2] != null ) {
					Painter.drawImage( images[2], left, top, Graphics.LEFT|Graphics.TOP );
				}
			} else {
				if ( !active && images[0] != null ) {
					Painter.drawImage( images[0], left, top, Graphics.LEFT|Graphics.TOP );
				}
				else if ( active && images[1] != null) { 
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
	
}
