/*
 * Runs one loading step chosen by GameCanvas's current state and then advances that state. State 0
 * waits 55 ms, builds the graphics and goes to 1; state 2 loads the splash image, calls resumeAll,
 * builds the menus, refreshes and goes to 3; state 4 calls startAll then stopAll, refreshes,
 * starts the level and goes to 6. Other states do nothing, and exceptions are printed.
 */
package com.garlevel.spacetraveller.view;

final class StateTask implements Runnable {
  private final GameCanvas owner;

  StateTask( GameCanvas parent ) {
    owner = parent;
  }

  @Override
  public final void run() {
    try {
      switch ( GameCanvas.getCurrentState() ) {
        case 0:
          Thread.sleep( 55L );
          GameCanvas.initGraphics( owner );
          GameCanvas.setState( 1 );
          return;
        case 2:
          GameViewConfig.splashImage.load();
          GameCanvas.resumeAll();
          owner.initMenus();
          owner.screenManager.refresh();
          GameCanvas.setState( 3 );
          return;
        case 4:
          GameCanvas.startAll();
          GameCanvas.stopAll();
          owner.screenManager.refresh();
          GameCanvas.getGameScreen( owner ).startLevel( owner.screenManager );
          GameCanvas.setState( 6 );
          return;
        default:
          return;
      }
    }
    catch( Exception exp ) {
      exp.printStackTrace();
    }
  }
}
