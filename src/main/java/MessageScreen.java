public final class MessageScreen extends Stage {

	public byte kind;
	public Field text;

	public MessageScreen(Context2 s, Panel2 p, Panel2 w, byte kind) {
		super(s, p, w);
		this.kind = kind;
	}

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
		Record rs = resource.record;

		root = GameUtils.getFrame(rs, 1);

		text = Engine.getField(rs, 0);
		Engine.getField(rs, 2);

		target = Engine.getList(rs, 3);

		focus = GameUtils.getFrame(rs, 4);
	}

	public final void layout() {

		Text rt;
		Text tt;

		GameScene s = (GameScene) host;
		
		GameSession k = s.player; 
		tt = new Text("_");
		
		Engine.appendText(Engine.getPlayerRecord(Engine.getPlayerState(k)).chars, tt);
		Engine.setText(tt, text);

		rt = new Text(Engine.getRecord(5, 229383));

		if(kind == 0) 
			Engine.appendText(Engine.getRecord(6, 229383).chars, rt);
		else
		if(kind == 1)
			Engine.appendText(Engine.getRecord(8, 229383).chars, rt);
		else
		if(kind == 2)
			Engine.appendText(Engine.getRecord(7, 229383).chars, rt);

		GameUtils.appendString("\n", rt);

		Board2 board = ((GameMain) GameUtils.app.screen).world.board;
		int c = GameUtils.countMatches(Engine.getPlayerState(k), kind, board);
		byte aligns;

		if(kind == 1)
			aligns = 1;
		else
		if(kind == 2)
			aligns = 3;
		else
			aligns = 0;
		
		Engine.appendNumber(rt, c, aligns);
		
		GameUtils.layoutActor(this.target, rt);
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
		GameScene s = (GameScene) host;
		Field shown = (Field) Engine.getChild(0, this.target);
		Text rt = new Text(shown.frameTimer);
		GameUtils.appendString("\n", rt);
		Engine.appendText(Engine.getRecord(7, 229383).chars, rt);
		GameUtils.appendString("\n", rt);
		Board2 board = ((GameMain) GameUtils.app.screen).world.board;
		Engine.appendNumber(rt, GameUtils.countMatches(Engine.getPlayerState(s.player), (byte) 2, board), (byte) 0);
		Achievements opened = Engine.achievements();
		for (int i = 0; i < opened.doneFlags.length; i++)
		{
			if (opened.doneFlags[i])
			{
				GameUtils.appendString("\n", rt);
				Engine.appendText(Engine.getRecord(9, 229383).chars, rt);
				Engine.appendText(Engine.getPlayerRecord(i).chars, rt);
			}
		}
		GameUtils.layoutActor(this.target, rt);
		Engine.finishLayout(this);
	}

}
