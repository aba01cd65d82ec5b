/**
 * An outgoing message (MAP: Message = ByteSink): bytes written at position, its type and the
 * channel it goes out on.
 */
public final class Message extends ByteSink {
    public int type;
    public Channel channel;

    public Message(int size) {
        super(size);
    }
}
