/**
 * A question put to the player: whether it was confirmed and, once answered, status 1
 * (confirmed) or 2 (declined); answered requests wait on the canvas queue.
 */
public final class Request {
    public boolean confirmed;
    public int status;
    public Request next;
}
