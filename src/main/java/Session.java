public class Session {
    // ---- read by GameUtil.4 ----
    /** The channel the session's messages go out on. */
    public Channel channel;

}