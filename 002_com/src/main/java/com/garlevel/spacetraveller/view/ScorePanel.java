/*
 * Draws the result panel and handles taps on it. layout() derives every box and text position from
 * ScreenLayout metrics, its fonts and GameCanvas strings, and resets the score count-up. It must
 * therefore run before paint() and after those fonts and strings exist. paint() advances the
 * count-up toward GameStats.score on each call and draws the main panel, a bonus box above it and
 * two option labels. The labels are framed boxes when a pointer is in use and plain text
 * otherwise. onPointerPressed tests taps against the same two boxes and switches GameCanvas to
 * state 5 or 7.
 */
package com.garlevel.spacetraveller.view;

import com.garlevel.spacetraveller.util.DeviceUtil;
import javax.microedition.lcdui.Graphics;

public final class ScorePanel   {
	
	 
	
	private int panelX;
	
	private int panelHeightValue;
	
	private int leftBoxX;
	private int leftBoxY;
	
	private int leftTextX;
	private int leftTextY;
	
	private int bestBoxX;
	private int bestBoxY;
	private int bestBoxWidth;
	private int bestBoxHeight;

	private int subBoxWidth;
	private int subBoxHeight;
	
	private int firstBoxX;
	private int secondBoxX;
	
	private int subBoxY;
	
	private int firstTextX;
	private int secondTextX;
	
	private int subTextY;
	
	
	private int scoreTextX;
	private int scoreTextY;
	/**
	 * Counts frames from 1 to 3 once the count-up has finished on a new high score; the best score
	 * is drawn only while it equals 3.
	 */
	private int frameCount=1;
    
	/**
	 * Score value currently displayed; layout() sets it to 1, and paint() raises it by animStep
	 * per call.
	 */
	private int animCounter;
	private int animStep;
	
	public void layout() {
	    
	    // panelX serves as the main panel's width. Example: width 240 and boxOffset 25 give 120 +
	    // 25 = 145, and leftBoxX = 60 - 12 = 48, so the panel spans 48 to 193, roughly centred.
	    panelX = (ScreenLayout.screenWidth >> 1) 
	    		+ ScreenLayout.boxOffset;
	    panelHeightValue = ScreenLayout.screenHeight >> 1;
	    
	    
	    leftBoxX = (ScreenLayout.screenWidth >> 2 ) 
	    		  - (ScreenLayout.boxOffset >> 1);
	    leftBoxY = ScreenLayout.screenHeight >> 2;
	    
	   
	    leftTextX = leftBoxX + ScreenLayout.padding;
	    leftTextY = leftBoxY + ScreenLayout.padding;
	    
	    scoreTextX=leftTextX;
	    // Puts the best-score row below the label row by adding to leftTextY the values
	    // getStringWidth returns for string 15 and for the best score, each followed by gap.
	    scoreTextY=leftTextY+ScreenLayout.bodyFontRef.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(15))+ScreenLayout.gap+ScreenLayout.bodyFontRef.getStringWidth(GameStats.bestScore+"")+ScreenLayout.gap;	   
        
	    bestBoxX = leftBoxX + (panelX >> 2 );
	    // The bonus box sits above the main panel, higher than leftBoxY by four paddings plus the
	    // measure of string 27.
	    bestBoxY = leftBoxY -(ScreenLayout.padding << 2) - ScreenLayout.smallFontRef.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(27)) ;
	    
	    // Width is three quarters of panelX, starting a quarter in, so the bonus box ends about
	    // level with the panel's right edge: with panelX 145, 48 + 36 + 108 = 192.
	    bestBoxWidth = (panelX >> 1) + (panelX >> 2);
	    bestBoxHeight = ScreenLayout.smallFontRef.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(27)) + (ScreenLayout.padding << 1);

	    // Subtraction binds tighter than the shift, so this is (panelX - 2*padding) / 2, and two
	    // boxes plus a 2*padding gap fill the panel width. With 145 and padding 5, each box is 67
	    // wide and the second starts at 48 + 67 + 10 = 125.
	    subBoxWidth = panelX - (ScreenLayout.padding << 1) >> 1;
	    subBoxHeight = ScreenLayout.smallFontRef.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(34)) + (ScreenLayout.padding << 1);

	    firstBoxX =  leftBoxX;
	    secondBoxX = firstBoxX + subBoxWidth + (ScreenLayout.padding << 1);

	    subBoxY = leftBoxY + panelHeightValue + ScreenLayout.padding;

	    firstTextX = firstBoxX + ScreenLayout.padding;
	    secondTextX = secondBoxX + ScreenLayout.padding;

	    subTextY = subBoxY + ScreenLayout.padding;
	    
	    animCounter = 1;
	    animStep = 30;
	}
 
	
	public void paint(Graphics g) {
	   
	    // Count-up: the counter grows by 30 per frame until it reaches or passes the score, and
	    // the next frame sets it to the score exactly.
	    if (animCounter >= GameStats.score) {
	        animCounter = GameStats.score;
	    } else {
	        animCounter += animStep;
	    }
	    g.setColor(0);
	    g.drawRoundRect(leftBoxX - 1, leftBoxY - 1, panelX + 2, panelHeightValue + 2, ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
	    g.setColor(0x7153B8);
	    g.fillRoundRect(leftBoxX, leftBoxY, panelX, panelHeightValue, ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
	    ScreenLayout.bodyFontRef.setColorIndex(0);
        ScreenLayout.bodyFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(15),leftTextX,leftTextY,Graphics.TOP|Graphics.LEFT);
        ScreenLayout.bodyFontRef.setColorIndex(1);
        // The x position is centred on the width of the final score rather than of the shown
        // value, so the number stays put as digits are added.
        ScreenLayout.bodyFontRef.drawString(g,animCounter + "", 
		        		leftBoxX + ((panelX - ScreenLayout.bodyFontRef.measureString(GameStats.score+"")) >> 1),
		        	leftTextY+ScreenLayout.bodyFontRef.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(40))+ScreenLayout.gap,
		        	Graphics.TOP|Graphics.LEFT); 
       
        ScreenLayout.bodyFontRef.setColorIndex(0); 
        ScreenLayout.bodyFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(28), scoreTextX, scoreTextY,
			    Graphics.TOP|Graphics.LEFT);
       
        ScreenLayout.bodyFontRef.setColorIndex(1);
        String s=(String)GameCanvas.getInstance().getStrings().elementAt(15);
        // On a new high score, savedScore is shown while counting. Once the count-up is done,
        // frameCount goes from 1 to 2 to 3 over two frames with nothing drawn, and bestScore
        // appears from the third. Otherwise bestScore is drawn at once.
        if(GameStats.score>GameStats.savedScore){
        	
        	if(animCounter < GameStats.score){
        	 ScreenLayout.bodyFontRef.drawString(g,GameStats.savedScore + "", 
        			leftBoxX + ((panelX - ScreenLayout.bodyFontRef.measureString(GameStats.score+"")) >> 1),scoreTextY+ScreenLayout.bodyFontRef.getStringWidth(s)+ScreenLayout.gap,  
 				    Graphics.TOP|Graphics.LEFT);
        	}else{
        		if(frameCount<3){
        			frameCount++;
        		}else if(frameCount==3)
        			{ScreenLayout.bodyFontRef.drawString(g,GameStats.bestScore + "", 
            			leftBoxX + ((panelX - ScreenLayout.bodyFontRef.measureString(GameStats.score+"")) >> 1),scoreTextY+ScreenLayout.bodyFontRef.getStringWidth(s)+ScreenLayout.gap,  
     				    Graphics.TOP|Graphics.LEFT);
        			}
            }

        	
        			
            
        }else{
       	ScreenLayout.bodyFontRef.drawString(g,GameStats.bestScore + "",
     		    leftBoxX + ((panelX - ScreenLayout.bodyFontRef.measureString(GameStats.score+"")) >> 1),scoreTextY+ScreenLayout.bodyFontRef.getStringWidth(s)+ScreenLayout.gap,
    			Graphics.TOP|Graphics.LEFT);
       }
        
        g.setColor(0);
        g.drawRoundRect(bestBoxX - 1, bestBoxY - 1, bestBoxWidth + 2,bestBoxHeight + 2,ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
        g.setColor(0x7153B8);
        g.fillRoundRect(bestBoxX, bestBoxY, bestBoxWidth,bestBoxHeight,ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
        ScreenLayout.bodyFontRef.setColorIndex(0);
        // The bonus line shows string 27 followed by lastBonus when that is non-zero, and by bonus
        // otherwise.
        if(GameStats.lastBonus!=0){
            ScreenLayout.bodyFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(27) + "" + GameStats.lastBonus,  
        			bestBoxX + ScreenLayout.padding, bestBoxY + ScreenLayout.padding, 
    				Graphics.TOP|Graphics.LEFT);
        }else 
        	if(GameStats.lastBonus==0 ){
        	 ScreenLayout.bodyFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(27) + "" + GameStats.bonus,  
     			bestBoxX + ScreenLayout.padding, bestBoxY + ScreenLayout.padding, 
 				Graphics.TOP|Graphics.LEFT);
        }
       
        if (ScreenLayout.pointerUsed) {
	        
	        g.setColor(0);
	        g.drawRoundRect(firstBoxX - 1, subBoxY - 1, subBoxWidth + 2,subBoxHeight + 2,ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
	        g.setColor(0x7153B8);
	        g.fillRoundRect(firstBoxX, subBoxY, subBoxWidth,subBoxHeight,ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
	        ScreenLayout.smallFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(34), firstTextX,subTextY,
	    			Graphics.TOP|Graphics.LEFT);
	        g.setColor(0);
	        g.drawRoundRect(secondBoxX - 1, subBoxY - 1, subBoxWidth + 2,subBoxHeight + 2,ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
	        g.setColor(0x7153B8);
	        g.fillRoundRect(secondBoxX, subBoxY, subBoxWidth,subBoxHeight,ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
	        ScreenLayout.smallFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(29), secondTextX,subTextY,
	    			Graphics.TOP|Graphics.LEFT);
		} else {
	        // Without pointer input the two labels have no boxes: the first is drawn at textLeft,
	        // the second right-aligned to the screen edge by its measured width.
	        ScreenLayout.smallFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(34),
	        		ScreenLayout.textLeft,ScreenLayout.textBaseline,
	    			Graphics.TOP|Graphics.LEFT);
	        ScreenLayout.smallFontRef.drawString(g,(String)GameCanvas.getInstance().getStrings().elementAt(29),
	        		ScreenLayout.screenWidth - ScreenLayout.smallFontRef.measureString((String)GameCanvas.getInstance().getStrings().elementAt(29)),
	        		ScreenLayout.textBaseline,
	    			Graphics.TOP|Graphics.LEFT);

	    }
	}

	

	public boolean onPointerPressed(int x, int y) {
	    if (ScreenLayout.pointerUsed) {
	        
	        // Both tests run independently, and the method returns true whether or not a box was
	        // hit.
	        if (DeviceUtil.hit(firstBoxX, subBoxY, subBoxWidth, subBoxHeight, x, y)) {
	        	  
	        	GameCanvas.setState(5);
	            
	        }
	        if (DeviceUtil.hit(secondBoxX, subBoxY, subBoxWidth, subBoxHeight, x, y)) {
	        	GameCanvas.setState(7);
	    	    
	        }
	    }
	    return true;
	}

	
	
	
}
