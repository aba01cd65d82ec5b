/**
 * Holds the state of one unit of a given type. The constructor stores the type as a byte, and
 * every branch calls Engine.initUnit with the data first. It then applies per-type defaults: the
 * resource id, indexes set to -1, grid size and an Animation for some types. Type 8 gets no
 * defaults, and any type not listed takes the default branch.
 */
public final class UnitState {
	public PieceKind mainKind;
	public PieceKind subKind;
	public boolean ready;
	public Sequence sequence;
	public byte gridWidth;
	public PieceKind baseKind;
	public boolean visible;
	public int score;
	public PieceGroup group;
	public int level;
	public int lines;
	public boolean locked;
	public byte type;
	public boolean moving;
	public boolean falling;
	public int speed;
	public Drawable2 display;
	public byte gridHeight;
	public int timer;
	public boolean paused;
	public Frame currentFrame;
	public int delay;
	public boolean waiting;
	public int cursorX;
	public int cursorY;
	public int targetIndex;
	public int targetRow;
	public PieceKind nextKind;
	public int targetColumn;
	public boolean dirty;
	public boolean[][] grid;
	public Buffer buffer;
	public Actor2[] actors;
	public int count;
	public Animation animation;
	public Frame nextFrame;
	public byte markerIndex;
	public int combo;
	public int chain;
	public int bonus;
	public boolean finished;
	public int penalty;
	public boolean cleared;
	public CellGrid cells;
	public Overlay overlay;
	public PieceKind holdKind;
	public PieceKind lastKind;
	public int frameCount;
	public int[] values;
	public int selectedIndex;
	public boolean blocked;
	public Scheduler scheduler;
	public PieceKind targetKind;
	public PieceKind sourceKind;
	public int elapsed;
	public boolean rotating;
	public PieceKind extraKind;
	public int currentIndex;
	public byte bonusIndex;
	public boolean showNext;
	public PieceKind bonusKind;
	public int step;
	public boolean canHold;
	public int resourceId;
	public Drawable2 cursor;
	public ColorSet colors;
	public Frame lastFrame;
	public int lastIndex;
	public Actor2 actor;
	public boolean showGhost;
	public PieceKind startKind;
	public boolean started;
	public Dialog dialog;
	public int moveCount;
	public Frame[] frames;
	public PieceKind endKind;
	public int rotateCount;
	public Effector effector;
	public int dropCount;
	public Popup popup;

	public UnitState(int[] data, int type) {
		super();
		// The byte cast wraps while the switch uses the int. For example, 260 takes the default
		// branch but stores 4.
		this.type = (byte) type;
		switch (type) {
		case 4:
			// Values set after initUnit in each branch override anything initUnit wrote to the
			// same fields.
			Engine.initUnit(data, this); this.resourceId = 851994; break;
		case 10:
			Engine.initUnit(data, this); this.resourceId = 917532; break;
		case 7:
			Engine.initUnit(data, this); this.resourceId = 655380; break;
		case 0:
			Engine.initUnit(data, this); this.resourceId = 622611; break;
		case 2:
			Engine.initUnit(data, this); this.resourceId = 589842; break;
		case 1:
			// Type 1 is the only type that clears canHold here.
			Engine.initUnit(data, this); this.canHold = false; this.resourceId = 950301; break;
		case 3:
			// Types 3 and 5 and the default branch create an Animation.
			Engine.initUnit(data, this); this.lastIndex = -1; this.resourceId = 819225; this.animation = new Animation(); break;
		case 11:
			Engine.initUnit(data, this); this.currentIndex = -1; this.selectedIndex = -1; this.lastIndex = -1; this.resourceId = 720918; break;
		case 5:
			Engine.initUnit(data, this); this.currentIndex = -1; this.targetIndex = -1; this.lastIndex = -1; this.selectedIndex = -1; this.resourceId = 688149; this.animation = new Animation(); break;
		case 9:
			// Type 9 alone sets a 6 by 6 grid and turns on ghost and next display.
			Engine.initUnit(data, this); this.currentIndex = -1; this.bonusIndex = -1; this.markerIndex = -1; this.gridWidth = 6; this.gridHeight = 6; this.resourceId = 786456; this.showGhost = true; this.showNext = true; break;
		case 6:
			Engine.initUnit(data, this); this.cursorY = -1; this.targetIndex = -1; this.targetRow = -1; this.selectedIndex = -1; this.targetColumn = -1; this.lastIndex = -1; this.currentIndex = -1; this.resourceId = 753687; break;
		case 8:
			// Type 8 leaves resourceId and the indexes as initUnit set them.
			Engine.initUnit(data, this); break;
		default:
			Engine.initUnit(data, this); this.currentIndex = -1; this.resourceId = 884763; this.animation = new Animation(); break;
		}
	}
}
