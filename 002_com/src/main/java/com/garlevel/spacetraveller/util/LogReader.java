package com.garlevel.spacetraveller.util;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LogReader
        extends MIDlet
        implements CommandListener {

    //getting the record store object
    private RecordStore recordStore;

    //creating a form
    private Form logForm;

    //creating menu items for the form
    private Command clearCommand = new Command("Clear", Command.BACK, 1);
    private Command exitCommand = new Command("Exit", Command.ITEM, 1);

    public LogReader() {

        //creating the Recordstore
        try {
            recordStore = RecordStore.openRecordStore("LogReader", true);
        } catch (Exception e) {
            System.out.println("Error opening the recordstore " + e);
        }

        //creating and setting up the form
        logForm = new Form("Log");
        logForm.addCommand(clearCommand);
        logForm.addCommand(exitCommand);
        logForm.setCommandListener(this);
        try {
            //loading the saved records
            loadRecords();
        } catch (Exception e) {
            System.out.println("Error while reading the records");
        }
    }

    /*
     * startApp() is called when application is brought into foreground from
     * background
     *@see javax.microedition.midlet.MIDlet#startApp()
     *@return void
     */
    public void startApp() {
        Display.getDisplay(this).setCurrent(logForm);
    }

    /*
     * pauseApp() is called when application is taken into background from
     * foreground
     *@see javax.microedition.midlet.MIDlet#pauseApp()
     *@return void
     */
    public void pauseApp() {
    }

    /*
     * destroyApp() is called just before is application terminates
     *@see javax.microedition.midlet.MIDlet#destroyApp()
     *@return void
     */
    public void destroyApp(boolean unconditional) {
    }

    private void loadRecords() throws RecordStoreException {
        int recordNum;
        String record;
        int numRecords = recordStore.getNumRecords();
        for (int i = 0; i < numRecords; i++) {
            //adding the records to the form
            recordNum = i + 1;
            byte[] rec = recordStore.getRecord(recordNum);
            record = new String(rec);
            logForm.append(record);
        }
        recordStore.closeRecordStore();
    }

    public void commandAction(Command mComm, Displayable d) {
        if (mComm == this.clearCommand) {
            try {
                //clearing all the records
                RecordStore.deleteRecordStore("LogReader");
                recordStore = null;
                //deleting form
                logForm.deleteAll();
            } catch (Exception e) {
                System.out.println("Exception in clearrecords " + e);
            }
        } else if (mComm == this.exitCommand) {
            try {
                destroyApp(true);
                notifyDestroyed();
            } catch (Exception ex2) {
            }
        }
    }
}
