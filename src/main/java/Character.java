/**
 * Drives a widget whose behaviour is picked by the kind byte. Each constructor runs
 * Logic.initCharacter and then sets fields for its kind, tick advances the character once per
 * frame, and onPress handles input. Kind 0 counts timer up to range and then leaves the layer.
 * Kinds 5, 10 and the default wait for a loaded goal panel and then close it or lay it out. Kind 7
 * runs a stance machine that, in stance 3, updates its TileState by typeCode and then its three
 * animators. tick and onPress share the route and goal panels, timer, and the active/dirty pair.
 */
public final class Character extends Widget
{

	public byte		kind, stance;
	public int		priority;
	public boolean	visible, active;
	public short	cooldown;
	/**
	 * Kind 10 allocates four entries and uses them as a saved rectangle. Entry 3 above zero means
	 * a saved height, which the timer-3 pass in tick applies back to the goal.
	 */
	public short	frameDelays[];
	/**
	 * For kind 0, timer accumulates delta and range is its limit. For kind 10, timer is a mode
	 * that tick reads: 2 measures the goal and 3 restores it.
	 */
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
	/**
	 * The default tick branch sets dirty from active, and a later tick consumes it to close the
	 * character.
	 */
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

	/**
	 * Every kind calls Logic.initCharacter first, so the fields set after it override whatever
	 * that call leaves. Kind 10 is the only kind here given a frameDelays array, and its tick
	 * needs that array.
	 */
	public Character ( int x , int y , int kind )
	{
		this.kind = (byte) kind;

		switch (kind)
		{
		case 0x0:
		case 0x2:
			Logic.initCharacter( x , y , this );
			return;
		case 0x1:
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			return;
		case 0x3:
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			this.flags = 0x4;
			return;
		case 0x4:
		case 0x9:
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			return;
		case 0x5:
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			this.timer = 0x0;
			return;
		case 0x6:
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			this.brain = new Brain();
			this.animation = new Animation();
			return;
		case 0x7:
			Logic.initCharacter( x , y , this );
			// Kind 7 takes the world's view area as its bounds, starts visible and active, and
			// turns the world's input off.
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
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			return;
		case 0xa:
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			this.timer = 0x0;
			this.frameDelays = new short[4];
			return;
		default:
			Logic.initCharacter( x , y , this );
			this.flags = 0x2;
			this.timer = 0x0;
			return;
		}
	}


	/**
	 * Advances this character by one step. delta is the elapsed amount added to timers and
	 * taken off countdowns.
	 */
	public final void tick ( int time , int delta )
	{
		// Kinds 1, 2, 3, 4, 6, 8 and 9 have no per-tick work.
		switch (this.kind)
		{
		case 0x0:
			// The check is strict. With range 100 and delta 30, timer reaches 30, 60, 90 and 120,
			// so the removal and event -2 first happen on the fourth tick.
			this.timer += delta;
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
			// Closes only when goal is loaded, goal has no child widget and no route is set. If
			// any of these is missing, the close waits for a later tick.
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
			// A pending death ends as soon as the vault's state is non-zero. dying is cleared
			// first, so event -18 is sent once for it.
			if ( dying && Ops.getState( state.vault ) != 0x0 )
			{
				dying = false;

				Logic.sendEvent( -0x12 , this );

				return;
			}

			// Stance 1 hides the character and moves to 2. Stance 2 waits for the path condition,
			// shows the character, then goes to 3 when world progress is zero and to 7 otherwise.
			// Stance 3 updates the tile, stance 7 finishes once focus contains the scene, and
			// stance 8 installs the route panel and moves to 5 or 6.
			switch (this.stance)
			{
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

					// reset moves the game focus to the scene after the stance change and before
					// active is set again.
					scene.reset();

					this.active = true;
					return;
				}
				break;
			case 0x3:
			{

				// A marker of type 0 stays idle. Otherwise the countdown is reloaded by 33 each
				// time it goes negative, keeping the overshoot: countdown 5 and delta 10 give -5,
				// a fire, then 28. The fire happens only while the marker's tile is running, but
				// the reload happens either way.
				if ( marker.type != 0x0 )
				{
					marker.countdown -= delta;
					if ( marker.countdown < 0 )
					{
						if ( Ops.isRunning( marker.tile ) )
						{
							switch (marker.type)
							{
							case 0x3:
							case 0xb:
								Ops.fireMarker( (byte)0x0, true, marker );
								break;
							case 0x4:
							case 0xd:
								Ops.fireMarker( (byte)0x1, true, marker );
								break;
							}
						}
						marker.countdown += 0x21;
					}
				}


				switch (state.typeCode)
				{
				// Runs only while the vault is in state 9. accumulator is spent in steps of 100,
				// and each step shifts the grid once while counter is below level. For example,
				// accumulator 30 plus delta 250 gives 280, which is two steps with 80 left over.
				case 0x2:
					if ( Ops.getState( state.vault ) == 0x9 )
					{
						state.accumulator += delta;
						boolean wasFlipped = state.flipped;

						while ( state.accumulator >= 100 && state.counter < state.level )
						{
							state.accumulator -= 100;

							Grid grid = state.grid;
							// Nine left rotations of a ten-cell row equal one rotation to the
							// right. Each step therefore moves every cell one slot right, and slot
							// 9 wraps to slot 0.
							for ( int i = 0; i < 9; i++ )
							{
								// Columns are visited from 39 down to firstColumn, inclusive.
								for ( int j = 39; j >= grid.firstColumn; j-- )
								{
									Column row = grid.columns[j];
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
											SceneNode node = row.nodes[c];
											node.index = c;
											node.offsetY = row.nodes[c].offsetY;
											GameData.placeNode( node );
											// The mask gets one bit per occupied slot, so cells in
											// slots 0 and 3 give mask 9.
											row.mask |= 1 << c;
										}
									}
								}
							}

							state.counter++;
							state.flipped = !state.flipped;
						}

						// flipped changes only after an odd number of steps, so two steps in one
						// tick leave the anchor where it was. Otherwise the anchor moves to x 69
						// when flipped and to x 62 when not, keeping its top.
						if ( state.flipped != wasFlipped )
						{
							int x = ( state.flipped ) ? 69 : 62;
							Logic.setPosition( (short) x , state.anchor.top , (Widget) state.anchor );
						}
					}
					Logic.updateTile( delta , state );
					break;
				case 0x3:
				{
					Logic.updateTile( delta , state );
					byte vaultState = Ops.getState( state.vault );

					// Counts down only outside vault states 2, 6 and 7. Once counter drops to zero
					// or below, a tile with a backdrop expires, and the counter > 0 guard stops
					// further decrements, even when backdrop is null.
					if ( vaultState != 0x2 && vaultState != 0x6 && vaultState != 0x7 && state.counter > 0 )
					{
						state.counter -= delta;
						if ( state.counter <= 0 && state.backdrop != null )
						{
							Logic.expire( state );
							state.counter = 0;
						}
					}
					break;
				}
				// While the tile is running, counter counts down. Each time it reaches zero or
				// below with level under 39, level rises by one, the tile grows and counter
				// reloads from limit. From level 39 on, counter keeps falling without a reload.
				case 0x5:
					Logic.updateTile( delta , state );

					if ( Ops.isRunning( state ) )
					{
						state.counter -= delta;
						if ( state.counter <= 0 && state.level < 0x27 )
						{
							state.level++;
							Logic.grow( state );

							state.counter = state.limit;
						}
					}

					// Flag 15 is moved from origin to position: it is cleared on origin and pulsed
					// on position.
					if ( Logic.isFlagSet( (byte)0xf,  state.origin ) )
					{
						Ops.clearFlag( (byte)0xf, state.origin );
						Ops.pulseFlag( (byte)0xf, state.position );
					}
					break;
				case 0x8:
					// Runs once per finished sequence, because stopping the sequence makes the
					// stopped test fail on later ticks. Flag 12 marks the burst and is cleared
					// further down in this tick. Flag 13, set after the burst, makes the code
					// below clear the area and reset the tile in this same tick.
					if ( Ops.getState( state.vault ) == 0x9 && state.sequence.finished && !state.sequence.stopped )
					{
						Logic.stopSequence( state.sequence );
						Ops.setFlag( (byte)0xc , (byte) 0x1 , state.origin );

						Grid grid = state.grid;
						for ( int i = grid.firstColumn; i < 40; i++ )
						{
							Column row = grid.columns[i];
							if ( row.mask == 0x0 )
								continue;

							for ( int j = 0x0; j < 0xa; j++ )
							{
								if ( !Ops.hasCell( j, row ) )
									continue;

								SceneNode node = row.nodes[j];

								if ( Logic.getKind( node ) == 0x10 )
									continue;

								int value;
								// Cell kind 1 maps to value 0 and frame 32. Kind 0 and every other
								// kind map to frame 33, except kind 16, which is skipped above.
								switch ( Logic.getKind( node ) )
								{
								case 0:
									value = 0x1;
									break;

								case 1:
									value = 0x0;
									break;

								default:
									value = 0x3;
									break;
								}

								int frameIndex;
								if ( value == 0x0 )
									frameIndex = 0x20;
								else
									frameIndex = 0x21;

								short[] frame = Logic.getFrame( Logic.loadResource( 0xd801b ), frameIndex );
								// Each effect sits at x = 60 per slot plus 333, with y 240, so
								// slot 2 spawns at x 453.
								Ops.spawnEffect( (byte)0xd , node.sprite, frame
										, (j * 60) + 333, 240, state.position );
							}
						}

						Ops.setFlag( (byte)0xd , (byte) 0x1 , state.origin );
					}
					if ( Logic.isFlagSet( (byte)0xd , state.origin ) )
					{
						Ops.clearArea( state.position );
						Ops.resetTile( state );
					}

					if ( Logic.isFlagSet( (byte)0xc , state.origin ) )
						Ops.clearFlag( (byte) 0xc , state.origin );

					Logic.updateTile( delta , state );

					break;
				case 0x9:
				{
					byte vaultState = Ops.getState( state.vault );

					// flipped makes the sequence start once. wait is compared with delta added
					// but is not updated here.
					if ( !state.spent && !state.flipped && state.wait + delta >= state.heights[0] )
					{
						state.sequence.start( 0 , state.counter );
						state.flipped = true;
					}
					// Once the vault reaches state 6 and the sequence finishes, the sequence is
					// stopped and flag 10 is set, with flag 11 as well when level is non-zero.
					// Both flags are cleared just below in the same tick.
					if ( vaultState == 0x6 && state.sequence.finished && !state.sequence.stopped )
					{
						Logic.stopSequence( state.sequence );

						Ops.setFlag( (byte)0xa , (byte) 0x1 , state.origin );

						if ( state.level != 0x0 )
							Ops.setFlag( (byte)0xb , (byte) 0x1 , state.origin );
					}
					if ( Logic.isFlagSet( (byte)0xb , state.origin ) )
						Ops.clearFlag( (byte) 0xb , state.origin );

					if ( Logic.isFlagSet( (byte)0xa , state.origin ) )
						Ops.clearFlag( (byte) 0xa , state.origin );

					Logic.updateTile( delta , state );

					break;
				}
				default:
					Logic.updateTile( delta , state );
					break;
				}

				// All three animators advance by the same delta after every typeCode branch.
				target.update( 0x0, delta );
				pivot.update( 0x0, delta );
				home.update( 0x0, delta );
				return;
			}
			case 0x4:
				if ( this.stance != 0x9 )
				{
					// stats.value is zeroed before Ops.nextEvent reads stats to pick the event to
					// send.
					stats.value = 0x0;
					Logic.sendEvent( Ops.nextEvent( stats ) , this );
				}
				break;
			case 0x7:
				if ( Ops.contains( Ops.app.game.focus , scene ) )
				{
					Logic.finishStance( (byte)0x1 , this );
					return;
				}
				break;
			case 0x8:
				// Stance 8 waits until no goal is set and the route panel has loaded.
				if ( goal == null && Logic.isLoaded( route ) )
				{
					Ops.hidePanel( this.route );
					Ops.unlockPanel( this.route );

					if ( Ops.getState( state.vault ) == (byte) 0x2 )
					{
						Logic.raiseFlag( (byte)0x5, state.exit.tile.origin );
					}

					Logic.setAllEnabled( false , state.host );

					Logic.setTileEnabled( false , state );

					// A cost of 0 fills the inventory slot with 1 and -18, and a non-zero cost
					// fills it with 7 and 0.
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

					// Facing 3 leads to stance 6, and any other facing leads to stance 5.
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
			// Kind 10 acts once no route is set and goal has loaded. It then takes the scene off
			// the layer and hands the goal panel to owner before laying it out.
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

				boolean restore;

				// frameDelays[3] above zero means an earlier timer-2 pass saved a taller
				// rectangle, which is applied back to the goal. fitted is set only when there was
				// nothing to restore.
				if ( frameDelays[3] > 0 )
					restore = true;

				else
					restore = false;

				if ( restore )
					Logic.applyRect( frameDelays , goal );

				goal.fitted = !restore;
			}

			Logic.layoutPanel( goal );

			if ( timer == 0x2 )
			{
				// goalRect holds the goal's left, top plus content top, width and content height.
				short[] goalRect = GameUtil.combinePair( Logic.makeRect( goal.left, (short) (goal.top + goal.content.top) , goal.width, goal.content.height ) );

				// For example, a widget height of 4 gives padded 50, roundedDown 48, roundedUp 56,
				// boxHeight 99 and y (163 - 99) / 2 + 14 = 46.
				short padded = (short) ( Logic.getWidget( Logic.loadResource( 0x198033 ) , 2 ).height + 0x2e );

				/* round up to a multiple of 8 */
				short roundedDown = (short) ( padded / 0x8 * 0x8 );

				short roundedUp;
				if ( padded != roundedDown )
					roundedUp = (short) ( roundedDown + 0x8 );
				else
					roundedUp = padded;

				short boxHeight = (short) ( roundedUp + 0x2b );

				// The box starts at x 11 with width 186, and is centred vertically in 163 units
				// below an offset of 14.
				short[] boxRect = GameUtil.combinePair( Logic.makeRect( (short) 0xb, (short) ( ( 163 - boxHeight ) / 2 + 14 ), (short) 0xba, boxHeight ) );

				// Only the heights at index 3 are compared. A goal taller than the box is saved
				// into frameDelays and left unchanged. A shorter goal is resized to the box, and
				// frameDelays[3] is zeroed so that a later restore is skipped. With the boxHeight
				// of 99 above, a content height of 120 is saved and 80 is replaced.
				if ( goalRect[3] != boxRect[3] )
				{
					if ( goalRect[3] > boxRect[3] )
					{
						this.frameDelays[0] = goalRect[0];
						this.frameDelays[1] = goalRect[1];
						this.frameDelays[2] = goalRect[2];
						this.frameDelays[3] = goalRect[3];
						return;
					}

					Logic.applyRect( boxRect , goal );
					this.frameDelays[3] = 0;
				}
			}
			return;
		default:
			// Closing takes two ticks. A tick that finds active set turns it into dirty, and a
			// later tick with goal loaded and no route consumes dirty to close. Testing dirty
			// before converting active keeps the close off the tick on which activation is seen.
			if ( this.route == null && this.goal != null && Logic.isLoaded( goal ) )
			{
				if ( dirty )
				{
					dirty = false;

					// Kind 11 reaches this branch and is dismissed instead of closed.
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
	 * Returns true when the press was consumed, either by the kind's own handling or by
	 * Ops.handlePress, which every kind can fall back to.
	 */
	public final boolean onPress ( Widget widget , int event , int keyCode )
	{
		boolean handled, closed;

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
			handled = false;
			// Only event 1 is handled here. It shows HUD mode 2 and counts as handled, so
			// Ops.handlePress is then skipped.
			if ( event == 0x1 )
			{
				Logic.showHud( 0x2, ((GameMain)Ops.app.game).world.hud );

				handled = true;
				
				// A zero weight falls back to facing. For example, weight 2 with facing 1 gives
				// choice 2.
				byte choice = this.weight;
				if ( choice == 0x0 )
					choice = this.facing;
				
				// With facing 17 outside stance 8, the route list's selected entry decides: event
				// -16 is sent when choice is 17 and the entry value is not 1.
				if ( this.facing == 0x11 && this.stance != 0x8 )
				{
					short selectedValue = Ops.getEntry( route.list.selected, route.list ).value;

					Ops.hideCursor( this );

					if ( choice == 0x11 )
					{
						if ( selectedValue != 0x1 )
							Logic.sendEvent( -0x10, this );
					}
				}
				else
				{
					Ops.hideCursor( this );
					if ( route == null && choice == (byte) 0x3 )
					{
						Logic.setStance( (byte)0x3, this );
					}
					else if ( choice == 0x1 )
					{
						// choice 1 and choice 2 update the slots in opposite order. choice 2 also opens
						// the tile when facing is not 3.
						Logic.setSlot( 0x4, -0x12, this.inventory );

						Logic.setSlot( 0x6, 0x6, this.reserve );

						if ( this.facing != 0x3 )
							Logic.setStance( (byte)0x3, this );
					}
					else if ( choice == 0x2 )
					{

						Logic.setSlot( 0x6, 0x6, this.reserve );
						Logic.setSlot( 0x4, -0x12, this.inventory );

						if ( this.facing != 0x3 )
						{
							Logic.setStance( (byte)0x3, this );
							Ops.openTile( state );
						}
					}
					else if ( choice != 0x5 && choice != 0x4 && choice != 0x7 && choice != 0x6 && route == null && this.stance != 0x9 )
					{
						Logic.sendEvent( Ops.nextEvent( this.stats ) , this );
					}
				}

				// Ops.updateCharacter runs after every event-1 branch.
				Ops.updateCharacter( this );
			}
			if ( handled || Ops.handlePress( widget , event , keyCode , this) )
				return true;

			return false;
		case 0x4:
			// Kind 4 offers the press first to the renderer's child 3, cast to an Emitter, and
			// passes it to Ops.handlePress only if that returns false.
			if ( ((Emitter)Ops.getChild( 0x3 , renderer )).onRelease( widget , event , keyCode ) || Ops.handlePress( widget , event , keyCode , this ) )
				return true;

			return false;
		case 0x5:
			// Kinds 5, 10 and the default each close the character on event 1 and return true
			// without calling Ops.handlePress.
			closed = false;
			if ( event == 0x1 )
			{
				Ops.closeCharacter( this );
				closed = true;
			}
			if ( closed || Ops.handlePress( widget , event , keyCode , this) )
				return true;

			return false;
		case 0xa:
			closed = false;
			if ( event == 0x1 )
			{
				Ops.closeCharacter( this );
				closed = true;
			}
			if ( closed || Ops.handlePress( widget , event , keyCode , this) )
				return true;

			return false;
		default:
			closed = false;
			if ( event == 0x1 )
			{
				Ops.closeCharacter( this );
				closed = true;
			}
			if ( !closed && !Ops.handlePress( widget , event , keyCode , this) )
				return false;

			return true;
		}
	}


	/**
	 * Sets range, timer and counter directly, without the kind switch, and leaves flags at 4.
	 */
	public Character ( int x , int y , int range , int timer , int counter , int kind )
	{
		this.kind = (byte) kind;
		Logic.initCharacter( x , y , this );

		this.flags = 0x2;
		this.range = range;
		this.timer = timer;
		this.counter = counter;
		this.flags = 0x4;
	}


	/**
	 * lifetime is stored in range, the limit kind 0 compares timer against.
	 */
	public Character ( int x , int y , int lifetime , int kind )
	{
		this.kind = (byte) kind;
		Logic.initCharacter( x , y , this );

		this.range = lifetime;
		// flags is 1 here, whereas most kinds of the first constructor set 2.
		this.flags = 0x1;
	}
}
