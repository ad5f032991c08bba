package dormerix.ui;

import dormerix.game.TextLayout;
import dormerix.gameplay.MathUtil;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import javax.microedition.lcdui.Graphics;

/* The WaveItem class is a Widget that wobbles horizontally. Depending on the
 * value of the "toggled" variable the item is drawn differently
 */
public final class WaveItem extends Widget 
{
	/*** Construction */
	
	private int padding = 3;
	private int waveScale = 1;
	
	public WaveItem()
	{
		
	}
	
	public final void setWaveScale( int scale ) 
	{
		waveScale = scale;
	}
	
	// Sets the dimensions of this WaveItem to the dimensions of the first image
	// Assumption: Both images will have the same dimensions (or their dimensions don't
	// matter, this is a visual problem but the code will run), and readily available.
	public WaveItem( int x, int y, CachedImage imageOn, CachedImage imageOff, int id )
	{
		// left is moved left by padding and the width grows by 2 * padding, so the swaying image
		// stays inside the bounds.
		this.tag = id; this.top = y; this.left = x - padding;
		
		if ( imageOn != null && imageOff != null )
		{
			images = new CachedImage[2];
			images[0] = imageOn; images[1] = imageOff;
			bottom = this.top + images[0].getHeight();
			right  = this.left + images[0].getWidth() + 2 * padding;
		}
		else
		{
			images = new CachedImage[2];
			// With an image missing, the item becomes a 10 pixel box plus padding, and draw shows
			// only the text.
			bottom = this.top + 10; right = this.left + 10 + 2*padding;
		}
		
		this.tag	 = id;
		this.toggled = false;
		this.visible = true;
		this.enabled = true;
	}
	
	// moves the item vertically, keeping its height
	public final void setTop( int top ) 
	{
		// The wave is horizontal, so top needs no padding shift here.
		int dy = bottom-this.top; this.top = top; bottom = this.top + dy; 
	}
	
	public final void draw()
	{
		if ( visible ) 
		{
			// sinDeg is divided by 4096, so the offset stays within padding * waveScale pixels of
			// rest. A full cycle takes 720 units of elapsed time; owner must be set first.
			int waveOffset = ( waveScale*padding*MathUtil.sinDeg[(owner.getElapsed()/2)%360] )/4096;
			// Adding padding back puts the image at rest where x was given.
			int x = left + padding + waveOffset;
			if ( !toggled && images[0] != null ) {
				Painter.drawImage( images[0], x, top, Graphics.LEFT|Graphics.TOP );
			}
			else if ( toggled && images[1] != null) { 
				Painter.drawImage( images[1], x, top, Graphics.LEFT|Graphics.TOP );
			}
			
			// draw the text
			if ( text != null && text.length() > 0 ) {
				// Centres the text between the moving x and the fixed right edge.
				TextLayout.drawString( text, (x+right)/2, (top+bottom)/2,
				Graphics.HCENTER|Graphics.VCENTER, fontType );
			}
		}
	}

}
