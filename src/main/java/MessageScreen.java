/**
 * Shows a message with the player's name and one counted statistic, using texts from bank 229383.
 * init must run before onShow, because onShow reads the loaded resource to bind the name field,
 * list and frames. layout then fills the name field and builds the statistic text in that list.
 * showRank later adds the rank and the newly opened entries to the text that layout produced.
 */
public final class MessageScreen extends Stage {

	public byte kind;
	public Field text;

	public MessageScreen(Context2 screen, Panel2 strip, Panel2 backPanel, byte kind) {
		super(screen, strip, backPanel);
		this.kind = kind;
	}

	/**
	 * The list is updated before the base stage update.
	 */
	public final void update() {
		target.update();
		super.update();
	}

	public final void init() {
		super.init();
		resource = Engine.loadBank(229383);
	}

	public final void onShow() {
		super.onShow();
		Record record = resource.record;

		root = GameUtils.getFrame(record, 1);

		text = Engine.getField(record, 0);
		Engine.getField(record, 2);

		target = Engine.getList(record, 3);

		focus = GameUtils.getFrame(record, 4);
	}

	public final void layout() {

		Text statText;
		Text nameText;

		GameSession player = ((GameScene) host).player; 
		nameText = new Text("_");
		
		Engine.appendText(Engine.getPlayerRecord(Engine.getPlayerState(player)).chars, nameText);
		Engine.setText(nameText, text);

		statText = new Text(Engine.getRecord(5, 229383));

		// Kind 0 uses label record 6, kind 1 uses 8 and kind 2 uses 7; any other kind gets no
		// label, only the newline and the number.
		if(kind == 0) 
			Engine.appendText(Engine.getRecord(6, 229383).chars, statText);
		else
		if(kind == 1)
			Engine.appendText(Engine.getRecord(8, 229383).chars, statText);
		else
		if(kind == 2)
			Engine.appendText(Engine.getRecord(7, 229383).chars, statText);

		GameUtils.appendString("\n", statText);

		Board2 board = ((GameMain) GameUtils.app.screen).world.board;
		int count = GameUtils.countMatches(Engine.getPlayerState(player), kind, board);
		byte format;

		// The number format also follows kind: 1 for kind 1, 3 for kind 2, 0 otherwise.
		if(kind == 1)
			format = 1;
		else
		if(kind == 2)
			format = 3;
		else
			format = 0;
		
		Engine.appendNumber(statText, count, format);
		
		GameUtils.layoutActor(this.target, statText);
		Engine.finishLayout(this);
		super.layout();
	}

	/**
	 * The results' countdown has taken the rank (3 s after the end): the text shown gets tab 2's
	 * label (7) and number, the rank, and a line (label 9 and the name) for each mode the game
	 * opened (Achievements.doneFlags).
	 */
	public final void showRank()
	{
		GameScene scene = (GameScene) host;
		Field shown = (Field) Engine.getChild(0, this.target);
		// Starts from the text already shown in the list's first child, so the new lines are
		// appended after the output of layout.
		Text rankText = new Text(shown.text);
		GameUtils.appendString("\n", rankText);
		Engine.appendText(Engine.getRecord(7, 229383).chars, rankText);
		GameUtils.appendString("\n", rankText);
		Board2 board = ((GameMain) GameUtils.app.screen).world.board;
		Engine.appendNumber(rankText, GameUtils.countMatches(Engine.getPlayerState(scene.player), (byte) 2, board), (byte) 0);
		Achievements opened = Engine.achievements();
		for (int i = 0; i < opened.doneFlags.length; i++)
		{
			if (opened.doneFlags[i])
			{
				GameUtils.appendString("\n", rankText);
				Engine.appendText(Engine.getRecord(9, 229383).chars, rankText);
				// The achievement index i is used directly as the player record index for the
				// name.
				Engine.appendText(Engine.getPlayerRecord(i).chars, rankText);
			}
		}
		GameUtils.layoutActor(this.target, rankText);
		Engine.finishLayout(this);
	}

}
