/*
 * Sends menu events of type 0 to AdManager: control id 3 calls openFacebookAndShowAd, id 2 calls
 * showAds, and every other event is ignored.
 */
package ads;

import menu.MenuEvent;
import menu.MenuListener;

final class MenuActionListener implements MenuListener {
    
public final void onMenuAction(final MenuEvent menuEvent) {
        if (menuEvent.getType() == 0) {
            switch (menuEvent.getControl().getId()) {
	            case 3: 
	            	AdManager.openFacebookAndShowAd();
	                break;
	            case 2: 
	            	AdManager.showAds();
	            	break;
            }
        }
    }
}
