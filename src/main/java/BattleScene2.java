/**
 * Play screen that runs a loading phase machine and picks a hint to show. phase is 0 after
 * construction, 1 after onPause, 2 while nextScreen loads, 3 once it is ready, and 4 after command
 * 0xffffffe2. createDialog chooses a hint from the shared hintState cursor, and key 4 steps through
 * hints while awaitingInput is set. setup registers callback with the app's scheduler, and
 * releaseResources removes it.
 */
public final class BattleScene2 extends PlayScreen
{

    public Context2 nextScreen;
    public boolean started;
    public boolean awaitingInput;

    public final void onPause() {
        super.onPause();
        // Hides the right-key button both as a button and as a widget, and shows the shared
        // indicator, before phase 1 starts.
        Platform.setButtonVisible(false, this.rightSoftkey.view);
        Platform.setVisible(false, (Widget2)this.rightSoftkey.view);
        Platform.setVisible(true, ((GameMain)Platform.host.app).world.banner);
        phase = 1;
    }

    public BattleScene2() {
        super(19, 1769526);
        // While phase is 0, tick only runs the base tick, so nothing loads until onPause sets
        // phase 1.
        phase = 0;
        super.style = 8;
    }

    public final void onRefresh() {
        Util.setActive(false, this);
        super.onRefresh();
    }

    public final void onAppear() {
        Util.setActive(true, this);
        super.onAppear();
    }

    public final boolean processKey(int keyCode) {
        boolean keyProcessed;
        // Key 4 acts only while awaitingInput is set, and every other key goes to the base
        // handler.
        if(awaitingInput && keyCode == 4) {
            Weather hints = ((GameMain)Platform.host.app).world.weather;
            int hint;
            // Groups cycle from 0 to 1 to 2 and back. Group 0 gives hints 7 to 24 from step,
            // group 1 gives 25 to 33, and group 2 gives 34 to 45. For example, band 1 with step 8
            // shows hint 33 and moves to group 2 with step reset to 0.
            if(hints.band == 0) {
                hint = 7 + hints.step;
                hints.step += 1;
                if(hints.step == 18) {
                    hints.step = 0;
                    hints.band = 1;
                }
            } else
            if(hints.band == 1) {
                hint = 25 + hints.step;
                hints.step += 1;
                if(hints.step == 9) {
                    hints.step = 0;
                    hints.band = 2;
                }
            } else {
                hint = 34 + hints.step;
                hints.step += 1;
                if(hints.step == 12) {
                    hints.step = 0;
                    hints.band = 0;
                }
            }
            Platform.showHint(hint, this);
            keyProcessed = true;
        } else {
            keyProcessed = super.processKey(keyCode);
        }
        return keyProcessed;
    }

    public final void arrange() {
        super.arrange();
        // Centres the shared indicator at a fixed point, (56, 132).
        Platform.setCenter((short)56, (short)132, ((GameMain)Platform.host.app).world.banner);
    }

    public final void createDialog() {
        super.createDialog();
        Weather hints = ((GameMain)Platform.host.app).world.weather;
        GameMain app = (GameMain)Platform.host.app;
        InputState scores = Toolbox.progress();
        Flags profile = app.world.config;
        int round = profile.round;
        int hint = -1;
        // Outcomes 3 or 0 force hint 46, and outcomes 2 or 1 force hint 47. Otherwise, in a
        // nonzero mode, a level whose best result is -1 gets 34 plus its index.
        if(profile.outcome == 3 || profile.outcome == 0) {
            hint = 46;
        } else
        if(profile.outcome == 2 || profile.outcome == 1) {
            hint = 47;
        } else
        if(profile.mode != 0 && scores.values[round] == -1) {
            hint = 34 + round;
        } else {
            // Cycle through the three hint groups until one yields a hint
            do {
                // The loop stops as soon as a pass sets a hint. Group 0 always sets one, so at
                // most three passes run: group 1, then group 2, then group 0.
                if(hint != -1)
                    break;
                if(hints.band == 0) {
                    // This group advances hintIndex, not the step counter that processKey uses, and
                    // always moves on to group 1.
                    hint = 7 + hints.hintIndex;
                    hints.hintIndex += 1;
                    if(hints.hintIndex == 18)
                        hints.hintIndex = 0;
                    hints.band = 1;
                    continue;
                }
                if(hints.band == 1) {
                    hint = -1;
                    boolean holds = false;
                    Achievements achievements = Engine.achievements();
                    ProgressData progress = Platform.getProgress();
                    InputState results = Toolbox.progress();
                    // Group 1 tests one progress condition picked by remarkIndex 0 to 8 and shows hint
                    // 25 plus remarkIndex only when the condition holds. For example, depth 2 shows hint
                    // 27 when values[0] is below 1000.
                    switch(hints.remarkIndex) {
                    case 1: // '\001'
                        // Holds when values[1] is under 5% of values[0]. With values[0] at 1000
                        // and values[1] at 40, 16000 is less than 20000.
                        if(progress.values[1] * 4 * 100 < progress.values[0] * 20)
                            holds = true;
                        break;

                    case 2: // '\002'
                        if(progress.values[0] < 1000)
                            holds = true;
                        break;

                    case 3: // '\003'
                        // Holds when the sum of values[5] to values[10] is under 1% of values[0].
                        // Case 4 below applies the same test at 2% for values[24].
                        if((progress.values[5] + progress.values[6] + progress.values[7] + progress.values[8] + progress.values[9] + progress.values[10]) * 100 < progress.values[0] * 1)
                            holds = true;
                        break;

                    case 4: // '\004'
                        if(progress.values[24] * 100 < progress.values[0] * 2)
                            holds = true;
                        break;

                    case 5: // '\005'
                        if(progress.values[18] < 3000)
                            holds = true;
                        break;

                    case 6: // '\006'
                        if(!achievements.earned[2])
                            holds = true;
                        break;

                    case 7: // '\007'
                        if(results.position < 100)
                            holds = true;
                        break;

                    case 8: // '\b'
                        if(progress.values[4] < 35)
                            holds = true;
                        break;

                    case 0: // '\0'
                        if(progress.values[1] < 100)
                            holds = true;
                        break;
                    }
                    if(holds)
                        hint = 25 + hints.remarkIndex;
                    hints.remarkIndex += 1;
                    if(hints.remarkIndex == 9)
                        hints.remarkIndex = 0;
                    hints.band = 2;
                    continue;
                }
                // Group 2 checks a milestone only in a nonzero mode and shows hint 34 plus messageIndex
                // when that milestone is set. In mode 0 it leaves the hint at -1 and returns to
                // group 0.
                if(profile.mode != 0) {
                    hint = -1;
                    if(Engine.achievements().done[hints.messageIndex])
                        hint = 34 + hints.messageIndex;
                    hints.messageIndex += 1;
                    if(hints.messageIndex == 12)
                        hints.messageIndex = 0;
                }
                hints.band = 0;
            } while(true);
        }
        Platform.showHint(hint, this);
    }

    public final void refreshSlots() {
        Toolbox.refreshSlot(5, ((GameMain)Platform.host.app).world.input);
    }

    public final void tick(int elapsed, int delta) {
        switch(phase) {
        // Phase 1 lasts one update. Unless started is set, it takes screens.next. If that is null,
        // it issues command 0xffffffe3, reads screens.next again and loads that screen.
        case 1: // '\001'
            phase = 2;
            if(!started) {
                nextScreen = ((GameMain)Platform.host.app).world.screens.next;
                if(nextScreen == null) {
                    handleCommand(0xffffffe3);
                    nextScreen = ((GameMain)Platform.host.app).world.screens.next;
                    nextScreen.load();
                }
            }
            break;

        case 2: // '\002'
            // Phase 2 polls readiness on every update. Once ready, it hides the indicator and
            // calls the next screen's setup only before the first start. It also binds the left
            // soft key to 0xffffffe2, which handleCommand turns into phase 4.
            if(nextScreen.isReady()) {
                phase = 3;
                Platform.setVisible(false, ((GameMain)Platform.host.app).world.banner);
                if(!started)
                    nextScreen.setup();
                Platform.setSoftKey(3, 0xffffffe2, leftKey);
                started = true;
            }
            break;
        }
        // The base update runs on every call, whatever the phase.
        super.tick(elapsed, delta);
    }

    public final void prepare() {
    }

    public final boolean handleCommand(int signal) {
        if(signal == 0xffffffe2)
            phase = 4;
        return super.handleCommand(signal);
    }

    public final void releaseResources() {
        // callback is removed only when it is non-null.
        if(callback != null)
            Platform.host.app.scheduler.remove(callback);
        super.releaseResources();
    }

    public final void setup() {
        super.setup();
        // Registers callback, which onDone removes later, and clears both soft keys with slot 7.
        Platform.host.app.scheduler.add(callback);
        Platform.setSoftKey(7, 0, rightKey);
        Platform.setSoftKey(7, 0, leftKey);
    }

    public int phase;
}
