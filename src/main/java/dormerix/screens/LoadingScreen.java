package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.gameplay.RaceController;
import dormerix.graphics.CachedImage;
import dormerix.system.OptionsMenu;
import dormerix.system.ResourceLoader;
import dormerix.ui.Screen;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Shows the mode's hint while the race loads: the track file, the cars, the
 * race scene; then the race starts with its countdown.
 */
public final class LoadingScreen extends BaseScreen {

    /**
     * The hint stays at least 1.5 seconds before loading starts.
     */
    private static final int SHOW_TIME = 1500;
    private Vector hintLines;

    public LoadingScreen() {
        String key = "TID_LOADING_HINT_RACE";
        if (RaceController.gameMode == 1) {
            key = "TID_LOADING_HINT_14MILE";
        } else if (RaceController.gameMode == 2) {
            key = "TID_LOADING_HINT_TIMEATTACK";
        }
        // The hint is wrapped to nine tenths of the screen width.
        hintLines = TextLayout.wrapText(Game.texts.getString(OptionsMenu.languageIndex, key), "+", Game.screenWidth * 9 / 10, 0);
    }

    public void tick(int deltaMs) {
        super.tick(deltaMs);
        if (this.elapsed >= SHOW_TIME) {
            load();
        }
    }

    public void update() {
        // Centres the block vertically. For example, 4 lines of 12 pixels start 24 pixels above
        // the middle.
        int y = Game.screenHeight / 2 - hintLines.size() * Game.font.getLineHeight() / 2;
        TextLayout.drawLines(hintLines, Game.screenWidth / 2, y, 17, 0);
        TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_LOADING"), Game.screenWidth / 2, Game.screenHeight * 4 / 5, 17, 0);
    }

    private void load() {
        // the track menu names the drag strip, track 10, for the quarter mile
        int track = RaceController.trackIndex;
        // cars are drawn in sixteen sizes, scenery in twelve, from far to near
        CachedImage.resetDefaults(16, 12);
        try {
            // Track N is read from /tracks/trackN.bin.
            DataInputStream in = new DataInputStream(ResourceLoader.openStream("/tracks/track" + track + ".bin"));
            RaceController.loadRace(in);
            in.close();
        } catch (Exception e) {
            System.out.println("Track not loaded: " + track + " " + e);
            Game.showMenu();
            return;
        }
        // Hints and the start come after the load and before the state changes to 4 and the screen
        // is cleared.
        RaceController.initHints();
        RaceController.startRace();
        Game.loadAppData();
        Game.appState = 4;
        Screen.setCurrent(null);
    }
}
