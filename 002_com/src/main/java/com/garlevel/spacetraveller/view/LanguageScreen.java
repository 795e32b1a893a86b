/*
 * Sets up and drives a language-selection menu. The constructor loads the initial string list,
 * builds and registers a font, and prepares and registers four flag images. It then loads a menu
 * layout, fills four of its text controls from the strings and attaches an event handler.
 * handleKey turns the select key into a choice through setState, which stores an index in
 * selectedLanguage and switches the game to state 0. Every key, select included, is then forwarded
 * to the menu.
 */
package com.garlevel.spacetraveller.view;

import com.garlevel.spacetraveller.util.DeviceUtil;
import control.TextControl;
import font.Font;
import font.FontData;
import java.util.Vector;
import menu.MenuContainer;
import menu.MenuUtil;
import menu.ResourceRegistry;

public final class LanguageScreen {
	MenuContainer screen;
	int selectedLanguage;
	private Font fontView;
	private LanguageLoader loader;
	private Vector textItems = new Vector();

	
	public LanguageScreen() {
		loader = new LanguageLoader();
        // Must run first: getAsset reads from textItems, and the font and the menu labels below
        // use entries 0 to 4 of it.
        loader.loadStrings(textItems,"textinitial", 0);
        fontView = new Font(FontData.load("/font18.GT"), getAsset(4), true);
		ResourceRegistry.getInstance().setFont(3, fontView);
		
        ScreenLayout.langDe.prepare();
		  ScreenLayout.langEn.prepare();
		  ScreenLayout.langFr.prepare();
		  ScreenLayout.langRu.prepare();
        // Registry image slots 0, 1, 2 and 4 receive the en, fr, de and ru images; slot 3 is not
        // set here.
        ResourceRegistry.getInstance().setImage(0, ScreenLayout.langEn.getImage());
		ResourceRegistry.getInstance().setImage(1, ScreenLayout.langFr.getImage());
		ResourceRegistry.getInstance().setImage(2, ScreenLayout.langDe.getImage());
		ResourceRegistry.getInstance().setImage(4, ScreenLayout.langRu.getImage());

		
		
		try{
				screen=MenuUtil.loadMenu(FontData.load("/languageExport.menuex"),240,320,ScreenLayout.screenWidth,ScreenLayout.screenHeight,false);
				
				// Controls 4, 7, 10 and 13 get strings 0 to 3, and relayout runs only after all
				// four texts are set.
				TextControl vec=(TextControl)MenuUtil.findControl(screen,4);
				vec.setText(getAsset(0));
				vec=(TextControl)MenuUtil.findControl(screen,7);
				vec.setText(getAsset(1));
                vec=(TextControl)MenuUtil.findControl(screen,10);
				vec.setText(getAsset(2));
				vec=(TextControl)MenuUtil.findControl(screen,13);
				vec.setText(getAsset(3));
				MenuUtil.relayout(screen);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		 screen.setEventListener(new EventHandler(this));
	    
	}
	
	/**
	 * Vector.elementAt throws if id is not below the number of strings loaded.
	 */
	public String getAsset(int id){
		return (String)textItems.elementAt(id);
	}
	/**
	 * Maps action ids 2, 8, 5 and 11 to language indexes 0, 1, 2 and 3; any other id changes
	 * nothing.
	 */
	public void setState(int actionId) {
		switch (actionId) {
		case 2:
			 selectedLanguage = 0;
    		GameCanvas.setState(0);
			break;
        case 8:
        	selectedLanguage = 1;
    		GameCanvas.setState(0);
			break;
		case 5:
			selectedLanguage = 2;
    		GameCanvas.setState(0);
			break;
			

		case 11:
			selectedLanguage = 3;
    		GameCanvas.setState(0);
			break;
			

		}
	}

	
	public void handleKey(int keyCode, int gameKey){
		
		if (DeviceUtil.isSelectKey(keyCode)) {
				setState(((MenuContainer)MenuUtil.findControl(screen, 1)).getSelectedControl()
						.getId());
		}
		int event = gameKey;
		// With remapping on, game action 5 or key code 54 reaches the menu as event 1, and 2 or 52
		// as event 6; the key code itself is passed on unchanged.
		if (DeviceUtil.keyRemapEnabled && (event == 5 || keyCode == 54)) {
		    event = 1;
		} else if (DeviceUtil.keyRemapEnabled && (event == 2 || keyCode == 52)) {
		    event = 6;
		}
		screen.keyPressed(keyCode, event);
	}

	
	
}
