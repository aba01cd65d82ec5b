/**
 * Play screen that runs a loading phase machine and picks a hint to show. phase is 0 after
 * construction, 1 after begin, 2 while nextScreen loads, 3 once it is ready, and 4 after command
 * 0xffffffe2. populate chooses a hint from the shared hintState cursor, and key 4 steps through
 * hints while awaitingInput is set. onHide registers callback with the app handlers, and onDone
 * removes it.
 */
public final class BattleScene2 extends PlayScreen
{

    public Context2 nextScreen;
    public boolean started;
    public boolean awaitingInput;

    public final void begin() {
        super.begin();
        // Hides the right-key button both as a button and as a widget, and shows the shared
        // indicator, before phase 1 starts.
        Resource w = this.rightKey;
        Platform.setButtonVisible(false, w.button);
        Platform.setVisible(false, (Widget2)w.button);
        Platform.setVisible(true, ((GameApp)Platform.host.app).state.indicator);
        phase = 1;
    }

    public BattleScene2() {
        super(19, 1769526);
        // While phase is 0, update only runs the base update, so nothing loads until begin sets
        // phase 1.
        phase = 0;
        super.style = 8;
    }

    public final void onPause() {
        Util.setActive(false, this);
        super.onPause();
    }

    public final void onResume() {
        Util.setActive(true, this);
        super.onResume();
    }

    public final boolean handleKey(int keyCode) {
        boolean keyProcessed;
        // Key 4 acts only while awaitingInput is set, and every other key goes to the base
        // handler.
        if(awaitingInput && keyCode == 4) {
            Bounds best = ((GameApp)Platform.host.app).state.hintState;
            int si_ratio;
            // Groups cycle from 0 to 1 to 2 and back. Group 0 gives hints 7 to 24 from bottom,
            // group 1 gives 25 to 33, and group 2 gives 34 to 45. For example, top 1 with bottom 8
            // shows hint 33 and moves to group 2 with bottom reset to 0.
            if(best.top == 0) {
                si_ratio = 7 + best.bottom;
                best.bottom += 1;
                if(best.bottom == 18) {
                    best.bottom = 0;
                    best.top = 1;
                }
            } else
            if(best.top == 1) {
                si_ratio = 25 + best.bottom;
                best.bottom += 1;
                if(best.bottom == 9) {
                    best.bottom = 0;
                    best.top = 2;
                }
            } else {
                si_ratio = 34 + best.bottom;
                best.bottom += 1;
                if(best.bottom == 12) {
                    best.bottom = 0;
                    best.top = 0;
                }
            }
            Platform.showHint(si_ratio, this);
            keyProcessed = true;
        } else {
            keyProcessed = super.handleKey(keyCode);
        }
        return keyProcessed;
    }

    public final void arrange() {
        super.arrange();
        // Centres the shared indicator at a fixed point, (56, 132).
        Platform.setCenter((short)56, (short)132, ((GameApp)Platform.host.app).state.indicator);
    }

    public final void populate() {
        super.populate();
        Bounds best = ((GameApp)Platform.host.app).state.hintState;
        GameApp app = (GameApp)Platform.host.app;
        ScoreTable scores = Util.getScoreTable();
        Profile profile = app.state.profile;
        int outcome_id = profile.levelIndex;
        int si_ratio = -1;
        // Outcomes 3 or 0 force hint 46, and outcomes 2 or 1 force hint 47. Otherwise, in a
        // nonzero mode, a level whose score slot is -1 gets 34 plus its index.
        if(profile.outcome == 3 || profile.outcome == 0) {
            si_ratio = 46;
        } else
        if(profile.outcome == 2 || profile.outcome == 1) {
            si_ratio = 47;
        } else
        if(profile.mode != 0 && scores.slots[outcome_id] == -1) {
            si_ratio = 34 + outcome_id;
        } else {
            // Cycle through the three hint groups until one yields a hint
            do {
                // The loop stops as soon as a pass sets a hint. Group 0 always sets one, so at
                // most three passes run: group 1, then group 2, then group 0.
                if(si_ratio != -1)
                    break;
                if(best.top == 0) {
                    // This group advances right, not the bottom counter that handleKey uses, and
                    // always moves on to group 1.
                    si_ratio = 7 + best.right;
                    best.right += 1;
                    if(best.right == 18)
                        best.right = 0;
                    best.top = 1;
                    continue;
                }
                if(best.top == 1) {
                    si_ratio = -1;
                    boolean check = false;
                    AchievementSet found_id = Platform.getAchievements();
                    ProgressData sorted_records = ((GameApp)Platform.host.app).state.progress;
                    ScoreTable default_task = Util.getScoreTable();
                    // Group 1 tests one progress condition picked by depth 0 to 8 and shows hint
                    // 25 plus depth only when the condition holds. For example, depth 2 shows hint
                    // 27 when values[0] is below 1000.
                    switch(best.depth) {
                    case 1: // '\001'
                        // Holds when values[1] is under 5% of values[0]. With values[0] at 1000
                        // and values[1] at 40, 16000 is less than 20000.
                        if(sorted_records.values[1] * 4 * 100 < sorted_records.values[0] * 20)
                            check = true;
                        break;

                    case 2: // '\002'
                        if(sorted_records.values[0] < 1000)
                            check = true;
                        break;

                    case 3: // '\003'
                        // Holds when the sum of values[5] to values[10] is under 1% of values[0].
                        // Case 4 below applies the same test at 2% for values[24].
                        if((sorted_records.values[5] + sorted_records.values[6] + sorted_records.values[7] + sorted_records.values[8] + sorted_records.values[9] + sorted_records.values[10]) * 100 < sorted_records.values[0] * 1)
                            check = true;
                        break;

                    case 4: // '\004'
                        if(sorted_records.values[24] * 100 < sorted_records.values[0] * 2)
                            check = true;
                        break;

                    case 5: // '\005'
                        if(sorted_records.values[18] < 3000)
                            check = true;
                        break;

                    case 6: // '\006'
                        if(!found_id.bonuses[2])
                            check = true;
                        break;

                    case 7: // '\007'
                        if(default_task.total < 100)
                            check = true;
                        break;

                    case 8: // '\b'
                        if(sorted_records.values[4] < 35)
                            check = true;
                        break;

                    case 0: // '\0'
                        if(sorted_records.values[1] < 100)
                            check = true;
                        break;
                    }
                    if(check)
                        si_ratio = 25 + best.depth;
                    best.depth += 1;
                    if(best.depth == 9)
                        best.depth = 0;
                    best.top = 2;
                    continue;
                }
                // Group 2 checks a milestone only in a nonzero mode and shows hint 34 plus left
                // when that milestone is set. In mode 0 it leaves the hint at -1 and returns to
                // group 0.
                if(profile.mode != 0) {
                    si_ratio = -1;
                    if(Platform.getAchievements().milestones[best.left])
                        si_ratio = 34 + best.left;
                    best.left += 1;
                    if(best.left == 12)
                        best.left = 0;
                }
                best.top = 0;
            } while(true);
        }
        Platform.showHint(si_ratio, this);
    }

    public final void startAudio() {
        Util.playTrack(5, ((GameApp)Platform.host.app).state.audio);
    }

    public final void update(int elapsed, int delta) {
        switch(phase) {
        // Phase 1 lasts one update. Unless started is set, it takes screens.next. If that is null,
        // it issues command 0xffffffe3, reads screens.next again and loads that screen.
        case 1: // '\001'
            phase = 2;
            if(!started) {
                nextScreen = ((GameApp)Platform.host.app).state.screens.next;
                if(nextScreen == null) {
                    handleCommand(0xffffffe3);
                    nextScreen = ((GameApp)Platform.host.app).state.screens.next;
                    nextScreen.load();
                }
            }
            break;

        case 2: // '\002'
            // Phase 2 polls readiness on every update. Once ready, it hides the indicator and
            // calls the next screen's onHide only before the first start. It also binds the left
            // soft key to 0xffffffe2, which handleCommand turns into phase 4.
            if(nextScreen.isReady()) {
                phase = 3;
                Platform.setVisible(false, ((GameApp)Platform.host.app).state.indicator);
                if(!started)
                    nextScreen.onHide();
                Platform.setSoftKey(3, 0xffffffe2, leftKey);
                started = true;
            }
            break;
        }
        // The base update runs on every call, whatever the phase.
        super.update(elapsed, delta);
    }

    public final void prepare() {
    }

    public final boolean handleCommand(int signal) {
        if(signal == 0xffffffe2)
            phase = 4;
        return super.handleCommand(signal);
    }

    public final void onDone() {
        // callback is removed only when it is non-null.
        if(callback != null)
            Platform.host.app.handlers.remove(callback);
        super.onDone();
    }

    public final void onHide() {
        super.onHide();
        // Registers callback, which onDone removes later, and clears both soft keys with slot 7.
        Platform.host.app.handlers.add(callback);
        Platform.setSoftKey(7, 0, rightKey);
        Platform.setSoftKey(7, 0, leftKey);
    }

    public int phase;
}
