/*
 * Builds, once, one record per track for nine tracks, each RaceController.trackDistances[i]
 * integer-divided by 40960, and returns them by index.
 */
package dormerix.screens;

import dormerix.gameplay.RaceController;

import java.util.Random;
import java.util.Vector;

public final class TrackRecords {
  private Vector records = new Vector();
  private Vector randomTimes = new Vector();

  public TrackRecords(RaceInfoScreen parent) {
    Random r = new Random();
      for(int i = 0; i < 9; ++i) {
        this.records.addElement(new Integer(RaceController.trackDistances[i] / 40960));
        int randomTime = r.nextInt();
        // nextInt % 2000 lies in -1999..1999, so after adding 1000 and taking the absolute value
        // the time lies in 0..2999.
        randomTime %= 2000;
        randomTime += 1000;
         randomTime = Math.abs(randomTime);
        this.randomTimes.addElement(new Integer(randomTime));
      }

  }

  public final Object getRecord(int raceIndex) {
    return this.records.elementAt(raceIndex);
  }
}
