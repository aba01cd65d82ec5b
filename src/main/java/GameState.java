/**
 * Container for play state created with fixed sizes: 40 cells, each created up front, and 24
 * flags, all set to -1. It also gets 10 empty effect slots, 4 actor slots and 20 level renderer
 * slots. The finished object is then passed to Util.initState.
 */
public final class GameState {

    // Fields
    public Widget actors[] = null;
    public FrameRenderer levels[] = null;
    public int slotCount;
    public int slotFlags[] = null;
    public SegmentList effects[] = null;
    public Cell cells[] = null;
    public int lives;
    public Record reader;
    public int score;
    // The preload groups ScreenManager has run (bits 0 and 1), and the display mode it sets for
    // the screen shown (2 play, 3 menu or dialog, 4 other).
    public Counter2 counter = new Counter2();
    public Meter meter = new Meter();
    // The flags the app saves as section 1.
    public Flags flags;
    // The banner shown while the next screen loads behind the tips screen (nothing draws in it).
    public Actor2 banner = new Actor2();
    // Family B's best results of the 12 modes (Utils.scores).
    public ScoreTable scoreTable;

    // Constructor
    public GameState() {
        actors = null;
        levels = null;
        slotCount = 40;
        effects = new SegmentList[10];
        slotFlags = new int[24];
        for(int i = 0; i < 24; i++)
            slotFlags[i] = -1;
        cells = new Cell[slotCount];
        for(int i = 0; i < slotCount; i++)
            cells[i] = new Cell();
        actors = new Widget[4];
        levels = new FrameRenderer[20];
        Util.initState((byte)11, 250, 40, this);
    }
    // ---- family C's world names: the game context, the board marks and slots, the music
    // view, and the input state of the C screens ----
    public GameContext context = new GameContext();
    /** Marks of the board's 29 slots and how many are set; a slot holding its own index is free. */
    public short[] marks = new short[29];
    public int markCount;
    public short[] slots = new short[29];
    public Drawable music;
    public InputState inputState = new InputState();

	// The running game as GameUtil.3 keeps it: GameData.currentSession() and tick read it.
	public GameSession session;
	// GameUtil.5's names for the game set up in the world (initActor, updateMode, updateTimers).
	public byte mode;
	public int phase;
	public boolean ended;
	public boolean over;
	public boolean specialRules;
	public int startLevel;
	public int levelSetting;
	public int[] levelTable = new int[4];
	public int settingSource;
	public int settingValue;
	public Board pieceData;
	public PieceQueue pieceQueue;
	public Piece currentPiece;
	public Piece templatePiece;
	public Piece[] pieceTemplates;
	public FieldGrid fieldGrid;
	public FieldRenderer fieldRenderer;
	public StackMonitor stackMonitor;
	public BoardScreen boardScreen;
	public byte pieceColor;
	public byte lastColor;
	public boolean colorChanged;
	public boolean redrawNeeded;
	public long lastTick;
	// Family L's names for the world (Character): the area the play view covers and the
	// progress count of the running game.
	public Area viewArea = new Area();
	public Counter progress = new Counter();

    // ---- world fields read by GameUtil.4 and CountdownState/TimerState ----
    /** The slot the player's actor is kept in, the player records, and the statistics. */
    public ActorSlot actorSlot = new ActorSlot();
    public PlayerRecord[] records = { new PlayerRecord(), new PlayerRecord() };
    public Board stats = new Board();

	// Family A's world: made by GameMain's constructor.
	public ButtonInput buttons;
	public PlayerState player;
	public ScoreBoard language;
	public ResourceBank resources;
	public Cursor cursor;
	public ButtonPair pair;
	public EventQueue events;
	public Timer2 timer;
	public Camera camera;
	public Palette2 palette;
	public MessageBox messages;
	public Inventory inventory;
	public Menus menus;
	public Dialog dialog;
	public ControlState[] controls;
	public Cards cards;
	public Blinker blinker;
	public Input input;
	public StatusBar statusBar;
	public Board2 board;
	public Handler[] handlers;
	public Weather weather;
	// the game being set up and played, under the name its readers use (the same Flags as
	// flags; GameMain sets it), and the save slots
	public Flags config;
	public Profile options = new Profile();
	// the widget that shows the play HUD (the play scene places it, panels hide it)
	public Actor2 hud = new Actor2();
	// the screens: the one shown and the ones opening and closing
	public ScreenManager screens;
	// the languages to pick from, the picked one, and the screen told of the pick (-23)
	public SlotInfo slotList = new SlotInfo(4);
	public SlotInfo slotTarget = new SlotInfo();
	public Context2 slotScreen;

	// The statistics family B's start panel shows (MenuScreen2: values 0, 2, 15, 18, 19).
	public Event event;

	// ---- the last game's results (H-SCORE) ----
	// the result of the game that ended last (handed to the handlers) and the countdown that
	// reveals its rank on the results three seconds after the end
	public Animation result;
	public CountdownState countdown;

}
