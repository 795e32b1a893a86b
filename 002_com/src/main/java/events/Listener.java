package events;

/** Receives the events of a menu screen loaded from a .menuex file. */
public interface Listener {
    void handleEvent(Event event);
}
