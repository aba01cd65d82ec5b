public final class ResourceReader extends Resource
{
    public final void readResource(DataNode ss)
    {
        // Field 21 supplies the size and the format that decode needs for the bytes in field 33.
        ResourceInfo info = (ResourceInfo)Utils.readField((byte)21, true, false, ss);

        width = info.width;
        height = info.height;

        byte[] bytes = (byte[])Utils.readField((byte)33, false, false, ss);

        Utils.decode(info.format, bytes, this);

        source = null;
    }

}
