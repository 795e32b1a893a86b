/*
 * Loads the four images of a like banner, puts them in Dimensions slots 0 to 3, builds the banner
 * menu from a menu resource and switches the game canvas to state 24. The other two methods raise
 * and save a like counter and then show two ad screens, each through its own agent.
 * openFacebookAndShowAd also asks the platform to open a web page before the ads. Each agent gets
 * a newly built Hashtable, so the shared vservConfigHashTable field holds only the configuration
 * passed most recently.
 */
package ads;

import menu.Dimensions;
import menu.Menu;
import menu.MenuLoader;

import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.view.SpaceMidlet;
import com.garlevel.spacetraveller.view.VSERV_BCI_CLASS_000;
import com.garlevel.spacetraveller.view.VservAgent;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.GameViewConfig;

import gfx.FrameSet;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class AdManager {

    /**
     * Replaced before each agent is created, so it refers only to the latest agent's
     * configuration.
     */
    static Hashtable vservConfigHashTable;
    public static Menu bannerView;
    /**
     * Each save stores the counter's decimal text under the "liked" key; a count of 2 is saved as
     * the bytes of "2".
     */
    public static int likeCount = 0;
    
    public static void initAds() {
        GameViewConfig.facebookLikeBanner.load();
        GameViewConfig.cancelImage.load();
        GameViewConfig.likeButtonImage.load();
        GameViewConfig.cancelSelectedImage.load();
        // The images are put in slots 0 to 3 in the order banner, cancel, like button and selected
        // cancel, which is why the load calls come first.
        Dimensions.getInstance().setValue(0,GameViewConfig.facebookLikeBanner.getImage());
        Dimensions.getInstance().setValue(1,GameViewConfig.cancelImage.getImage());
        Dimensions.getInstance().setValue(2,GameViewConfig.likeButtonImage.getImage());
        Dimensions.getInstance().setValue(3,GameViewConfig.cancelSelectedImage.getImage());
        try {
            // Passes a 240 by 320 layout size together with the real screen size and the touch
            // flag; if loading throws, the exception is only printed.
            AdManager.bannerView = MenuLoader.load(FrameSet.load("/facebook.menuex"), 240, 320, GameViewConfig.screenWidth, GameViewConfig.screenHeight,GameViewConfig.isTouchScreen);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        AdManager.bannerView.setListener(new MenuActionListener());
        // State 24 is set only after the banner menu and its listener are in place.
        GameCanvas.setState(24);
    }
    
    public static void openFacebookAndShowAd() {
    	// Pre-increment, so the first call saves 1.
    	GameUtil.saveData("liked", Integer.toString(++likeCount).getBytes());
        try {
            ((MIDlet) SpaceMidlet.instance).platformRequest("http://page.example/studio");
        	// Runs only if platformRequest did not throw, and sets the in-memory count to 4 after
        	// the incremented value was already saved.
        	AdManager.likeCount = 4;
        }
        catch (ConnectionNotFoundException e2) {
            e2.printStackTrace();
        }
        // The first agent gets the analytics and property keys and the second gets the end-of-app
        // keys, each in its own table.
        AdManager.vservConfigHashTable = new Hashtable();
        AdManager.vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
        AdManager.vservConfigHashTable.put("propId", "YOUR_PROP_ID");
        new VservAgent(SpaceMidlet.instance, AdManager.vservConfigHashTable).showAtEnd();
        AdManager.vservConfigHashTable = new Hashtable();
        AdManager.vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
        AdManager.vservConfigHashTable.put("showAt", "both");
        AdManager.vservConfigHashTable.put("cancelLabel", "Continue");
        AdManager.vservConfigHashTable.put("viewMandatory_end", "true");
        new VSERV_BCI_CLASS_000(SpaceMidlet.instance, AdManager.vservConfigHashTable).showAtEnd();
    }
    
    public static void showAds() {
    	// Same counting and ad sequence as openFacebookAndShowAd but without the web request, so
    	// likeCount stays at the incremented value.
    	GameUtil.saveData("liked", Integer.toString(++likeCount).getBytes());
    	 AdManager.vservConfigHashTable = new Hashtable();
         AdManager.vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
         AdManager.vservConfigHashTable.put("propId", "YOUR_PROP_ID");
         new VservAgent(SpaceMidlet.instance, AdManager.vservConfigHashTable).showAtEnd();
         AdManager.vservConfigHashTable = new Hashtable();
         AdManager.vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
         AdManager.vservConfigHashTable.put("showAt", "both");
         AdManager.vservConfigHashTable.put("cancelLabel", "Continue");
         AdManager.vservConfigHashTable.put("viewMandatory_end", "true");
         new VSERV_BCI_CLASS_000(SpaceMidlet.instance, AdManager.vservConfigHashTable).showAtEnd();
    }
}
