package com.garlevel.spacetraveller.view;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import ads.AdManager;
import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.util.ScreenLauncher;

public class SpaceMidlet extends MIDlet{
    static Hashtable vservConfigHashTable;
    public static SpaceMidlet instance;

    public void VSERV_BCI_orgApp_Start_001() {

    }

    public SpaceMidlet() {
    }

    public void VSERV_BCI_orgApp_Start_000() {

        vservConfigHashTable = new Hashtable();
        // put DATA "analyticsName" we can able to set Name of the  application by using key as "analyticsName" and "name of the applcation" of application.

        vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");

        // and also we can able to set precise application ID or campaign ID or we can able send our OwnPublisher ID  provided   remember we need to specify only "propId"

        vservConfigHashTable.put("propId", "YOUR_PROP_ID");

        new VservAgent(this, vservConfigHashTable).showAtStart();


        instance = this;
        byte[] joyband = GameUtil.loadRecord("liked");

        if (joyband != null) {
            AdManager.likeCount = Integer.parseInt(new String(joyband));
        }

        GameCanvas gamecanvas =new GameCanvas();

	    ScreenLauncher.launch(gamecanvas,this);

         Display.getDisplay(this).setCurrent(gamecanvas);

	
    }

    public void pauseApp() {
    }

    protected void startApp() {

        vservConfigHashTable = new Hashtable();
        // put DATA "analyticsName" we can able to set Name of the  application by using key as "analyticsName" and "name of the applcation" of application.

        vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");

        // and also we can able to set precise application ID or campaign ID or we can able send our OwnPublisher ID  provided   remember we need to specify only "propId"

        vservConfigHashTable.put("propId", "YOUR_PROP_ID");

        new VservAgent(this, vservConfigHashTable).showAtStart();



        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("cancelLabel", "Continue");
        vservConfigHashTable.put("appId_start", "YOUR_APP_ID");


        vservConfigHashTable.put("viewMandatory_start", "true");
        new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtStart();
    }

    public void destroyApp(boolean unconditional) {

        if (unconditional) {

            vservConfigHashTable = new Hashtable();
            // put DATA "analyticsName" we can able to set Name of the  application by using key as "analyticsName" and "name of the applcation" of application.

            vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");

            // and also we can able to set precise application ID or campaign ID or we can able send our OwnPublisher ID  provided   remember we need to specify only "propId"

            vservConfigHashTable.put("propId", "YOUR_PROP_ID");

            new VservAgent(this, vservConfigHashTable).showAtEnd();



            vservConfigHashTable = new Hashtable();
            vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
            vservConfigHashTable.put("showAt", "both");
            vservConfigHashTable.put("cancelLabel", "Continue");

            vservConfigHashTable.put("viewMandatory_end", "true");
            new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtEnd();

        }
    }

}
