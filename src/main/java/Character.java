/**
 * Entity whose behaviour in the constructors, tick and onPress is chosen by kind. Every
 * constructor stores kind before Logic.initCharacter runs.
 */
public final class Character extends Widget
{

	public byte		kind, stance;
	public int		priority;
	public boolean	visible, active;
	public short	cooldown;
	/**
	 * Allocated with four entries only by the first constructor, for kind 0xa. tick for kind 0xa
	 * reads index 3 and writes indices 0 to 3 as a saved rectangle.
	 */
	public short	frameDelays[];
	public int range, elapsed, timer;

	public byte facing, weight;
	public SpriteData sprite;
	public Attachment attachment;

	public int index;
	public Stats stats;
	public ItemSlot inventory;
	public int counter;
	public int limit;

	public boolean looping;

	public Marker marker;

	public Condition condition, trigger;
	public Animator animator;
	public Component slots[];

	public TileState state;
	public Widget scene;
	public boolean dying;
	public Area bounds, area;
	public int flags;
	public boolean cursorDown, dirty;

	public Emitter emitter;
	public Panel route, goal;

	public Animator home, anchor, pivot, target;

	public Character parent;
	public Component owner, leader;
	public Skin skin;

	public Effect effect;
	public Item item;
	public ItemSlot reserve;

	public Widget renderer;

	public Brain brain;
	public Animation animation;

	public Character ( int counter1 , int counter2 , int enemyType )
	{
		this.kind = (byte) enemyType;

		// Each case runs Logic.initCharacter first and then sets its own fields, so those values
		// override anything the init call wrote.
		switch (enemyType)
		{
		case 0x0:
		case 0x2:
			Logic.initCharacter( counter1 , counter2 , this );
			return;
		case 0x1:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			return;
		case 0x3:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			this.flags = 0x4;
			return;
		case 0x4:
		case 0x9:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			return;
		case 0x5:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			this.timer = 0x0;
			return;
		case 0x6:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			this.brain = new Brain();
			this.animation = new Animation();
			return;
		case 0x7:
			Logic.initCharacter( counter1 , counter2 , this );
			// Kind 7 takes the session view area as its bounds and turns off session input.
			this.bounds = ((GameMain)Ops.app.game).world.viewArea;
			this.facing = 0x0;
			this.weight = 0x0;
			this.stance = 0x0;
			this.visible = true;
			this.active = true;
			this.flags = 0x10;
			this.stats = new Stats();
			((GameMain)Ops.app.game).world.input.enabled = false;
			return;
		case 0x8:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			return;
		case 0xa:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			this.timer = 0x0;
			this.frameDelays = new short[4];
			return;
		default:
			Logic.initCharacter( counter1 , counter2 , this );
			this.flags = 0x2;
			this.timer = 0x0;
			return;
		}
	}


	/**
	 * Advances this character by one step. counter2 is the elapsed amount added to timers and
	 * taken off countdowns.
	 */
	public final void tick ( int counter1 , int counter2 )
	{
		switch (this.kind)
		{
		case 0x0:
			// The comparison is strict, so removal and event -0x2 happen only once timer exceeds
			// range, not when it equals it.
			this.timer += counter2;
			if ( this.timer > this.range )
			{
				Logic.removeFrom( this.scene , Ops.app.game.layer );
				Logic.sendEvent( -0x2 , this );
			}
			return;
		case 0x1:
		case 0x2:
		case 0x3:
		case 0x4:
		case 0x6:
		case 0x8:
		case 0x9:
			return;
		case 0x5:
			// Waits until goal is loaded and has no child, and no route is open.
			if ( this.goal == null || !Logic.isLoaded( this.goal ) || this.goal.child != null || this.route != null )
				return;

			if ( this.kind == 0xb )
			{
				Ops.dismiss( this );
				return;
			}

			Logic.close( this );
			return;
		case 0x7:
			// dying is cleared before the event is sent, so event -0x12 goes out once per dying
			// flag.
			if ( dying && Ops.getState( state.vault ) != 0x0 )
			{
				dying = false;

				Logic.sendEvent( -0x12 , this );

				return;
			}

			switch (this.stance)
			{
			// Stance 1 clears focus, marker and visibility, then moves to stance 2 to wait for
			// state.path.
			case 0x1:
				((GameMain)Ops.app.game).clearFocus();

				Ops.clearMarker( this );

				marker = null;

				Logic.hideCharacter( this );
				Logic.refreshCharacter( this );
				active = false;

				Logic.setStance( (byte)0x2 , this );

				return;
			case 0x2:
				// Stance 2 waits here each tick until state.path is met. A session progress count
				// of zero then selects stance 3, otherwise stance 7.
				if ( state.path != null && Ops.isMet( state.path ) )
				{
					visible = true;

					if ( anchor.listener != null )
						GameData.attachNode( (Component) null , (Widget) anchor.listener );

					Ops.showCharacter( this );
					Logic.layoutCharacter( this );

					if ( ((GameMain)Ops.app.game).world.progress.count == 0x0 )
						Logic.setStance( (byte)0x3 , this );
					else
						Logic.setStance( (byte)0x7 , this );

					// reset moves game focus onto the scene.
					scene.reset();

					this.active = true;
					return;
				}
				break;
			case 0x3:
			{
				// marker must be non-null in stance 3. Type 0 turns the countdown off.
				Marker v3 = marker;

				if ( v3.type != 0x0 )
				{
					v3.countdown -= counter2;
					if ( v3.countdown < 0 )
					{
						if ( Ops.isRunning( v3.tile ) )
						{
							switch (v3.type)
							{
							case 0x3:
							case 0xb:
								Ops.fireMarker( (byte)0x0, true, v3 );
								break;
							case 0x4:
							case 0xd:
								Ops.fireMarker( (byte)0x1, true, v3 );
								break;
							}
						}
						// Adding rather than assigning keeps the overshoot, so a countdown of -5
						// becomes 28. It rearms even when nothing fired.
						v3.countdown += 0x21;
					}
				}

				TileState t1 = state;

				switch (t1.typeCode)
				{
				case 0x2:
					if ( Ops.getState( t1.vault ) == 0x9 )
					{
						// accumulator is consumed in steps of 100, each also limited by counter <
						// level. For example, 250 gives two steps and leaves 50.
						t1.accumulator += counter2;
						boolean wasFlipped = t1.flipped;

						while ( t1.accumulator >= 100 && t1.counter < t1.level )
						{
							t1.accumulator -= 100;

							Grid k2 = t1.grid;
							// Nine left rotations of a ten-cell row equal one rotation to the
							// right. This is applied to rows 39 down to firstRow.
							for ( int i = 0; i < 9; i++ )
							{
								for ( int j = 39; j >= k2.firstColumn; j-- )
								{
									Column row = k2.columns[j];
									row.mask = 0;

									/* rotate the row's cells one place to the left */
									SceneNode first = row.nodes[0];
									for ( int c = 1; c < 10; c++ )
										row.nodes[c - 1] = row.nodes[c];
									row.nodes[9] = first;

									// mask is rebuilt from the rotated cells. Each node takes its
									// new slot (index) and keeps its row (offsetY).
									for ( int c = 0; c < 10; c++ )
									{
										if ( row.nodes[c] != null )
										{
											SceneNode o = row.nodes[c];
											int column = row.nodes[c].offsetY;
											o.index = c;
											o.offsetY = column;
											GameData.placeNode( o );
											row.mask |= 1 << c;
										}
									}
								}
							}

							t1.counter++;
							t1.flipped = !t1.flipped;
						}

						// flipped toggles on every step, so the anchor moves only when an odd
						// number of steps ran this tick.
						if ( t1.flipped != wasFlipped )
						{
							int x = ( t1.flipped ) ? 69 : 62;
							Logic.setPosition( (short) x , t1.anchor.top , (Widget) t1.anchor );
						}
					}
					Logic.updateTile( counter2 , t1 );
					break;
				case 0x3:
				{
					Logic.updateTile( counter2 , t1 );
					byte res = Ops.getState( t1.vault );

					// Counts down only outside vault states 2, 6 and 7. Once counter drops to zero
					// or below, a tile with a backdrop expires, and the counter > 0 guard stops
					// further decrements, even when backdrop is null.
					if ( res != 0x2 && res != 0x6 && res != 0x7 && t1.counter > 0 )
					{
						t1.counter -= counter2;
						if ( t1.counter <= 0 && t1.backdrop != null )
						{
							Logic.expire( t1 );
							t1.counter = 0;
						}
					}
					break;
				}
				case 0x5:
					Logic.updateTile( counter2 , t1 );

					if ( Ops.isRunning( t1 ) )
					{
						t1.counter -= counter2;
						// level stops growing at 39. The first growth takes the constructor's -1
						// to 0, and counter reloads from limit.
						if ( t1.counter <= 0 && t1.level < 0x27 )
						{
							t1.level++;
							Logic.grow( t1 );

							t1.counter = t1.limit;
						}
					}

					if ( Logic.isFlagSet( (byte)0xf,  t1.origin ) )
					{
						// Flag 0xf on origin is moved to a pulse on position.
						Ops.clearFlag( (byte)0xf, t1.origin );
						Ops.pulseFlag( (byte)0xf, t1.position );
					}
					break;
				case 0x8:
					// Stopping the sequence makes this block run once per finished sequence. Flag
					// 0xc is cleared later in the same tick, so it is visible only during this
					// tick.
					if ( Ops.getState( t1.vault ) == 0x9 && t1.sequence.finished && !t1.sequence.stopped )
					{
						Logic.stopSequence( t1.sequence );
						Ops.setFlag( (byte)0xc , (byte) 0x1 , t1.origin );

						Grid k2 = t1.grid;
						int first = k2.firstColumn;
						Area position = t1.position;
						for ( int i = first; i < 40; i++ )
						{
							Column t2 = k2.columns[i];
							if ( t2.mask == 0x0 )
								continue;

							for ( int j = 0x0; j < 0xa; j++ )
							{
								if ( !Ops.hasCell( j, t2 ) )
									continue;

								SceneNode o = t2.nodes[j];

								// Pieces of kind 0x10 get no effect.
								if ( Logic.getKind( o ) == 0x10 )
									continue;

								int side;
								// A source of kind 1 uses frame 0x20. Kind 0 and every other kind
								// use 0x21.
								switch ( Logic.getKind( o ) )
								{
								case 0:
									side = 0x1;
									break;

								case 1:
									side = 0x0;
									break;

								default:
									side = 0x3;
									break;
								}

								int sound;
								if ( side == 0x0 )
									sound = 0x20;
								else
									sound = 0x21;

								// This key matches the one TileState stores for type 8.
								short[] frame = Logic.getFrame( Logic.loadResource( 0xd801b ), sound );
								// Effects sit 60 apart per column: column 0 at x 333, column 9 at
								// x 873, all at y 240.
								Ops.spawnEffect( (byte)0xd , o.sprite, frame
										, (j * 60) + 333, 240, position );
							}
						}

						Ops.setFlag( (byte)0xd , (byte) 0x1 , t1.origin );
					}
					// Flag 0xd set above is acted on in the same tick, clearing position and
					// resetting the tile.
					if ( Logic.isFlagSet( (byte)0xd , t1.origin ) )
					{
						Ops.clearArea( t1.position );
						Ops.resetTile( t1 );
					}

					if ( Logic.isFlagSet( (byte)0xc , t1.origin ) )
						Ops.clearFlag( (byte) 0xc , t1.origin );

					Logic.updateTile( counter2 , t1 );

					break;
				case 0x9:
				{
					byte res = Ops.getState( t1.vault );

					// flipped makes the sequence start once. wait is compared with counter2 added
					// but is not updated here.
					if ( !t1.spent && !t1.flipped && t1.wait + counter2 >= t1.heights[0] )
					{
						t1.sequence.start( 0 , t1.counter );
						t1.flipped = true;
					}
					// As with type 8, flags 0xa and 0xb are set and cleared within one tick.
					if ( res == 0x6 && t1.sequence.finished && !t1.sequence.stopped )
					{
						Logic.stopSequence( t1.sequence );

						Ops.setFlag( (byte)0xa , (byte) 0x1 , t1.origin );

						if ( t1.level != 0x0 )
							Ops.setFlag( (byte)0xb , (byte) 0x1 , t1.origin );
					}
					if ( Logic.isFlagSet( (byte)0xb , t1.origin ) )
						Ops.clearFlag( (byte) 0xb , t1.origin );

					if ( Logic.isFlagSet( (byte)0xa , t1.origin ) )
						Ops.clearFlag( (byte) 0xa , t1.origin );

					Logic.updateTile( counter2 , t1 );

					break;
				}
				default:
					Logic.updateTile( counter2 , t1 );
					break;
				}

				// Animators update after the tile, in the order target, pivot, home.
				target.update( 0x0, counter2 );
				pivot.update( 0x0, counter2 );
				home.update( 0x0, counter2 );
				return;
			}
			case 0x4:
				if ( this.stance != 0x9 )
				{
					// stats.value is zeroed before the next event is taken from stats.
					stats.value = 0x0;
					Logic.sendEvent( Ops.nextEvent( stats ) , this );
				}
				break;
			case 0x7:
				// Stance 7 finishes once the scene lies within the current focus.
				if ( Ops.contains( Ops.app.game.focus , scene ) )
				{
					Logic.finishStance( (byte)0x1 , this );
					return;
				}
				break;
			case 0x8:
				// Runs once route is loaded and no goal is open. It disables the tile and host
				// components before showing route.
				if ( goal == null && Logic.isLoaded( route ) )
				{
					Ops.hidePanel( this.route );
					Ops.unlockPanel( this.route );

					TileState t1 = state;
					if ( Ops.getState( t1.vault ) == (byte) 0x2 )
					{
						Logic.raiseFlag( (byte)0x5, t1.exit.tile.origin );
					}

					Logic.setAllEnabled( false , t1.host );

					Logic.setTileEnabled( false , t1 );

					// A cost of zero selects slot 1 with -0x12. Any other cost selects slot 7.
					if ( this.state.cost == 0x0 )
						Logic.setSlot( 0x1, -0x12, this.inventory );
					else
					{
						Logic.setSlot( 0x7, 0x0, this.inventory );
					}

					Logic.attachPanel( owner , route );
					Logic.layoutPanel( route );
					route.reset();

					Logic.showHud( 0x3, ((GameMain)Ops.app.game).world.hud );

					// Facing 3 leads to stance 6, every other facing to stance 5.
					if ( this.facing == 0x3 )
					{
						Logic.setStance( (byte) 0x6 , this );
						return;
					}

					Logic.setStance( (byte) 0x5 , this );
					return;
				}
				break;
			default:
				break;
			}
			return;
		case 0xa:
			// Kind 0xa waits until no route is open and goal is loaded, then moves goal under
			// owner.
			if ( route != null )
				return;

			if ( goal == null || !Logic.isLoaded( goal ) )
				return;

			Logic.removeFrom( scene, Ops.app.game.layer );

			Ops.hidePanel( this.goal );

			Ops.unlockPanel( this.goal );

			Logic.attachPanel( owner , goal );

			if ( timer == 0x3 )
			{
				this.elapsed = emitter.delay;

				boolean theReverse;

				// A positive saved height in frameDelays[3] restores the rectangle saved by the
				// timer 2 path, and goal is then not marked fitted.
				if ( frameDelays[3] > 0 )
					theReverse = true;

				else
					theReverse = false;

				if ( theReverse )
					Logic.applyRect( frameDelays , goal );

				goal.fitted = !theReverse;
			}

			Logic.layoutPanel( goal );

			if ( timer == 0x2 )
			{
				Panel t1 = goal;
				// t2 holds the goal's left, top plus content top, width and content height.
				short[] t2 = GameUtil.combinePair( Logic.makeRect( t1.left, (short) (t1.top + t1.content.top) , t1.width, t1.content.height ) );

				// For example, a widget height of 4 gives t4 50, t5 48, t7 56, t8 99 and y (163 -
				// 99) / 2 + 14 = 46.
				short t4 = (short) ( Logic.getWidget( Logic.loadResource( 0x198033 ) , 2 ).height + 0x2e );

				/* round up to a multiple of 8 */
				short t5 = (short) ( t4 / 0x8 * 0x8 );

				short t7;
				if ( t4 != t5 )
					t7 = (short) ( t5 + 0x8 );
				else
					t7 = t4;

				short t8 = (short) ( t7 + 0x2b );

				short[] t6 = GameUtil.combinePair( Logic.makeRect( (short) 0xb, (short) ( ( 163 - t8 ) / 2 + 14 ), (short) 0xba, t8 ) );

				// Equal heights leave goal untouched. A taller goal has its rectangle saved and
				// keeps its size. A shorter one gets the computed rectangle, and the saved height
				// is cleared.
				if ( t2[3] != t6[3] )
				{
					if ( t2[3] > t6[3] )
					{
						this.frameDelays[0] = t2[0];
						this.frameDelays[1] = t2[1];
						this.frameDelays[2] = t2[2];
						this.frameDelays[3] = t2[3];
						return;
					}

					Logic.applyRect( t6 , goal );
					this.frameDelays[3] = 0;
				}
			}
			return;
		default:
			if ( this.route == null && this.goal != null && Logic.isLoaded( goal ) )
			{
				// Other kinds close in two steps: a tick that sees active sets dirty, and a later
				// tick closes once goal is loaded and route is null. The check comes before dirty
				// is set, so closing never happens in the same tick as active.
				if ( dirty )
				{
					dirty = false;

					// Kind 0xb is dismissed rather than closed.
					if ( this.kind == 0xb )
						Ops.dismiss( this );
					else
						Logic.close( this );
				}
			}

			if ( this.active )
			{
				this.dirty = true;
				this.active = false;
			}
		}
	}


	/**
	 * Returns true when the press is consumed. Kinds that do not simply delegate handle event 1
	 * themselves.
	 */
	public final boolean onPress ( Widget widget , int event , int keyCode )
	{
		boolean t1, t2;

		switch (kind)
		{
		case 0x6:
		case 0x0:
		case 0x1:
		case 0x2:
		case 0x3:
		case 0x8:
		case 0x9:
			return Ops.handlePress( widget , event , keyCode , this);
		case 0x7:
			t1 = false;
			if ( event == 0x1 )
			{
				Logic.showHud( 0x2, ((GameMain)Ops.app.game).world.hud );

				t1 = true;
				
				// weight overrides facing when it is nonzero.
				byte fz = this.weight;
				if ( fz == 0x0 )
					fz = this.facing;
				
				if ( this.facing == 0x11 && this.stance != 0x8 )
				{
					Panel l = route;
					// route and its list must be non-null on this path.
					short l2 = Ops.getEntry( l.list.selected, l.list ).value;

					Ops.hideCursor( this );

					// Event -0x10 goes out only when the chosen value is 0x11 and the selected
					// entry value is not 1.
					if ( fz == 0x11 )
					{
						if ( l2 != 0x1 )
							Logic.sendEvent( -0x10, this );
					}
				}
				else
				{
					Ops.hideCursor( this );
					if ( route == null && fz == (byte) 0x3 )
					{
						Logic.setStance( (byte)0x3, this );
					}
					else if ( fz == 0x1 )
					{
						// fz 1 and fz 2 update the slots in opposite order. fz 2 also opens the
						// tile when facing is not 3.
						Logic.setSlot( 0x4, -0x12, this.inventory );

						Logic.setSlot( 0x6, 0x6, this.reserve );

						if ( this.facing != 0x3 )
							Logic.setStance( (byte)0x3, this );
					}
					else if ( fz == 0x2 )
					{

						Logic.setSlot( 0x6, 0x6, this.reserve );
						Logic.setSlot( 0x4, -0x12, this.inventory );

						if ( this.facing != 0x3 )
						{
							Logic.setStance( (byte)0x3, this );
							Ops.openTile( state );
						}
					}
					else if ( fz != 0x5 && fz != 0x4 && fz != 0x7 && fz != 0x6 && route == null && this.stance != 0x9 )
					{
						// Values 4 to 7, an open route or stance 9 never send the stats event
						// here.
						Logic.sendEvent( Ops.nextEvent( this.stats ) , this );
					}
				}

				// Runs for every event 1, whichever branch was taken.
				Ops.updateCharacter( this );
			}
			// Short-circuit: a handled event 1 is not passed on to Ops.handlePress.
			if ( t1 || Ops.handlePress( widget , event , keyCode , this) )
				return true;

			return false;
		case 0x4:
			// Child 3 of renderer must be an Emitter and gets the event first. If it consumes the
			// event, Ops.handlePress is not called.
			if ( ((Emitter)Ops.getChild( 0x3 , renderer )).onRelease( widget , event , keyCode ) || Ops.handlePress( widget , event , keyCode , this ) )
				return true;

			return false;
		case 0x5:
			t2 = false;
			if ( event == 0x1 )
			{
				// Event 1 closes the character and is consumed.
				Ops.closeCharacter( this );
				t2 = true;
			}
			if ( t2 || Ops.handlePress( widget , event , keyCode , this) )
				return true;

			return false;
		case 0xa:
			t2 = false;
			if ( event == 0x1 )
			{
				Ops.closeCharacter( this );
				t2 = true;
			}
			if ( t2 || Ops.handlePress( widget , event , keyCode , this) )
				return true;

			return false;
		default:
			t2 = false;
			if ( event == 0x1 )
			{
				Ops.closeCharacter( this );
				t2 = true;
			}
			if ( !t2 && !Ops.handlePress( widget , event , keyCode , this) )
				return false;

			return true;
		}
	}


	/**
	 * range, timer and counter are set after Logic.initCharacter, so the arguments override the
	 * init values.
	 */
	public Character ( int counter1 , int counter2 , int range , int timer , int counter , int enemyType )
	{
		this.kind = (byte) enemyType;
		Logic.initCharacter( counter1 , counter2 , this );

		this.flags = 0x2;
		this.range = range;
		this.timer = timer;
		this.counter = counter;
		this.flags = 0x4;
	}


	/**
	 * speed is stored in range, the limit kind 0 compares timer against.
	 */
	public Character ( int counter1 , int counter2 , int speed , int enemyType )
	{
		this.kind = (byte) enemyType;
		Logic.initCharacter( counter1 , counter2 , this );

		this.range = speed;
		this.flags = 0x1;
	}
}
