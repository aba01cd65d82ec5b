/**
 * Holds the header and decoding state of one chunk read from a grid stream; the constructor picks
 * a loader by type code, and that loader fills this object's fields.
 */
public final class ChunkDecoder {

  public byte type;
  public byte mode;


  public boolean compressed, finished;
  public int length, index;
  
  public int count, lastValue;
  public Codec source;

  public int offset, bufferPos;

  public byte[] buffer;
  public int[] table;

  public Grid stream;
  public ChunkDecoder next, parent;
  // the piece before this one in its chain (the chain's head has none)
  public ChunkDecoder previous;
  // set while the piece still has to take the style of its mode
  public boolean needsStyle;
  // the playfield the piece belongs to
  public World owner;
  
  // the type code selects how the chunk header is read from the stream
  public ChunkDecoder (Grid in, int type)
  {
    this.type = (byte) type;
    switch (type)
    {
    // Type 0 reads with a width argument of 1 and resets index to 0, while every other type passes
    // 4; codes without a case, including 1, go to the default loader.
    case 0:
      GameData.loadChunk(in, 1, this);

      this.index = 0;
      break;
    case 2:
      GameData.loadPackedChunk(in, 4, this);
      break;
    case 3:
      GameUtil.loadIndexedChunk(in, 4, this);
      break;
    case 4:
      GameData.loadTableChunk(in, 4, this);
      break;
    case 5:
      GameUtil.loadRunChunk(in, 4, this);
      break;
    case 6:
      GameUtil.loadLinkedChunk(in, 4, this);
      break;
    case 7:
      GameData.loadTiledChunk(in, 4, this);
      break;
    default:
        GameData.loadDefaultChunk(in, 4, this);
    }
  }
    /** The level the piece was dealt at (GameUtil.advance raises the mode state's highest to it). */
    public int level;

}
