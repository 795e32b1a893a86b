// Stand-in for the Vserv full-screen ad SDK (VSERV_BCI_CLASS_000, also known as VservFullScreenAd):
// it shows no ad; after the start "ad" it hands over to the application, after the end "ad" the MIDlet ends.
package com.garlevel.spacetraveller.view;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 {
    private static boolean started;
    private static boolean ended;
    private MIDlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        if (started) {
            return;
        }
        started = true;
        ((SpaceMidlet) midlet).VSERV_BCI_orgApp_Start_000();
    }

    public void showAtEnd() {
        // destroyApp(true), which the host calls on notifyDestroyed, asks for the end ad again
        if (ended) {
            return;
        }
        ended = true;
        midlet.notifyDestroyed();
    }
}
