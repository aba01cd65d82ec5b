/**
 * One running game of the board: its mode and rules, the board, the falling, held and ghost
 * pieces, the piece queue, the phase, the score and the scene showing it.
 */
public class GameSession {

    /** Game mode 0-12; the mode picks the per-mode rules. */
    public byte mode;
    public Board board;
    public Scene scene;
    public PlayPhase phase;
    public ScoreState score;

    public Piece current;
    public Piece held;
    public Piece ghost;
    public Piece specialPiece;
    public PieceQueue queue;

    public boolean canHold = true;
    public boolean softDropEnabled = true;
    public boolean hardDropEnabled = true;
    public boolean hardDropped;
    public boolean softDropping;
    /** Mode 10: rotation keys are swapped while this is set. */
    public boolean rotationReversed;
    /** Mode 10: hard drops score only while this is set. */
    public boolean hardDropScores = true;
    public boolean tSpin;
    /** -1 none, 0 mini, 1 full (three-corner test of the last rotation). */
    public int tSpinKind = -1;
    /** Back-to-back: the last clear was a four-row or a spin clear. */
    public boolean backToBack;

    /** Milliseconds until the falling piece drops one row. */
    public int dropTimer;
    /** Milliseconds a landed piece waits before it locks. */
    public int lockTimer;
    public int lockDelay = 500;
    /** Moves and turns left that still restart the lock timer. */
    public int moveResets;
    public int maxMoveResets = 15;

    /** 0, or the state (6, 7, 10) to take when the turn ends. */
    public int pendingState;
    public boolean hasIncoming;
    /** Rows waiting to rise from the bottom; incoming[0] is the count. */
    public int[] incoming = new int[4];
    public int goal;
    public int progress;
    public int moveCount;
    public int recordedGoal = -1;
    /** Mode 12: target blocks still on the board. */
    public int targetsLeft;
    public int[] goals = new int[12];
    public boolean over;

    /** Mode 1 colours: the colour pushed and the ones that push left or right. */
    public byte pushColor = -1;
    public byte leftPushColor = -1;
    public byte rightPushColor = -1;
    /** Sticky gravity modes let whole pieces fall after a clear; line gravity only drops rows. */
    public boolean stickyGravity;
    public boolean lineGravity;

    public Condition challenge = new Condition();
    public Menus menus = new Menus();
    public Widget2 banner;
    public Widget2 overlay;
    public Widget2 clearEffect;
    public Widget2 bonusEffect;
    public InputState input;
    public EventTarget handler;

    public GameSession(byte mode) {
        this.mode = mode;
        this.board = new Board();
        GameData.initBoard(this, this.board);
        this.phase = new PlayPhase(this);
        this.score = new ScoreState();
        this.queue = new PieceQueue(this);
        this.scene = null;
    }
    // Family A's names for the running game (GameScene): the mode's resource, the mode's
    // sounds and timers, and the widgets of the play screen that the modes move.
    /** The asset of the chosen mode; play starts once it is loaded. */
    public Asset resources;
    /** The mode's sounds by id (startSound/stopSound/isSoundFinished). */
    public SoundBank channels = new SoundBank(16);
    /** Milliseconds the game has run (Engine.updateUnit counts it). */
    public int elapsed;
    /** A mode countdown or step count, its limit and the time it reloads with. */
    public int counter;
    public int limit;
    public int interval = 1000;
    /** The rotating-board mode: time since its last step and the marker's side. */
    public int shiftTimer;
    public boolean toggled;
    /** The timed mode: its effect starts once elapsed reaches thresholds[0], unless frozen. */
    public boolean frozen;
    public int[] thresholds = new int[] { 60000 };
    public Element effect = new Element();
    /** Widgets the modes move: the rotating board's marker, the side panel, the sprite of sound 12. */
    public Drawable2 owner;
    public Drawable2 partner;
    public Drawable2 sprite;
    /** The countdown mode's piece waiting to drop once the countdown runs out. */
    public Piece attachment;
    /** The game played against (null in a single game), and the side of this one (0 left). */
    public Match match;
    public int side;
    /** Level shown by the hints (1-15). */
    public int level = 1;
    /** Cleared while the results of the game are shown. */
    public boolean active = true;
    /** Set once the ended game has asked its scene for the results (Engine.updateUnit). */
    public boolean resultsAsked;
    /** Family A's mode state of the game (UnitState: the mode's resource and settings). */
    public UnitState unit;
    /** Family A's names for the phase (the same PlayPhase) and the mode (set with it). */
    public PlayPhase kind;
    public byte state;

}
