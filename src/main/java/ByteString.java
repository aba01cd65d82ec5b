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
                byte[] bytes = this.data;
                int position = this.offset + (index << 1);
                code = (short) ((bytes[position] & 255) << 8 | this.data[position + 1] & 255);
            } else {
                code = (short) (this.data[this.offset + index] & 255);
            }

            char character;
            // The high bit of encoding is ignored when choosing the mode.
            if (code > 127 && (this.encoding & 127) != 0) {
                short isoCode = code;
                if ((code < 128 || code > 255) && Platform.debug) {
                    Util.log((new StringBuffer()).append(Platform.logPrefix).append("iso2utf.character code: ").append(isoCode).append(" is out of bounds for this method (must be in the range 128-255)").toString(), 4);
                }

                // Single-byte codes are 0..255, so the table index is always 0..127.
                character = (char) Platform.isoTable[isoCode - 128];
            } else {
                character = (char) code;
            }

            buffer.append(character);
        }

        return buffer.toString();
    }
}
