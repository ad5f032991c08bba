package dormerix.ui;

import dormerix.game.TextLayout;
import dormerix.gameplay.MathUtil;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import javax.microedition.lcdui.Graphics;

/* The VerticalWaveItem class is a Widget that wobbles vertically. Depending on the
 * value of the "toggled" variable the item is drawn differently
 */
public final class VerticalWaveItem extends Widget 
{
	/*** Construction */
	
	private int padding = 3;
	/**
	 * The sign sets the wave direction; -1 moves opposite to 1.
	 */
	private int waveScale = 1;
	
	public VerticalWaveItem()
	{
		
	}
	
	public final void setWaveScale( int waveScale ) {
		this.waveScale = waveScale;
	}
	
	// Sets the dimensions of this VerticalWaveItem to the dimensions of the first image
	// Assumption: Both images will have the same dimensions (or their dimensions don't
	// matter, this is a visual problem but the code will run), and readily available.
	public VerticalWaveItem( int x, int y, CachedImage imageOn, CachedImage imageOff, int id )
	{
		// top is raised by padding and the height grows by 2 * padding, so the bobbing image stays
		// inside the bounds.
		this.tag = id; this.top = y - this.padding; this.left = x;
		
		if ( imageOn != null && imageOff != null )
		{
			images = new CachedImage[2];
			images[0] = imageOn; images[1] = imageOff;
			bottom = this.top + images[0].getHeight() + 2 * padding;
			right  = this.left + images[0].getWidth();
		}
		else
		{
			images = new CachedImage[2];
			// With an image missing, the item becomes a 10 pixel box plus padding, and draw shows
			// only the text.
			bottom = this.top + 10 + 2*padding; right = this.left + 10;
		}
		
		this.tag	 = id;
		this.toggled = false;
		this.visible = true;
		this.enabled = true;
	}
	
	// the top is shifted up by the padding, the height is kept
	public final void setTop( int top ) 
	{
		// Applies the same padding shift as the constructor and keeps the height.
		int dy = bottom-this.top; this.top = top - this.padding; bottom = this.top + dy; 
	}
	
	public final void draw()
	{
		if ( visible ) 
		{
			// sinDeg is divided by 4096, so the offset stays within padding * waveScale pixels of
			// rest. The index advances one degree every 2 units of elapsed time, a full cycle
			// every 720. owner must be set first.
			int waveOffset = ( waveScale*padding*MathUtil.sinDeg[(owner.getElapsed()/2)%360] )/4096;
			// Adding padding back puts the image at rest where y was given.
			int y = top + padding + waveOffset;
			if ( !toggled && images[0] != null ) {
				Painter.drawImage( images[0], left, y, Graphics.LEFT|Graphics.TOP );
			}
			else if ( toggled && images[1] != null) { 
				Painter.drawImage( images[1], left, y, Graphics.LEFT|Graphics.TOP );
			}
			
			// draw the text
			if ( text != null && text.length() > 0 ) {
				// Centres the text between the moving image top and the fixed bottom.
				TextLayout.drawString( text, (left+right)/2, (y+bottom)/2,
				Graphics.HCENTER|Graphics.VCENTER, fontType );
			}
		}
	}

}
