/*
 * EventHandler forwards events to a LanguageScreen. Type 4 sets its state to the event node's id,
 * and type 0 from node 17 jumps to the target of the node registered under screen.screen with key
 * 1.
 */
package com.garlevel.spacetraveller.view;

import events.Listener;
import events.Event;
import events.Node;
import events.Registry;

final class EventHandler implements Listener {

    private final LanguageScreen screen;

    EventHandler(LanguageScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(Event event) {
        if (event.getType() == 4) {
            screen.setState(event.getNode().getId());
        } else if (event.getType() == 0) {
            Node jointNode = (Node) Registry.get(screen.screen, 1);
            if (event.getNode().getId() == 17) {
                screen.setState(jointNode.getTarget().getId());
            }
        }
    }
}
