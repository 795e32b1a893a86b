/*
 * Runs a grapple segment: once the player's orbiter touches the hook's start point, the hook
 * carries it along a stepped path from its origin to an end point taken from a planet's bounds,
 * collecting reward nodes laid on that same path. processInput records the touching orbiter, and
 * setup, which reads that orbiter, builds the path and the nodes. paint plays the three-frame
 * lead-in, pins the orbiter to the tip and runs the end animation. update moves the tip, scores
 * node contacts and, once paint has flagged the end animation finished, launches the orbiter and
 * sets screen state 16. paint and update share tipX, tipY, attached and finished, so their
 * per-frame order matters.
 */
package com.garlevel.spacetraveller.view;

import java.util.Vector;

import camera.Target;
import com.garlevel.spacetraveller.util.GameUtil;
import app.fixed.FixedGeometry;
import app.fixed.LineStepper;
import javax.microedition.lcdui.Graphics;
import gfx.AnimatedSprite;

/**
 * getMode, getX and getY implement Target, and update points menuRenderer at this object while the
 * tip moves.
 */
public final class GrappleHook extends Entity implements Target {
  private int originX;
  private int originY;
  private int halfSize;
  /**
   * Steps the hook tip from the origin towards the end point given in setup; only update advances
   * it, and only while attached in state 15.
   */
  private LineStepper tipPoint;
  /**
   * Tip position cached from tipPoint during paint; update's contact test and getX/getY read these
   * cached values rather than the stepper itself.
   */
  private int tipX;
  private int tipY;
  /**
   * Set by paint after the lead-in frames; until it is true, update neither moves the tip nor
   * collects nodes.
   */
  private boolean attached = false;
  private Orbiter target;
  private int spanHeight;
  private int rangeLimit; /* triggers detach at x>=rangeLimit */
  private AnimatedSprite hookSprite;
  private AnimatedSprite linkSprite;
  /**
   * Set by paint once hookSprite has played through at the end of the path; update waits for it
   * before launching the orbiter.
   */
  private boolean finished = false;
  /**
   * Alternates between 1 and 2 on each idle paint, nudging the hook image one pixel down, then up.
   */
  private int blinkPhase = 1;
  /**
   * Counts lead-in paints from 1: paints 1 to 3 draw the base and the fourth attaches.
   */
  private int idleFrames = 1;
  private Vector nodes = new Vector(10);
  private int nodeCount = 0;
  private LineStepper nodeCursor;
  /**
   * One flag per node, allocated in setup; a set flag shows the reward image over a collected node
   * in state 15, and state 9 clears them all.
   */
  private boolean[] nodeHit = null;
  private AnimatedSprite endSprite;
  /**
   * Nodes collected so far; when it reaches nodeCount, the completion bonus is paid and done is
   * set.
   */
  private int hitCount = 0;

  private boolean done;

  public final boolean isComboActive() { return done; }
  public final void setComboActive( boolean v ) { done = v; }

  public GrappleHook( int ax, int ay ) {
    // Sets the shared static star half-size as a side effect; setup, paint and update all read it
    // for node placement and contact distance.
    GameViewConfig.starHalfSize = GameViewConfig.effectFrames.getFrameWidth( 0 ) >> 1;
    originX = ax;
    originY = ay;
    // Half the width of frame 9, the hook image at the origin; it serves as the hook's radius in
    // contact tests and as the offset from top-left to centre.
    halfSize = GameViewConfig.bubbleFrames.getFrameWidth( 9 ) >> 1;
    tipPoint = new LineStepper();
    hookSprite = new AnimatedSprite( GameViewConfig.bubbleFrames, 3 );
    nodeCursor = new LineStepper();
    linkSprite = new AnimatedSprite( GameViewConfig.bubbleFrames, 5 );
    endSprite = new AnimatedSprite( GameViewConfig.effectFrames, 0 );
  }

  @Override
  public final void paint( Graphics g ) {
    // State 15 with a captured orbiter runs the grapple animation; in every other case only the
    // idle hook is drawn at its origin.
    if ( GameScreen.getState() == 15 && target != null ) {
      if ( attached ) {
        tipX = tipPoint.getX();
        tipY = tipPoint.getY();
        // Tip at or past the limit: keep the orbiter pinned to the tip and play hookSprite once.
        // The first paint after it finishes only sets finished, which update needs before it can
        // go on.
        if ( tipPoint.getX() >= rangeLimit ) {
          if ( !hookSprite.isFinished() ) {
            target.moveTo( tipX + halfSize, tipY + halfSize, 270 );
            hookSprite.paint( g, tipX + halfSize - ( GameViewConfig.menuRenderer.getOffsetX() ), tipY + halfSize - ( GameViewConfig.menuRenderer.getOffsetY() ), 0, false );
          }
          else
            finished = true;
        }
        else {
          /* Tip still travelling: drag the orbiter along with it and draw the rope sprites */
          target.moveTo( tipX + halfSize, tipY + halfSize, 270 );
          GameViewConfig.bubbleFrames.drawFrame( g, 10, tipX + halfSize - ( GameViewConfig.menuRenderer.getOffsetX() ), tipY + halfSize - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          GameViewConfig.bubbleFrames.drawFrame( g, 11, tipX + halfSize - ( GameViewConfig.menuRenderer.getOffsetX() ), tipY + halfSize - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          linkSprite.paint( g, tipPoint.getX() - ( GameViewConfig.menuRenderer.getOffsetX() ), tipPoint.getY() + halfSize - ( GameViewConfig.menuRenderer.getOffsetY() ), 0, true );
          endSprite.paint( g, ( tipPoint.getX() + halfSize ) - ( GameViewConfig.menuRenderer.getOffsetX() ), tipPoint.getY() + ( halfSize >> 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0, true );
        }
      }
      else {
        /* Not yet attached: show the hook base for three frames, then snap the
        orbiter to the tip and mark the hook as attached */
        if ( idleFrames <= 3 ) {
          // The base is drawn relative to the orbiter's centre plus two half-widths, not at tipX,
          // because tipX is first read from the stepper only when attaching.
          GameViewConfig.bubbleFrames.drawFrame( g, 10, target.getCenterX() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), target.getCenterY() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          GameViewConfig.bubbleFrames.drawFrame( g, 11, target.getCenterX() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), target.getCenterY() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          GameViewConfig.bubbleFrames.drawFrame( g, 12, target.getCenterX() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), target.getCenterY() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          idleFrames++;
        }
        else {
          GameViewConfig.bubbleFrames.drawFrame( g, 10, target.getCenterX() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), target.getCenterY() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          GameViewConfig.bubbleFrames.drawFrame( g, 11, target.getCenterX() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ), target.getCenterY() + ( target.getHalfWidth() << 1 ) - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          // Fourth lead-in paint: read the tip for the first time and move the orbiter's centre to
          // the tip centre (tipX + halfSize).
          tipX = tipPoint.getX();
          tipY = tipPoint.getY();
          target.moveTo( tipX + halfSize, tipY + halfSize, 270 );
          attached = true;
        }
      }
    }
    else {
      // The idle hook is drawn only when it overlaps the screen horizontally; vertical visibility
      // is not tested.
      if ( originX - ( GameViewConfig.menuRenderer.getOffsetX() ) < GameViewConfig.screenWidth && originX + halfSize - ( GameViewConfig.menuRenderer.getOffsetX() ) > 0 ) {
        // Trace: phase 1 draws one pixel low and becomes 2; phase 2 draws one pixel high and
        // resets to 0, and the increment below makes it 1 again, so the image bobs on every paint.
        if ( blinkPhase == 1 ) {
          GameViewConfig.bubbleFrames.drawFrame( g, 9, originX + halfSize - ( GameViewConfig.menuRenderer.getOffsetX() ), originY + halfSize + 1 - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
        }
        if ( blinkPhase == 2 ) {
          GameViewConfig.bubbleFrames.drawFrame( g, 9, originX + halfSize - ( GameViewConfig.menuRenderer.getOffsetX() ), originY + halfSize - 1 - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
          blinkPhase = 0;
        }
        blinkPhase++;
      }
    }
    g.setColor( 0xFFA448 );
    // Every node is visited on every paint. Enabled nodes draw the star frame when on screen;
    // disabled ones show the reward image only if this hook collected them, and only in state 15.
    for ( int g2 = 0; g2 < nodes.size(); g2++ ) {
      Cursor node;
      if ( ( node = (Cursor)nodes.elementAt( g2 ) ).isEnabled() ) {
        if ( node.getPosX() - ( GameViewConfig.menuRenderer.getOffsetX() ) < GameViewConfig.screenWidth && node.getPosX() + ( GameViewConfig.starHalfSize << 1 ) - ( GameViewConfig.menuRenderer.getOffsetX() ) > 0 )
          GameViewConfig.effectFrames.drawFrame( g, 0, node.getPosX() - ( GameViewConfig.menuRenderer.getOffsetX() ), node.getPosY() - ( GameViewConfig.menuRenderer.getOffsetY() ), 0 );
      }
      else if ( GameScreen.getState() == 15 ) {
        if ( nodeHit[g2] ) {
          g.drawImage( GameViewConfig.fiveImage.getImage(), node.getPosX() - ( GameViewConfig.menuRenderer.getOffsetX() ), node.getPosY() - halfSize - ( GameViewConfig.menuRenderer.getOffsetY() ), Graphics.LEFT | Graphics.TOP );
        }
      }
    }
    // State 9 clears the collected flags so reward images stop showing; nodeHit stays null until
    // setup, hence the check.
    if ( GameScreen.getState() == 9 ) {
      if ( nodeHit != null ) {
        for ( int g3 = 0; g3 < nodeHit.length; g3++ ) nodeHit[g3] = false;
      }
    }
  }

  @Override
  public final void update() {
    try {
      // Before the limit the tip moves; at or past it, the hook waits for paint's end animation
      // and then hands the orbiter off.
      if ( tipPoint.getX() < rangeLimit ) {
        if ( GameScreen.getState() == 15 && attached ) {
          /* While attached: collect every visible node within reach of the hook tip,
          award points, and flag completion once all nodes are collected */
          for ( int i = 0; i < nodes.size(); i++ ) {
            Cursor node;
            if ( ( node = (Cursor)nodes.elementAt( i ) ).isEnabled() ) {
              // Contact means the octagonal distance between the node centre and the tip centre is
              // at most the sum of their half sizes. For example, halfSize 8 and starHalfSize 5
              // collect any node whose centre is within 13 of the tip centre.
              if ( FixedGeometry.octagonalDistance( ( node.getPosX() + ( GameViewConfig.starHalfSize ) ) - ( tipX + halfSize ), ( node.getPosY() + ( GameViewConfig.starHalfSize ) ) - ( tipY + halfSize ) ) == ( halfSize + ( GameViewConfig.starHalfSize ) ) || ( halfSize + ( GameViewConfig.starHalfSize ) ) > ( FixedGeometry.octagonalDistance( ( node.getPosX() + ( GameViewConfig.starHalfSize ) ) - ( tipX + halfSize ), ( node.getPosY() + ( GameViewConfig.starHalfSize ) ) - ( tipY + halfSize ) ) ) ) {
                // Disabling the node removes it from later tests and from star drawing, so each
                // node scores once.
                node.disable( false );
                nodeHit[i] = true;
                Score.score += 5;
                hitCount++;
                // Example: with 10 nodes, collecting all of them gives 10 × 5 = 50 per-node points
                // plus a 50-point bonus.
                if ( hitCount == nodeCount ) {
                  Score.score += nodeCount * 5;
                  Score.totalNodes += nodeCount;
                  Score.levelNodes += nodeCount;
                  done = true;
                }
              }
            }
          }
          // The tip advances only after the contact pass, so nodes are tested against the position
          // cached by the previous paint.
          tipPoint.advance( GameViewConfig.shipSpeed );
          // Points menuRenderer at this Target on every step, so it follows getX/getY as the tip
          // moves.
          GameViewConfig.menuRenderer.setTarget( this );
        }
      }
      else {
        // At the limit nothing happens until paint has finished hookSprite.
        if ( !finished )
          return;
        // launch re-aims the orbiter's mover from its current position and sets the global
        // launched flag; the screen then goes to state 16.
        target.launch();
        GameScreen.setState( 16 );
      }
    }
    catch( Exception exp ) {
      exp.printStackTrace();
    }
  }

  @Override
  public final int getMode() { return 3; }

  @Override
  public final int getX() {
    // The reported point sits two half sizes right of the cached tip and one half size below it.
    return tipX + ( halfSize << 1 );
  }

  @Override
  public final int getY() {
    return tipY + halfSize;
  }

  public final int processInput( Orbiter ship ) {
    int dist;
    // The hook centre is origin plus halfSize, compared with the ship's centre plus halfWidth.
    // Contact, meaning a distance at most the sum of the two half sizes, stores the ship and
    // returns 0; otherwise the result is -1. setup relies on this target being set first.
    if ( ( ( dist = FixedGeometry.octagonalDistance( this.originX + halfSize - ( ship.getCenterX() + ship.getHalfWidth() ), this.originY + halfSize - ( ship.getCenterY() + ship.getHalfWidth() ) ) ) == ship.getHalfWidth() + halfSize ) || halfSize + ship.getHalfWidth() > dist ) {
      target = ship;
      return 0;
    }
    return -1;
  }

  public final int getType() { return 3; }

  /**
   * Must follow a successful processInput, since it reads the target's half width. It lays out the
   * tip path and the nodes on the same line, from the origin to (rangeLimit, spanHeight).
   */
  public final void setup( Orbiter2 planet ) {
    spanHeight = planet.getY2() - ( GameViewConfig.shipDrop );
    rangeLimit = planet.getLeft() - ( target.getHalfWidth() << 1 );
    tipPoint.setTarget( originX, originY, planet.getLeft() - ( target.getHalfWidth() << 1 ), planet.getY2() - ( GameViewConfig.shipDrop ) );
    // The node count comes from GameUtil.randomInRange(8, 14) and is also the number of hits
    // needed for the bonus.
    nodeCount = GameUtil.randomInRange( 8, 14 );
    nodeCursor.setTarget( originX, originY, rangeLimit, spanHeight );
    // The first node sits four shipStarLead steps along the path, clear of the origin.
    for ( int i = 0; i < 4; i++ ) {
      nodeCursor.advance( GameViewConfig.shipStarLead );
    }
    for ( int i = 0; i < nodeCount; i++ ) {
      // Offsetting by halfSize - starHalfSize centres each star on the hook's path: with halfSize
      // 8 and starHalfSize 5, a 10-wide star drawn at x + 3 is centred on x + 8.
      Cursor node;
      ( node = new Cursor() ).setPosX( nodeCursor.getX() + ( ( halfSize ) - ( GameViewConfig.starHalfSize ) ) );
      node.setPosY( nodeCursor.getY() + ( ( halfSize ) - ( GameViewConfig.starHalfSize ) ) );
      nodes.addElement( node );
      nodeCursor.advance( GameViewConfig.shipStarSpacing );
    }
    // Allocated only after the nodes exist, with one flag per node.
    nodeHit = new boolean[nodeCount];
  }

  public final int getOriginX() { return originX; }
  public final int getOriginY() { return originY; }

  public final int getHalfSize() { return halfSize; }

  public final int getHits() { return hitCount; }
  public final int getRequiredHits() { return nodeCount; }
}
