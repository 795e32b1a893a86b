package prefs;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.ScreenLayout;
import com.garlevel.spacetraveller.view.SpaceMidlet;
import events.Event;
import events.Listener;
import font.FontData;
import javax.microedition.io.ConnectionNotFoundException;
import menu.MenuContainer;
import menu.MenuUtil;
import menu.ResourceRegistry;

/**
 * The "like" screen shown on leaving the game: Like opens the studio's page, Exit leaves.
 * likeCount, kept in the record "liked", counts how often it was answered.
 */
public final class Preferences implements Listener {

    public static int likeCount = 0;
    public static MenuContainer screen;

    public static void init() {
        ScreenLayout.facebookLikeKey.prepare();
        ScreenLayout.cancelKey.prepare();
        ScreenLayout.fbLikeKey.prepare();
        ScreenLayout.cancelSelectionKey.prepare();
        ResourceRegistry.getInstance().setImage(0, ScreenLayout.facebookLikeKey.getImage());
        ResourceRegistry.getInstance().setImage(1, ScreenLayout.cancelKey.getImage());
        ResourceRegistry.getInstance().setImage(2, ScreenLayout.fbLikeKey.getImage());
        ResourceRegistry.getInstance().setImage(3, ScreenLayout.cancelSelectionKey.getImage());
        try {
            screen = MenuUtil.loadMenu(FontData.load("/facebook.menuex"), 240, 320, ScreenLayout.screenWidth,
                    ScreenLayout.screenHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        screen.setEventListener(new Preferences());
        GameCanvas.setState(GameCanvas.STATE_LIKE);
    }

    public static void onLike() {
        DeviceUtil.saveBytes("liked", Integer.toString(++likeCount).getBytes());
        try {
            SpaceMidlet.instance.platformRequest("http://page.example/studio");
            likeCount = 4;
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        SpaceMidlet.instance.notifyDestroyed();
    }

    public static void onExit() {
        DeviceUtil.saveBytes("liked", Integer.toString(++likeCount).getBytes());
        SpaceMidlet.instance.notifyDestroyed();
    }

    public void handleEvent(Event event) {
        if (event.getType() == Event.ACTIVATED) {
            switch (event.getNode().getId()) {
                case 3:
                    onLike();
                    break;
                case 2:
                    onExit();
                    break;
            }
        }
    }
}
