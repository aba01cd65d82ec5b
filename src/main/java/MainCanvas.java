/**
 * The UI canvas of family C's helpers: the root list (item 0 the main view), the desktop and the
 * answered requests; a suspended canvas takes no input while a transition runs.
 */
public final class MainCanvas {
    public WidgetList root = new WidgetList();
    public Widget desktop;
    public RequestQueue requests = new RequestQueue();
    public boolean suspended;

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    /**
     * Requests in the order they were answered.
     */
    public static final class RequestQueue {
        public Request first;
        public Request last;

        public void enqueue(Request request) {
            request.next = null;
            if (last == null) {
                first = request;
            } else {
                last.next = request;
            }
            last = request;
        }

        public Request dequeue() {
            Request request = first;
            if (request != null) {
                first = request.next;
                if (first == null) {
                    last = null;
                }
                request.next = null;
            }
            return request;
        }
    }
}
