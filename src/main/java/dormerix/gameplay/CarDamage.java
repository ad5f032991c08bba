/*
 * Tracks hit counts for four sides of a car and draws a damage diagram from them. addHit raises
 * one side's counter, damageLevel turns a counter into one of three levels, and draw stacks a base
 * image plus at most one overlay per side at one screen point. clearDamage zeroes every counter,
 * and totalDamage and countDamage both return the sum of all four.
 */
package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.graphics.Painter;

public final class CarDamage {
    /**
     * One counter per side, indexed 0 to 3; any other side value makes addHit and damageLevel
     * throw ArrayIndexOutOfBoundsException.
     */
    private int[] hits = new int[4];
    private CachedImage bodyImage = ImageCache.getImage("/damage/car_body.png");
    private CachedImage bumpMidImage = ImageCache.getImage("/damage/car_bump_mid.png");
    private CachedImage bumpRedImage = ImageCache.getImage("/damage/car_bump_red.png");
    private CachedImage frontLeftMidImage = ImageCache.getImage("/damage/car_f_l_mid.png");
    private CachedImage frontLeftRedImage = ImageCache.getImage("/damage/car_f_l_red.png");
    private CachedImage frontRightMidImage = ImageCache.getImage("/damage/car_f_r_mid.png");
    private CachedImage frontRightRedImage = ImageCache.getImage("/damage/car_f_r_red.png");
    private CachedImage rearMidImage = ImageCache.getImage("/damage/car_r_mid.png");
    private CachedImage rearRedImage = ImageCache.getImage("/damage/car_r_red.png");

    /**
     * Caps a side at 21, because the check still lets a count of 20 step to 21; after that,
     * further hits are dropped.
     */
    public final void addHit(int side) {
        if (this.hits[side] > 20) {
            return;
        }
        this.hits[side] += 1;
    }

    /**
     * Maps a hit count to an overlay level: 0 to 3 hits give 0 (no overlay), 4 to 7 give 1 (mid
     * image), and 8 or more give 2 (red image).
     */
    private int damageLevel(int side) {
        if (this.hits[side] < 4) {
            return 0;
        }
        if ((this.hits[side] >= 4) && (this.hits[side] < 8)) {
            return 1;
        }
        if (this.hits[side] >= 8) {
            return 2;
        }
        return 0;
    }

    public final int totalDamage() {
        return this.hits[0] + this.hits[1] + this.hits[2] + this.hits[3];
    }

    public final void clearDamage() {
        for (int i = 0; i < this.hits.length; i++)
            this.hits[i] = 0;
    }

    public final int countDamage() {
        int i = 0;

        for (int j = 0; j < this.hits.length; j++) {
            i += this.hits[j];
        }
        return i;
    }

    public final void draw() {
        // Multiplying before dividing keeps integer precision; on a 240-pixel-wide screen the x is
        // 87*240/100 = 208.
        int i = 87 * Game.screenWidth / 100;
        int j = 69 * Game.screenHeight / 100;

        // The body goes first so the side overlays, drawn at the same point and anchor, land on
        // top of it.
        Painter.drawImage(this.bodyImage, i, j, 3);

        if (damageLevel(0) == 1)
            Painter.drawImage(this.bumpMidImage, i, j, 3);
        else if (damageLevel(0) == 2) {
            Painter.drawImage(this.bumpRedImage, i, j, 3);
        }
        if (damageLevel(1) == 1)
            Painter.drawImage(this.frontLeftMidImage, i, j, 3);
        else if (damageLevel(1) == 2) {
            Painter.drawImage(this.frontLeftRedImage, i, j, 3);
        }
        if (damageLevel(2) == 1)
            Painter.drawImage(this.frontRightMidImage, i, j, 3);
        else if (damageLevel(2) == 2) {
            Painter.drawImage(this.frontRightRedImage, i, j, 3);
        }
        if (damageLevel(3) == 1)
            Painter.drawImage(this.rearMidImage, i, j, 3);
        else if (damageLevel(3) == 2)
            Painter.drawImage(this.rearRedImage, i, j, 3);
    }
}
