public final class ActorState
{
    public Position anchor;
    public Position targetPos;
    public boolean state;
    public Sequence sequence;
    public byte dirState;
    public Position lastPos;
    public boolean active;
    public int delay;
    public Channel channel;
    public Asset level;
    public int health;
    public boolean visible;
    public byte mode;
    public boolean locked;
    public boolean alive;
    public int energy;
    public Element sprite;
    public byte jumpState;
    public int speed;
    public boolean dead;
    public Step route;
    public int power;
    public boolean landed;
    public int ticks;
    public int yOffset;
    public int zOffset;
    public int depthOffset;
    public Position sourcePos;
    public int spawnCount;
    public boolean grounded;
    public boolean blocked;
    public Layer layer;
    public Sprite[] frames;
    public int hits;
    public Inventory inventory;
    public Step nextRoute;
    public byte kind;
    public int misses;
    public int score;
    public int xOffset;
    public boolean wasHit;
    public int timer;
    public boolean paused;
    public World world;
    public GameContext listener;
    public Position cameraPos;
    public Position hitbox;
    public int step;
    public int[] history;
    public int pending;
    public boolean facingLeft;
    public Track track;
    public Position ghost;
    public Position spawnPos;
    public int index;
    public boolean ready;
    public Position spare;
    public int animFrame;
    public byte dir;
    public boolean invincible;
    public Position homePos;
    public int frameCount;
    public boolean falling;
    public int extent;
    public Sequence effect;
    public ColorSprite colors;
    public Step lastRoute;
    public int target;
    public Sprite spriteCell;
    public boolean canJump;
    public Position startPos;
    public boolean flipped;
    public Behavior brain;
    public int frameIndex;
    public Step[] routes;
    public Position endPos;
    public int count;
    public LevelResult levelResult;
    public int jumpCount;
    public Bounds bounds;

    /**
     * The per-actor state machine entry that GameUtil.advance runs (state and requested next
     * state).
     */
    public SlotEntry stateEntry;
    /**
     * The same entry as stateEntry, under the board scene's name (both set by SlotEntry).
     */
    public SlotEntry phaseTracker;
    public byte phase;
    public int elapsed;
    /**
     * Goals of the mode; targets[0] != 0 makes advance check it on every step.
     */
    public int[] targets = new int[4];
    public Controller controller;
    public boolean triggered;
    public boolean[] flags = new boolean[16];
    public ChunkDecoder decoder;
    public ChunkDecoder auxDecoder;
    public int highest;
    public int flashTicks;
    public int cooldown;
    public boolean forced;
    public Grid grid;
    public boolean firstDone;
    public boolean secondDone;
    public int multiplier;
    public int bonus;
    public BonusState bonusState;
    public int baseValue;
    public boolean enabled;
    public int interval;
    public byte turn;
    public int goal;
    public int seed;
    public Settings settings;
    public Marker marker;
    public int endRow;
    public int startRow;
    public int rowLimit;
    public int defaultEnd;
    public int rate;
    public GridCell targetCell;
    public int rowCount;
    public int rowOffset;
    public boolean[][] occupied;
    public Options options;
    public GridCell[] layers;
    public ButtonGroup group;
    public Drawable primaryView;
    public Drawable secondaryView;
    public Animation animation;
    public int frame;
    public SlotEntry[] entries;
    /**
     * The actor whose limit decides whether the board shows key input.
     */
    public ActorState link;

    /**
     * The level's resource while it loads; play starts once it is loaded.
     */
    public Asset loader;
    public int counter;
    public int limit;
    public boolean toggled;
    public int scrollTimer;
    public int[] thresholds = new int[4];
    public boolean suppressed;
    public SoundBank sounds = new SoundBank(16);
    public Drawable panel;
    public byte startMode;




    /**
     * The constructor stores type in mode and applies defaults for that kind. Any type outside
     * 0 to 11 takes the default branch.
     */
    public ActorState(int[] values, int type)
    {
        mode = (byte)type;

        switch (type)
        {
            case 0:
                // Every branch calls loadActor before its own assignments. The defaults that
                // follow therefore replace whatever loadActor wrote to those fields.
                Game.loadActor(values, this);

                target = -1;
                extent = 655380;

                // Only kinds 0, 8 and 11 create an Inventory here. For other kinds, inventory
                // keeps whatever loadActor left.
                inventory = new Inventory();
                break;
            case 1:
                Game.loadActor(values, this);

                animFrame = -1;
                // These chained assignments set both byte fields together: dir and kind become -1,
                // and dirState and jumpState become 6.
                dir = kind = -1;
                dirState = jumpState = 6;
                extent = 622611;

                // Only kind 1 starts with canJump and invincible set.
                canJump = invincible = true;
                break;
            case 2:
                Game.loadActor(values, this);

                extent = 458766;
                break;
            case 3:
                Game.loadActor(values, this);

                // For kind 3, falling is forced off even if loadActor set it.
                falling = false;
                extent = 786456;
                break;
            case 4:
                // Kind 4 sets no defaults, so extent and every other field keep what loadActor
                // stored.
                Game.loadActor(values, this);
                break;
            case 5:
                Game.loadActor(values, this);

                extent = 753687;
                break;
            case 6:
                Game.loadActor(values, this);

                extent = 491535;
                break;
            case 7:
                Game.loadActor(values, this);

                extent = 688149;
                break;
            case 8:
                Game.loadActor(values, this);

                target = pending = zOffset = animFrame = -1;
                extent = 524304;

                inventory = new Inventory();
                break;
            case 9:
                Game.loadActor(values, this);

                extent = 425997;
                break;
            case 10:
                Game.loadActor(values, this);

                pending = target = animFrame = -1;
                extent = 557073;
                break;
            case 11:
                Game.loadActor(values, this);

                animFrame = -1;
                extent = 720918;

                inventory = new Inventory();
                break;
            default:
                Game.loadActor(values, this);

                // The default branch resets the most fields to -1, including all three offsets and
                // spawnCount.
                target = pending = zOffset = depthOffset = yOffset = animFrame = -1;
                spawnCount = -1;
                extent = 589842;
                break;
        }
    }
    // ---- read by GameUtil.4 ----
    /** The board the actor plays on, the message it reports on, and the move it has stored. */
    public Board board;
    public Message message;
    public int moveId = -1;
    /** Set while a move of the actor is under way. */
    public boolean busy;
    /** The actor's pictures (7) and their data, its tracks (all, and the ones playing) and sound. */
    public Picture[] sprites;
    public byte[] spriteData;
    public TrackSet tracks;
    public TrackSet activeTracks;
    public SoundBank sound;

    // ---- fields GameUtil.6 reads on the mode state ----
    /** The scene's background and piece-style cells, cached when the board is attached. */
    public GridCell sceneBackground;
    public GridCell[] cellStyles;
    /** The falling piece and its ghost (the cells showing where it would land). */
    public ChunkDecoder currentPiece;
    public ChunkDecoder ghostPiece;
    /** The cell that previews the next piece. */
    public SceneNode previewCell;
    /** Time gathered toward the next drop; fallInterval normally, fastInterval in fast fall. */
    public int fallCounter;
    public int fallInterval;
    public int fastInterval;
    public boolean fastFall;
    /** Set once the mode state has been restarted. */
    public boolean restarted;
    public KeyInput input;
    /** The parts of the play screen the mode state shows. */
    public Drawable hud;
    public Drawable scorePanel;
    public Drawable levelPanel;
    public Drawable linesPanel;
    public Drawable nextPanel;
    public Drawable holdPanel;
    public Drawable pausePanel;
    public Drawable rootView;
    public EventList effects;
    public EventList particles;
    public EventList messages;
    public Font font;
    public GridCell background;
    public GridCell tiles;
    /** The scene the mode state plays in. */
    public BoardScene scene;
    /** The playfield: the chains of falling and settled pieces. */
    public World playfield;

}
