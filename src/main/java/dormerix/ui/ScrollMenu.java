package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import dormerix.system.Resources;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

// Screen that shows columns of text rows with scroll up and scroll down buttons
public abstract class ScrollMenu extends Screen
{
	
	/*** Display */
	
	// data model
	protected Vector columns;
	protected Vector labels;
	
	// leftmost word that appears (in case of offsets due to scrolling)
	private int firstIndex = 0;
	
	// gap between two columns
	private static int columnGap = 4;
	
	// amount of scrolling
	private int scrollPos = 0;

	// if set to true the labels for the columns will be rendered
	public boolean showLabels = false;

	// text font
	private int fontIndex = 0;
	
	// a compact menu keeps its geometry, otherwise it is placed
	// between the header and the footer of the screen
	private boolean compact = true;

	/**
	 * A compact menu keeps the inherited originX, originY, width and height.
	 */
	public ScrollMenu( int fontIndex, boolean compact ) 
	{
		// create data members
		this.labels = new Vector();
		this.columns = null;
		
		// set the text font
		this.fontIndex = fontIndex;
		
		// scrolling always active
		this.compact = compact;
		// Recomputed on every tick and update from the row count.
		active = true;
		 
		// create a single dialog by default
		columns = new Vector(); columns.addElement
		( new Dialog( 100, 33 ) );
		
		// place a non-compact menu between the header and the footer
		if ( !compact )
		{
			// Centres a fixed 128 pixel wide area on the screen.
			originX = Game.screenWidth/2 - 64;
			
			// account for the header border
			if ( Resources.headerImage != null ) {
				// The menu starts three quarters of the way down the header image, so it overlaps
				// the header's lower border.
				originY = 3 * Resources.headerImage.getHeight() / 4; 
			} else {
				originY = Game.screenHeight/3;
			}
			width   = 128;
			// Stops four thirds of a footer height above the screen bottom; Resources.footerImage
			// must not be null here.
			height  = Game.screenHeight - 4 * 
											Resources.footerImage.getHeight() / 3 - originY;
			
		}
		
		// create the two scroll items
		int y1 = originY - Resources.scrollUp.getHeight();
		// The up button sits just above the menu area and the down button just below it.
		int y2 = originY + height;
		
		int x = Game.screenWidth/2 - Resources.scrollUp.getWidth()/2;
		
		// create a wave item
		VerticalWaveItem scrollUpItem = new VerticalWaveItem
		(
			x, y1,
			Resources.scrollUp,
			Resources.scrollUpPressed,
			100
		);
		// The owner must be set before drawing, because VerticalWaveItem.draw reads
		// owner.getElapsed().
		scrollUpItem.setOwner( this );
		// Scales of 1 and -1 make the two buttons bob in opposite directions.
		scrollUpItem.setWaveScale( 1 ); addWidget( scrollUpItem );
		// Both buttons start hidden; tick shows them only when scrolling is possible. Tags 100 and
		// 101 are how tick and the press methods find them.
		scrollUpItem.setVisible( false );
		
		// create a wave item
		VerticalWaveItem scrollDownItem = new VerticalWaveItem
		(
			x, y2,
			Resources.scrollDown,
			Resources.scrollDownPressed,
			101
		);
		scrollDownItem.setOwner( this );
		scrollDownItem.setWaveScale( -1 ); addWidget( scrollDownItem );
		scrollDownItem.setVisible( false );
	}
	
	// returns the specified column
	private Dialog getColumn( int columnIndex )
	{
		// Every element of columns must be a Dialog.
		return (Dialog) columns.elementAt( columnIndex );
	}
	
	public final void tick( int t )
	{
		super.tick( t );
		
		// Column 0 sets the row count, so every other column needs at least as many entries or
		// update fails when it reads them.
		int dataSize = getColumn( 0 ).entries.size();
		
		// number of lines that fit and the largest scroll offset
		int dialogLinesNum = height / Game.getFont( fontIndex ).getHeight();
		// Rows start one font height below originY, hence the extra line. For example, 20 rows,
		// height 100 and a 12 pixel font give 8 lines, a last first index of 13 and a maxScroll of
		// 156 pixels.
		int lastFirstIndex = dataSize + 1 - dialogLinesNum;
		int maxScroll = lastFirstIndex * (Game.getFont( fontIndex ).getHeight());
		
		// Scrolling is active only when the rows are taller than the menu.
		active = (dataSize * Game.getFont( fontIndex ).getHeight()) > height; 
		if ( !active ) 
		{
			firstIndex = 0;
			scrollPos = 0;
			maxScroll = 0;
			
			// if not active hide the scroll buttons
			Widget scrollUp = findWidget( 100 );
			if ( scrollUp != null ) scrollUp.setVisible( false ); 
			
			Widget scrollDown = findWidget( 101 ); 
			if ( scrollDown != null ) scrollDown.setVisible( false );
		}
		else
		{
			
			Widget scrollUp = findWidget( 100 );
			if ( scrollUp != null ) scrollUp.setVisible( true ); 
			
			int firstLine = scrollPos / Game.getFont( fontIndex ).getHeight();
			if ( firstLine <= 0 ) scrollUp.setVisible( false );
			
			Widget scrollDown = findWidget( 101 ); 
			if ( scrollDown != null ) scrollDown.setVisible( true );
			
			if ( ( firstLine + dialogLinesNum ) >= dataSize ) 
				scrollDown.setVisible( false );
		}
		
		// show the button again while there is room to scroll
		Widget scrollUp = findWidget( 100 );
		// After the checks above, the up button ends visible whenever scrollPos is above 0.
		if ( scrollUp != null && !scrollUp.visible && scrollPos > 0 ) 
			scrollUp.setVisible( true );
		
		if ( scrollUp != null && scrollUp.enabled && scrollUp.visible ) {
			if ( scrollUp.toggled ) {
				if ( scrollPos > 0 ) {
					// Scrolls t/10 pixels per tick, e.g. 3 pixels for t = 33. A t below 10 does
					// not move the list.
					scrollPos -= (t/10);
					if ( scrollPos < 0 ) {
						scrollPos = 0;
					}
				} else {
					// At the top, the held press is released and the button hidden.
					scrollUp.setVisible( false );
					scrollUp.setToggled( false );
				}
			}
		}
		
		// show the button again while there is room to scroll
		Widget scrollDown = findWidget( 101 );
		// The down button ends visible whenever scrollPos is below maxScroll.
		if ( scrollDown != null && !scrollDown.visible && scrollPos < maxScroll ) 
			scrollDown.setVisible( true );
		
		if ( scrollDown != null && scrollDown.enabled && scrollDown.visible ) {
			if (  scrollDown.toggled ) {
				if ( scrollPos < maxScroll ) {
					scrollPos += (t/10);
					if ( scrollPos > maxScroll ) {
						scrollPos = maxScroll;
						return;
					}
				} else {
					scrollDown.setVisible( false );
					scrollDown.setToggled( false );
				}
			}
		}
		
	}
	
	// draws the labels and the rows of all columns
	public void update()
	{
		int minTextHeight = Game.getFont( fontIndex ).getHeight();
		// The first line height is kept free for the column labels.
		int currentY = originY + minTextHeight;
		
		int dataSize = getColumn( 0 ).entries.size();
		
		active = (dataSize * minTextHeight > height); 
		if ( !active ) 
		{
			firstIndex = 0;
			// Without scrolling, the rows are centred vertically: 5 rows of 12 in a height of 100
			// start 20 pixels below originY.
			currentY   = originY + (height - dataSize * minTextHeight)/2;
		
			// if not active hide the scroll buttons
			Widget scrollUp = findWidget( 100 );
			if ( scrollUp != null ) scrollUp.setVisible( false ); 
			
			Widget scrollDown = findWidget( 101 ); 
			if ( scrollDown != null ) scrollDown.setVisible( false );
		}
		else firstIndex = scrollPos / Game.getFont( fontIndex ).getHeight();
		
		// draw the column labels if enabled
		if ( showLabels )
		{
			int currentX = originX;
			for ( int i = 0; i < columns.size(); i++ )
			{
				Dialog dd = getColumn( i );
				// dd.width is a percentage of the menu width.
				int colWidth = (width*dd.width)/100;
				// Labels are centred on their column when the dialog height is 1, otherwise they
				// are left aligned.
				if ( dd.height == 1 )
					TextLayout.drawString
					( 
						(String)labels.elementAt( i ), currentX + colWidth/2, currentY,
						Graphics.HCENTER|Graphics.BOTTOM, fontIndex
					);
				else
					TextLayout.drawString
					( 
						(String)labels.elementAt( i ), currentX, currentY,
						Graphics.LEFT|Graphics.BOTTOM, fontIndex
					);					
				
				currentX += colWidth + columnGap;
			}
		}
		
		// text starts after labels; clip the rows to the menu area
		Painter.setClipRect( originX, currentY, width, height - minTextHeight );
		for ( int i = 0; i < dataSize; i++ )
		{
			int dialogItemStart = i;				
			int currentX = originX;
			
			// Subtracting scrollPos in pixels gives smooth scrolling instead of line by line
			// jumps.
			int rowY = currentY + i * minTextHeight - scrollPos;
			// shade every other row
			if ( i % 2 == 0 ) {
				Painter.setColor( -2619833 );	
				// Fills 90% of the line height, which leaves a gap between shaded rows.
				Painter.fillRect( originX, rowY, width, minTextHeight*9/10 );
			}
			
			for ( int j = 0; j < columns.size(); j++ )
			{
				Dialog dd = getColumn( j );
				int colWidth = (width*dd.width)/100;
				Drawable drawable = (Drawable) dd.entries.elementAt( dialogItemStart );
				if ( drawable.isVisible() ) {
					drawable.draw( currentX, rowY, colWidth, dd.height );
				}
				currentX += colWidth + columnGap;
			}
		}
		// Restores the full screen clip for later drawing.
		Painter.setClipRect( 0, 0, Game.screenWidth, Game.screenHeight );
	}
	
	// do absolutely nothing
	public final void layout() 
	{
		
	}
	
	// scrolling handles the commands by default
	public boolean onFire() 
	{
		// Consumes fire so the screen does not act on it.
		return true;
	}
	
	/**
	 * Only sets the toggle; tick does the scrolling while the button stays toggled.
	 */
	public final boolean pressScrollUp() 
	{
		Widget button = findWidget( 100 );
		if ( button != null ) button.setToggled( true );
		return true;
	}
	
	/**
	 * Consumes the key without moving any selection.
	 */
	public final boolean moveUp() 
	{
		return true;
	}
		
	public final boolean pressScrollDown() 
	{
		Widget button = findWidget( 101 );
		if ( button != null ) button.setToggled( true );
		return true;
	}
		
	public final boolean moveDown() 
	{
		return true;
	}	

	/**
	 * Returning false leaves the soft keys unhandled.
	 */
	public boolean onLeftSoftKey() {
		return false;
	}
	
	public boolean onRightSoftKey() {
		return false;
	}
	
	// modify data columns
	public final void clearColumns() 
	{
		// Clears the rows but keeps the columns and labels.
		for ( int i = 0; i < columns.size(); i++ )
			getColumn( i ).entries = new Vector();
	}
	
	// add item to the specified column
	public final void addItem( String text, int columnIndex ) {
		// columnIndex must name an existing column; the constructor creates only column 0.
		getColumn( columnIndex ).entries.addElement( new TextLabel( text ) );
	}
	
	public final void reset() {
	}
}
