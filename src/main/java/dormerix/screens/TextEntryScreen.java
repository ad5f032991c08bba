/*
 * Runs an on-screen keyboard: a 4 by 7 grid of letter buttons with ids 1000 to 1027 edits name, up
 * to maxLength characters. Touch goes through activateWidget, while the d-pad moves a highlighted
 * cell and onFire types it. Both paths treat the last cell as delete. firstKey makes the first
 * delete clear the whole prefilled name instead of one character. The grid strings are static and
 * go through the font only once.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.system.Resources;
import dormerix.ui.Screen;
import dormerix.ui.StateItem;
import dormerix.ui.Widget;

public class TextEntryScreen extends BaseScreen {
  /**
   * Typing stops at 7 characters; deleting is not limited by it.
   */
  private int maxLength;
  protected String name;
  private int selectedCol;
  private int selectedRow;
  /**
   * Stays true until either input path handles its first key.
   */
  private boolean firstKey;
  /**
   * Time of the last touch key, used to ignore touches that come within 400 ms.
   */
  private long lastKeyTime;
  private static boolean initialized;
  private static String[][] charGrid;

  public TextEntryScreen(String airPlayerName) {
    this.maxLength = 7;
    this.selectedCol = 0;
    this.selectedRow = 0;
    this.firstKey = true;
    this.lastKeyTime = 0L;
    this.name = airPlayerName;
    // The static flag means only the first screen built runs the grid strings through
    // Game.font.prepare, replacing the raw letters in place.
    if(!initialized) {
      initialized = true;
      for(int row = 0; row < 4; ++row) {
        for(int col = 0; col < 7; ++col) {
          charGrid[row][col] = Game.font.prepare(charGrid[row][col]);
        }
      }
    }

    TextEntryScreen playerNameScreen = this;
    // Columns are 18 px apart, starting 64 px left of centre; rows are 1.5 key heights apart,
    // starting 1.5 top-panel heights down. Ids run row by row, so row r, column c gets 1000 + r *
    // 7 + c.
    int btnX = Game.screenWidth / 2 - 64;
    int stepY = 3 * Resources.keyButton.getHeight() / 2;
    int btnY = Resources.topPanel.getHeight() * 3 / 2;
    int id = 1000;
    for(int row = 0; row < 4; row++) {
      for(int col = 0; col < 7; col++) {
        int x = btnX + col * 18 + Resources.keyButton.getWidth() / 2;
          StateItem btn;
        (btn = new StateItem(x, btnY + row * stepY, Resources.keyButton, Resources.keyButtonSelected, Resources.keyButton, id)).setText(charGrid[row][col]);
        playerNameScreen.addWidget(btn);
        id++;
      }
    }
    this.selectedCol = 0;
    this.selectedRow = 0;
    this.unhighlightWidgets();
    Widget initialBtn;
    // Highlights the top-left key, matching the row and column just reset to 0.
    if((initialBtn = this.findWidget(1000 + this.selectedRow * 7 + this.selectedCol)) != null) {
      initialBtn.setActive(true);
    }
  }

  public final void reset() {
    scrollY=0;
    visibleHeight= height;
  }

  public final void update() {

    // The cursor blinks by showing a space on even elapsed values and an underscore on odd ones.
    int blink = this.elapsed % 2;
    String text = this.name + Game.font.prepare(blink == 0?" ":"_");
    int keyHeight =   Resources.keyButton.getHeight();
    int textY = Game.screenHeight - keyHeight;
    TextLayout.drawString(text, Game.screenWidth / 3, textY, 36, 0);
    }

  private void appendChar(String c) {
    if(this.name.length() < this.maxLength) {
      this.name = this.name + c;
    }

  }

  /**
   * Touch input runs only after the superclass accepts the id. Id 1017 gives n = 17, column 3, row
   * 2, which types R; id 1027 is the last cell and deletes. Ids below 1000 still return true once
   * the superclass handled them.
   */
  public final boolean activateWidget(int widgetId, boolean pressed) {
    if(super.activateWidget(widgetId, pressed)) {
      Widget target;
      if(widgetId >= 1000) {
        // A touch less than 400 ms after the previous one is dropped and reported as unhandled.
        if(Game.getTime() - this.lastKeyTime < 400L) {
          return false;
        }

        int n = widgetId - 1000;
        this.selectedCol = n % 7;
        this.selectedRow = n / 7;
        // the last key of the grid deletes instead of typing
        if(this.selectedCol == 6 && this.selectedRow == 3) {
          // The first delete clears the prefilled name; later deletes remove one character, and an
          // empty name is left as is.
          if(this.firstKey) {
            this.name = "";
          } else if(this.name.length() > 0) {
            this.name = this.name.substring(0, this.name.length() - 1);
          }

          this.lastKeyTime = Game.getTime();
        } else {
          this.appendChar(charGrid[this.selectedRow][this.selectedCol]);
          this.lastKeyTime = Game.getTime();
        }

        unhighlightWidgets();
        if((target = this.findWidget(widgetId)) != null) {
          target.setActive(true);
        }

        this.firstKey = false;
      }

      return true;
    } 
       return false;
  }

  /**
   * The four move methods wrap within the grid, so column 0 moving left goes to 6 and row 3 moving
   * down goes to 0. Each then moves the highlight to the matching widget id.
   */
  public final boolean moveLeft() {
    --this.selectedCol;
    if(this.selectedCol < 0) {
      this.selectedCol = 6;
    }

    unhighlightWidgets();
    Widget target;
    if((target = this.findWidget(1000 + this.selectedRow * 7 + this.selectedCol)) != null) {
      target.setActive(true);
    }

    return true;
  }

  public final boolean moveRight() {
    ++this.selectedCol;
    if(this.selectedCol > 6) {
      this.selectedCol = 0;
    }

    unhighlightWidgets();
    Widget target;
    if((target = this.findWidget(1000 + this.selectedRow * 7 + this.selectedCol)) != null) {
      target.setActive(true);
    }

    return true;
  }

  public final boolean moveUp() {
    --this.selectedRow;
    if(this.selectedRow < 0) {
      this.selectedRow = 3;
    }

    unhighlightWidgets();
    Widget target;
    if((target = this.findWidget(1000 + this.selectedRow * 7 + this.selectedCol)) != null) {
      target.setActive(true);
    }

    return true;
  }

  public final boolean moveDown() {
    ++this.selectedRow;
    if(this.selectedRow > 3) {
      this.selectedRow = 0;
    }

    unhighlightWidgets();
    Widget target;
    if((target = this.findWidget(1000 + this.selectedRow * 7 + this.selectedCol)) != null) {
      target.setActive(true);
    }

    return true;
  }

  public final boolean onFireDown() {
    return false;
  }

  /**
   * Uses the same typing and delete rules as the touch path, but without the 400 ms gate and
   * without changing the highlight.
   */
  public final boolean onFire() {
    if(this.selectedCol == 6 && this.selectedRow == 3) {
      if(this.firstKey) {
        this.name = "";
      } else if(this.name.length() > 0) {
        this.name = this.name.substring(0, this.name.length() - 1);
      }
    } else {
      this.appendChar(charGrid[this.selectedRow][this.selectedCol]);
    }

    this.firstKey = false;
    return true;
  }

  static {
    initialized = false;
    String[] row0 = new String[7];
    row0[0] = "A";
    row0[1] = "B";
    row0[2] = "C";
    row0[3] = "D";
    row0[4] = "E";
    row0[5] = "F";
    row0[6] = "G";
    String[] row1 = new String[7];
    row1[0] = "H";
    row1[1] = "I";
    row1[2] = "J";
    row1[3] = "K";
    row1[4] = "L";
    row1[5] = "M";
    row1[6] = "N";
    String[] row2 = new String[7];
    row2[0] = "O";
    row2[1] = "P";
    row2[2] = "Q";
    row2[3] = "R";
    row2[4] = "S";
    row2[5] = "T";
    row2[6] = "U";
    String[] row3 = new String[7];
    row3[0] = "V";
    row3[1] = "W";
    row3[2] = "X";
    row3[3] = "Y";
    row3[4] = "Z";
    row3[5] = " ";
    // The last cell is shown as # and deletes in both input paths.
    row3[6] = "#";
    charGrid = new String[][]{row0, row1, row2, row3};
  }
}
