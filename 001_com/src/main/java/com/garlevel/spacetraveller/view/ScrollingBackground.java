package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.util.ImageHolder;

public final class ScrollingBackground {

    private ImageHolder currentImage;

    private ImageHolder nextImage;

    private int scrollSpeed = 12;
    private int boostSpeed = 30;
    private static int dodgeSpeed = 40;

    private int bufferIndex;

    private int offsetX,offsetX2,pad;

    private long stateTime;
    private int dodgeState;


    public final void refresh() {

        try {
        bufferIndex = 0;
        dodgeState = 0;
        pad=0;
        offsetX=0;

        currentImage = GameViewConfig.backgroundImages[bufferIndex];
        nextImage = GameViewConfig.backgroundImages[bufferIndex];

        }catch (Exception e){}

        offsetX2 = currentImage.getImage().getWidth();

    }


    public final void swapBuffer() {
        try {

            bufferIndex = 1 - bufferIndex;

            currentImage = GameViewConfig.backgroundImages[bufferIndex];
            nextImage = GameViewConfig.backgroundImages[bufferIndex];

        }
        catch (Exception e){}

    }


    public final void paint(Graphics g) {

        g.drawImage(currentImage.getImage(),offsetX, 0,Graphics.LEFT | Graphics.TOP);
        if(offsetX!=0) {
            g.drawRegion(nextImage.getImage(), 0, 0, nextImage.getImage().getWidth(), nextImage.getImage().getHeight(), Sprite.TRANS_MIRROR, offsetX2, 0, Graphics.LEFT | Graphics.TOP);
        }



    }


    public final void update() {
        if ((GameScreen.getState() == 11 && GameViewConfig.direction == 0) || GameScreen.getState() == 15 || GameScreen.getState() == 13 ||
                (GameViewConfig.justLanded && GameScreen.getState() == 9) || GameScreen.getState() == 17 || GameCanvas.getState() == 3 ||
                GameCanvas.getState() == 8 || GameCanvas.getState() == 7) {
            if (GameScreen.getState() == 15) {

                offsetX -= boostSpeed;
                offsetX2-=boostSpeed;
            }else if(GameViewConfig.justLanded && GameScreen.getState() == 9){
                if(dodgeState==0) {
                    stateTime = System.currentTimeMillis();
                    dodgeState=2;
                }
                offsetX -= dodgeSpeed;
                offsetX2-=dodgeSpeed;
                if((System.currentTimeMillis()-stateTime)>GameViewConfig.settleDelay) {
                    GameViewConfig.justLanded = false;
                    dodgeState=0;
                }
            }else {
                offsetX -= scrollSpeed;
                offsetX2-=scrollSpeed;
            }

            if (offsetX <= -currentImage.getImage().getWidth()) {
                offsetX = offsetX2 + currentImage.getImage().getWidth();
            }

            if (offsetX2 <= -currentImage.getImage().getWidth()) {
                offsetX2 = offsetX +  currentImage.getImage().getWidth();
            }



        }


        if(GameScreen.getState() == 11 && GameViewConfig.direction == 1){

            offsetX += scrollSpeed;
            offsetX2 += scrollSpeed;

            if (offsetX >= currentImage.getImage().getWidth()) {
                offsetX = offsetX2 -  currentImage.getImage().getWidth();
            }

            if (offsetX2 >= currentImage.getImage().getWidth()) {
                offsetX2 = offsetX - currentImage.getImage().getWidth();
            }
        }

    }

    public static void adjustSpeed() {
        dodgeSpeed = GameUtil.scaleValue(dodgeSpeed, GameViewConfig.widthScalePercent);

    }
}
