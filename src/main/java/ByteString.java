/**
 * Characters are read from data starting at offset; length counts characters, not bytes.
 */
public final class ByteString {
    public int offset;
    public byte[] data;
    public byte encoding;
    public short length;

    public ByteString() {
    }

    // Encoding 0 reads big-endian 16-bit chars; otherwise single bytes, mapped through the ISO table above 127
    public final String toString() {
        StringBuffer buffer = new StringBuffer();

        // In two-byte mode each character uses two bytes, so the buffer must hold offset + 2 *
        // length bytes.
        for (int index = 0; index < this.length; ++index) {
            short code;
            if ((this.encoding & 127) == 0) {
                int position = this.offset + (index << 1);
                code = (short) ((this.data[position] & 255) << 8 | this.data[position + 1] & 255);
            } else {
                code = (short) (this.data[this.offset + index] & 255);
            }

            char character;
            // The high bit of encoding is ignored when choosing the mode.
            if (code > 127 && (this.encoding & 127) != 0) {
                if ((code < 128 || code > 255) && Platform.debug) {
                    Util.log((new StringBuffer()).append(Platform.logPrefix).append("iso2utf.character code: ").append(code).append(" is out of bounds for this method (must be in the range 128-255)").toString(), 4);
                }

                // Single-byte codes are 0..255, so the table index is always 0..127.
                character = (char) GameData.charMap[code - 128];
            } else {
                character = (char) code;
            }

            buffer.append(character);
        }

        return buffer.toString();
    }
    // ---- the zero-terminated single-byte text TetrisHelper builds ----

    /** The text's bytes, ended by a 0; data, offset 0 and length describe the same text. */
    public byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
        this.data = bytes;
        this.offset = 0;
        this.encoding = 1;
        this.length = (short) TetrisHelper.lengthOfZeroTerminated(bytes);
    }

    /** The decimal digits of n. */
    public ByteString(int n) {
        this(GameUtil.toByteString(Integer.toString(n)).bytes);
    }

    /** Appends a zero-terminated byte text. */
    public void append(byte[] more) {
        int length = TetrisHelper.lengthOfZeroTerminated(bytes);
        int added = TetrisHelper.lengthOfZeroTerminated(more);
        byte[] joined = new byte[length + added + 1];
        System.arraycopy(bytes, 0, joined, 0, length);
        System.arraycopy(more, 0, joined, length, added);
        bytes = joined;
        data = joined;
        this.length = (short) (length + added);
    }

}
