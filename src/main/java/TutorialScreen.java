/**
 * A tutorial menu driven by a phase counter in tick. Phase 0 moves to 1. Phase 1 takes the current
 * game screen, creating it through command -29 and begin if there is none. Phase 2 waits until
 * that screen is ready, hides the banner, sets the screen up once and shows the -30 softkey.
 * Command -30 sets phase 4, and onPause returns to phase 1. processKey and createDialog both
 * choose message indices from the shared Weather counters, which rotate through three bands.
 */
public final class TutorialScreen extends Menu{
	public Context2 target;

	public boolean started;
	public boolean enabled;

	public int phase = 0;

	public final void onStart() {

	}
	public final void onResume() {

	}

	public final void onKeyPress(int key) {


	}

	public final boolean canExit() {
		return true;
	}

	public final void refreshSlots() {
		Toolbox.refreshSlot(5, ((GameMain) Engine.host.game).world.input);
	}

	public final boolean processKey(int key){
		boolean status = true;//key is consumed while the tutorial runs
		// While disabled, or for any key other than 4, the key goes to the base class; key 4 while
		// enabled shows the next message.
		if (!enabled || key != 4)
			status = super.processKey(key);
		else {
			Weather weather = ((GameMain) Engine.host.game).world.weather;
			int index;

			// Band 0 gives messages 7–24, band 1 gives 25–33 and band 2 gives 34–45. Each band's
			// step wraps into the next band; for example, band 1 at step 8 shows 33, then the step
			// resets and band 2 follows.
			if (weather.band == 0){
				index = 7 + weather.step;
				weather.step++;
				if (weather.step == 18){
					weather.step = 0;
					weather.band = 1;
				}
			} else if (weather.band == 1){
				index = 25 + weather.step;
				weather.step++;
				if (weather.step == 9){
					weather.step = 0;
					weather.band = 2;
				}
			} else
			{
				index = 34 + weather.step;
				weather.step++;
				if (weather.step == 12){
					weather.step = 0;
					weather.band = 0;
				}
			}

			Toolbox.showMessage(index, this);
		}
		return status;		
	}

	public final void tick(int now, int delta){

		switch(phase){
			case 0:
				phase = 1;
			break;
			case 1:
				phase = 2;

				// Runs only before the first start; after onPause sets phase 1 again, started
				// keeps the existing target.
				if (!started){
					target = ((GameMain) Engine.host.game).world.screens.next;
					if (target == null){
						onCommand(-29);
						target = ((GameMain) Engine.host.game).world.screens.next;

						target.begin();
					}
					
				}
			break;
			case 2: 
				if (target.isReady()){
					phase = 3;
					Engine.setActive(false, ((GameMain) Engine.host.game).world.banner);

					// started makes setup run only once, even when onPause sends the phase back
					// through 2.
					if (!started){
						// the manager lets a loaded screen in as it is: it is built here
						target.build();
						target.setup();
					}
					
					Engine.setSoftkey(3, -30, leftSoftkey);
					started = true;
				}
			break;

			default:

		}

		super.tick(now, delta);
	}

	public final void releaseResources(){
		if (ticker != null){
			Engine.unregister((Actor) ticker);
		}
		super.releaseResources();
	}
	public final void onAppear() {
		Engine.setActive(true, this);
		super.onAppear();
	}
	public final void onRefresh(){
		Engine.setActive(false, this);
		super.onRefresh();
	}
	public final void onBlur(){
		
	}
		public final void prepare(){
		}
		public final void onFocus(){}

		public final boolean onCommand(int key){
			if (key == -30){
				phase = 4;//done

			}
			return super.onCommand(key);
		}

		public final void createDialog(){
			super.createDialog();
		
			Weather weather = ((GameMain) Engine.host.game).world.weather;
			GameMain game = (GameMain) Engine.host.game;

			InputState progress = Toolbox.progress();
			Flags flags = game.world.flags;
			// round indexes progress.values and also offsets the message from 34.

			int text = -1;

			// a level without a record gets its own message
			if (flags.cleared != 0 && progress.values[flags.round] == -1){
				text = 34 + flags.round;
			} else {
				// Each pass moves the band 0→1→2→0 until a band yields a message. Band 0 always
				// yields one, so the loop ends within three passes.
				while (text == -1){
					if (weather.band == 0){
						text = 7 + weather.hintIndex;
					
						weather.hintIndex++;
						if (weather.hintIndex == 18){
							weather.hintIndex = 0;
						}

						weather.band = 1;

					} else if (weather.band == 1){
						// A remark is shown only when its statistic condition holds. For example,
						// remarkIndex 1 needs counts[1]*400 < counts[0]*20, so counts[0]=1000 and
						// counts[1]=40 give 16000<20000 and show message 26.
						boolean found = false;
						Achievements achievements = Engine.achievements();

						Board statistics = ((GameMain) Engine.host.game).world.stats;
						InputState prefs2 = Toolbox.progress();
						if (weather.remarkIndex == 0){
							if (statistics.counts[1] < 100){
								found = true;
							}		
						}else if (weather.remarkIndex == 1){
							if (statistics.counts[1] * 4 * 100 < statistics.counts[0] * 20)
								found = true;
							
						}else if (weather.remarkIndex == 2){
							if (statistics.counts[0] < 1000)found = true;					
										
						}else if (weather.remarkIndex == 3){
							if ((statistics.counts[5] + statistics.counts[6] + statistics.counts[7] + statistics.counts[8] + statistics.counts[9] + statistics.counts[10]) * 100 < statistics.counts[0] * 1)
								found = true;									

						}else if (weather.remarkIndex == 4){
							if (statistics.counts[24] * 100 < statistics.counts[0] * 2)
								found = true;
										

						}
						
						else if (weather.remarkIndex == 5){
							if (statistics.counts[18] < 3000)
								found = true;										
						}else if (weather.remarkIndex == 6){
							if (achievements.earned[2] == false){
								found = true;
							}										
						}else if (weather.remarkIndex == 7){
							if (prefs2.position < 100)
								found = true;									
						}else if (weather.remarkIndex == 8){
							if (statistics.counts[4] < 35)
								found = true;										
						}


						if (found){
							text = 25 + weather.remarkIndex;
						}

						weather.remarkIndex++;
						if (weather.remarkIndex == 9){
							weather.remarkIndex = 0;
						}

						weather.band = 2;
					} else {
						// Band 2 yields 34+messageIndex only when cleared is nonzero and that
						// achievement is done; otherwise the loop goes on to band 0.
						if (flags.cleared != 0){
							
							Achievements achievements = Engine.achievements();
							if (achievements.done[weather.messageIndex]){
								text = 34 + weather.messageIndex;
							}
						
							weather.messageIndex++;
							if (weather.messageIndex == 12){
								weather.messageIndex = 0;
							}
						}	
						weather.band = 0;							
					}
												
				}				
			}
			Toolbox.showMessage(text, this);
		}
		public final void arrange(){
			super.arrange();
			
			Toolbox.place((short)(32+76), (short)(83+191), ((GameMain) Engine.host.game).world.banner);
		}

	public final void setup() {
		super.setup();
	
		// The scheduled ticker drives tick, and releaseResources unregisters it.
		Engine.host.game.scheduler.schedule(ticker);

		Engine.setSoftkey(7, 0, rightSoftkey);

		Engine.setSoftkey(7, 0, leftSoftkey);


	}
	public final boolean isActive() {
		return true;
	}

	public final void onPause() {
		super.onPause();
		Engine.setActive(false, rightSoftkey.label);
		Toolbox.setVisible(false, (Drawable2) rightSoftkey.label);
		Engine.setActive(true, ((GameMain) Engine.host.game).world.banner);		
		// Phase 1 makes the next ticks wait again for the target to be ready.
		phase = 1;
	}

	public TutorialScreen(){
		super(19, 1703988);

		kind = 8;
	}

}
