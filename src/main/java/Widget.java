/*
 * Provides the base widget: a children Vector with single-parent add and remove, and drawing that
 * offsets the level by this widget's x and y for its visible children. paint writes or reads
 * position, size, bounds and visibility through a Property. reset moves the game's focus to this
 * widget and tells Logic.moveFocus how the old and new child chains differ in length.
 * setVisible(false) drops the game focus when it was on this widget.
 */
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
	 * Focus is switched before the chains are measured. Each count includes the starting widget,
	 * so a widget with two chained children (3) replacing a focus with none (1) passes 2.
	 */
	public void reset ( )
	{
		Ctx game = Ops.app.game;

		Widget widget = self( );
		Widget previous = game.focus;
		game.focus = (Drawable2) widget;

		int count = 0x0;
		Widget node = widget;
		do
			count++;
		while ( ( node = node.child ) != null );

		int chainLength = count;
		Widget previousNode = previous;

		count = 0x0;
		do
			count++;
		while ( ( previousNode = previousNode.child ) != null );

		Logic.moveFocus( previous , widget , ( chainLength - count ) );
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


	public void paint ( int type , boolean write , Property property )
	{
		if ( write == true )
		{
			switch (type)
			{
			case 0x1:
			case 0x3:
			case 0x2:
				short valueX = 0;
				short valueY= 0;

				// When relative is non-zero, values[4] and values[5] are added as offsets; these
				// are the slots the read branch below fills with the current value.
				if ( property.relative != 0 )
					valueX = (short) (property.values[0] + property.values[4]);
				else
					valueX = (short) property.values[0];

				if ( property.relative != 0 )
					valueY = (short) (property.values[1] + property.values[5]);
				else
					valueY = (short) property.values[1];

				switch (type)
				{
				case 0x2:
					Ops.setSize( valueX , valueY , this );
					break;
				case 0x3:
					// Type 3 resizes about the current centre. Left 10 and width 40 give a centre
					// of 30, so a new width of 20 puts left at 20.
					Ops.setBounds( (short) ((left + (width >> 0x1)) - (valueX >> 0x1)), (short) ((top + (height >> 0x1)) - (valueY >> 0x1)), valueX, valueY, this );
					break;
				default:
					Logic.setPosition( valueX , valueY , this );
					break;
				}

				return;
			case 0x5:
				boolean shown = false;
				// Only bit 0 of the property's integer value decides visibility.
				if ( ( Logic.toInt( property ) & 0x1 ) != 0x0 )
					shown = true;

				Ops.setVisible( shown, this );
				return;
			case 0x4:
				short[] rect = Ops.toRect( property );
				Ops.setBounds( rect[0], rect[1], rect[2], rect[3], this );
				return;
			default:
				super.paint( type , write , property );
			}
			return;
		}
		// Reading stores the current value in values[4] and values[5], the same slots that a
		// relative write adds back.
		switch (type)
		{
		case 0x2:
		case 0x3:
			property.values[4] = this.width;
			property.values[5] = this.height;
			break;
		case 0x1:
			property.values[4] = this.left;
			property.values[5] = this.top;
			break;
		case 0x5:
			property.values[4] = ( ( this.visible ) ? 0x1 : 0x0 );
			break;
		case 0x4:
			Ops.putRect( this.left, this.top, this.width, this.height, property );
			break;
		default:
			super.paint( type , write , property );
		}
	}


	public void setVisible ( boolean isVisible )
	{
		if ( !isVisible )
		{
			Ctx game = Ops.app.game;

			// Clears the game focus only when it is this widget; showing a widget leaves focus
			// alone.
			if ( game.focus == this )
				game.clearFocus();
		}
	}


	public void accept ( Visitor visitor )
	{
		visitor.visit( this );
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
		// The widget is first taken out of its previous Widget parent, so it sits in at most one
		// children list.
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
		// The offset is added before the children draw and removed after, so nested widgets draw
		// at the sum of their ancestors' x and y.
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
