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
    public int level;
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
    public boolean[][] blocked;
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
    public Element effect;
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
     * The constructor stores t in mode and applies defaults for that kind. Any t outside 0 to 11
     * takes the default branch.
     */
    public ActorState(int[] s, int t)
    {
        mode = (byte)t;

        switch (t)
        {
            case 0:
                // Every branch calls loadActor before its own assignments. The defaults that
                // follow therefore replace whatever loadActor wrote to those fields.
                Game.loadActor(s, this);

                target = -1;
                extent = 655380;

                // Only kinds 0, 8 and 11 create an Inventory here. For other kinds, inventory
                // keeps whatever loadActor left.
                inventory = new Inventory();
                break;
            case 1:
                Game.loadActor(s, this);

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
                Game.loadActor(s, this);

                extent = 458766;
                break;
            case 3:
                Game.loadActor(s, this);

                // For kind 3, falling is forced off even if loadActor set it.
                falling = false;
                extent = 786456;
                break;
            case 4:
                // Kind 4 sets no defaults, so extent and every other field keep what loadActor
                // stored.
                Game.loadActor(s, this);
                break;
            case 5:
                Game.loadActor(s, this);

                extent = 753687;
                break;
            case 6:
                Game.loadActor(s, this);

                extent = 491535;
                break;
            case 7:
                Game.loadActor(s, this);

                extent = 688149;
                break;
            case 8:
                Game.loadActor(s, this);

                target = pending = zOffset = animFrame = -1;
                extent = 524304;

                inventory = new Inventory();
                break;
            case 9:
                Game.loadActor(s, this);

                extent = 425997;
                break;
            case 10:
                Game.loadActor(s, this);

                pending = target = animFrame = -1;
                extent = 557073;
                break;
            case 11:
                Game.loadActor(s, this);

                animFrame = -1;
                extent = 720918;

                inventory = new Inventory();
                break;
            default:
                Game.loadActor(s, this);

                // The default branch resets the most fields to -1, including all three offsets and
                // spawnCount.
                target = pending = zOffset = depthOffset = yOffset = animFrame = -1;
                spawnCount = -1;
                extent = 589842;
                break;
        }
    }
}
