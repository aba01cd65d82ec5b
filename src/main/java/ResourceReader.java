import javax.microedition.lcdui.Image;

public final class ResourceReader extends Resource
{
    /** The image's size, its PNG bytes until it is decoded, and the image made from them. */
    public short width;
    public short height;
    public byte[] source;
    public Image image;

    public final void readResource(Record record)
    {
        // Field 21 is the image: its size, format and bytes, decoded as readValue reads it.
        Picture picture = (Picture)GameUtil.readValue((byte)21, true, false, record);

        width = picture.width;
        height = picture.height;

        image = picture.image;

        source = null;
    }

}
