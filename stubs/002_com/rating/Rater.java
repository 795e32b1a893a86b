// Stand-in for the prompt part of Nokia's RateMyApp library (outside code): show(alert) puts the
// rating prompt over what the application shows, run() gives the screen back to it.
package rating;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Rater implements Runnable {
    private final MIDlet midlet;
    private Displayable previous;

    public Rater(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void show(final Alert alert) {
        final Display display = Display.getDisplay(midlet);
        // after the screen changes already asked for, so that the application's screen is the one kept
        display.callSerially(new Runnable() {
            public void run() {
                if (!(display.getCurrent() instanceof Alert)) {
                    previous = display.getCurrent();
                }
                display.setCurrent(alert);
            }
        });
    }

    public void run() {
        if (previous != null) {
            Display.getDisplay(midlet).setCurrent(previous);
            previous = null;
        }
    }
}
