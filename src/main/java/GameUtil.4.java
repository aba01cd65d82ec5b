/*
 * Static helpers for a board game on the MIDP lcdui API: they rebuild the player's actor, turn
 * device key codes into internal key ids, draw a clipped focus frame, compute tile neighbour
 * masks, write outgoing messages, draw text glyph by glyph, lay out and scroll menus, switch
 * screens, and read resource data. Most methods reach shared state through GameData.stage.active
 * cast to Game, so they require the active stage to be a Game. Message helpers write through
 * createMessage/writeByte/writeShort and hand the result to GameData.send. Layout helpers change
 * positions and sizes through GameData and then call refresh or layout so the change shows.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Holds only static methods and is never instantiated here.
 */
public final class GameUtil {

	/**
	 * Disposes any actor held in the game state's slot, then builds a new ActorState from the
	 * player's avatar, colour and layout. The same actor is stored in the slot and the scene, and
	 * a fresh ActorView wraps it.
	 */
	public static void resetPlayerActor(BoardScene scene) {
		if (scene.actorView != null) {
			scene.actorView = null;
		}
		ActorSlot slot = ((Game) GameData.stage.active).state.actorSlot;
		if (slot.actor != null) {
			GameData.disposeActor(slot.actor);
			slot.actor = null;
		}
		ActorState actor = null;
		// params[0] stays 0, params[1] is the layout offset and params[2] is the player's colour.
		int[] params = new int[3];
		Player player = ((Game) GameData.stage.active).state.player;
		int avatar = player.avatar;
		params[2] = player.colour;
		int offset;
		switch (((Game) GameData.stage.active).state.player.layout) {
		case 0:
			offset = 0;
			break;
		case 1:
			offset = 40;
			break;
		case 2:
			offset = 0;
			break;
		default:
			offset = 0;
			break;
		}
		params[1] = offset;
		// each avatar is built from its own actor kind
		switch (avatar) {
		case 0:
			actor = new ActorState(params, 9);
			break;
		case 1:
			actor = new ActorState(params, 2);
			break;
		case 2:
			actor = new ActorState(params, 6);
			break;
		case 3:
			actor = new ActorState(params, 8);
			break;
		case 4:
			actor = new ActorState(params, 10);
			break;
		case 5:
			actor = new ActorState(params, 12);
			break;
		case 6:
			actor = new ActorState(params, 1);
			break;
		case 7:
			actor = new ActorState(params, 0);
			break;
		case 8:
			actor = new ActorState(params, 7);
			break;
		case 9:
			actor = new ActorState(params, 11);
			break;
		case 10:
			actor = new ActorState(params, 5);
			break;
		case 11:
			actor = new ActorState(params, 3);
			break;
		default:
			break;
		}
		// An avatar outside 0..11 leaves actor null, and that null is what gets stored in the slot
		// and the scene.
		slot.actor = actor;
		scene.actor = slot.actor;
		scene.actorView = new ActorView(scene.actor);
	}

	/**
	 * Returns an internal key id for a raw key code, with 0 meaning no action. Explicit codes are
	 * checked first, then digits, '*' and '#', then code 8, and only then the canvas game action.
	 */
	public static int translateKeyCode(int keyCode, KeyInput input) {
		// The negative codes -20, -21 and -22 are folded to their positive form so the checks
		// below handle both signs; for example, -21 becomes 21 and returns 26.
		if (keyCode == -20) {
			keyCode = 20;
		} else if (keyCode == -21) {
			keyCode = 21;
		} else if (keyCode == -22) {
			keyCode = 22;
		}
		if (keyCode == -9996) {
			return 1;
		}
		if (keyCode == -9997) {
			return 2;
		}
		if (keyCode == -9998) {
			return 3;
		}
		if (keyCode == -9999) {
			return 4;
		}
		if (keyCode == 99999) {
			return 22;
		}
		if (keyCode == -8) {
			return 23;
		}
		if (keyCode == 42) {
			return 17;
		}
		if (keyCode == 35) {
			return 18;
		}
		if (keyCode == 20) {
			return 20;
		}
		if (keyCode == 21) {
			return 26;
		}
		if (keyCode == 22) {
			return 27;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		if (keyCode == 99999) {
			return 0;
		}
		// These codes return 0 here, so they never reach getGameAction below.
		if (keyCode == -30) {
			return 0;
		}
		if (keyCode == -31) {
			return 0;
		}
		if (keyCode == -100) {
			return 0;
		}
		if (keyCode == -101) {
			return 0;
		}
		int code = keyCode;
		int result;
		// digit keys '0'..'9' map to 7..16
		if (keyCode >= 48 && keyCode <= 57) {
			result = keyCode - 48 + 7;
		} else {
			switch (code) {
			case 0:
				result = 0;
				break;
			case 35:
				result = 18;
				break;
			case 42:
				result = 17;
				break;
			// Repeats the digit, '*' and '#' checks and also maps code 8 to 23, so any code that
			// matches here skips the game action lookup.
			default: {
				int mapped;
				if (code >= 48 && code <= 57) {
					mapped = code - 48 + 7;
				} else {
					switch (code) {
					case 8:
						mapped = 23;
						break;
					case 35:
						mapped = 18;
						break;
					case 42:
						mapped = 17;
						break;
					default:
						mapped = 0;
						break;
					}
				}
				if (mapped != 0) {
					result = mapped;
					break;
				}
				// fall back to the device's game action for this key
				try {
					// Uses the MIDP Canvas game action constants: UP (1) becomes 1, LEFT (2)
					// becomes 3, RIGHT (5) becomes 4, DOWN (6) becomes 2 and FIRE (8) becomes 20.
					// Any other action, or an exception from getGameAction, leaves mapped at 0.
					switch (((Canvas) GameData.canvas).getGameAction(code)) {
					case 1:
						mapped = 1;
						break;
					case 2:
						mapped = 3;
						break;
					case 5:
						mapped = 4;
						break;
					case 6:
						mapped = 2;
						break;
					case 8:
						mapped = 20;
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				result = mapped;
				break;
			}
			}
		}
		return result;
	}

	/**
	 * Draws the focus rectangle only when the drawable and every ancestor are visible and the
	 * topmost ancestor is the active stage. A drawable without a parent is framed unclipped, and
	 * only if it is the stage itself.
	 */
	public static void drawFocusFrame(Drawable drawable) {
		if (!drawable.visible)
			return;
		DrawContext ctx = GameData.drawContext;
		short parentX = drawable.posX;
		short parentY = drawable.posY;
		short parentW = drawable.width;
		short parentH = drawable.height;
		Container cell = drawable.parent;
		if (cell == null) {
			if (drawable == GameData.stage.active)
				GameData.drawFocusRect(parentX, parentY, parentW, parentH, ctx);
			return;
		}
		Drawable parent = drawable;
		short totalOffsetX = 0;
		short totalOffsetY = 0;
		while (cell != null) {
			if (!cell.visible)
				return;
			// Each ancestor adds its position minus its scroll, which turns the drawable's local
			// position into screen coordinates.
			totalOffsetX += cell.posX - cell.scrollX;
			totalOffsetY += cell.posY - cell.scrollY;
			parent = cell;
			cell = cell.parent;
		}

		// A tree that is not attached to the active stage gets no frame.
		if (GameData.stage.active != parent) {
			return;
		}

		// clip the frame to the visible area of the direct parent
		short left = (short) (parentX + totalOffsetX);
		short top = (short) (parentY + totalOffsetY);
		// Adding back the parent's own scroll gives the parent's screen left edge. Example: parent
		// posX 10 with scrollX 30 and drawable posX 35 give offset -20, left 15 and parentLeft 10;
		// with parent width 50 and drawable width 60, the right edge 75 is clipped to 60, so the
		// frame is 45 wide.
		short parentLeft = (short) (totalOffsetX + drawable.parent.scrollX);
		short parentTop = (short) (totalOffsetY + drawable.parent.scrollY);
		int parentRight = parentLeft + drawable.parent.width;
		int myRight = left + parentW;
		int parentBottom = parentTop + drawable.parent.height;
		int myBottom = top + parentH;

		if (parentLeft > left)
			left = parentLeft;
		if (parentTop > top)
			top = parentTop;
		if (parentRight < myRight)
			myRight = parentRight;
		if (parentBottom < myBottom)
			myBottom = parentBottom;
		GameData.drawFocusRect(left, top, (short) (myRight - left), (short) (myBottom - top), ctx);
	}

	/**
	 * Writes byte 5 to the actor's message when the board has at least one tile, otherwise byte 6.
	 * Kind 12 then applies the actor's stored move. Kind 10 either writes another 5 when GameData
	 * reports the actor idle, or completes the move.
	 */
	public static void processState(final ActorState actor) {
		switch (actor.kind) {
		case 12:
			if (firstTile(actor.board.tiles) != null) {
				writeByte((byte) 5, actor.message);
			} else {
				writeByte((byte) 6, actor.message);
			}
			applyMove(actor.moveId, actor);
			break;
		case 10:
			if (firstTile(actor.board.tiles) != null) {
				writeByte((byte) 5, actor.message);
			} else {
				writeByte((byte) 6, actor.message);
			}
			if (GameData.isIdle(actor)) {
				writeByte((byte) 5, actor.message);
			} else {
				completeMove(actor);
			}
			break;
		default:
			if (firstTile(actor.board.tiles) != null) {
				writeByte((byte) 5, actor.message);
			} else {
				writeByte((byte) 6, actor.message);
			}
			break;
		}

	}

	/**
	 * Rebuilds board.neighbourMasks for every tile from a 4x4 occupancy grid. Tile types -1 and 9
	 * count as empty in both passes, and empty tiles get mask 0.
	 */
	public static void updateNeighbourMasks(Board board) {
		// Indices are column + 1 and row + 1, so node columns and rows must lie in -1..2 for this
		// array.
		boolean[][] occupied = new boolean[4][4];
		for (int column = 0; column < 4; column++) {
			for (int row = 0; row < 4; row++) {
				occupied[column][row] = false;
			}
		}
		// The first pass marks every filled cell, so the second pass sees the whole board no
		// matter what order the list is in.
		for (SceneNode node = firstTile(board.tiles); node != null; node = node.next) {
			int column = node.column + 1;
			int row = node.row + 1;
			if (node.type != -1 && node.type != 9) {
				occupied[column][row] = true;
			}
		}
		for (SceneNode node = firstTile(board.tiles); node != null; node = node.next) {
			int index = node.index;
			int filled;
			if (node.type != -1 && node.type != 9) {
				filled = 1;
			} else {
				filled = 0;
			}
			if (filled == 0) {
				board.neighbourMasks[index] = 0;
			} else {
				int column = node.column + 1;
				int row = node.row + 1;
				// one bit pair per occupied neighbour: up, right, down, left
				byte mask = 0;
				// (byte) -120 is 0x88, so up, right, down and left set 0x88, 0x44, 0x22 and 0x11.
				// Example: neighbours above and to the left give 0x99, stored as byte -103. Each
				// isInsideGrid check runs before its array read.
				if (GameData.isInsideGrid(column, row - 1) && occupied[column][row - 1]) {
					mask = -120;
				}
				if (GameData.isInsideGrid(column + 1, row) && occupied[column + 1][row]) {
					mask |= 0x44;
				}
				if (GameData.isInsideGrid(column, row + 1) && occupied[column][row + 1]) {
					mask |= 0x22;
				}
				if (GameData.isInsideGrid(column - 1, row) && occupied[column - 1][row]) {
					mask |= 0x11;
				}
				board.neighbourMasks[index] = mask;
			}
		}
	}

	/**
	 * Builds a message of type n on the session's channel and sends it. Type 0 carries a settings
	 * flag, the language code and the score, type 1 the hint flag and player level, and type 2 the
	 * first two player records. Any other n sends nothing.
	 */
	public static void handleKeyAction(final int n, final Session session) {
		final Channel channel = session.channel;
		final Game game = (Game) GameData.stage.active;
		switch (n) {
		case 0: {
			final Message message = createMessage(0, channel);
			final boolean enabled = ((Game) GameData.stage.active).state.settings.enabled;
			final short language = GameData.languageCode();
			final short score = ((Game) GameData.stage.active).state.stats.score;
			if (enabled) {
				writeByte((byte) 1, message);
			} else {
				writeByte((byte) 0, message);
			}
			// language and score are shorts, so each high half is the sign extension (0 for
			// non-negative values, -1 for negative ones) and each low half is the value itself,
			// written high half first.
			writeShort((short) (language >> 16), message);
			writeShort((short) (language & 0xffff), message);
			writeShort((short) (score >> 16), message);
			writeShort((short) (score & 0xffff), message);
			GameData.send(true, message);
			return;
		}
		case 1: {
			final Player player = game.state.player;
			final Message message = createMessage(1, channel);
			if (player.hintsEnabled) {
				writeByte((byte) 1, message);
			} else {
				writeByte((byte) 0, message);
			}
			// The level is cast to a byte, so only its low 8 bits are sent.
			writeByte((byte) player.level, message);
			GameData.send(true, message);
			return;
		}
		case 2: {
			final PlayerRecord[] records = game.state.records;
			final Message message = createMessage(2, channel);
			// Needs at least two entries in records; they are written in index order.
			for (int i = 0; i < 2; ++i) {
				records[i].write(message);
			}
			GameData.send(true, message);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Draws count characters from start at (x, y), advancing x by what drawGlyph returns. A count
	 * of 0 draws nothing, and a negative count means up to the end of the text. Characters that
	 * map to glyph 0, or whose glyph slot is 65535, are skipped.
	 */
	public static void drawGlyphs(final DrawContext target, final ShortText text, short x, final short y,
			final int start, final int count, final TextStyle style) {
		final FontData fontData = style.font;
		final Sprite sprite = style.sprite;
		int remaining = count;
		if (count == 0) {
			return;
		}
		if (count < 0) {
			remaining = GameData.length(text.chars) - start;
		}
		int index = start;
		boolean first = true;
		// A font whose first header value is above 3 takes the kerned path.
		if (((Font) fontData).header[0] > 3) {
			// kerned path: a glyph is drawn once the glyph after it is known
			int next = start + 1;
			final short character = text.chars[start];
			final boolean last = remaining == 1;
			short glyph = mapChar(character, last, (Font) fontData);
			// Each pass maps the next character, then draws the previous glyph and adds the
			// kerning for the pair. Example with "AV": A is drawn, kerning[pair][1] for (A, V)
			// moves x, and V is drawn after the loop.
			for (; remaining > 1; remaining--) {
				final short previous = glyph;
				final int position = next;
				next++;
				final short following = text.chars[position];
				final boolean lastGlyph = remaining == 2;
				glyph = mapChar(following, lastGlyph, (Font) fontData);
				if (previous != 0) {
					final int glyphSlot = GameData.glyphIndex(previous, (Font) fontData);
					if (glyphSlot != 65535) {
						x = drawGlyph(sprite, target, glyphSlot, x, y, first, (Font) fontData);
						// first is true only until the first glyph is drawn and is passed to
						// drawGlyph on every call.
						first = false;
						final int pair = kerningIndex(previous, glyph, (Font) fontData);
						if (pair != -1) {
							x += ((Font) fontData).kerning[pair][1];
						}
					}
				}
			}
			// The last mapped glyph is drawn here because the loop only draws the glyph before the
			// current one.
			if (glyph != 0) {
				final int glyphSlot = GameData.glyphIndex(glyph, (Font) fontData);
				if (glyphSlot != 65535) {
					drawGlyph(sprite, target, glyphSlot, x, y, first, (Font) fontData);
					return;
				}
			}
		} else {
			// The unkerned path draws each glyph as it is mapped; mapChar is told which character
			// is the last one.
			do {
				final int position = index;
				index++;
				final short character = text.chars[position];
				final boolean last = remaining == 1;
				final short glyph = mapChar(character, last, (Font) fontData);
				if (glyph != 0) {
					final int glyphSlot = GameData.glyphIndex(glyph, (Font) fontData);
					if (glyphSlot != 65535) {
						x = drawGlyph(sprite, target, glyphSlot, x, y, first, (Font) fontData);
						first = false;
					}
				}
			} while (--remaining != 0);
		}
	}

	/**
	 * Sizes and centres the menu's content window from the item at index value, with its y taken
	 * from theme property 14. Every item is then placed in one row, each step as wide as that
	 * item.
	 */
	public static void layoutItems(final Menu menu, int value, final Theme theme) {
		final Container content = menu.content;
		final Drawable item = itemAt(value, menu);
		final short menuWidth = menu.width;
		final short itemWidth = item.width;
		final short itemHeight = item.height;
		final short itemY = item.posY;
		GameData.setPosition((short) ((menuWidth - itemWidth) / 2),
				(short) ((Integer) getProperty(14, theme.properties)).intValue(), (Drawable) content);
		GameData.setSize(itemWidth, itemHeight, (Drawable) content);
		final int count = menu.itemCount;
		// Theme property 15 holds the arrow container, with the previous arrow as child 0 and the
		// next arrow as child 1. It is hidden when there are fewer than two items.
		final Container arrows = (Container) getProperty(15, theme.properties);
		if (count > 1) {
			final Node previous = (Node) GameData.childAt(0, arrows);
			final Node next = (Node) GameData.childAt(1, arrows);
			// focus is dropped while the arrows are swapped in and restored afterwards
			boolean focused = false;
			if (hasFocus((Drawable) menu)) {
				focused = true;
				((Game) GameData.stage.active).clearFocus();
			}
			menu.nextArrow = next;
			menu.previousArrow = previous;
			menu.content = content;
			if (focused) {
				menu.focus();
			}
		} else {
			setVisible(false, arrows);
		}
		// value is reused as the running x. Example: with itemWidth 40, three items go to x 0, 40
		// and 80.
		value = 0;
		for (int n2 = 0; n2 < count; ++n2) {
			final Node node = itemAt(n2, menu);
			GameData.setParent(content, (Drawable) node);
			GameData.setPosition((short) value, itemY, (Drawable) node);
			value += itemWidth;
			// A Label in an item's first child is centred vertically in the item height; its x is
			// kept.
			if (GameData.childAt(0, node) instanceof Label) {
				final Drawable label = (Label) GameData.childAt(0, node);
				GameData.setPosition(label.posX, (short) ((itemHeight - label.height) / 2), label);
			}
		}

	}

	/**
	 * Marks the item at index as selected and scrolls the content window to centre it, clamped so
	 * the window stays within the first and last items. index is not range-checked. The previous
	 * item is reset only when it is a valid, different index.
	 */
	public static void selectItem(final int index, final boolean focus, final boolean emphasize, final boolean repaint,
			final Menu menu) {
		final int previous = menu.selectedIndex;
		menu.selectedIndex = index;
		if (previous >= 0 && previous != index && previous < menu.itemCount) {
			setItemState(false, false, true, (Node) menu.items[previous]);
		}
		final Node node = (Node) menu.items[index];
		final short t = menu.content.width;
		final short z = menu.content.height;
		short w = (short) (node.posX + node.width / 2 - t / 2);
		short y = (short) (node.posY + node.height / 2 - z / 2);
		final Drawable last = GameData.lastItem(menu);
		final short right = (short) ((short) (last.posX + last.width - 1) + 1);
		final short bottom = (short) (bottomOf(last) + 1);
		final Drawable first = firstItem(menu);
		final short w2 = first.posX;
		final short y2 = first.posY;
		// When all items fit in the window, it snaps to the first item. Otherwise the target is
		// clamped between the first item's position and the far edge minus the window size.
		if (bottom < z || y < y2) {
			y = y2;
		} else if (y > bottom - z) {
			y = (short) (bottom - z);
		}
		// Example: window width 40 and last item ending at 120; an item at posX 100 with width 40
		// wants 100 + 20 - 20 = 100, which is clamped to 120 - 40 = 80.
		if (right < t || w < w2) {
			w = w2;
		} else if (w > right - t) {
			w = (short) (right - t);
		}
		GameData.setPosition(w, y, menu.content);
		setItemState(true, emphasize, repaint, node);
		menu.refresh();
		if (focus) {
			node.focus();
		}
		// Records the new index so later calls can tell which item was last selected.
		menu.lastSelected = menu.selectedIndex;
	}

	/**
	 * Appends the profile context and language code to url as query parameters and returns the
	 * same object, changed in place. Example: "page" becomes "page?ctx=...&lng=...", while
	 * "page?a=1" gets "&ctx=..." instead, because 63 is '?'.
	 */
	public static ShortText buildQueryString(final ShortText url, final Theme theme) {
		final Profile profile = ((Game) GameData.stage.active).state.profile;
		final ShortText separator = new ShortText(text("&"));
		final ShortText equals = new ShortText(text("="));
		if (GameData.indexOf((short) 63, 0, url) < 0) {
			GameData.append(text("?").chars, url);
		} else {
			GameData.append(separator.chars, url);
		}
		GameData.append(text("ctx").chars, url);
		GameData.append(equals.chars, url);
		GameData.append(profile.context.chars, url);
		GameData.append(separator.chars, url);
		final int language = languageIndex(GameData.languageCode());
		GameData.append(text("lng").chars, url);
		GameData.append(equals.chars, url);
		GameData.appendString(GameData.languageCodes[language], url);
		return url;
	}

	/**
	 * Sets the content window's scroll origin. Content that fits and is marked centred gets half
	 * the free space as a negative offset; otherwise the origin is the first item's position.
	 * Layout and refresh run even when there are no items.
	 */
	public static void positionComponent(ScrollView view) {
		if (view.itemCount > 0) {
			final Drawable first = firstItem(view);
			final Drawable last = GameData.lastItem(view);
			final Container content = view.content;
			boolean overflows;
			if (view.vertical) {
				overflows = GameData.contentHeight(view) > content.height;
			} else {
				overflows = contentWidth(view) > content.width;
			}
			short scrollX = content.scrollX;
			short scrollY = content.scrollY;
			// content that fits is centred, otherwise it starts at the first item
			if (view.centred && !overflows) {
				if (view.vertical) {
					// Example: window height 100, first item at 0 and last item bottom 59 give
					// -(100 + 0 - 59) / 2 = -20, since Java division truncates toward zero.
					scrollY = (short) (-(content.height + first.posY - bottomOf(last)) / 2);
				} else {
					scrollX = (short) (-(content.width + first.posX - (short) (last.posX + last.width - 1)) / 2);
				}
			} else if (view.vertical) {
				scrollY = first.posY;
			} else {
				scrollX = first.posX;
			}
			GameData.setPosition(scrollX, scrollY, content);
		}
		GameData.layout(view);
		view.refresh();
	}

	/**
	 * Shows the track and thumb only when the view's total height exceeds its visible height, and
	 * sizes the thumb in proportion. The thumb is never shorter than 6, even when it is hidden or
	 * there is no view.
	 */
	public static void updateScrollBar(final ScrollBar bar) {
		short thumbHeight = 0;
		final short trackHeight = bar.track.height;
		if (bar.view != null) {
			final short total = totalHeight(bar.view);
			final short visibleHeight = bar.view.height;
			if (visibleHeight >= total) {
				setVisible(false, bar.track);
				setVisible(false, bar.thumb);
			} else {
				// thumb length in 16.16 fixed point: visible / total * track
				thumbHeight = (short) ((visibleHeight << 16) / total * trackHeight >> 16);
				setVisible(true, bar.track);
				setVisible(true, bar.thumb);
			}
		}
		final ScrollThumb thumb = bar.thumb;
		final short thumbWidth = bar.thumb.width;
		if (thumbHeight < 6) {
			thumbHeight = 6;
		}
		GameData.setSize(thumbWidth, thumbHeight, (Drawable) thumb);
		final Drawable child = GameData.childAt(0, bar.thumb);
		final Drawable thumbDrawable = bar.thumb;
		// The thumb's first child is resized to the thumb's final width and height.
		applySize(pack(thumbDrawable.width, thumbDrawable.height), child);
	}

	/**
	 * Updates a tile's visuals for a new type and then stores the type. Type 9 only stores the
	 * type. Type 7 gets a lazily built border and loses its effect. Every other type drops the
	 * border, keeps or creates an effect and loads a tile image.
	 */
	public static void setCellType(final byte type, final SceneNode sceneNode) {
		if (type != 9) {
			if (type == 7) {
				if (sceneNode.border == null) {
					final ColorSprite[] border = new ColorSprite[4];
					for (int j = 0; j < 4; ++j) {
						border[j] = new ColorSprite(null);
					}
					// top, bottom, right and left edges of an 8x8 frame
					GameData.setSize((short) 8, (short) 1, border[0]);
					GameData.setPosition((short) 0, (short) 0, border[0]);
					GameData.setSize((short) 8, (short) 1, border[1]);
					GameData.setPosition((short) 0, (short) 7, border[1]);
					GameData.setSize((short) 1, (short) 8, border[2]);
					GameData.setPosition((short) 7, (short) 0, border[2]);
					GameData.setSize((short) 1, (short) 8, border[3]);
					GameData.setPosition((short) 0, (short) 0, border[3]);
					sceneNode.border = border;
				}
				// Detaching the effect and clearing its target means the border alone shows this
				// cell.
				if (sceneNode.effect != null) {
					final Effect effect = sceneNode.effect;
					GameData.setParent((Container) null, (Drawable) effect);
					effect.target = null;
					sceneNode.effect = null;
				}
			}
			if (type != 7) {
				if (sceneNode.border != null) {
					setBorderParent(null, sceneNode.border);
					setBorderParent(null, sceneNode.border);
					sceneNode.border = null;
				}
				if (sceneNode.effect == null) {
					sceneNode.effect = new Effect(0);
				}
				// Types 0..6 use their own value as image id, 8 and 10 use 17, 11 uses 1 and 12
				// uses 16. Any other type passes -1.
				byte imageId = -1;
				switch (type) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					imageId = type;
					break;
				case 8:
					imageId = 17;
					break;
				case 10:
					imageId = 17;
					break;
				case 11:
					imageId = 1;
					break;
				case 12:
					imageId = 16;
					break;
				default:
					break;
				}
				GameData.applyTileImage(imageId, GameData.tileImage(imageId, (byte) 0), sceneNode);
				refreshTile(sceneNode);
			}
		}
		sceneNode.type = type;
	}

	/**
	 * Frees the actor's images, tracks, grid layers and sound, and clears its path and target. The
	 * sprites array must have at least 7 entries when present.
	 */
	private static void releaseActorResources(final ActorState actor) {
		if (actor.sprites != null) {
			for (int value = 0; value < 7; ++value) {
				if (actor.sprites[value] != null) {
					GameData.releaseImage(actor.sprites[value]);
					actor.sprites[value] = null;
				}
			}
		}
		actor.sprites = null;
		actor.spriteData = null;
		if (actor.activeTracks != null) {
			if (GameData.hasTrack((byte) 9, actor.tracks)) {
				final TrackSet tracks = actor.tracks;
				final Track track = tracks.entries[9];
				final EventList events = track.events;
				int finished;
				// A negative event index counts as finished.
				if (eventIndex(events) < 0) {
					finished = 1;
				} else {
					finished = 0;
				}
				// rewind the track to its start frame, or to 0 once it has ended
				if (finished == 0) {
					final int start = track.startFrame;
					events.frame = start;
					events.seek(start, 0);
				} else {
					events.frame = 0;
					events.seek(0, 0);
				}
				GameData.stopTrack((byte) 9, tracks);
			}
			GameData.stopTrack((byte) 9, actor.activeTracks);
		}
		actor.activeTracks = null;
		// The grid's layers are released, but the grid itself stays attached to the actor.
		if (actor.grid != null) {
			final Grid grid = actor.grid;
			release(grid.base);
			release(grid.overlay);
		}
		if (actor.sound != null) {
			GameData.releaseSound(actor.sound);
			actor.sound = null;
		}
		actor.path = null;
		actor.target = null;
	}

	/**
	 * Puts the actor into its idle-ready state: not busy, reset through GameData, speed 15 and
	 * delay 19, with bonusFor added to its score. When the player has hints enabled, the hint and
	 * highlighted moves are shown.
	 */
	public static void enterState(final ActorState actor) {
		actor.busy = false;
		GameData.resetActor(actor);
		actor.speed = 15;
		actor.delay = 19;
		actor.score = bonusFor(actor) + actor.score;
		if (GameData.hasFlag(0, 1, actor.board)) {
			setFlag(0, 1, true, actor.board);
		}
		if (((Game) GameData.stage.active).state.player.hintsEnabled) {
			showHint(actor);
			highlightMoves(actor);
		}
	}

	/**
	 * Replaces the scene's screen with a new one built for id. The old screen is closed and kept,
	 * together with its id, as the previous screen. Only id 16 receives scene.args.param.
	 */
	public static void setScreenType(final byte id, final BoardScene scene) {
		if (scene.screen != null) {
			closeScreen(scene.screen);
			scene.previousScreenId = scene.screenId;
			scene.previousScreen = scene.screen;
		}
		scene.screenId = id;
		final Resources resources = scene.resources;
		final Resources overlay = scene.overlayResources;
		final SceneArgs args = scene.args;
		GameData.invalidate(true, ((Game) GameData.stage.active).state.hud);
		ActiveScene screen = null;
		switch (id) {
		case 1:
			screen = new StartScreen(scene, resources, overlay);
			break;
		case 2:
			screen = new MenuScreen(scene, resources, overlay);
			break;
		case 3:
			screen = new PlayScreen(scene, resources, overlay);
			break;
		case 4:
			screen = new OptionsScreen(scene, resources, overlay);
			break;
		case 5:
			screen = new ActionLog(scene, resources, overlay);
			break;
		case 6:
			screen = new HelpScreen(scene, resources, overlay);
			break;
		case 7:
			screen = new AboutScreen(scene, resources, overlay);
			break;
		case 8:
			screen = new ScoresScreen(scene, resources, overlay);
			break;
		case 9:
			screen = new ConfirmScreen(scene, resources, overlay);
			break;
		case 16:
			screen = new LevelScreen(scene, resources, overlay, args.param);
			break;
		case 17:
			screen = new LoadingScreen(scene, resources, overlay);
			break;
		default:
			break;
		}
		scene.screen = screen;
		// Event 8 is dispatched after the new screen is stored and before it starts.
		GameData.dispatchEvent((byte) 8, scene);
		scene.screen.start();
	}

	/**
	 * Reads an event list from the stream in a fixed order: frame as an int, a looping byte
	 * (nonzero means true), repeat count as an int, item count as an int, then that many items.
	 * This order must match how the data was written.
	 */
	public static void readItemList(final ResourceReader reader, final EventList list) {
		list.frame = GameData.readInt(reader.input);
		boolean looping;
		if (GameData.readByte(reader.input) != 0) {
			looping = true;
		} else {
			looping = false;
		}
		list.looping = looping;
		list.repeatCount = GameData.readInt(reader.input);
		final Vector items = list.items;
		final int count = GameData.readInt(reader.input);
		// Old items are cleared first, so the list holds only what was read, and finished is reset
		// afterwards.
		items.removeAllElements();
		items.ensureCapacity(count);
		for (int i = 0; i < count; ++i) {
			items.addElement((Item) readItem((byte) 0, true, false, reader));
		}
		list.finished = false;
	}

	/**
	 * Reads the classpath resource "/" + name into an exact-size byte array. The first IOException
	 * ends reading and keeps the bytes read so far, and an empty resource gives a zero-length
	 * array.
	 */
	public static byte[] loadResource(ShortText name) {
		final String path = new StringBuffer().append("/")
				.append(GameData.substring(name, 0, GameData.length(name.chars))).toString();
		final InputStream resourceAsStream = System.out.getClass().getResourceAsStream(path);
		final ByteBuffer stream = new ByteBuffer();
		int n;
		try {
			n = resourceAsStream.read();
		} catch (IOException ex) {
			n = -1;
		}
		while (n != -1) {
			final byte value = (byte) n;
			final int size = stream.size;
			final int newSize = size + 1;
			int capacity = newSize;
			int length;
			if (stream.data == null) {
				length = 0;
			} else {
				length = stream.data.length;
			}
			// grow by at least the buffer's step size
			if (length < newSize) {
				// Example: length 16, growBy 16 and newSize 17 give capacity 32. With growBy of 1
				// or less, capacity is just newSize.
				if (newSize - length < stream.growBy) {
					capacity = length + stream.growBy;
				}
				final byte[] grown = new byte[capacity];
				for (int i = 0; i < stream.size; ++i) {
					grown[i] = stream.data[i];
				}
				stream.data = grown;
			}
			stream.data[size] = value;
			stream.size = newSize;
			try {
				n = resourceAsStream.read();
			} catch (IOException ex) {
				n = -1;
			}
		}
		// Copies only the used bytes, so spare buffer capacity is dropped.
		final byte[] result = new byte[stream.size];
		for (int i = 0; i < stream.size; ++i) {
			result[i] = stream.data[i];
		}
		return result;
	}
}
