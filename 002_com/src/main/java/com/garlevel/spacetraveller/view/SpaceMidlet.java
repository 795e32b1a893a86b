/*
 * Starts the game and runs a rate prompt around it. The constructor restores a stored like count,
 * creates the Rater, hands a new GameCanvas to Launcher, shows it and counts this launch by
 * calling commandAction with startCommand itself. Launch counts are kept as one byte in the
 * "RateMyApp" store; the fifth and tenth launches raise an alert offering rate, later and exit,
 * whose choices come back to commandAction.
 */
package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.util.Launcher;
import rating.Rater;
import rating.Storage;
import prefs.Preferences;

public class SpaceMidlet extends MIDlet implements CommandListener {

    private Form form = null;
    /**
     * Set in the constructor so other code can reach the running MIDlet.
     */
    public static SpaceMidlet instance;
    //The object that holds all of the relevant RateMyApp information
    private Rater rater = null;
    // the commands of the rating prompt, and the one that counts the runs
    Command laterCommand = new Command(com.nokia.example.rma.a_2.b("Later"), Command.CANCEL, 2);
    Command startCommand = new Command(com.nokia.example.rma.a_2.b("Start"), Command.SCREEN, 1);
    Command rateCommand = new Command(com.nokia.example.rma.a_2.b("Rate"), Command.OK, 1);
    Command exitCommand = new Command(com.nokia.example.rma.a_2.b("Exit"), Command.EXIT, 3);
    Command backCommand = new Command(com.nokia.example.rma.a_2.b("Back"), Command.BACK, 3);

    public SpaceMidlet() {

        instance = this;

        byte[] l;
        if ((l = DeviceUtil.loadBytes("liked")) != null) {
            // The stored bytes are parsed as decimal text; a record that isn't makes parseInt
            // throw out of the constructor.
            Preferences.likeCount = Integer.parseInt(new String(l));
        }
        rater = new Rater(this);
        // Create Canvas
        GameCanvas canvas = new GameCanvas();
        Display display = Display.getDisplay(this);

        // Start and set canvas
        Launcher.start(canvas, this);
        display.setCurrent(canvas);
        // Counts this launch without any user action.
        commandAction(startCommand, canvas);

    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean arg0) {
        // Only an unconditional destroy ends the MIDlet here.
        if (arg0) {
            notifyDestroyed();
        }
    }

    public void commandAction(Command c, Displayable arg) {
        if (c == laterCommand) {
            rater.run();

        } else if (c == startCommand) {

            // A missing record counts as zero runs.
            int timesRun = 0;
            byte[] foo = Storage.load("RateMyApp");
            if (foo != null) {
                timesRun = foo[0];
            }
            // Counting stops at 10: stored 4 becomes 5 and prompts, stored 9 becomes 10 and
            // prompts, stored 10 does nothing.
            if (timesRun < 10) {
                timesRun++;
                saveRateCount(timesRun);

                // Same as timesRun == 5.
                if (timesRun - 1 == 5 - 1) {

                    showRatePrompt(false);
                } else if (timesRun - 1 == 10 - 1) {

                    showRatePrompt(true);
                }
            }

        } else if (c == rateCommand) {

            rater.run();
            boolean status = false;
            try {

                // The count is saved as 10 only after the request succeeds, so the prompt never
                // returns; a true result means the MIDlet has to exit before the request is
                // handled, so it is destroyed, otherwise it is paused.
                status = platformRequest("http://store.ovi.mobi/content/APP_ID/comments/add");
                saveRateCount(10);// only one time

                if (!status) {
                    notifyPaused();
                } else {
                    notifyDestroyed();
                }
            } catch (Exception e) {
                // A failed request shows a three-second error alert and leaves the run count as it
                // was.
                Alert alert = new Alert(com.nokia.example.rma.a_2.b("Error while rating"));
                alert.setString(com.nokia.example.rma.a_2.b("Rating unsuccesfull"));
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                Display display = Display.getDisplay(this);
                display.setCurrent(alert);
            }

        } else if (c == exitCommand || c == backCommand) {

            System.out.println("exiting..................");
            // rater.run is called before the MIDlet ends.
            rater.run();
            notifyDestroyed();
        }

    }

    private void showRatePrompt(boolean removePermanently) {

        Alert alert = new Alert(com.nokia.example.rma.a_2.b("Rate Diamond Pick"));
        alert.setString(com.nokia.example.rma.a_2.b("Why not rate it 5 stars in the store?"));

        alert.setCommandListener(this);
        alert.addCommand(rateCommand);
        alert.addCommand(laterCommand);
        alert.addCommand(exitCommand);
        // FOREVER keeps the alert up until one of its commands is chosen.
        alert.setTimeout(Alert.FOREVER);
        rater.show(alert);

    }

    private static void saveRateCount(int timesRun) {
        byte[] data = new byte[1];
        // The byte cast keeps the low 8 bits, which is enough for the stored range 0 to 10.
        data[0] = (byte) timesRun;
        Storage.save("RateMyApp", data);
    }
}
