/*
 * Places and draws the player's character. Before launch it rides a circle around the orbit centre
 * at the angle published in Orbiter2.angle, showing growing aim dots and two small images on its
 * rim; after launch it follows a FixedTrig mover. update recomputes every position each frame, and
 * render draws only the points cached by the last update or moveTo. launch, onAction and release
 * re-aim the mover, and the shared GameViewConfig.launched flag chooses which branch update takes.
 * update also sets screen state 21 once the mover's screen y passes a threshold.
 */
package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;

import camera.Target;
import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.util.ImageHolder;
import app.fixed.FixedGeometry;
import app.fixed.FixedTrig;
import gfx.AnimatedSprite;
import gfx.FrameSet;

public final class Orbiter implements Target {
  private int halfWidth;
  private int centerX;
  private int centerY;
  /**
   * Copied from Orbiter2.angle on each update, in degrees, and compared against ranges between 0
   * and 360.
   */
  private int angle;
  private ImageHolder armImage;
  private ImageHolder bodyImage;
  private FrameSet spriteSet;
  private AnimatedSprite bodySprite;
  /**
   * The two rim points sit animDuration degrees either side of the facing angle; adding 360 keeps
   * small angles non-negative before Math.abs.
   */
  private int startAngle;
  private int endAngle;
  /**
   * Length for the tip point: orbitDiameter less a quarter of the character width, halved again
   * where it is used.
   */
  private int trailLength;
  private int arc1X;
  private int arc2X;
  private int arc3X;
  private int arc1Y;
  private int arc2Y;
  private int arc3Y;
  /**
   * These hold diameters; each is halved before scaling by sin/cos, so neighbouring aim dots lie
   * ringSpacing/2 apart.
   */
  private int ring1Radius;
  private int ring2Radius;
  private int ring3Radius;
  /**
   * Launch path: before launch it is re-aimed and stepped ahead on every update, and after launch
   * it steps once per update.
   */
  private FixedTrig mover;
  private AnimatedSprite shadowSprite;
  private int armAX;
  private int armAY;
  private int armBX;
  private int armBY;
  private int tipX;
  private int tipY;
  /**
   * Cycles 0 to 5 in render to grow the aim dots, two paints per stage.
   */
  private int swingPhase = 0;

  public Orbiter() {
    // Half the character image width; it is the radius for every rim point and the offset for
    // every draw.
    halfWidth = ( GameViewConfig.characterImage ).getImage().getWidth() >> 1;
    centerX = GameViewConfig.firstPlanetX + ( GameViewConfig.startOffsetX );
    centerY = GameViewConfig.firstPlanetY - ( GameViewConfig.startOffsetY );
    armImage = GameViewConfig.actionImages[0];
    bodyImage = GameViewConfig.eyeImages[0];
    // angle is still 0 here, so the rim points start at 360 ± animDuration.
    startAngle = ( angle + 360 ) - ( GameViewConfig.animDuration );
    endAngle = ( angle + 360 ) + ( GameViewConfig.animDuration );
    mover = new FixedTrig();
    spriteSet = new FrameSet();
    try {
      // A failed load is only printed, and construction continues with the same spriteSet.
      spriteSet.load( FrameSet.load( "/cry.GT" ), true );
    }
    catch( Exception exp ) {
      System.out.println( "exception aaaaaaaaaaaa" );
    }
    bodySprite = new AnimatedSprite( spriteSet, 0 );
    shadowSprite = new AnimatedSprite( GameViewConfig.effectFrames, 1 );
  }

  public final void render( Graphics g ) {
    // The extra body sprite is shown only before launch and while angle lies in [0, 180).
    if ( angle >= 0 && angle < 180 ) {
      if ( GameViewConfig.launched == false ) {
        // Centres the sprite frame over the character image: a 40-wide frame over a 24-wide image
        // is shifted left a further 8.
        bodySprite.paint( g, centerX - ( halfWidth ) - ( ( spriteSet.getFrameWidth( 0 ) - ( GameViewConfig.characterImage ).getImage().getWidth() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), centerY - ( halfWidth ) - ( ( spriteSet.getFrameHeight( 0 ) - ( GameViewConfig.characterImage ).getImage().getHeight() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0, true );
      }
    }
    // The shadow plays once in state 9 before launch when mode is not 0, and in state 19. After
    // launch it is rewound, except in state 19, so there it stays finished and does not replay.
    if ( ( GameViewConfig.launched == false && GameViewConfig.mode != 0 && ( GameScreen.getState() == 9 ) ) || ( GameScreen.getState() == 19 ) ) {
      if ( !shadowSprite.isFinished() ) {
        shadowSprite.paint( g, centerX - ( halfWidth ) - ( GameViewConfig.menuRenderer.getOffsetX() ), centerY - ( halfWidth ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0, false );
      }
    }
    if ( GameViewConfig.launched && shadowSprite.isFinished() ) {
      if ( GameScreen.getState() != 19 )
        shadowSprite.reset();
    }
    g.setColor( 0x495AD7 );
    if ( GameViewConfig.launched == false && GameViewConfig.hideAimDots == false ) {
      // Aim dots grow in stages: swingPhase 0-1 draws the inner dot, 2-3 adds the middle one and
      // 4-5 adds the outer one, and reaching 6 wraps to 0, giving a six-paint cycle.
      if ( ( swingPhase == 0 ) || ( swingPhase == 1 ) ) {
        g.fillArc( arc1X - ( GameViewConfig.dot1Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), arc1Y - ( GameViewConfig.dot1Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), GameViewConfig.dot1Size, GameViewConfig.dot1Size, 0, 360 );
        swingPhase++;
      }
      else if ( ( swingPhase == 2 ) || ( swingPhase == 3 ) ) {
        g.fillArc( arc1X - ( GameViewConfig.dot1Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), arc1Y - ( GameViewConfig.dot1Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), GameViewConfig.dot1Size, GameViewConfig.dot1Size, 0, 360 );
        g.fillArc( arc2X - ( GameViewConfig.dot2Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), arc2Y - ( GameViewConfig.dot2Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), GameViewConfig.dot2Size, GameViewConfig.dot2Size, 0, 360 );
        swingPhase++;
      }
      else if ( ( swingPhase == 4 ) || ( swingPhase == 5 ) ) {
        g.fillArc( arc1X - ( GameViewConfig.dot1Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), arc1Y - ( GameViewConfig.dot1Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), GameViewConfig.dot1Size, GameViewConfig.dot1Size, 0, 360 );
        g.fillArc( arc2X - ( GameViewConfig.dot2Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), arc2Y - ( GameViewConfig.dot2Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), GameViewConfig.dot2Size, GameViewConfig.dot2Size, 0, 360 );
        g.fillArc( arc3X - ( GameViewConfig.dot3Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), arc3Y - ( GameViewConfig.dot3Size >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), GameViewConfig.dot3Size, GameViewConfig.dot3Size, 0, 360 );
        swingPhase++;
      }
      if ( swingPhase == 6 ) {
        swingPhase = 0;
      }
    }
    // The character is drawn first, then the two rim images and the arm image over it, each
    // centred on its cached point by subtracting half its size.
    g.drawImage( ( GameViewConfig.characterImage ).getImage(), centerX - ( halfWidth ) - ( GameViewConfig.menuRenderer.getOffsetX() ), centerY - ( halfWidth ) - ( GameViewConfig.menuRenderer.getOffsetY() ), Graphics.LEFT | Graphics.TOP );
    g.drawImage( bodyImage.getImage(), armAX - ( ( bodyImage.getImage().getWidth() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), armAY - ( ( bodyImage.getImage().getHeight() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), Graphics.LEFT | Graphics.TOP );
    g.drawImage( bodyImage.getImage(), armBX - ( ( bodyImage.getImage().getWidth() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), armBY - ( ( bodyImage.getImage().getHeight() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), Graphics.LEFT | Graphics.TOP );
    g.drawImage( armImage.getImage(), tipX - ( ( armImage.getImage().getWidth() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), tipY - ( ( armImage.getImage().getHeight() ) >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), Graphics.LEFT | Graphics.TOP );
  }

  public final void update() {
    // Ring values are diameters; ring2 and ring3 add one and two ringSpacing to ring1.
    ring1Radius = GameViewConfig.orbitDiameter + ( GameViewConfig.ringOffset );
    ring2Radius = ( GameViewConfig.orbitDiameter + ( GameViewConfig.ringOffset ) ) + ( GameViewConfig.ringSpacing );
    ring3Radius = ( GameViewConfig.orbitDiameter + ( GameViewConfig.ringOffset ) ) + ( GameViewConfig.ringSpacing << 1 );
    trailLength = GameViewConfig.orbitDiameter - ( halfWidth >> 1 );
    angle = Orbiter2.angle;
    if ( GameViewConfig.launched == false ) {
      // Before launch the mover is re-aimed from the current centre on every update along |angle -
      // 360| and stepped a fixed number of times by screen height: 4 for 128 or 176, 3 for 240, 2
      // for 360, otherwise 3. Until launch, its position is read only by the state checks at the
      // end.
      mover.setMotion( centerX, centerY, GameViewConfig.launchSpeed, Math.abs( angle - 360 ) );
      if ( ( GameViewConfig.screenHeight == 128 ) || ( GameViewConfig.screenHeight == 176 ) ) {
        for ( int velocity = 0; velocity < 4; velocity++ ) {
          mover.step();
        }
      }
      else if ( GameViewConfig.screenHeight == 240 ) {
        for ( int gameObj4 = 0; gameObj4 < 3; gameObj4++ ) {
          mover.step();
        }
      }
      else if ( GameViewConfig.screenHeight == 360 ) {
        for ( int gameObj5 = 0; gameObj5 < 2; gameObj5++ ) {
          mover.step();
        }
      }
      else {
        for ( int value = 0; value < 3; value++ ) {
          mover.step();
        }
      }
    }
    else {
      mover.step();
    }
    if ( ( GameViewConfig.launched ) == false ) {
      // Angles above 180 up to 360 use the first image pair; all other angles use the second.
      if ( ( angle > 180 && ( angle <= 360 ) ) ) {
        armImage = GameViewConfig.actionImages[0];
        bodyImage = GameViewConfig.eyeImages[0];
      }
      else {
        armImage = GameViewConfig.actionImages[1];
        bodyImage = GameViewConfig.eyeImages[1];
      }
      startAngle = ( angle + 360 ) - ( GameViewConfig.animDuration );
      endAngle = ( angle + 360 ) + ( GameViewConfig.animDuration );
      // Each point is orbitCentre plus r times sin/cos, with r half the stored diameter. The >>14
      // implies a fixed-point scale of 16384, so r = 40 with a sine of 16384 gives an offset of
      // 40.
      centerY = GameViewConfig.orbitCenterY + ( ( ( GameViewConfig.orbitDiameter >> 1 ) * ( FixedTrig.sin( Math.abs( angle ) ) ) ) >> 14 );
      centerX = GameViewConfig.orbitCenterX + ( ( ( GameViewConfig.orbitDiameter >> 1 ) * ( FixedTrig.cos( Math.abs( angle ) ) ) ) >> 14 );
      tipY = GameViewConfig.orbitCenterY + ( ( ( trailLength >> 1 ) * ( FixedTrig.sin( Math.abs( angle ) ) ) ) >> 14 );
      tipX = GameViewConfig.orbitCenterX + ( ( ( trailLength >> 1 ) * ( FixedTrig.cos( Math.abs( angle ) ) ) ) >> 14 );
      arc1Y = GameViewConfig.orbitCenterY + ( ( ( ring1Radius >> 1 ) * ( FixedTrig.sin( Math.abs( angle ) ) ) ) >> 14 );
      arc1X = GameViewConfig.orbitCenterX + ( ( ( ring1Radius >> 1 ) * ( FixedTrig.cos( Math.abs( angle ) ) ) ) >> 14 );
      arc2Y = GameViewConfig.orbitCenterY + ( ( ( ring2Radius >> 1 ) * ( FixedTrig.sin( Math.abs( angle ) ) ) ) >> 14 );
      arc2X = GameViewConfig.orbitCenterX + ( ( ( ring2Radius >> 1 ) * ( FixedTrig.cos( Math.abs( angle ) ) ) ) >> 14 );
      arc3Y = GameViewConfig.orbitCenterY + ( ( ( ring3Radius >> 1 ) * ( FixedTrig.sin( Math.abs( angle ) ) ) ) >> 14 );
      arc3X = GameViewConfig.orbitCenterX + ( ( ( ring3Radius >> 1 ) * ( FixedTrig.cos( Math.abs( angle ) ) ) ) >> 14 );
      armBX = centerX + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.cos( Math.abs( endAngle ) ) ) ) >> 14 );
      armBY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( endAngle ) ) ) ) >> 14 );
      armAX = centerX + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.cos( Math.abs( startAngle ) ) ) ) >> 14 );
      armAY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( startAngle ) ) ) ) >> 14 );
      // The rim points end one pixel inside the character's half width, at startAngle and
      // endAngle.
      armBX = centerX + ( ( ( halfWidth - 1 ) * ( FixedTrig.cos( Math.abs( endAngle ) ) ) ) >> 14 );
      armBY = centerY + ( ( ( halfWidth - 1 ) * ( FixedTrig.sin( Math.abs( endAngle ) ) ) ) >> 14 );
      armAX = centerX + ( ( ( halfWidth - 1 ) * ( FixedTrig.cos( Math.abs( startAngle ) ) ) ) >> 14 );
      armAY = centerY + ( ( ( halfWidth - 1 ) * ( FixedTrig.sin( Math.abs( startAngle ) ) ) ) >> 14 );
    }
    else {
      // After launch the position is wherever the mover has reached.
      centerX = mover.getX();
      centerY = mover.getY();
      bodyImage = GameViewConfig.eyeImages[0];
      armImage = GameViewConfig.actionImages[2];
      // In states 16, 14 and 18 the rim points are fixed at 270 ± animDuration, offset by 360.
      // Otherwise they turn by animSpeed per update: forward for angles in [0, 90) or [270, 360],
      // backward for the rest.
      if ( GameScreen.getState() == 16 || GameScreen.getState() == 14 || GameScreen.getState() == 18 ) {
        startAngle = ( 360 + 270 ) - ( GameViewConfig.animDuration );
        endAngle = ( 360 + 270 ) + ( GameViewConfig.animDuration );
      }
      else if ( ( angle >= 0 && ( angle < 90 ) ) || ( angle >= 270 && ( angle <= 360 ) ) ) {
        startAngle += GameViewConfig.animSpeed;
        endAngle += GameViewConfig.animSpeed;
      }
      else {
        startAngle -= GameViewConfig.animSpeed;
        endAngle -= GameViewConfig.animSpeed;
      }
      armBX = centerX + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.cos( Math.abs( endAngle ) ) ) ) >> 14 );
      armBY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( endAngle ) ) ) ) >> 14 );
      armAX = centerX + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.cos( Math.abs( startAngle ) ) ) ) >> 14 );
      armAY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( startAngle ) ) ) ) >> 14 );
      // direction selects which rim point is lowered by 2 pixels.
      if ( GameViewConfig.direction == 0 ) {
        armBY = ( centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( endAngle ) ) ) ) >> 14 ) ) + 2;
        armAY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( startAngle ) ) ) ) >> 14 );
      }
      else {
        armBY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( endAngle ) ) ) ) >> 14 );
        armAY = ( centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( startAngle ) ) ) ) >> 14 ) ) + 2;
      }
      // The half-width terms added to both ends cancel, so armSpan is the octagonal distance from
      // point A to point B. The tip is placed that far from A, at 45 degrees past the A-to-B
      // angle.
      int armAngle = FixedGeometry.angleBetween( armAX, armAY, armBX, armBY );
      int armSpan = FixedGeometry.octagonalDistance( ( armBX + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ) - ( armAX + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ), ( armBY + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ) - ( armAY + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ) );
      tipX = armAX + ( ( ( armSpan * ( FixedTrig.cos( armAngle + 45 ) ) ) >> 14 ) );
      tipY = armAY + ( ( ( armSpan * ( FixedTrig.sin( armAngle + 45 ) ) ) >> 14 ) );
    }
    // In states 10, 11 or 14, once the mover's screen y exceeds twice the screen height (640 for a
    // 320-pixel screen), or one and a half times it in state 19 (480), the screen goes to state
    // 21.
    if ( GameScreen.getState() == 11 || GameScreen.getState() == 10 || GameScreen.getState() == 14 ) {
      if ( mover.getY() - ( GameViewConfig.menuRenderer.getOffsetY() ) > ( GameViewConfig.screenHeight + GameViewConfig.screenHeight ) ) {
        GameScreen.setState( 21 );
      }
    }
    else if ( GameScreen.getState() == 19 ) {
      if ( mover.getY() - ( GameViewConfig.menuRenderer.getOffsetY() ) > ( ( GameViewConfig.screenHeight ) + ( ( GameViewConfig.screenHeight ) >> 1 ) ) )
        GameScreen.setState( 21 );
    }
  }

  /**
   * Places the centre at (x, y) and rebuilds the rim and tip points in the 270-degree pose that
   * update uses in states 16, 14 and 18; angle and images are left unchanged.
   */
  public final void moveTo( int x, int y, int direction ) {
    centerX = x;
    centerY = y;
    armBX = centerX + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.cos( Math.abs( 360 + 270 + ( GameViewConfig.animDuration ) ) ) ) ) >> 14 );
    armBY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( 360 + 270 + ( GameViewConfig.animDuration ) ) ) ) ) >> 14 );
    armAX = centerX + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.cos( Math.abs( 360 + 270 - ( GameViewConfig.animDuration ) ) ) ) ) >> 14 );
    armAY = centerY + ( ( ( halfWidth - ( GameViewConfig.animSteps ) ) * ( FixedTrig.sin( Math.abs( 360 + 270 - ( GameViewConfig.animDuration ) ) ) ) ) >> 14 );
    int angleBetween = FixedGeometry.angleBetween( armAX, armAY, armBX, armBY );
    int octDistance = FixedGeometry.octagonalDistance( ( armBX + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ) - ( armAX + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ), ( armBY + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ) - ( armAY + ( ( bodyImage.getImage().getWidth() ) >> 1 ) ) );
    tipX = armAX + ( ( ( octDistance * ( FixedTrig.cos( angleBetween + 45 ) ) ) >> 14 ) );
    tipY = armAY + ( ( ( octDistance * ( FixedTrig.sin( angleBetween + 45 ) ) ) >> 14 ) );
  }

  /**
   * The fire key re-aims the mover from the current centre along |angle - 360| only while
   * relaunched is set; other keys do nothing.
   */
  public final void onAction( int keyCode ) {
    if ( GameUtil.isFireKey( keyCode ) ) {
      if ( GameViewConfig.relaunched ) {
        mover.setMotion( centerX, centerY, GameViewConfig.launchSpeed, Math.abs( angle - 360 ) );
      }
    }
  }

  /**
   * Performs the same re-aim as onAction without a key check, and always returns true.
   */
  public final boolean release() {
    if ( GameViewConfig.relaunched ) {
      mover.setMotion( centerX, centerY, GameViewConfig.launchSpeed, Math.abs( angle - 360 ) );
    }
    return true;
  }

  public final int getMode() { return 5; }

  public final int getAngle() { return angle; }

  /**
   * Reports centerX plus halfWidth, the same offset GrappleHook.processInput uses for its contact
   * test.
   */
  public final int getX() {
    return centerX + ( halfWidth );
  }

  public final int getY() {
    return ( centerY ) + ( halfWidth );
  }

  public final int getCenterX() { return centerX; }
  public final int getCenterY() { return centerY; }

  /**
   * Aims the mover at |-270| = 270 degrees from the current centre and sets the global launched
   * flag. That flag switches update to following the mover and stops render drawing the aim dots.
   */
  public final void launch() {
    mover.setMotion( centerX, centerY, GameViewConfig.launchSpeed, Math.abs( -270 ) );
    GameViewConfig.launched = true;
  }

  public final int getHalfWidth() { return halfWidth; }
}
