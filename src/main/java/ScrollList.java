/*
 * Scrollable menu screen for a 240x320 display: a subclass fills items with Drawable entries, tick
 * reads keys each frame, and paint draws the visible slice, a selection frame, a scrollbar and two
 * soft-key hints. Selection index and scroll offset are kept per screen in arrays indexed by
 * currentScreen, so each screen keeps its own place. A screen is built by layoutItems, which
 * clears everything, then add calls and a mode choice, then refresh, which measures content and
 * places the selection. Hint keys and SMS callbacks go through a small state machine:
 * startTransition queues an action and the next tick passes it to activate.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollList implements SmsListener {

    /**
     * Screen passed to showScreen by onSmsFailed; sentScreen plays the same part for onSmsSent,
     * and the constructor sets both to 0.
     */
    private int failedScreen;
    private int sentScreen;
	/** Input manager */
	public GameScreen input;

	/**
	 * Static, so hiding the scrollbar affects every list instance at once.
	 */
	public static boolean scrollbarHidden;
	/**
	 * Read by tick in states 1 and 2 to decide when to return to normal state 0; requestRedraw
	 * sets it.
	 */
	public boolean needsRedraw;
	/**
	 * Holds one {index, value} int pair per item added while mode is not 1, in the order the items
	 * were added.
	 */
	public Vector itemHints;
	/**
	 * Two soft-key slots: slot 0 is drawn bottom-left and slot 1 bottom-right, and hintCommands
	 * and hintValues at the same slot hold the action and argument passed to startTransition.
	 */
	public String[] hints;
	public int[] hintCommands;
	public int[] hintValues;
	public Vector items;
	public int[] rowOffsets;
	/**
	 * Pixels of content scrolled past the top of the view, one entry per screen.
	 */
	public int[] scrollOffsets;
	/**
	 * Index into items of the selected entry, one per screen; only mode 0 uses it.
	 */
	public int[] selections;
	public int textX;
	public int scrollbarX;
	public int scrollbarY;
	public int scrollbarWidth;
	public int scrollbarGap;
	public int scrollbarTrackHeight;
	/**
	 * thumbOffset and thumbLength are pixel values within the track, recomputed by
	 * updateScrollbar.
	 */
	public int thumbOffset;
	public int thumbLength;
	public int maxItemWidth;
	/**
	 * 0 is a selectable list moved with up and down, 1 is text scrolled by pixels, and layoutItems
	 * sets -1, which neither tick nor refresh handles.
	 */
	public int mode;
	
	private int screenCount;
	public int currentScreen;
	public int contentHeight;
	public int alignment;
	public int width;
	public int viewHeight;
	public int y;
	public int x;
	/**
	 * 0 means normal input and drawing, 1 means a queued action is waiting for activate, and 2
	 * means waiting for needsRedraw after activate; paint draws the list only in state 0.
	 */
	public int state = 0;
	public int pendingAction;
	public int pendingArg;
	/**
	 * Milliseconds gathered toward the next key-repeat step.
	 */
	public int scrollTimer;
	/**
	 * Width of the item area; it excludes the scrollbar and the gap only when content overflows.
	 */
	public int innerWidth;
	
	public ScrollList(GameScreen context, int screenCount)
	{
		this.screenCount = screenCount;
		this.needsRedraw = true;
        this.failedScreen = 0;
        this.sentScreen = 0;
		
		input = context;
		items = null;
		itemHints = null;

		// Per-screen state indexed by currentScreen, which must stay below screenCount.
		rowOffsets = new int[ this.screenCount ];
		selections = new int[ this.screenCount ];
		scrollOffsets = new int[ this.screenCount ];
		for ( int i = 0; i < this.screenCount; i++ )
		{
			rowOffsets[i] = 0;
			selections[i] = 0;
			scrollOffsets[i] = 0;
		}

		hints = new String[ 2 ];
		hintCommands = new int[ 2 ];
		hintValues = new int[ 2 ];
		hints[0] = "";
		hints[1] = "";
		hintCommands[0] = hintCommands[1] = -1;
		hintValues[0] = hintValues[1] = -1;
		
		items = new Vector();
		itemHints = new Vector();
		
        scrollbarWidth = 5;
        scrollbarGap = 2;
		
		// scrollbarWidth is set above because setBounds uses it; these bounds give scrollbarX 235,
		// scrollbarY 8 and a track 304 pixels tall.
		setBounds( 0, 0, 240, 320 );

		alignment = Graphics.TOP|Graphics.HCENTER;
		
	}

	public final void showScreen( int screen )
	{
		// -1 marks that no argument was given.
		showScreen( screen, -1 );
	}
	
	public abstract void showScreen( int screen, int arg );
	public abstract void activate( int action, int arg );

	public final void handleKeys() {
		// Slot 0 answers three key codes and slot 1 answers two; fireHint decides whether the slot
		// is active.
		if ( input.wasKeyPressed( 1 ) || input.wasKeyPressed( 4 ) || input.wasKeyPressed( 4096 ) ) {
			fireHint( 0 );
		}
		
		if ( input.wasKeyPressed( 2 ) || input.wasKeyPressed( 4194304 ) ) {
			fireHint( 1 );
		}
	}

	public void tick(long timeDelta)
	{
		// Becomes true when the selected item's own update handles the input; navigation and hint
		// keys are then skipped for this tick.
		boolean consumed = false;
		switch ( state )
		{
			// normal
			case 0:
			{
				// A fresh press primes scrollTimer at the threshold, so the held-key check below
				// moves on this same tick, and holding the key then repeats every 250 ms.
				if ( input.wasKeyPressed( 16 ) || input.wasKeyPressed( 8 ) || input.wasKeyPressed( 512 ) || input.wasKeyPressed( 32768 ) )
				{
					scrollTimer = 250;
				}
				else if ( input.wasKeyPressed( 32 ) || input.wasKeyPressed( 64 ) || input.wasKeyPressed( 2048 ) || input.wasKeyPressed( 8192 ) )
				{
					scrollTimer = 250;
				}
				
				switch ( mode )
				{
					case 0:
						if ( items.size() > 0 )
						{
							// Only the selected item gets update calls; the other items are only
							// drawn.
							Drawable drawable = ( Drawable )items.elementAt( selections[currentScreen] );
							if ( drawable.visible )
							{
								consumed = drawable.update( timeDelta );
							}
							if ( ! consumed )
							{
								// Held and just-pressed states both count, so a tap shorter than
								// one tick still moves the selection.
								if ( input.isKeyDown( 8 ) || input.wasKeyPressed( 8 ) || input.isKeyDown( 512 ) || input.wasKeyPressed( 512 )
									|| input.isKeyDown( 32 ) || input.wasKeyPressed( 32 ) || input.isKeyDown( 2048 ) || input.wasKeyPressed( 2048 ) )
								{
									scrollTimer += timeDelta;
									if ( scrollTimer >= 250 )
									{
										scrollTimer = 0;
										moveUp();
									}
								}
								if ( input.isKeyDown( 16 ) || input.wasKeyPressed( 16 ) || input.isKeyDown( 32768 ) || input.wasKeyPressed( 32768 )
									|| input.isKeyDown( 64 ) || input.wasKeyPressed( 64 ) || input.isKeyDown( 8192 ) || input.wasKeyPressed( 8192 ) )
								{
									scrollTimer += timeDelta;
									if ( scrollTimer >= 250 )
									{
										scrollTimer = 0;
										moveDown();
									}
								}
							}
						}
						break;
					case 1:
						// Text mode scrolls only when content is taller than the view.
						if ( items.size() > 0 && contentHeight > viewHeight )
						{
							if ( input.isKeyDown( 8 ) || input.wasKeyPressed( 8 ) || input.isKeyDown( 512 ) || input.wasKeyPressed( 512 ) )
							{
								scrollTimer += timeDelta;
								// While the key is held, the view moves 6 pixels every 50 ms and
								// stops at 0.
								if ( scrollTimer >= 50 )
								{
									scrollTimer = 0;
									if ( scrollOffsets[currentScreen] > 0 )
									{
										scrollOffsets[currentScreen] -= 6;
										if ( scrollOffsets[currentScreen] < 0 )
										{
											scrollOffsets[currentScreen] = 0;
										}
									}
									updateScrollbar();
								}
							}
							if ( input.isKeyDown( 16 ) || input.wasKeyPressed( 16 ) || input.isKeyDown( 32768 ) || input.wasKeyPressed( 32768 ) )
							{
								scrollTimer += timeDelta;
								if ( scrollTimer >= 50 )
								{
									scrollTimer = 0;
									// The lower limit is contentHeight - 1 - viewHeight; for
									// example, 500 pixels of content in a 300-pixel view stop at
									// 199.
									if ( scrollOffsets[currentScreen] < contentHeight - 1 - viewHeight )
									{
										scrollOffsets[currentScreen] += 6;
										if ( scrollOffsets[currentScreen] > contentHeight - 1 - viewHeight )
										{
											scrollOffsets[currentScreen] = contentHeight - 1 - viewHeight;
										}
									}
									updateScrollbar();
								}
							}
						}
						break;
				}
				break;
			}
				
			case 1:
			{
				// activate may set needsRedraw itself; if it does, the list returns to input at
				// once, otherwise it waits in state 2.
				activate( pendingAction, pendingArg );
				if ( needsRedraw )
				{
					state = 0;
				}
				else
				{
					state = 2;
				}
				break;
			}
				
			case 2:
			{
				if ( needsRedraw )
				{
					state = 0;
				}
				break;
			}
		}
		
		// This runs after the switch, so hint keys stay live in states 1 and 2 as well.
		if ( ! consumed ) {
			handleKeys();
		}
	}

	public final void paint(Graphics g)
	{
		clearBackground(g);
		
		switch ( state )
		{
			// normal
			case 0:
			{
				int pixelOffsetY = 0;
				int j = 0;
				
				// Clips to the item area so items lying partly outside the view are cut at its
				// edges.
				g.setClip( x, y, innerWidth, viewHeight );
				if ( contentHeight < viewHeight )
				{
					// Short content is centred vertically; for example, 200 pixels of content in a
					// 320-pixel view start 60 pixels down.
					j = ( viewHeight - contentHeight ) / 2;
				}
				for ( int i = 0; i < items.size(); i++ )
				{
					Drawable drawable = ( Drawable )items.elementAt( i );
					// An item's screen y is its running top minus the scroll offset; intersects
					// decides whether any of it lies in the view.
					if ( drawable.intersects( y + j + ( pixelOffsetY - scrollOffsets[currentScreen] ), y, viewHeight ) )
					{
						if ( mode == 0 && selections[currentScreen] == i )
						{
							g.setColor( 0xFFFFFF );
							drawable.draw( g, textX, y + j + ( pixelOffsetY - scrollOffsets[currentScreen] ), alignment );
							// These locals shadow the fields and turn the anchor point into the
							// frame's top-left corner; for example, a 100-wide item centred at 120
							// gets x 70.
							int x = textX;
							int y = this.y + j + ( pixelOffsetY - scrollOffsets[currentScreen] );
							int width = drawable.width;
							int height = drawable.height;
							
							if ( ( alignment & Graphics.HCENTER ) != 0 )
							{
								x -= ( width >> 1 );
							}
							else if ( ( alignment & Graphics.RIGHT ) != 0 )
							{
								x -= width;
							}
							
							if ( ( alignment & Graphics.VCENTER ) != 0 )
							{
								y -= ( height >> 1 );
							}
							else if ( ( alignment & Graphics.BOTTOM ) != 0 )
							{
								y -= height;
							}
							
							// The clip is widened so the item area does not cut the frame, then
							// restored for the remaining items.
							g.setClip( 0, 0, 240, 320 );
							drawFrame( g, x, y, width, height );
							g.setClip( this.x, this.y, innerWidth, viewHeight );
						}
						else
						{
							g.setColor( 0x7F7F7F );
							drawable.draw( g, textX, y + j + ( pixelOffsetY - scrollOffsets[currentScreen] ), alignment );
						}
					}
					// Every item advances the offset, whether drawn or not, so each position stays
					// tied to list order.
					pixelOffsetY += drawable.height;
				}
				g.setClip( 0, 0, 240, 320 );
				
				if ( ! scrollbarHidden )
				{
				    drawScrollbar( g, scrollbarX, scrollbarY, scrollbarWidth, scrollbarTrackHeight, thumbOffset, thumbLength );
				}
				break;
			}

		}

        // Hints are drawn outside the state switch, so they appear in every state.
        drawHints( g );
	}
	
	public void clearBackground( Graphics g )
	{
		g.setColor( 0 );
		g.fillRect( 0, 0, 240, 320 );
	}
	
	public void drawHints( Graphics g )
	{
		g.setColor( 0xFFFFFF );
		if ( hints[0] != "" )
		{
			// The text baseline is the screen bottom, 320, whatever the list's own y and
			// viewHeight are.
			Screen.drawText( g, Screen.font, hints[0], x + 2, 320, Graphics.BOTTOM|Graphics.LEFT );
		}
		if ( hints[1] != "" )
		{
			Screen.drawText( g, Screen.font, hints[1], x + width - 2, 320, Graphics.BOTTOM|Graphics.RIGHT );
		}
	}
	
	public void drawScrollbar( Graphics g, int x, int y, int width, int height, int offset, int thumbLength )
	{
		// Nothing is drawn when all content fits.
		if ( contentHeight > viewHeight )
		{
			g.setColor( 0x7F7F7F );
			g.drawRect( x, y, width, height - 1 );
			g.setColor( 0x7F7F7F );
			// The thumb sits 2 pixels inside the outline.
			g.fillRect( x + 2, y + 2 + offset, width - 3, thumbLength );
		}
	}
	
	public void drawFrame( Graphics g, int x, int y, int width, int height )
	{
		g.setColor( 0x7F7F7F );
		g.drawRect( x, y, width, height );
	}
	
	/**
	 * Queues the action instead of running it; activate runs on the next tick, from state 1.
	 */
	public void startTransition( int action, int arg )
	{
		this.pendingAction = action;
		this.pendingArg = arg;
		state = 1;
	}
	
	public final void setHint( int position, String text, int action, int arg )
	{
		// position must be 0 or 1, the only slots allocated.
		hints[position] = text;
		hintCommands[position] = action;
		hintValues[position] = arg;
	}

	public final void fireHint( int position )
	{
		if ( hints[position] != "" )
		{
			startTransition( hintCommands[position], hintValues[position] );
		}
	}

	public final void updateScrollbar()
	{
		if ( contentHeight > viewHeight )
		{
			// Maps the scroll position onto the track less 3 pixels of border; with a 304-pixel
			// track, 602 pixels of content, viewHeight 320 and offset 100, the thumb starts 50
			// pixels in and is 160 long.
			thumbOffset = scrollOffsets[currentScreen] * ( scrollbarTrackHeight - 3 ) / contentHeight;
			thumbLength = viewHeight * ( scrollbarTrackHeight - 3 ) / contentHeight;
		}
		else
		{
			// When content fits, the thumb fills the whole usable track.
			thumbOffset = 0;
			thumbLength = scrollbarTrackHeight - 3;
		}
	}

	/**
	 * Only visible items that are neither ImageLayer nor EmptyLayer can be selected, and those
	 * must be TextItem. Returns whether the item took the highlight.
	 */
	public final boolean highlightItem( int index )
	{
		if ( index >= items.size() )
		{
			return false;
		}
		Drawable drawable = ( Drawable )items.elementAt( index );
		if ( drawable.visible
			&& ! ( drawable instanceof ImageLayer )
			&& ! ( drawable instanceof EmptyLayer ) )
		{
			( ( TextItem )drawable ).color = 0xFFFFFF;
			return true;
		}
		return false;
	}

	public final boolean dimItem( int index )
	{
		if ( index >= items.size() )
		{
			return false;
		}
		Drawable drawable = ( Drawable )items.elementAt( index );
		if ( drawable.visible
				&& ! ( drawable instanceof ImageLayer )
				&& ! ( drawable instanceof EmptyLayer ) )
		{
			( ( TextItem )drawable ).color = 0x7F7F7F;
			return true;
		}
		return false;
	}
	
	public final void setBounds( int x, int y, int width, int viewHeight )
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.viewHeight = viewHeight;
		// The scrollbar sits at the right edge, inset 8 pixels from the top and bottom of the
		// view.
		scrollbarX = this.x + this.width - scrollbarWidth;
		scrollbarY = this.y + 8;
		scrollbarTrackHeight = this.viewHeight - 16;
	}
	
	public final void layoutItems()
	{
		// The width here always allows for the scrollbar; refresh later widens it when content
		// fits.
		innerWidth = width - scrollbarWidth - scrollbarGap;
		scrollbarX = x + width - scrollbarWidth;

		if ( ( alignment & Graphics.HCENTER ) != 0 )
		{
			// Centred text is anchored at the middle of the item area.
			textX = x + ( innerWidth >> 1 );
		}
		else
		{
			textX = x;
		}

		// Clears the screen's content: items, item hints and both soft-key hints; mode -1 leaves
		// the subclass to choose a mode before refresh.
		items.setSize( 0 );
		itemHints.setSize( 0 );
		setHint( 0, "", -1, -1 );
		setHint( 1, "", -1, -1 );
		mode = -1;

	}
	
	/**
	 * Must run after items change, since contentHeight, innerWidth and the scrollbar all come
	 * from here.
	 */
	public final void refresh()
	{
		contentHeight = 0;
		maxItemWidth = 0;
		for ( int i = 0; i < items.size(); i++ )
		{
			Drawable drawable = ( Drawable )items.elementAt( i );
			contentHeight += drawable.height;
			if ( drawable.width > maxItemWidth )
			{
				maxItemWidth = drawable.width;
			}
		}

		if ( contentHeight <= viewHeight )
		{
			innerWidth = width;
		}
		else
		{
			innerWidth = width - scrollbarWidth - scrollbarGap;
		}
		if ( mode == 0 )
		{
			if ( items.size() > 0 )
			{
				// Walks forward from the stored selection and wraps to 0 until an item accepts the
				// highlight; at least one selectable item is required.
				while ( ! highlightItem( selections[currentScreen] ) )
				{
					selections[currentScreen]++;
					if ( selections[currentScreen] >= items.size() )
					{
						selections[currentScreen] = 0;
					}
				}
			}
			if ( contentHeight > viewHeight )
			{
				// j becomes the selected item's top, and the view is placed so that top sits one
				// font line below the view's top, held within 0 to contentHeight - viewHeight;
				// with 20-pixel items, selection 5 and a 16-pixel font, the offset is 84.
				int j = 0;
				for ( int i = 0; i < selections[currentScreen]; i++ )
				{
					j += ( ( Drawable )items.elementAt( i ) ).height;
				}
				scrollOffsets[currentScreen] = j - DefaultLayer.font.getHeight();
				if ( scrollOffsets[currentScreen] < 0 )
				{
					scrollOffsets[currentScreen] = 0;
				}
				if ( scrollOffsets[currentScreen] > contentHeight - viewHeight )
				{
					scrollOffsets[currentScreen] = contentHeight - viewHeight;
				}
			}
			else
			{
				scrollOffsets[currentScreen] = 0;
			}
		}
		if ( mode == 1 )
		{
			// Text mode always starts at the top.
			scrollOffsets[currentScreen] = 0;
		}
		updateScrollbar();
	}
	
	public final void moveSelectionTo( int pointerIndex )
	{
		// Holds the previous selection index.
		int prevSelectedY = selections[currentScreen];
		// Nothing changes unless the target accepts the highlight; only then is the old item
		// dimmed.
		if ( highlightItem( pointerIndex ) )
		{
			if ( prevSelectedY != pointerIndex )
			{
				dimItem( prevSelectedY );
			}
			selections[currentScreen] = pointerIndex;
			if ( contentHeight > viewHeight )
			{
				int j = 0;
				for ( int i = 0; i < selections[currentScreen]; i++ )
				{
					j += ( ( Drawable )items.elementAt( i ) ).height;
				}
				// Scrolls only downward: if the item's top plus one font line falls below the
				// view's bottom, the view moves so that point becomes the last visible row.
				if ( scrollOffsets[currentScreen] + viewHeight < j + DefaultLayer.font.getHeight() )
				{
					scrollOffsets[currentScreen] = j + DefaultLayer.font.getHeight() - viewHeight;
					if ( scrollOffsets[currentScreen] > contentHeight - viewHeight )
					{
						scrollOffsets[currentScreen] = contentHeight - viewHeight;
					}
				}
			}
		}
		updateScrollbar();
	}

	public final void moveUp()
	{
		boolean done = false;
		while ( ! done )
		{
			// Loops until highlightItem accepts an item, so unselectable entries are skipped; each
			// pass first dims the current entry.
			dimItem( selections[currentScreen] );
			if ( contentHeight <= viewHeight )
			{
				if ( selections[currentScreen] > 0 )
				{
					selections[currentScreen]--;
				}
				else
				{
					// A list that fits wraps from the first item to the last without scrolling.
					selections[currentScreen] = items.size() - 1;
				}
			}
			else if ( selections[currentScreen] > 0 )
			{
				selections[currentScreen]--;
				int j = 0;
				for ( int i = 0; i < selections[currentScreen]; i++ )
				{
					j += ( ( Drawable )items.elementAt( i ) ).height;
				}
				// Scrolls up only when the new item's top is less than one font line below the
				// view's top.
				if ( scrollOffsets[currentScreen] > j - DefaultLayer.font.getHeight() )
				{
					scrollOffsets[currentScreen] = j - DefaultLayer.font.getHeight();
					if ( scrollOffsets[currentScreen] < 0 )
					{
						scrollOffsets[currentScreen] = 0;
					}
				}
			}
			else
			{
				selections[currentScreen] = items.size() - 1;
				// Wrapping to the last item scrolls to the bottom, and the cap below limits the
				// offset to contentHeight - viewHeight.
				scrollOffsets[currentScreen] = contentHeight + DefaultLayer.font.getHeight() - viewHeight;
				if ( scrollOffsets[currentScreen] > contentHeight - viewHeight )
				{
					scrollOffsets[currentScreen] = contentHeight - viewHeight;
				}
			}
			done = highlightItem( selections[currentScreen] );
			updateScrollbar();
		}
	}

	public final void moveDown()
	{
		boolean found = false;
		while ( ! found )
		{
			dimItem( selections[currentScreen] );
			if ( contentHeight <= viewHeight )
			{
				if ( selections[currentScreen] < items.size() - 1 )
				{
					selections[currentScreen]++;
				}
				else
				{
					selections[currentScreen] = 0;
				}
			}
			else if ( selections[currentScreen] < items.size() - 1 )
			{
				selections[currentScreen]++;
				int j = 0;
				// Unlike moveUp, the sum includes the new item, so j is its bottom edge; the view
				// scrolls until that edge plus one font line is visible.
				for ( int i = 0; i < selections[currentScreen] + 1; i++ )
				{
					j += ( ( Drawable )items.elementAt( i ) ).height;
				}
				if ( scrollOffsets[ currentScreen ] + viewHeight < j + DefaultLayer.font.getHeight() )
				{
					scrollOffsets[currentScreen] = j + DefaultLayer.font.getHeight() - viewHeight;
					if ( scrollOffsets[currentScreen] > contentHeight - viewHeight )
					{
						scrollOffsets[currentScreen] = contentHeight - viewHeight;
					}
				}
			}
			else
			{
				// Wrapping past the last item returns to the top.
				selections[currentScreen] = 0;
				scrollOffsets[currentScreen] = 0;
			}
			found = highlightItem( selections[currentScreen] );
			updateScrollbar();
		}
	}
	
	public final void add( Drawable drawable )
	{
		addWithHints( drawable, -1, -1 );
	}

	public final void addAt( Drawable drawable, int index )
	{
		addWithHints( drawable, index, -1 );
	}

	public final void addWithHints( Drawable drawable, int index, int value )
	{
		// Text mode (1) records no item hints, so itemHints then holds fewer entries than items.
		if ( mode != 1 )
		{
			if ( itemHints == null )
			{
				itemHints = new Vector();
			}
			// Stores the caller's index and value as given; add passes -1 for both, and addAt
			// passes its index with -1.
			int[] itemHint = { index, value };
			itemHints.addElement( itemHint );
		}
		items.addElement( drawable );
	}
	
	public final void requestRedraw()
	{
		needsRedraw = true;
	}
	
	public void onSmsSent()
	{
		// Requesting a redraw lets a list waiting in state 2 return to state 0 on the next tick.
		showScreen( sentScreen );
		requestRedraw();
	}

	public void onSmsFailed()
	{
		showScreen( failedScreen );
		requestRedraw();
	}

}
