import java.util.Vector;

/**
 * The base class for all visual objects.
 */
public class Widget extends Widget2
{

	public Widget	parentWidget;

	public Widget	child;
	public short	left, top;

	/**
	 * Moves game focus to this widget. The new and old focus chains are counted along child links,
	 * including the widget itself, so a widget with no child counts 1. A chain of 3 against 1
	 * passes 2 to Logic.moveFocus. The previous focus must be non-null and every child a Widget.
	 */
	public void reset ( )
	{
		Ctx l = Ops.app.game;

		Widget t0 = self( );
		Widget t2 = l.focus;
		l.focus = (Drawable2) t0;

		int t1 = 0x0;
		Widget t3 = t0;
		do
			t1++;
		while ( ( t3 = t3.child ) != null );

		int t4 = t1;
		Widget t5 = t2;

		t1 = 0x0;
		do
			t1++;
		while ( ( t5 = t5.child ) != null );

		Logic.moveFocus( t2 , t0 , ( t4 - t1 ) );
	}


	public Widget self ( )
	{
		return this;
	}


	public boolean onPress ( Widget widget , int event , int keyCode )
	{
		return false;
	}


	public boolean onRelease ( Widget widget , int event , int keyCode )
	{
		return false;
	}


	public void onEnter ( )
	{
	}


	public void onExit ( )
	{
	}


	/**
	 * With counter2 true, objectList is applied to this widget. With it false, the current value
	 * is written into values[4] and [5]. Codes are 1 position, 2 size, 3 size about the centre, 4
	 * rectangle, 5 visibility.
	 */
	public void paint ( int counter1 , boolean counter2 , Property objectList )
	{
		if ( counter2 == true )
		{
			switch (counter1)
			{
			case 0x1:
			case 0x3:
			case 0x2:
				short t1 = 0;
				short t2= 0;

				int[] t1_1 = objectList.values;

				// A nonzero relative adds values[4] and [5] to values[0] and [1]. The sum is cast
				// to short.
				if ( objectList.relative != 0 )
					t1 = (short) (t1_1[0] + t1_1[4]);
				else
					t1 = (short) t1_1[0];

				t1_1 = objectList.values;

				if ( objectList.relative != 0 )
					t2 = (short) (t1_1[1] + t1_1[5]);
				else
					t2 = (short) t1_1[1];

				switch (counter1)
				{
				case 0x2:
					Ops.setSize( t1 , t2 , this );
					break;
				case 0x3:
					// Keeps the centre: left 10 and width 100 give centre 60, so a new width of 40
					// gives left 40.
					Ops.setBounds( (short) ((left + (width >> 0x1)) - (t1 >> 0x1)), (short) ((top + (height >> 0x1)) - (t2 >> 0x1)), t1, t2, this );
					break;
				default:
					Logic.setPosition( t1 , t2 , this );
					break;
				}

				return;
			case 0x5:
				boolean t3 = false;
				// Only bit 0 of the value decides visibility.
				if ( ( Logic.toInt( objectList ) & 0x1 ) != 0x0 )
					t3 = true;

				Ops.setVisible( t3, this );
				return;
			case 0x4:
				short[] t4 = Ops.toRect( objectList );
				Ops.setBounds( t4[0], t4[1], t4[2], t4[3], this );
				return;
			default:
				super.paint( counter1 , counter2 , objectList );
			}
			return;
		}
		switch (counter1)
		{
		case 0x2:
		case 0x3:
			objectList.values[4] = this.width;
			objectList.values[5] = this.height;
			break;
		case 0x1:
			objectList.values[4] = this.left;
			objectList.values[5] = this.top;
			break;
		case 0x5:
			objectList.values[4] = ( ( this.visible ) ? 0x1 : 0x0 );
			break;
		case 0x4:
			Ops.putRect( this.left, this.top, this.width, this.height, objectList );
			break;
		default:
			super.paint( counter1 , counter2 , objectList );
		}
	}


	public void setVisible ( boolean isVisible )
	{
		// Hiding the focused widget clears game focus.
		if ( !isVisible )
		{
			Ctx game = Ops.app.game;

			if ( game.focus == this )
				game.clearFocus();
		}
	}


	public void accept ( Visitor l )
	{
		l.visit( this );
	}


	/**
	 * The widgets this one contains, in the order they are drawn.
	 */
	public Vector children = new Vector();


	public Widget ( )
	{
	}


	public Widget ( Widget parent )
	{
		if ( parent != null )
			parent.add( this );
	}


	public void add ( Widget2 widget )
	{
		if ( widget.parent instanceof Widget )
			( (Widget) widget.parent ).remove( widget );
		children.addElement( widget );
		widget.parent = this;
	}


	public void remove ( Widget2 widget )
	{
		if ( children.removeElement( widget ) )
			widget.parent = null;
	}


	public Widget2 childAt ( int index )
	{
		return (Widget2) children.elementAt( index );
	}


	public int childCount ( )
	{
		return children.size();
	}


	public void setPosition ( short x , short y )
	{
		left = x;
		top = y;
	}


	/**
	 * Draws the visible children in order, their positions taken from this widget's.
	 */
	public void draw ( Level level )
	{
		level.offsetX += x;
		level.offsetY += y;
		for ( int i = 0; i < children.size(); i++ )
		{
			Widget2 widget = childAt( i );
			if ( widget.visible )
				widget.draw( level );
		}
		level.offsetX -= x;
		level.offsetY -= y;
	}

    // C's widget state read by GameUtil.onWidgetEvent: the widget kind (-1 text button,
    // -3/-4/-5/-18 cursor targets, -6/-7 highlighted, -8/-9 toggles) and its input state.
    public byte kind;
    public boolean focused;
    public boolean pressed;
    public boolean checked;

    // ---- GameUtil.4's name ----
    /** Moves the focus to this widget (reset). */
    public void focus() {
        reset();
    }

	/**
	 * Draws the widget (draw under the painters' name).
	 */
	public void paint(Level level)
	{
		draw(level);
	}

}
