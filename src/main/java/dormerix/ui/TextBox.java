/*
 * Wraps a string into lines and draws them horizontally centred inside a clipped rectangle.
 * setText must run before draw, because draw reads the lines and the overflow flag that setText
 * stores; text that fits is centred vertically, while overflowing text starts at the top.
 */
package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class TextBox
{

	/*** Text Display */
	
	private Vector lines;
	private int totalHeight = 0;
	private int offset = 0;
	private boolean overflows = false;	
	
	/*** Geometry */	
	private int left, top, width, height;
	private boolean dirty = false;
	private int spacing   = 0;
	
	/*** Constructor */
	
	// the centreText flag is not used
	public TextBox( boolean centreText, int left, int top, int width, int height )
	{
		lines = new Vector();
		this.left   = left; this.top  = top;
		this.width  = width; this.height = height;
		overflows = false;
	}
	
	/**
	 * Leaves lines null and the geometry at zero, so setText must run before draw.
	 */
	public TextBox()
	{
		
	}
	
	// splits the input text into lines
	public final void setText( String text ) 
	{
		lines = TextLayout.wrapText( text, "+", width, 0 );
		totalHeight = lines.size() * Game.getFont( 0 ).getHeight();
		overflows   = totalHeight > height;
		if ( overflows ) {
			lines = TextLayout.wrapText( text, "+", width, 0 );
			totalHeight = lines.size() * Game.getFont( 0 ).getHeight();
		}
	}
	
	/*** Drawing */
	
	public final void draw() 
	{		
		int textY = Game.getFont( 0 ).getHeight();
		int yShift = 0;
		
		// in the case the dialog box does not overflow we shift the box down a bit
		if ( !overflows ) {
			// Centres the block vertically, for example height 60 with a 12-pixel font and 3 lines
			// gives (60-36)/2 = 12.
			yShift = (height - textY*lines.size())/2;
		}	
	
		Painter.setClipRect( left, top, width, height );
		Painter.setClipRect( left, top, width, height );
		for ( int i = 0; i < lines.size(); i++ ) 
		{
			int y = top + i*textY + yShift;
			// Lines whose top falls above the screen or below its bottom are skipped.
			if ( y >= 0 && y <= Game.screenHeight ) {
				if ( !overflows )
				System.out.println( ">>" + left + "," + width/2 );				
				TextLayout.drawString
				( 
					(String)lines.elementAt( i ), 
					left + width/2, y, 
					Graphics.HCENTER|Graphics.TOP, 
					0 
				);
			}
		}	
		
		// Restores the full-screen clip so later drawing is not limited to this box.
		Painter.setClipRect( 0, 0, Game.screenWidth, Game.screenHeight );
	}	
}
