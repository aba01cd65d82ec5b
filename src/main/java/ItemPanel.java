/**
 * A panel that shows a value and a table text for the item picked in the info animation. create
 * loads the task, and init takes the widgets and two images from its record. updateItem maps
 * info.selected to an item id, looks up that item's value and its text, and writes them into the
 * two images. start resets the menu and rewinds info before the first updateItem.
 */
public final class ItemPanel extends BasePanel {
	public Image itemImage, countImage;
	// The list of items shown (its selected entry picks the item).
	public Animation info;

	public final void create() {
		super.create();
		
		task = Util.loadTask(2752596);
	}

	public final void init() {
		super.init();
		
		final Record record = task.record;
		
		anchor = Util.getElement(record, 1);
		info = Platform.getAnimation(record, 2);
		menu = Util.getMenu(record, 3);
		owner = Util.getElement(record, 4);
		
		// Image 6 receives the table text and image 5 the looked-up value in updateItem.
		countImage = Platform.getImage(record, 6);
		itemImage = Platform.getImage(record, 5);
	}
	
	public final void updateItem() {
		super.updateItem();
		
		int id;
		
		// map the selected entry to its item id
		switch(info.selected) {
		case 0:
			id = 7;
			break;
		case 1:
			id = 17;
			break;
		case 2:
			id = 8;
			break;
		case 3:
			id = 9;
			break;
		case 4:
			id = 11;
			break;
		case 5:
			id = 14;
			break;
		case 6:
			id = 13;
			break;
		case 7:
			id = 12;
			break;
		case 8:
			id = 10;
			break;
		case 9:
			id = 15;
			break;
		case 10:
			id = 16;
			break;
		case 11:
			id = 18;
			break;
		default:
			id = -1;
			break;
		}
		
		// each item owns a block of five entries starting at 133
		final int value = (Integer)Platform.lookup(133 + id * 5, Util.getRecord(1245222));
		Token valueText = new Token();
		
		Util.setValue(valueText, value);
		Token tableText = null;
		
		// Ids 7 to 18 map in order to table entries 42 to 53, each entry being 35 more than its
		// id; for example id 12 takes entry 47.
		switch(id) {
		case 7:
			tableText = Util.getToken(Util.getRecord(-2144468905), 42);
			break;
		case 8:
			tableText = Util.getToken(Util.getRecord(-2144468905), 43);
			break;
		case 9:
			tableText = Util.getToken(Util.getRecord(-2144468905), 44);
			break;
		case 10:
			tableText = Util.getToken(Util.getRecord(-2144468905), 45);
			break;
		case 11:
			tableText = Util.getToken(Util.getRecord(-2144468905), 46);
			break;
		case 12:
			tableText = Util.getToken(Util.getRecord(-2144468905), 47);
			break;
		case 13:
			tableText = Util.getToken(Util.getRecord(-2144468905), 48);
			break;
		case 14:
			tableText = Util.getToken(Util.getRecord(-2144468905), 49);
			break;
		case 15:
			tableText = Util.getToken(Util.getRecord(-2144468905), 50);
			break;
		case 16:
			tableText = Util.getToken(Util.getRecord(-2144468905), 51);
			break;
		case 17:
			tableText = Util.getToken(Util.getRecord(-2144468905), 52);
			break;
		case 18:
			tableText = Util.getToken(Util.getRecord(-2144468905), 53);
			break;
		default:
			break;
		}
		
		// tableText stays null for any id outside 7 to 18.
		Util.setImage(tableText, countImage);
		
		Util.setImage(valueText, itemImage);
	}
	
	public final void start() {
		super.start();
		
		// The selection is reset and the info animation rewound before updateItem reads
		// info.selected.
		Platform.selectItem(menu, 0);
		
		Util.rewind(info);
		
		ItemPanel.this.updateItem();
	}

	public ItemPanel(Context2 container, Panel2 skinRes, Panel2 internRes) {
		super(container, skinRes, internRes);
	}
}
