/*
 * Draws the in-race HUD: laps, position, race time, tachometer, boost bar and the pit stop hint.
 * RaceController owns the single instance and calls its draw methods each frame while racing,
 * reading car and timing data from RaceController's static fields. Each element sits in a row
 * worked out from the shared margin, which is one sixth of the font height, and from the widths of
 * the icons before it. drawLaps also drives the pit stop hint and view.
 */
package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import dormerix.system.Resources;

final class RaceHud {

   public int pitHintTimer = 0;
   private PitStopView pitStop = new PitStopView();
   private int margin = Game.font.getHeight() / 6;
   /**
    * Width left for the bars after the speed bar, the tacho icon and four margins are taken from
    * the screen width.
    */
   private int barWidth;

   RaceHud() {
      this.barWidth = Game.screenWidth - this.margin - Resources.speedBar.getWidth() - this.margin - this.margin - this.margin - Resources.tachoIcon.getWidth();
   }

   public final void drawLaps() {
      int top = this.margin;
      int x = this.margin + Resources.lapBadge.getWidth() + this.margin + this.barWidth / 3 + this.margin;
      Painter.drawImage(Resources.headerIcon, x + Resources.headerIcon.getHeight() + this.margin / 2, top, 20);
      x += Resources.headerIcon.getWidth() + this.margin;
      int regionWidth = Resources.lapBadge.getWidth() * 3;
      Painter.drawImageRegion(Resources.sheet, 0, 0, regionWidth, Resources.headerIcon.getHeight(), 0, x + Resources.headerIcon.getHeight() + this.margin / 2, top, 20);
      x += this.margin * 18;
      // lapsDone counts finished laps, so adding one shows the lap in progress; the first lap
      // reads "1 / 3".
      TextLayout.drawString(Game.font.prepare((RaceController.raceModel.getPlayerCar().lapsDone + 1) + " / " + RaceController.lapCount), x, top + this.margin / 2, 20, 0);
      // Pit hint and pit view are drawn after the lap counter, so they paint over it.
      this.updatePitStop();
   }

   public final void drawPosition(int position) {
      int offset = Game.font.getHeight() / 6;
      Painter.drawImage(Resources.lapBadge, offset, offset, 20);
      int regionWidth = this.barWidth / 2 - this.margin * 3;
      int x = offset + offset + Resources.lapBadge.getWidth();
      Painter.drawImageRegion(Resources.sheet, 0, 0, regionWidth, Resources.lapBadge.getHeight(), 0, x, offset, 20);
      TextLayout.drawString(Game.font.prepare(" " + position + " / " + 20), x, offset + this.margin / 2, 20, 0);
   }

   public final void drawRaceTime() {
      int x = this.margin;
      int y = this.margin + Resources.lapBadge.getHeight() + this.margin;
      Painter.drawImage(Resources.speedBar, x, y, 20);
      x += this.margin + Resources.speedBar.getWidth();
      // The backing strip spans 61 percent of the screen width.
      int regionWidth = Game.screenWidth * 61 / 100;

      try {
         Painter.drawImageRegion(Resources.sheet, 0, 0, regionWidth, Resources.speedBar.getHeight(), 0, x, y, 20);
      } catch (Exception e) {
         e.printStackTrace();
      }

      TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(RaceController.elapsed)), x, y + this.margin / 2, 20, 0);
   }

   public final void drawTachometer() {
      int x = Game.screenWidth - this.margin - Resources.tachoIcon.getWidth();
      int y = this.margin;
      Painter.drawImage(Resources.tachoIcon, x, y, 20);
      // needle angle taken from the car's speed in 12-bit fixed point
      long angle = RaceController.raceModel.getCar(0).getSpeedFraction() * 300L / 4096L + 33L;
      long needleX = Trig.sinFine[(int) angle] * Resources.tachoIcon.getWidth() / 3L;
      long needleY = Trig.cosFine[(int) angle] * Resources.tachoIcon.getWidth() / 3L;
      // The sine and cosine products are still scaled by 4096, so they are divided down to pixels
      // before being used as the needle end.
      Painter.drawLine(16711680, x + 2 + Resources.tachoIcon.getWidth() / 2, y + Resources.tachoIcon.getHeight() / 2, x - this.margin + 3 + Resources.tachoIcon.getWidth() / 2 - (int) (needleX / 4096L), y - this.margin + 1 + Resources.tachoIcon.getHeight() / 2 + (int) (needleY / 4096L));
      // Speeds under 122880 clear the stored speed, so the readout shows 0 instead of a crawl.
      if (RaceController.getPlayerSpeed() < 122880L) {
         RaceController.clearPlayerSpeed(0L);
      }

      // Readout is the speed divided by 4096 and then by 4: a speed of 409600 shows 25.
      TextLayout.drawString(Game.font.prepare("" + RaceController.getPlayerSpeed() / 4096L / 4L), x + Resources.tachoIcon.getWidth() / 2, y + Resources.tachoIcon.getHeight() / 2 + this.margin * 5, 3, 0);
      RaceController.carDamage.draw();
   }

   public final void drawBoostBar() {
      int x = this.margin;
      int y = this.margin + Resources.lapBadge.getHeight() + this.margin + Resources.speedBar.getHeight() + this.margin;
      Painter.drawImage(Resources.timerIcon, x, y, 20);
      long ratio;
      // The ratio is capped at 4096, which means a full bar.
      if ((ratio = RaceController.raceModel.getCar(0).getBoostRatio()) >= 4096L) {
         ratio = 4096L;
         // blink the boost hint while the bar is full
         if (Game.getTime() % 400L < 200L && !Game.touchScreen) {
            for(int line = 0; line < RaceController.pressBoostHint.size(); ++line) {
               String text = (String)RaceController.pressBoostHint.elementAt(line);
               TextLayout.drawString(text, Game.screenWidth / 2, Resources.tachoIcon.getHeight() + this.margin + Game.font.getHeight() * (line + 1), 17, 0);
            }
         }
      }

      long fill = this.barWidth * ratio / 4096L;
      // If the product comes out negative, the bar is drawn at full width.
      if (fill < 0L) {
         fill = this.barWidth;
      }

      x += Resources.timerIcon.getWidth() + this.margin;
      Painter.drawImageRegion(Resources.timerBar, 0, 0, (int)fill - this.margin, Resources.timerIcon.getHeight(), 0, x, y, 20);
   }

   private void updatePitStop() {
      // show the pit hint once the player car nears the end of the track
      if(!PitStopView.pitStopActive && this.pitHintTimer < 7500 && RaceController.raceModel.getCar(0).trackPos > RaceController.raceModel.track.totalLength - 8192000L) {
         this.pitHintTimer += Game.frameDelta;
         if(!Game.touchScreen) {
            for(int line = 0; line < RaceController.pitKeyHint.size(); ++line) {
               String text = (String)RaceController.pitKeyHint.elementAt(line);
               TextLayout.drawString(text, Game.screenWidth / 2, Resources.tachoIcon.getHeight() + this.margin + Game.font.getHeight() * (line + 1 + 3), 17, 0);
            }
         } else {
            // Touch screens show a banner at the pit view's centre instead of the key text.
            Painter.drawImage(Resources.introBanner, PitStopView.centerX, PitStopView.centerY, 3);
         }

         if(Game.isPitKeyHeld() || RaceScreen.centerPressed) {
            this.pitStop.start();
            PitStopView.pitStopActive = true;
            this.pitHintTimer = 9000;
         }
      }

      // Once started, the pit view is drawn on every call, whether or not the hint is still
      // showing.
      if(PitStopView.pitStopActive) {
         this.pitStop.draw();
      }

   }

}
