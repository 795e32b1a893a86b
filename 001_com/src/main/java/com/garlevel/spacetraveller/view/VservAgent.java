package com.garlevel.spacetraveller.view;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class VservAgent implements Runnable

{

    private Hashtable config = new Hashtable();
    private Thread th;
    private long lastRunTime;
  private long now;
    private long elapsed;
    private boolean running = false;
    private String trackType = "";
    private static String UID = "0";
    private RecordStore rs = null;
    private static String rmsName = "";
    public MIDlet midlet;
    public static boolean endInstanceAlreadyRunning = false;
    private static long startTime = 0;
    private long sessionTime = 0;
    private String url = "";
    private boolean timeToSendTracker = false;
    private static boolean timeToFlush = false;
    private long flushNowTimer;

    /**
     * create a new Tracker instance
     *
     * @param midlet      The calling MIDlet's main class
     * @param ahashtable2 Remember we have to provide property/campaign ID for our application as well as application/
     *                    campaign Name of the property and these data needs to be provided  with Hashtable like
     *                    ahashtable2.put("propId",<"Your CampaignIDk"); ahashtable2.put("analyticsName","YourAppName");
     *                    Name of the keys should keep uniform
     */
    public VservAgent(MIDlet midlet, Hashtable ahashtable2) {
        try {
            if (endInstanceAlreadyRunning) {
                return;
            }
            this.midlet = midlet;
            this.config = ahashtable2;
            running = true;
        } catch (Exception exception) {

        }
    }

    /**
     * Send the "start" track to the tracker
     */
    public void showAtStart() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            trackType = "start";
            //Send track for start
            try {
                sendTracking();
            } catch (Exception exception1) {

            }
        } else {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Send the "end" track to the tracker
     */
    public void showAtEnd() {
        if (endInstanceAlreadyRunning) {
            return;
        }
        trackType = "end";
        timeToFlush = false;
        saveSession();
        endInstanceAlreadyRunning = true;

        try {
            sendTracking();
        } catch (Exception exception) {

        }
    }

    /**
     * Session timer
     */
    private void saveSession() {
        sessionTime = System.currentTimeMillis() - startTime;

        try {
            openStore();
            updateRecord(sessionTime + "", 2);
            closeStore();
        } catch (Exception exception) {
        }
    }

    /**
     * Open the RMS store
     */
    private void openStore() {
        try {
            rs = RecordStore.openRecordStore(rmsName, true);
        } catch (Exception e) {
        }
    }

    /**
     * Close the RMStore
     */
    private void closeStore() {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Write a record into the RMS store
     *
     * @param rmsData
     */
    public void writeRecord(String rmsData) {

        byte[] rec = rmsData.getBytes();
        try {
            rs.addRecord(rec, 0, rec.length);
        } catch (Exception e) {
        }
    }


    /**
     * Update a record in the RMS store
     *
     * @param rmsData - data to set
     * @param id      - the record index to update
     */
    public void updateRecord(String rmsData, int id) {

        byte[] rec = rmsData.getBytes();
        try {
            rs.setRecord(id, rec, 0, rec.length);
        } catch (Exception e) {
        }
    }


    /**
     * Read the record with the given id from the RMS store as a String
     */
    public String getRecordFormRMS(int id) {
        String userID_ = "";
        try {
            byte[] recData = new byte[5];
            for (int i = id; i < id + 1; i++) {
                if (rs.getRecordSize(i) > recData.length) {
                    recData = new byte[rs.getRecordSize(i)];
                }

                int len = rs.getRecord(i, recData, 0);
                userID_ = new String(recData, 0, len);
            }
        } catch (Exception e) {
        }
        return userID_;
    }


    /**
     * Build the VServ tracking URL and schedule it to be sent
     */
    private void sendTracking() {
        if (th == null) {
            th = new Thread(this);
            th.start();
        }
        String s = "https://s.vserv.mobi/analytic/track.php?propId=" + config.get("propId");
        if (trackType.equals("start")) {


            String s5 = "";
            String s6 = "";
            String s7 = "";
            if (System.getProperty("microedition.profiles") != null) {
                s5 = System.getProperty("microedition.profiles");
            }
            if (System.getProperty("microedition.configuration") != null) {
                s6 = System.getProperty("microedition.configuration");
            }
            if (System.getProperty("microedition.platform") != null) {
                s7 = System.getProperty("microedition.platform");
            }
            String s8 = "" + s7 + " Profile/" + s5 + " Configuration/" + s6;

            Vector imei = new Vector();
            imei.addElement("phone.imei");
            imei.addElement("com.nokia.IMEI");
            imei.addElement("com.nokia.mid.imei");
            imei.addElement("com.sonyericsson.imei");
            imei.addElement("IMEI");
            imei.addElement("com.motorola.IMEI");
            imei.addElement("com.samsung.imei");
            imei.addElement("com.siemens.imei");
            imei.addElement("com.lge.imei");

            String s10 = "";


            s += "&ua=" + encodeForUrl(s8);

            if (System.getProperty("microedition.locale") != null) {
                s += "&lc=" + encodeForUrl(System.getProperty("microedition.locale"));
            }
            if (System.getProperty("wireless.messaging.sms.smsc") != null) {
                s += "&smsc=" + encodeForUrl(System.getProperty("wireless.messaging.sms.smsc"));
            }

            Enumeration enumeration = imei.elements();
            while (enumeration.hasMoreElements()) {
                s10 = System.getProperty((String) enumeration.nextElement());
                if (s10 != null && s10.trim().length() >= 8) {
                    s += "&im=" + encodeForUrl(s10);
                    break;
                }
            }


            String s11 = "";
            Vector cellid = new Vector();
            cellid.addElement("phone.cid");
            cellid.addElement("CellID");
            cellid.addElement("Cell-ID");
            cellid.addElement("com.nokia.mid.cellid");
            cellid.addElement("com.sonyericsson.net.cellid");
            cellid.addElement("com.samsung.cellid");
            cellid.addElement("com.siemens.cellid");

            Enumeration enumeration2 = cellid.elements();
            while (enumeration2.hasMoreElements()) {
                s11 = System.getProperty((String) enumeration2.nextElement());
                if (s11 != null && s11.trim().length() >= 0) {
                    s += "&ce=" + encodeForUrl(s11);
                    break;
                }
            }

            String s12 = "";
            Vector networkid = new Vector();
            networkid.addElement("com.nokia.mid.networkid");
            Enumeration enumeration3 = networkid.elements();
            while (enumeration3.hasMoreElements()) {
                s12 = System.getProperty((String) enumeration3.nextElement());
                if (s12 != null && s12.trim().length() >= 0) {
                    s += "&nc=" + encodeForUrl(s12);
                    break;
                }
            }


            String s13 = "";
            Vector countrycode = new Vector();
            countrycode.addElement("com.nokia.mid.countrycode");
            Enumeration enumeration4 = countrycode.elements();
            while (enumeration4.hasMoreElements()) {
                s13 = System.getProperty((String) enumeration4.nextElement());
                if (s13 != null && s13.trim().length() >= 0) {
                    s += "&cc=" + encodeForUrl(s13);
                    break;
                }
            }

            String s14 = "";
            Vector lac = new Vector();
            lac.addElement("phone.lac");
            lac.addElement("com.nokia.mid.lac");
            lac.addElement("com.sonyericsson.net.lac");
            Enumeration enumeration5 = lac.elements();
            while (enumeration5.hasMoreElements()) {
                s14 = System.getProperty((String) enumeration5.nextElement());
                if (s14 != null && s14.trim().length() >= 0) {
                    s += "&lac=" + encodeForUrl(s14);
                    break;
                }
            }

            if (config.containsKey("analyticsName")) {
                s += "&mn=" + encodeForUrl(config.get("analyticsName").toString());
            } else if (midlet.getAppProperty("MIDlet-Name") != null) {
                s += "&mn=" + encodeForUrl(midlet.getAppProperty("MIDlet-Name"));
            }

            String namePlusId;
            if (config.containsKey("propId") && config.get("propId").toString().length() < 32) {
                int diffLength = 32 - config.get("propId").toString().length() - 1;
                int addLength = midlet.getAppProperty("MIDlet-Name").toString().trim().length();
                if (diffLength > 0 && addLength > diffLength) {
                    namePlusId = midlet.getAppProperty("MIDlet-Name").toString().trim().substring(0, diffLength);
                } else {
                    namePlusId = midlet.getAppProperty("MIDlet-Name").toString().trim();
                }
                rmsName = config.get("propId").toString() + "_" + namePlusId;
            } else {
                rmsName = "vserv";
            }
            if (midlet.getAppProperty("MIDlet-Vendor") != null) {
                s += "&mv=" + encodeForUrl(midlet.getAppProperty("MIDlet-Vendor"));
            }

            s += "&vr=" + encodeForUrl("0.0.10");
        }

        if (trackType.equals("end")) {
            if (Integer.parseInt(UID) > 0) {
                s += "&uId=" + encodeForUrl(UID);
            } else {
                s += "&uId=";
            }

            s += "&st=" + encodeForUrl(sessionTime + "");
        }

        url = s;

        if (trackType.equals("start")) {
            try {
                openStore();
                if (rs.getNumRecords() == 0 && rs.getNextRecordID() == 1) {
                    writeRecord(UID);
                    writeRecord(sessionTime + "");
                    url = url + "&uId=";
                } else {
                    String s2 = getRecordFormRMS(1);
                    if (Integer.parseInt(s2) > 0) {
                        url = url + "&uId=" + encodeForUrl(s2);
                    } else {
                        url = url + "&uId=";
                    }

                    String s3 = getRecordFormRMS(2);
                    url = url + "&st=" + encodeForUrl(s3);
                    UID = s2;
                    updateRecord("0", 2);
                }
                closeStore();
            } catch (Exception exception2) {
            }
        }
        timeToSendTracker = true;
    }


    private static String encodeForUrl(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case 32: // ' '
                    stringbuffer.append("%20");
                    break;

                case 47: // '/'
                    stringbuffer.append("%2F");
                    break;

                case 45: // '-'
                    stringbuffer.append("%2D");
                    break;

                case 60: // '<'
                    stringbuffer.append("%3C");
                    break;

                case 62: // '>'
                    stringbuffer.append("%3E");
                    break;

                case 58: // ':'
                    stringbuffer.append("%3A");
                    break;

                default:
                    stringbuffer.append(c);
                    break;
            }
        }

        return stringbuffer.toString();
    }


    public void run() {
        try {

            while (running) {
                if (timeToFlush) {
                    if ((System.currentTimeMillis() - flushNowTimer) >= 30000) {
                        saveSession();
                        flushNowTimer = System.currentTimeMillis();
                    }
                }
                lastRunTime = System.currentTimeMillis();
                if (timeToSendTracker) {
                    HttpConnection httpconnection = null;
                    String s1 = url;
                    try {
                        do {
                            int i = 0;
                            httpconnection = (HttpConnection) Connector.open(s1, 3);
                            i = httpconnection.getResponseCode();
                            if (i == 307 || i == 302 || i == 301) {
                                s1 = httpconnection.getHeaderField("location");
                                httpconnection.close();
                            } else {
                                if (i == 200 && httpconnection.getHeaderField("X-VSER-ANALYTIC-ID") != null && trackType.equals("start")) {
                                    UID = httpconnection.getHeaderField("X-VSER-ANALYTIC-ID");
                                    openStore();
                                    updateRecord(UID, 1);
                                    closeStore();
                                }
                                break;
                            }
                        } while (true);
                    } catch (Exception exception3) {
                    } finally {
                        try {
                            if (httpconnection != null) {
                                httpconnection.close();
                            }
                            System.gc();
                        } catch (Exception exception) {
                        }
                    }
                    flushNowTimer = System.currentTimeMillis();
                    timeToFlush = true;
                    timeToSendTracker = false;
                }
            now = System.currentTimeMillis();
            elapsed = now - lastRunTime;
            if (elapsed < 80){
                Thread.sleep(80 - elapsed);
            } else {
                Thread.yield();
            }
            }
        } catch (Exception exception) {
        }
    }


}
