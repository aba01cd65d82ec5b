/**
 * Holds up to 20 StatusPanel pages for an event, all empty at first. current starts at -1, outside
 * the page range.
 */
public final class PageSlot {
	public PageSlot(Engine context, Event owner) {
		this.pages = null;
		this.context = context;
		this.owner = owner;
		this.current = -1;
		this.pages = new StatusPanel[20];

		for(int i = 0; i < this.pages.length; ++i) {
			this.pages[i] = null;
		}
	}

	public int current;
	public int depth;
	public Engine context;
	public int index;
	public Event owner;
	public StatusPanel[] pages;
	public int width;
	public boolean active;
}
