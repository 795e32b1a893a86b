package events;

/** A menu event: a control was activated (type 0) or an item of a list was chosen (type 4). */
public final class Event {
    public static final int ACTIVATED = 0;
    public static final int ITEM_CHOSEN = 4;

    private final int type;
    private final Node node;

    public Event(int type, Node node) {
        this.type = type;
        this.node = node;
    }

    public int getType() {
        return type;
    }

    public Node getNode() {
        return node;
    }
}
