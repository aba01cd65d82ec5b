import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Issue 7: the play rules the play job rests on, through GameUtil as the program calls them
 * (handleAction, the rotation through tryPlace and the kick tables, applyToRows after a clear).
 */
public class PlayRulesTest
{
	/** A game of mode 3 whose current piece of type lies on the board at (column, row). */
	static GameSession game(byte type, int column, int row)
	{
		GameSession game = new GameSession((byte) 3);
		Piece piece = new Piece(type);
		piece.board = game.board;
		GameData.moveTo(column, row, piece);
		game.current = piece;
		GameUtil.setPhase((byte) 4, game.phase);
		return game;
	}

	/** A single block of another piece in the board cell. */
	static Block wall(int column, int row, Board board)
	{
		Piece piece = new Piece((byte) 7);
		piece.board = board;
		GameUtil.setCell(column, piece.blocks[0], board.rows[row]);
		return piece.blocks[0];
	}

	@Test
	public void rotationAtAWallTakesTheFirstFreeKick()
	{
		// a T standing on its left edge against the left wall (rotation 1) turns clockwise: at
		// its place the turned T would stick out of the wall, so kick test 1 moves it right
		GameSession g = game((byte) 5, 0, 30);
		g.current.rotation = 1;
		GameData.moveTo(0, 30, g.current);
		assertTrue(GameUtil.handleAction((byte) 4, true, new InputContext(g)));
		assertEquals(2, g.current.rotation);
		assertEquals(1, g.current.kickIndex);
		assertEquals(1, g.current.column);
		assertEquals(30, g.current.row);

		// with the cell test 1 needs taken, test 2 (one right, one down) is the first free one
		g = game((byte) 5, 0, 30);
		g.current.rotation = 1;
		GameData.moveTo(0, 30, g.current);
		wall(2, 30, g.board);
		GameUtil.handleAction((byte) 4, true, new InputContext(g));
		assertEquals(2, g.current.rotation);
		assertEquals(2, g.current.kickIndex);
		assertEquals(1, g.current.column);
		assertEquals(31, g.current.row);

		// the I piece kicks from its own table: standing at the right wall (rotation 1), the
		// turn to lying flat takes its test 1, one column left and one row down
		g = game((byte) 0, 9, 30);
		g.current.rotation = 1;
		GameData.moveTo(9, 30, g.current);
		GameUtil.handleAction((byte) 4, true, new InputContext(g));
		assertEquals(2, g.current.rotation);
		assertEquals(1, g.current.kickIndex);
		assertEquals(8, g.current.column);
		assertEquals(31, g.current.row);

		// walled in on every side the turn fails and the piece stays as it was
		g = game((byte) 5, 0, 30);
		g.current.rotation = 1;
		GameData.moveTo(0, 30, g.current);
		for (int row = 27; row < 35; row++)
			for (int col = 0; col < 4; col++)
				if (g.board.rows[row].cells[col] == null && !(col == 0 && row >= 29 && row <= 31) && !(col == 1 && row == 30))
					wall(col, row, g.board);
		assertTrue(GameUtil.handleAction((byte) 4, true, new InputContext(g)));
		assertEquals(1, g.current.rotation);
		assertEquals(0, g.current.column);
		assertEquals(30, g.current.row);
	}

	@Test
	public void applyToRowsShiftsRowsDownAfterAClear()
	{
		GameSession g = new GameSession((byte) 3);
		Board board = g.board;
		// a piece lying flat in row 37 and a block in row 38 over the cleared row 39
		Piece flat = new Piece((byte) 0);
		flat.board = board;
		GameData.moveTo(4, 37, flat);
		for (Block b = flat.blocks[0]; b != null; b = b.next)
			GameUtil.setCell(b.column, b, board.rows[b.row]);
		Block single = wall(0, 38, board);
		board.top = 37;

		assertTrue(GameUtil.applyToRows(4, 38, board));
		assertSame(single, board.rows[39].cells[0]);
		assertEquals(39, single.row);
		assertEquals(0, board.rows[38].cells[0] == null ? 0 : 1);
		for (Block b = flat.blocks[0]; b != null; b = b.next)
		{
			assertEquals(38, b.row);
			assertSame(b, board.rows[38].cells[b.column]);
		}
		assertEquals(0, board.rows[37].blockCount);
		assertEquals(4, board.rows[38].blockCount);
		assertEquals(1, board.rows[39].blockCount);

		// the same through a clear: a full bottom row goes and the rows above fall into it
		for (int col = 1; col < 10; col++)
			wall(col, 39, board);
		board.top = 38;
		assertEquals(1, GameUtil.clearFullRows(g));
		for (Block b = flat.blocks[0]; b != null; b = b.next)
			assertSame(b, board.rows[39].cells[b.column]);
		assertEquals(4, board.rows[39].blockCount);
		assertEquals(0, board.rows[38].blockCount);
		assertEquals(39, board.top);
	}

	@Test
	public void handleActionIsFalseOnlyForAnUnknownCode()
	{
		GameSession g = game((byte) 5, 4, 30);
		InputContext ctx = new InputContext(g);
		// in phase 0 (no piece taken yet) every known action is still handled
		GameUtil.setPhase((byte) 0, g.phase);
		for (byte code = 0; code <= 6; code++)
			assertTrue("code " + code, GameUtil.handleAction(code, true, ctx));
		assertFalse(GameUtil.handleAction((byte) 7, true, ctx));
		assertFalse(GameUtil.handleAction((byte) -1, true, ctx));
		assertNull(g.held);
	}
}
