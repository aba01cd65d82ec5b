/**
 * The base class for all visual objects.
 */
public abstract class Widget extends Bindable
{

	public Widget	parentWidget;

	public Component	child;
	public short	left, top, width, height;

	public boolean visible = true;

	/**
	 * Moves game focus to this widget. The new and old focus chains are counted along child links,
	 * including the widget itself, so a widget with no child counts 1. A chain of 3 against 1
	 * passes 2 to Logic.moveFocus. The previous focus must be non-null and every child a Widget.
	 */
	public void reset ( )
	{
		Game l = Ops.app.game;

		Widget t0 = self( );
		Widget t2 = l.focus;
		l.focus = t0;

		int t1 = 0x0;
		Widget t3 = t0;
		do
			t1++;
		while ( ( t3 = (Widget) t3.child ) != null );

		int t4 = t1;
		Widget t5 = t2;

		t1 = 0x0;
		do
			t1++;
		while ( ( t5 = (Widget) t5.child ) != null );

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
			Game game = Ops.app.game;

			if ( game.focus == this )
				game.clearFocus();
		}
	}


	public abstract void accept ( Visitor l );

}
