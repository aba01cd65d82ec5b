/*
 * Holds shared scene state and the helper routines that lay out menu lists, fetch and release
 * loaded resources, search sorted tables, build text and draw random numbers. Resource reads
 * (loadNodeWithCache, loadLabel, createPiece, getMenuLabel) share one sequence:
 * GameUtil.findByIndex returns a holder, the payload is taken from its slots[0], and
 * evictFromCache then releases the holder and any nodes linked to it. That release, getRoot,
 * getActiveItem, getSharedList and nextRandom all reach through sceneRoot, which the static block
 * leaves null, so it must be assigned before any of them runs. The random seed lives in
 * sceneRoot.counters[0], so every caller of nextRandom advances one shared sequence.
 */
import java.util.Vector;

public final class TetrisHelper {
    public static tetrisrevolution mainApp;
    public static GameCanvas canvas;
    /**
     * Dereferenced by getRoot, getSharedList and nextRandom; nothing in this class assigns it.
     */
    public static Node sceneRoot;
    public static Node menuBoard;
    public static Node playBoard;
    /**
     * Read by isPageLoaded, which treats a null element as a page not yet loaded.
     */
    public static Vector pageList;
    public static boolean musicEnabled;
    public static tetrisrevolution activeApp;
    public static Object lock;
    public static boolean isEnabled;
    public static Node overlayNode;
    
    public static int[] leftKickOffsets;
    public static int[] rightKickOffsets;
    public static int[] tileCounts;
    public static short[] indexTable;

    static {
        // Runs once at class load and sets only the fields written below; every other static field
        // keeps its Java default of null or false until assigned elsewhere.
        musicEnabled = true;
        lock = new Object();
        playBoard = new Node(144);
        isEnabled = true;
        // 3 is only the initial capacity; isPageLoaded tests against size(), which starts at 0, so
        // no index counts as loaded until elements are added.
        pageList = new Vector(3);
        
        int[] leftKicks = new int[40];
        leftKicks[0] = 0;   leftKicks[1] = 0;
        leftKicks[2] = 0;   leftKicks[3] = 0;
        leftKicks[4] = 0;   leftKicks[5] = 0;
        leftKicks[6] = 0;   leftKicks[7] = 0;
        leftKicks[8] = 0;   leftKicks[9] = 0;
        leftKicks[10] = 0;  leftKicks[11] = 0;
        leftKicks[12] = 1;  leftKicks[13] = 0;
        leftKicks[14] = 1;  leftKicks[15] = 1;
        leftKicks[16] = 0;  leftKicks[17] = -2;
        leftKicks[18] = 1;  leftKicks[19] = -2;
        leftKicks[20] = 0;  leftKicks[21] = 0;
        leftKicks[22] = 0;  leftKicks[23] = 0;
        leftKicks[24] = 0;  leftKicks[25] = 0;
        leftKicks[26] = 0;  leftKicks[27] = 0;
        leftKicks[28] = 0;  leftKicks[29] = 0;
        leftKicks[30] = 0;  leftKicks[31] = 0;
        leftKicks[32] = -1; leftKicks[33] = 0;
        leftKicks[34] = -1; leftKicks[35] = 1;
        leftKicks[36] = 0;  leftKicks[37] = -2;
        leftKicks[38] = -1; leftKicks[39] = -2;
        leftKickOffsets = leftKicks;
        
        int[] rightKicks = new int[40];
        rightKicks[0] = 0;   rightKicks[1] = 0;
        rightKicks[2] = -1;  rightKicks[3] = 0;
        rightKicks[4] = 2;   rightKicks[5] = 0;
        rightKicks[6] = -1;  rightKicks[7] = 0;
        rightKicks[8] = 2;   rightKicks[9] = 0;
        rightKicks[10] = -1; rightKicks[11] = 0;
        rightKicks[12] = 0;  rightKicks[13] = 0;
        rightKicks[14] = 0;  rightKicks[15] = 0;
        rightKicks[16] = 0;  rightKicks[17] = -1;
        rightKicks[18] = 0;  rightKicks[19] = 2;
        rightKicks[20] = -1; rightKicks[21] = -1;
        rightKicks[22] = 1;  rightKicks[23] = -1;
        rightKicks[24] = -2; rightKicks[25] = -1;
        rightKicks[26] = 1;  rightKicks[27] = 0;
        rightKicks[28] = -2; rightKicks[29] = 0;
        rightKicks[30] = 0;  rightKicks[31] = -1;
        rightKicks[32] = 0;  rightKicks[33] = -1;
        rightKicks[34] = 0;  rightKicks[35] = -1;
        rightKicks[36] = 0;  rightKicks[37] = 1;
        rightKicks[38] = 0;  rightKicks[39] = -2;
        rightKickOffsets = rightKicks;
        
        // Built here but never stored in a field.
        int[] speeds = new int[91];
        speeds[0] = 0;      speeds[1] = 18;
        speeds[2] = 36;     speeds[3] = 54;
        speeds[4] = 71;     speeds[5] = 89;
        speeds[6] = 107;    speeds[7] = 125;
        speeds[8] = 143;    speeds[9] = 160;
        speeds[10] = 178;   speeds[11] = 195;
        speeds[12] = 213;   speeds[13] = 230;
        speeds[14] = 248;   speeds[15] = 265;
        speeds[16] = 282;   speeds[17] = 299;
        speeds[18] = 316;   speeds[19] = 333;
        speeds[20] = 350;   speeds[21] = 367;
        speeds[22] = 384;   speeds[23] = 400;
        speeds[24] = 416;   speeds[25] = 433;
        speeds[26] = 449;   speeds[27] = 465;
        speeds[28] = 481;   speeds[29] = 496;
        speeds[30] = 512;   speeds[31] = 527;
        speeds[32] = 543;   speeds[33] = 558;
        speeds[34] = 573;   speeds[35] = 587;
        speeds[36] = 602;   speeds[37] = 616;
        speeds[38] = 630;   speeds[39] = 644;
        speeds[40] = 658;   speeds[41] = 672;
        speeds[42] = 685;   speeds[43] = 698;
        speeds[44] = 711;   speeds[45] = 724;
        speeds[46] = 737;   speeds[47] = 749;
        speeds[48] = 761;   speeds[49] = 773;
        speeds[50] = 784;   speeds[51] = 796;
        speeds[52] = 807;   speeds[53] = 818;
        speeds[54] = 828;   speeds[55] = 839;
        speeds[56] = 849;   speeds[57] = 859;
        speeds[58] = 868;   speeds[59] = 878;
        speeds[60] = 887;   speeds[61] = 896;
        speeds[62] = 904;   speeds[63] = 912;
        speeds[64] = 920;   speeds[65] = 928;
        speeds[66] = 935;   speeds[67] = 943;
        speeds[68] = 949;   speeds[69] = 956;
        speeds[70] = 962;   speeds[71] = 968;
        speeds[72] = 974;   speeds[73] = 979;
        speeds[74] = 984;   speeds[75] = 989;
        speeds[76] = 994;   speeds[77] = 998;
        speeds[78] = 1002;  speeds[79] = 1005;
        speeds[80] = 1008;  speeds[81] = 1011;
        speeds[82] = 1014;  speeds[83] = 1016;
        speeds[84] = 1018;  speeds[85] = 1020;
        speeds[86] = 1022;  speeds[87] = 1023;
        speeds[88] = 1023;  speeds[89] = 1024;
        speeds[90] = 1024;
        
        // Java fills a new int array with zeros, so all eight counts start at 0.
        tileCounts = new int[8];
        
        short[] index = new short[195];
        index[0] = -1;      index[1] = -1;
        index[2] = 166;     index[3] = -1;
        index[4] = -1;      index[5] = 168;
        index[6] = 80;      index[7] = -1;
        index[8] = 93;      index[9] = -1;
        index[10] = 93;     index[11] = -1;
        index[12] = 166;    index[13] = -1;
        index[14] = -1;     index[15] = -1;
        index[16] = -1;     index[17] = 139;
        index[18] = -1;     index[19] = -1;
        index[20] = -1;     index[21] = 62;
        index[22] = -1;     index[23] = 166;
        index[24] = -1;     index[25] = -1;
        index[26] = -1;     index[27] = -1;
        index[28] = 174;    index[29] = 93;
        index[30] = -1;     index[31] = 116;
        index[32] = 116;    index[33] = -1;
        index[34] = 104;    index[35] = -1;
        index[36] = -1;     index[37] = -1;
        index[38] = 174;    index[39] = 191;
        index[40] = 151;    index[41] = 52;
        index[42] = -1;     index[43] = 186;
        index[44] = 116;    index[45] = -1;
        index[46] = 139;    index[47] = -1;
        index[48] = -1;     index[49] = 93;
        index[50] = -1;     index[51] = -1;
        index[52] = 109;    index[53] = 166;
        index[54] = 116;    index[55] = 109;
        index[56] = -1;     index[57] = 139;
        index[58] = -1;     index[59] = -1;
        index[60] = 116;    index[61] = -1;
        index[62] = 173;    index[63] = -1;
        index[64] = 116;    index[65] = -1;
        index[66] = -1;     index[67] = -1;
        index[68] = 80;     index[69] = 80;
        index[70] = -1;     index[71] = 37;
        index[72] = 166;    index[73] = 183;
        index[74] = 80;     index[75] = -1;
        index[76] = 163;    index[77] = 119;
        index[78] = 62;     index[79] = 41;
        index[80] = 93;     index[81] = 166;
        index[82] = -1;     index[83] = 173;
        index[84] = 174;    index[85] = -1;
        index[86] = -1;     index[87] = -1;
        index[88] = 174;    index[89] = -1;
        index[90] = 109;    index[91] = -1;
        index[92] = -1;     index[93] = 163;
        index[94] = -1;     index[95] = 166;
        index[96] = -1;     index[97] = 116;
        index[98] = -1;     index[99] = -1;
        index[100] = -1;    index[101] = -1;
        index[102] = -1;    index[103] = -1;
        index[104] = 41;    index[105] = 119;
        index[106] = 166;   index[107] = 93;
        index[108] = 139;   index[109] = 191;
        index[110] = -1;    index[111] = 166;
        index[112] = 93;    index[113] = -1;
        index[114] = 130;   index[115] = -1;
        index[116] = -1;    index[117] = -1;
        index[118] = -1;    index[119] = -1;
        index[120] = -1;    index[121] = 98;
        index[122] = -1;    index[123] = 112;
        index[124] = 139;   index[125] = -1;
        index[126] = 173;   index[127] = -1;
        index[128] = 174;   index[129] = 80;
        index[130] = 173;   index[131] = -1;
        index[132] = -1;    index[133] = -1;
        index[134] = -1;    index[135] = 163;
        index[136] = 166;   index[137] = -1;
        index[138] = -1;    index[139] = -1;
        index[140] = -1;    index[141] = 139;
        index[142] = -1;    index[143] = 116;
        index[144] = -1;    index[145] = -1;
        index[146] = -1;    index[147] = 163;
        index[148] = 139;   index[149] = -1;
        index[150] = -1;    index[151] = 134;
        index[152] = 116;   index[153] = 80;
        index[154] = 166;   index[155] = 116;
        index[156] = -1;    index[157] = 62;
        index[158] = -1;    index[159] = 93;
        index[160] = 62;    index[161] = -1;
        index[162] = -1;    index[163] = 173;
        index[164] = -1;    index[165] = -1;
        index[166] = -1;    index[167] = -1;
        index[168] = -1;    index[169] = 80;
        index[170] = -1;    index[171] = -1;
        index[172] = 93;    index[173] = -1;
        index[174] = 80;    index[175] = -1;
        index[176] = 139;   index[177] = 29;
        index[178] = 37;    index[179] = -1;
        index[180] = 188;   index[181] = 41;
        index[182] = 62;    index[183] = -1;
        index[184] = 80;    index[185] = -1;
        index[186] = 135;   index[187] = 93;
        index[188] = 173;   index[189] = -1;
        index[190] = 80;    index[191] = -1;
        index[192] = 166;   index[193] = 10;
        index[194] = 116;
        indexTable = index;
    }

    /**
     * Places the rows of a list node inside its first child. The low byte of offsetX picks the
     * style: -17 adds one-pixel separator lines, -15 or -19 reserve a scroll bar (child 1) on the
     * left, and any other value uses the plain layout. Rows come from the Node array in slots[4],
     * counters[1] of them. Rows are stacked by a fixed step taken from row 0's height, and the
     * method finishes with list.doLayout().
     */
    public static void layoutList(Node list, int option) {
        Node content = list.getChild(0);
        // Separators only appear with style -17, and since -17 is neither -15 nor -19 a separator
        // list always takes the plain branch below, so scrollWidth stays 0 for it.
        boolean hasSeparators = (byte) list.offsetX == -17;
        int separatorGap = hasSeparators ? 1 : 0;
        short listWidth = list.width;
        short listHeight = list.height;
        int visibleHeight = listHeight - separatorGap;
        int itemCount = list.counters[1];
        // Row 0's height is read even when counters[1] is 0, so the array in slots[4] needs at
        // least one entry. Every row is assumed to have the same height: y advances by this step,
        // not by each row's own height.
        int rowHeight = ((Node[]) list.slots[4])[0].height + separatorGap;
        int totalHeight = itemCount * rowHeight + 0;
        list.setContent(content);
        int y = 0;
        short scrollWidth = 0;
        byte style = (byte) list.offsetX;
        if (-15 != style && -19 != style) {
            content.setOrigin((short) 0, (short) separatorGap);
            // Example: five rows of height 20 with separators give a step of 21 and a total of
            // 105; a list height of 101 leaves 100 visible, which trims to 4 whole rows, i.e. 84
            // pixels.
            if (totalHeight > visibleHeight) {
                // Trim the visible area to whole rows.
                int fullRows = visibleHeight / rowHeight;
                visibleHeight = 0 + fullRows * rowHeight;
            }
            content.setSize(listWidth, (short) visibleHeight);
        } else {
            // Scroll styles: the content moves right by the track width and down so its bottom
            // meets the list's bottom edge. With a list height of 100, no separators and three
            // rows of 20, the bar and content are 60 high and start at y 40.
            Node scrollBar = list.getChild(1);
            Node track = scrollBar.getChild(0);
            Node thumb = scrollBar.getChild(1);
            scrollWidth = track.width;
            short trackHeight = track.height;
            int barHeight = visibleHeight;
            if (totalHeight < visibleHeight) {
                barHeight = totalHeight;
            }
            content.setOrigin(scrollWidth, (short) (listHeight - barHeight));
            content.setSize((short) (listWidth - scrollWidth), (short) barHeight);
            // Thumb and track are kept in list slots 5 and 6, where other code holding the list
            // can reach them.
            list.slots[5] = thumb;
            list.slots[6] = track;
            scrollBar.setOrigin((short) 0, (short) (listHeight - barHeight));
            scrollBar.setSize(scrollWidth, (short) barHeight);
            track.setOrigin((short) 0, (short) 0);
            // The thumb sits at the bottom of the bar, one track height above barHeight.
            thumb.setOrigin((short) 0, (short) (barHeight - trackHeight));
        }
        // Both lines, and the per-row dividers below, follow the same order: setParent,
        // notifyAdded on the node in the new line's slot 1, then commit. The lines are pinned at y
        // 0 and y listHeight - 1, which is where the separator gap of 1 above keeps the content
        // clear of them.
        if (hasSeparators) {
            short[] lineColor = makeTriple(51, 149, 215);
            Node topLine = new Node(147);
            topLine.setColor(lineColor);
            topLine.setOrigin((short) 0, (short) 0);
            topLine.setSize(list.width, (short) 1);
            topLine.setParent(list);
            ((Node) topLine.slots[1]).notifyAdded(topLine);
            topLine.commit();
            Node bottomLine = new Node(147);
            bottomLine.setOrigin((short) 0, (short) (listHeight - 1));
            bottomLine.setSize(list.width, (short) 1);
            bottomLine.setColor(lineColor);
            bottomLine.setParent(list);
            ((Node) bottomLine.slots[1]).notifyAdded(bottomLine);
            bottomLine.commit();
            GameUtil.refreshNode(list);
        }
        for (int i = 0; i < itemCount; i++) {
            Node item;
            // Items of type 187 whose flags[1] is 0 are neither placed nor counted in y, so later
            // rows close up the gap; setActive(false) then hides them. Any other item is always
            // placed, at x scrollWidth.
            if ((item = ((Node[]) list.slots[4])[i]) instanceof Node && GameUtil.isType(item.typeInfo, (short) 187)) {
                if (item.flags[1] != 0) {
                    item.setOrigin((short) 0, (short) y);
                    Node label;
                    // An item whose own style byte is -4 has its label in child 1 rather than
                    // child 0.
                    if ((byte) item.offsetX == -4) {
                        label = item.getChild(1);
                    } else {
                        label = item.getChild(0);
                    }
                    item.setSize(content.width, item.height);
                    // The label keeps its own kind and offset as x and y, with x shifted right by
                    // scrollWidth; in scroll styles it is also narrowed by the same amount so it
                    // ends at the same right edge.
                    label.setOrigin((short) (scrollWidth + label.kind), label.offset);
                    byte itemStyle = (byte) list.offsetX;
                    if (-15 == itemStyle || -19 == itemStyle) {
                        label.setSize((short) (label.width - scrollWidth), label.height);
                    }
                    item.setParent(content);
                    y += rowHeight;
                }
                item.setActive(item.flags[1] != 0);
            } else {
                item.setOrigin(scrollWidth, (short) y);
                item.setParent(content);
                y += rowHeight;
            }
            // Every row gets a divider, hidden ones included. The row grows by one pixel and the
            // divider fills that new bottom line: a row of height 20 becomes 21 with the divider
            // at y 20, which matches the step of height + 1 used above.
            if (hasSeparators) {
                Node divider = new Node(147);
                divider.setColor(makeTriple(51, 149, 215));
                Node row = ((Node[]) list.slots[4])[i];
                row.setSize(row.width, (short) (row.height + 1));
                short dividerY = (short) (row.height - 1);
                divider.setSize(row.width, (short) 1);
                divider.setOrigin((short) 0, dividerY);
                divider.setParent(row);
                ((Node) divider.slots[1]).notifyAdded(divider);
                divider.commit();
            }
        }
        list.doLayout();
    }

    /**
     * This and the four public wrappers below have the same body: each casts nextItem(index) to
     * Node, so an item of another type throws ClassCastException.
     */
    private static Node getChildQuiet(Node node, int index) {
        return (Node) node.nextItem(index);
    }

    public static Node getChildByIndex(Node node, int index) {
        return (Node) node.nextItem(index);
    }
    
    public static Node getChild(Node node, int index) {
        return (Node) node.nextItem(index);
    }
    
    public static Node getChildAlt(Node node, int index) {
        return (Node) node.nextItem(index);
    }
    
    public static Node getChildAt(Node node, int index) {
        return (Node) node.nextItem(index);
    }
    
    /**
     * Used by drainNodes to decide when to stop removing.
     */
    public static Node getSecondChild(Node node) {
        return (Node) node.slots[1];
    }
    
    /**
     * Needs sceneRoot to be assigned; the static block does not set it.
     */
    public static Node getRoot() {
        return (Node) sceneRoot.slots[0];
    }
    
    /**
     * root.slots[10] is the same node evictFromCache uses as its cache; this follows its slots[5]
     * and then slots[0].
     */
    public static Node getActiveItem() {
        return (Node) ((Node) ((Node) getRoot().slots[10]).slots[5]).slots[0];
    }
    
    /**
     * Creates the Node(24) on first use and stores it in sceneRoot.slots[2], so later calls return
     * that same instance.
     */
    public static Node getSharedList() {
        if ((Node) sceneRoot.slots[2] == null) {
            sceneRoot.slots[2] = new Node(24);
        }
        return (Node) sceneRoot.slots[2];
    }

    /**
     * Builds a node chosen by the low byte of node.offsetX (-10 to -14), taking its parts from
     * loaded resources, then calls visit(node) on it. Any other style leaves result null and visit
     * throws NullPointerException, so callers must pass only those five styles.
     */
    public static Node createPiece(Node node) {
        Node result;
        Node left, right;
        
        switch ((byte) node.offsetX) {
            case -10:
                // Case -10 repeats loadNodeWithCache by hand so that all three children (51, 52,
                // 53) are read from the source before the holder is released.
                Node loadingNode = GameUtil.findByIndex(851994);
                Node source = (Node) loadingNode.slots[0];
                Node palette = getChildByIndex(source, 51);
                left = getChildQuiet(source, 52);
                right = getChildQuiet(source, 53);
                evictFromCache(loadingNode);
                result = new Node(7, palette, left, right);
                break;
                
            case -11:
                Node board = getChildByIndex(loadNodeWithCache(851994), 56);
                result = new Node(2, board, 0, 1);
                break;
                
            case -12:
                Node piece = getChildByIndex(loadNodeWithCache(851994), 55);
                result = new Node(5, piece);
                break;
                
            case -13:
            case -14:
                // -13 and -14 share one case and differ only in which child (1 or 2) of resource
                // 294921 supplies the tracks.
                if ((byte) node.offsetX == -13) {
                    Node tracks = getChildByIndex(loadNodeWithCache(294921), 1);
                    result = new Node(0, tracks, 0, 1, 2);
                } else {
                    Node tracks = getChildByIndex(loadNodeWithCache(294921), 2);
                    result = new Node(0, tracks, 0, 1, 2);
                }
                break;
                
            default:
                result = null;
                break;
        }
        
        result.visit(node);
        return result;
    }

    /**
     * Maps index 0 to 11 onto text entries 11 to 22 of resource 1409067 (index 3 gives entry 14).
     * Any other index returns null. Each call loads the resource and releases it again.
     */
    public static ByteString getMenuLabel(int index) {
        ByteString result = null;
        
        switch (index) {
            case 0:
                result = GameUtil.getText(loadNodeWithCache(1409067), 11);
                break;
            case 1:
                result = GameUtil.getText(loadNodeWithCache(1409067), 12);
                break;
            case 2:
                result = GameUtil.getText(loadNodeWithCache(1409067), 13);
                break;
            case 3:
                result = GameUtil.getText(loadNodeWithCache(1409067), 14);
                break;
            case 4:
                result = GameUtil.getText(loadNodeWithCache(1409067), 15);
                break;
            case 5:
                result = GameUtil.getText(loadNodeWithCache(1409067), 16);
                break;
            case 6:
                result = GameUtil.getText(loadNodeWithCache(1409067), 17);
                break;
            case 7:
                result = GameUtil.getText(loadNodeWithCache(1409067), 18);
                break;
            case 8:
                result = GameUtil.getText(loadNodeWithCache(1409067), 19);
                break;
            case 9:
                result = GameUtil.getText(loadNodeWithCache(1409067), 20);
                break;
            case 10:
                result = GameUtil.getText(loadNodeWithCache(1409067), 21);
                break;
            case 11:
                result = GameUtil.getText(loadNodeWithCache(1409067), 22);
                break;
        }
        
        return result;
    }

    /**
     * Returns the index of the last entry not greater than targetSlot in a table sorted ascending.
     * Layout: [0] entry count, [5] a fallback target, [6] the index of the last hit (-1 for none),
     * and entries from [7]. The cached index and the one after it are tried first; otherwise a
     * binary search runs and its result is cached in [6].
     */
    public static int findSlot(int targetSlot, short[] slotTable) {
        if (slotTable[6] != -1) {
            short slotIndex = slotTable[6];
            // The next index wraps to 0 after the last entry; a wrapped next of 0 means there is
            // no upper neighbour, so only the lower bound is checked.
            short nextIndex = (short) (slotIndex < slotTable[0] - 1 ? slotIndex + 1 : 0);
            
            if (slotTable[slotIndex + 7] <= targetSlot && 
                (nextIndex == 0 || slotTable[nextIndex + 7] > targetSlot)) {
                return slotIndex;
            }
            
            short nextNextIndex = (short) (nextIndex < slotTable[0] - 1 ? nextIndex + 1 : 0);
            if (slotTable[nextIndex + 7] <= targetSlot && 
                (nextNextIndex == 0 || slotTable[nextNextIndex + 7] > targetSlot)) {
                slotTable[6] = nextIndex;
                return nextIndex;
            }
        }
        
        // Example: four entries 10, 20, 30, 40 and target 25. The anchor starts at 2 (30 > 25), so
        // high becomes 1 and the anchor 1 (20 < 25); low becomes 1, high equals low, the loop
        // ends, and 1 is cached and returned.
        int lowIndex = 0;
        int highIndex = slotTable[0] - 1;
        int anchorIndex = slotTable[0] >> 1;
        
        boolean continueSearch = true;
        while (continueSearch) {
            if (highIndex != lowIndex) {
                short slotValue = slotTable[anchorIndex + 7];
                if (slotValue < targetSlot) {
                    lowIndex = anchorIndex;
                    // Stepping by at least 1 keeps the anchor moving when low and high are
                    // adjacent; the high == low check above stops the loop before an anchor beyond
                    // high is read.
                    int gap = highIndex - anchorIndex;
                    gap >>= 1;
                    if (gap <= 0) {
                        gap = 1;
                    }
                    anchorIndex += gap;
                } else if (slotValue > targetSlot) {
                    highIndex = anchorIndex - 1;
                    int gap = highIndex - lowIndex;
                    gap >>= 1;
                    anchorIndex = highIndex - gap;
                    continue;
                } else {
                    // An exact match returns at once and caches its index.
                    continueSearch = false;
                    slotTable[6] = (short) anchorIndex;
                    return anchorIndex;
                }
            } else {
                continueSearch = false;
            }
        }
        
        // Target below the first entry: the cache is cleared and the search is retried once with
        // the fallback in [5], unless that fallback is 0 or equals the target. With the same
        // entries and target 5, the search ends at index 0 with 10 > 5, so a nonzero fallback is
        // searched instead and -1 is returned only without one.
        if (lowIndex == 0 && slotTable[7] > targetSlot) {
            slotTable[6] = -1;
            if (slotTable[5] != 0 && slotTable[5] != targetSlot) {
                return findSlot(slotTable[5], slotTable);
            }
            return -1;
        } else {
            slotTable[6] = (short) lowIndex;
            return lowIndex;
        }
    }

    /**
     * For every node in root's chain, walks the chain held in its slots[1] and links each entry
     * with the tile that GameUtil.pickTile picks for its level and flag.
     */
    public static void refreshAll(Node root) {
        for (Node current = root.getFirst(); current != null; current = current.getNext()) {
            for (Node childList = ((Node) current.slots[1]).getFirst(); childList != null; childList = childList.getNext()) {
                byte levelNo = childList.getLevel();
                childList.chainPair(levelNo, GameUtil.pickTile(levelNo, childList.getFlag()));
            }
        }
    }

    /**
     * Raises the logical length in counters[1] to at least minSize * 3, matching the three-int
     * stride that setEntryValue and getEntryKey use on the same slots[0] array. It never shrinks:
     * a larger current count is kept.
     */
    public static void ensureCapacity(Node node, int minSize) {
        int newSize = node.getCount();
        int required = minSize * 3;
        if (newSize <= required) {
            newSize = required;
        }
        
        int currentSize;
        if ((currentSize = node.getCount()) < newSize) {
            int allocatedSize = newSize;
            // Growth is at least counters[0]. Example: count 6, minSize 4, counters[0] 10: the
            // required length is 12, but 12 - 6 < 10, so 16 ints are allocated.
            if (newSize - currentSize < node.counters[0]) {
                allocatedSize = currentSize + node.counters[0];
            }
            
            int[] newArray = new int[allocatedSize];
            // The copy is bounded by counters[1] before it is overwritten below, so only the old
            // logical length is carried over.
            for (int i = 0; i < node.counters[1]; i++) {
                newArray[i] = ((int[]) node.slots[0])[i];
            }
            node.slots[0] = newArray;
        }
        node.counters[1] = newSize;
    }

    /**
     * Masks each byte to 0..255 before widening, so a byte of -1 is stored as 255. Reads three
     * bytes in a row from source's current position.
     */
    public static void readColor(Node source, short[] target) {
        target[0] = (short) (source.readByte() & 0xff);
        target[1] = (short) (source.readByte() & 0xff);
        target[2] = (short) (source.readByte() & 0xff);
    }

    /**
     * The payload is taken from the holder before evictFromCache releases it.
     */
    public static Node loadNodeWithCache(int index) {
        Node loadingNode = GameUtil.findByIndex(index);
        Node result = (Node) loadingNode.slots[0];
        evictFromCache(loadingNode);
        return result;
    }

    /**
     * Same load-and-release sequence as loadNodeWithCache, but returns item key of the payload as
     * a ByteString.
     */
    public static ByteString loadLabel(int key, int resourceId) {
        Node loadingNode = GameUtil.findByIndex(resourceId);
        ByteString label = (ByteString) ((Node) loadingNode.slots[0]).nextItem(key);
        evictFromCache(loadingNode);
        return label;
    }

    /**
     * Releases one reference to a loaded node. When its counter in counters[1] reaches 0 and the
     * data store's count for its id is 0 or below, the node is cleared and its lookup entry
     * nulled. Its linked ids are then released recursively, whether or not this node was freed.
     */
    public static void evictFromCache(Node node) {
        Node cache = (Node) getRoot().slots[10];
        Node dataStore = (Node) cache.slots[6];
        
        node.counters[1]--;
        int nodeId = node.getId();
        
        if (node.counters[1] == 0) {
            int[] countArray = (int[]) dataStore.slots[2];
            
            // The count and lookup arrays are indexed by the low 15 bits of the id: id 32769 uses
            // slot 1. The unsigned shift by 0 leaves the value unchanged.
            if (countArray[(nodeId & 32767) >>> 0] <= 0) {
                node.clear();
                Node[] lookupArray = (Node[]) dataStore.slots[1];
                lookupArray[(nodeId & 32767) >>> 0] = null;
            }
        }
        
        int[] linkedIds = new int[12];
        
        // At most 11 linked ids are requested into a 12-int buffer, so each release recurses into
        // at most 11 nodes per level.
        int count = Node.lookupTransitions(nodeId, linkedIds, (short) 11);
        
        for (int i = 0; i < count; i++) {
            evictFromCache(dataStore.childAt(linkedIds[i]));
        }
    }

    /**
     * Turns each byte into the char with the same unsigned value (byte -23 becomes char 233), so
     * only codes 0 to 255 come out. start + length must not pass the end of bytes.
     */
    public static String readString(ByteString strData, int start, int length) {
        char[] result = new char[length];
        int index = start;
        
        for (int i = 0; i < length; i++) {
            result[i] = (char) (strData.bytes[index++] & 255);
        }
        
        return new String(result);
    }

    /**
     * Writes two bytes per char, high byte first, and returns the offset just past the last byte
     * written: "AB" at offset 4 fills 4..7 with 0, 65, 0, 66 and returns 8.
     */
    public static int writeChars(String text, byte[] buffer, int offset) {
        int length = text.length();
        int index = offset;
        
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            buffer[index++] = (byte) (ch >>> 8);
            buffer[index++] = (byte) ch;
        }
        
        return index;
    }

    /**
     * The trailing 0 ends the text for lengthOfZeroTerminated, so a value of 0 gives a label of
     * length 0.
     */
    public static ByteString makeByteLabel(byte value) {
        byte[] data = new byte[2];
        data[0] = value;
        data[1] = 0;
        return new ByteString(data);
    }

    /**
     * Runs its work only while root.flags[2] is 0 and then sets it to 1, so later calls do nothing
     * until that flag is cleared elsewhere. The flag is set even when no pending node exists.
     */
    public static void flushPending() {
        Node root = getRoot();
        
        if (root.flags[2] == 0) {
            Node pendingNode = (Node) root.slots[5];
            if (pendingNode != null) {
                pendingNode.setSlotAt(pendingNode, -115, -1);
            }
            root.flags[2] = 1;
        }
    }

    public static short getNextSlot(Node node) {
        Node slotList = (Node) node.slots[7];
        Node child = slotList.getChild(slotList.countChain() - 1);
        // The narrowing cast wraps: an end of 32767 gives -32768.
        return (short) (child.getEnd() + 1);
    }

    /**
     * Each int is narrowed to short, so values outside -32768..32767 wrap.
     */
    public static short[] makeTriple(int a, int b, int c) {
        short[] result = new short[3];
        result[0] = (short) a;
        result[1] = (short) b;
        result[2] = (short) c;
        return result;
    }

    public static short[] makeQuad(short a, short b, short c, short d) {
        short[] result = new short[4];
        result[0] = a;
        result[1] = b;
        result[2] = c;
        result[3] = d;
        return result;
    }

    /**
     * The offset of a line in a box: align 0 gives 0, align 1 half the gap, and any other align the
     * full gap. The halving shift rounds down, so a gap of -7 gives -4.
     */
    public static short alignOffset(byte align, short boxWidth, short lineWidth) {
        short result = 0;
        
        if (align != 0) {
            result = (short) (boxWidth - lineWidth);
            if (align == 1) {
                result >>= 1;
            }
        }
        
        return result;
    }

    /**
     * The unsigned shift keeps the result non-negative: mask 0xF0 with shift 4 turns 0x1234 into
     * 3, and mask 0x80000000 with shift 31 gives 1, not -1.
     */
    public static int extractBits(int value, int mask, int shift) {
        return (value & mask) >>> shift;
    }

    /**
     * Stores levelNo in targetNode.kind and moves the node in slots[5] of every child in
     * targetNode's slots[1] chain under levelProcessors[levelNo], rendering each child after its
     * move. levelNo must be a valid index into that array.
     */
    public static void assignLevel(Node targetNode, byte levelNo, Node[] levelProcessors) {
        targetNode.kind = levelNo;
        
        Node childList = (Node) targetNode.slots[1];
        Node child = childList.getFirst();
        
        while (child != null) {
            Node processor = levelProcessors[levelNo];
            ((Node) child.slots[5]).setParent(processor);
            child.render();
            child = child.getNext();
        }
    }

    /**
     * Linear congruential step on the seed in sceneRoot.counters[0], returning a value in min..max
     * inclusive. When max equals min it returns min without advancing the seed. max - min + 1 must
     * be positive: max = min - 1 divides by zero.
     */
    public static int nextRandom(int min, int max) {
        if (max == min) {
            return min;
        }
        
        int seed = sceneRoot.counters[0];
        long multiplier = 214013L;
        long increment = 2531011L;
        
        // The product is formed in long arithmetic, so it cannot overflow; bits 32 to 62 become
        // the value, and the low 32 bits become the next seed.
        long result = multiplier * seed + increment;
        int randomValue = (int) (result >> 32) & Integer.MAX_VALUE;
        sceneRoot.counters[0] = (int) result;
        
        // From seed 1 the first product is 2745024, below 2^32, so the value is 0 and min is
        // returned; the next call gives 136, which for a range of 0..6 yields 3.
        return min + (randomValue % (max - min + 1));
    }

    /**
     * Only positions above 16 count; position 17 tests bit 1 of value (position p is bit p - 16,
     * as in GameUtil.testBit). Any position of 16 or less gives false, and the shift is only
     * relied on once that check passes.
     */
    public static boolean testBit(int value, int bitPos) {
        boolean isSet = false;
        // Java masks int shift counts to five bits, so position 49 tests the same bit as position
        // 17.
        int shiftedBit = 1 << (bitPos - 16);
        
        if (bitPos > 16 && (value & shiftedBit) != 0) {
            isSet = true;
        }
        
        return isSet;
    }

    /**
     * Only seven steps act, reaching indexes 3, 2, 5, 4, 6, 1 and 8 in that order; index 0 and 7
     * are left alone, the eighth pass does nothing, and the array needs at least nine entries.
     */
    public static void setEnabledAll(boolean enabled, Node[] nodeArray) {
        for (int i = 0; i < 8; i++) {
            switch (i) {
                case 0: nodeArray[3].setActive(enabled); break;
                case 1: nodeArray[2].setActive(enabled); break;
                case 2: nodeArray[5].setActive(enabled); break;
                case 3: nodeArray[4].setActive(enabled); break;
                case 4: nodeArray[6].setActive(enabled); break;
                case 5: nodeArray[1].setActive(enabled); break;
                case 6: nodeArray[8].setActive(enabled); break;
            }
        }
    }

    /**
     * Reparents only the first four entries; the array needs at least four.
     */
    public static void attachAllTo(Node targetNode, Node[] nodeArray) {
        for (int i = 0; i < 4; i++) {
            nodeArray[i].setParent(targetNode);
        }
    }

    /**
     * Both range checks run before elementAt, which would throw on a negative or too-large index.
     */
    public static boolean isPageLoaded(int index) {
        if (pageList.size() <= index) {
            return false;
        }
        if (index < 0) {
            return false;
        }
        
        if (pageList.elementAt(index) == null) {
            return false;
        }
        
        return true;
    }

    /**
     * Counts bytes before the first 0; with no 0 in the array the loop reads past the end and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int lengthOfZeroTerminated(byte[] array) {
        int length;
        for (length = 0; array[length] != 0; length++) {}
        return length;
    }

    /**
     * Appends minutes, a colon, then seconds, each with a 0 placed before it when below 10.
     * Example: 125300 ms gives 2 minutes, 5300 ms left and 5 seconds. Minutes are not capped at
     * 59, and leftover milliseconds are dropped.
     */
    public static void appendTime(ByteString target, int totalMillis) {
        int minutes = totalMillis / (60 * 1000);
        int remainingMillis = totalMillis - minutes * 60 * 1000;
        int seconds = remainingMillis / 1000;
        
        if (minutes < 10) {
            target.append(new ByteString(0).bytes);
        }
        
        target.append(new ByteString(minutes).bytes);
        
        target.append(GameUtil.toByteString(":").bytes);
        
        if (seconds < 10) {
            target.append(new ByteString(0).bytes);
        }
        
        target.append(new ByteString(seconds).bytes);
    }

    /**
     * Walks both nodes up their parent chains until they meet: distance <= 0 moves the current
     * side up, disabling each node it leaves; distance >= 0 moves the target side up. Each step
     * brings distance one closer to 0, and at 0 both sides move. Example: distance -2 lifts the
     * current node twice, then both step together.
     */
    public static void shiftBetween(Node currentNode, Node targetNode, int distance) {
        if (currentNode == targetNode) {
            return;
        }
        
        Node toEnable = null;
        int nextDistance = distance;
        
        if (distance <= 0) {
            currentNode.setEnabled(false);
            currentNode = currentNode.getParent();
            nextDistance = distance + 1;
            
            // When the current side climbs straight onto the target, the target is re-enabled
            // there.
            if (currentNode == targetNode) {
                targetNode.setEnabled(true);
            }
        }
        
        if (distance >= 0) {
            toEnable = targetNode;
            targetNode = targetNode.getParent();
            nextDistance = nextDistance - 1;
        }
        
        shiftBetween(currentNode, targetNode, nextDistance);
        
        // Enabling runs after the recursive call returns, so ancestors on the target side are
        // enabled first and the original target last.
        if (toEnable != null) {
            toEnable.setEnabled(true);
        }
    }

    /**
     * Copies only the first four entries; source needs at least four.
     */
    public static short[] copyTable(short[] source) {
        short[] copy = new short[4];
        copy[0] = source[0];
        copy[1] = source[1];
        copy[2] = source[2];
        copy[3] = source[3];
        return copy;
    }

    /**
     * Returns the first index whose frame's flags[5] equals targetId, or -1. flags[5] is a short,
     * so a targetId outside the short range never matches.
     */
    public static int indexOfId(Node collection, int targetId) {
        int count = collection.counters[1];
        
        for (int i = 0; i < count; i++) {
            short id = collection.getFrame(i).flags[5];
            if (id == targetId) {
                return i;
            }
        }
        
        return -1;
    }

    public static void drainNodes(int count, Node collection) {
        // Removes the first entry at least once, then keeps removing while slots[1] holds a node
        // whose id is nonzero.
        do {
            collection.removeFirst();
        } while (getSecondChild(collection) != null && getSecondChild(collection).getId() != 0);
    }

    /**
     * Entries are three ints each in slots[0]: the key at index * 3 and the value at index * 3 +
     * 1, so index 2 writes position 7.
     */
    public static void setEntryValue(Node base, int index, int newValue) {
        ((int[]) base.slots[0])[index * 3 + 1] = newValue;
    }

    public static int getEntryKey(Node base, int index) {
        return ((int[]) base.slots[0])[index * 3];
    }

    /**
     * Wraps refNode in newNode: newNode takes refNode's position and size, is inserted into
     * refNode's old parent just before it, and refNode moves inside it at 0,0. refNode is
     * reparented last because insertBefore needs it still under its old parent. A null refNode
     * leaves everything unchanged.
     */
    public static void relinkNode(Node newNode, Node refNode) {
        if (refNode != null) {
            newNode.setBounds(refNode.kind, refNode.offset, refNode.width, refNode.height);
            refNode.setOrigin((short) 0, (short) 0);
            
            Node parent = refNode.getParent();
            if (parent != null) {
                newNode.setParent(parent);
                parent.insertBefore(newNode, refNode);
            }
            
            refNode.setParent(newNode);
        }
    }

    /**
     * Copies one row of columns values into output. rowData holds the header length in [0], the
     * column count in [1] and the value width in [2]; values start at 7 + header. Width 2 reads
     * one short per value, and width 1 reads bytes packed two per short.
     */
    public static void readRow(int rowIndex, int[] output, int outOffset, short[] rowData) {
        int header = rowData[0];
        int valueWidth = rowData[2];
        int columns = rowData[1];
        int baseHeader = 7 + header;
        
        int wrappedIndex = GameData.entryIndex(rowIndex, rowData);
        int rowSize = columns * valueWidth;
        int offsetToData = wrappedIndex * rowSize;
        
        // For width 2 the byte offset is halved into a short index: three columns at row 1 give
        // offset 6, so shorts base + 3 to base + 5 are read.
        if (valueWidth > 1) {
            offsetToData = (offsetToData >> 1) + baseHeader;
        }
        
        for (int col = 0; col < columns; col++) {
            short value;
            if (valueWidth == 2) {
                value = rowData[offsetToData];
            } else {
                // With width 1 an even offset takes the high byte of its short and an odd one the
                // low byte, sign-extended by the byte cast. Three columns at row 1 start at offset
                // 3, so column 0 reads the low byte of short base + 1 and column 1 the high byte
                // of base + 2.
                value = (byte) (rowData[baseHeader + (offsetToData >> 1)] >> ((~offsetToData & 1) << 3));
            }
            offsetToData++;
            output[col + outOffset] = value;
        }
    }
}
