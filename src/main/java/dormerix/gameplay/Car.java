/*
 * Simulates one race car on a looped track, either driven by the player (controlMode 1) or by a
 * lane-choosing AI (controlMode 0), and keeps its drawing position in a CarState. A caller builds
 * the car, then calls setup, setLapCount, setRivals, optionally setPlayerControl, and startRace.
 * After that, updatePhysics runs once per frame, while the input methods (tapLeft, tapRight,
 * brake, releaseBrake, activateBoost, shiftGear) change targets and flags between frames.
 * Distances, speeds and factors are fixed-point values where 4096 acts as one, and each frame's
 * change scales with RaceController.raceModel.timeDelta. Cars read each other's position, lane and
 * speed through the rivals array, collisions change rival speeds, and the player's hits are
 * recorded in RaceController.carDamage.
 */
package dormerix.gameplay;

import java.util.Random;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;

public final class Car
{
    /**
     * Lateral distance from the centre beyond which a car counts as touching the barrier.
     * wallRebound is where the car is put back, and since both hold 3482 the car is clamped onto
     * the limit itself.
     */
    private static long wallLimit = 3482L;
    private static long wallRebound = 3482L;

    /**
     * frontVec and rearVec receive the track samples from getFactorAt and findPosition each frame.
     * frontVec supplies the fallback screen position when findPosition returns null.
     */
    public FixedVec2 rearVec;
    /**
     * Four sprite sets indexed by pose, each with frames prescaled to CachedImage.scaledCount
     * sizes. shadowSprites is only filled for model 0 and stays null for the other models.
     */
    protected CachedImage[] carSprites;
    protected CachedImage[] shadowSprites;

    public int spritePose;
    public int spriteLift;

    /**
     * absPos keeps growing for the whole race and is what rival gaps and finish-time extrapolation
     * compare. trackPos is wrapped back into one lap with modulo at each lap crossing.
     */
    protected long absPos;
    protected long trackPos;
    protected long speed;
    protected int lapsDone;

    private long eventTime = 0L;
    /**
     * prevTrackPos and prevAngle remember the last sampled point and heading so updatePhysics can
     * measure how much the track turned. A prevAngle of -40960000 means no heading yet, which
     * skips the first drift step.
     */
    private long prevTrackPos;
    private long prevAngle;
    private long raceTimer;

    /**
     * When true, the player's acceleration is held just under each gear threshold until shiftGear
     * is called.
     */
    private boolean shiftLatched;

    /**
     * Top-speed base from which targetSpeed and the four gear thresholds are derived; setup
     * overwrites the constructor value.
     */
    private long enginePower;
    /**
     * accelStep and brakeStep are speed changes per time unit, scaled by timeDelta/4096 in
     * updatePhysics.
     */
    private long accelStep;
    private long targetSpeed;
    private long brakeStep;
    /**
     * Positive while a turbo runs and counts down. Negative during a cooldown that starts at
     * -40960 and counts up. Zero means a turbo may be started.
     */
    private long turboTimer;
    /**
     * Lane given in setup; the AI returns to it on straights and uses it to pick which way to
     * shift on curves.
     */
    private long startPos;
    /**
     * One of -2457, 0 or 2457; rivals compare it when checking whether a lane is occupied.
     */
    private long laneTarget;
    private long lateralPos;
    private long lateralSpeed;
    /**
     * 0 before the start, 1 while racing, 2 once finished. The player branch of updatePhysics only
     * sets spritePose when the value is 10 or more.
     */
    private int raceState;
    private int lapCount;
    /**
     * Each entry is the elapsedTime stamp at a lap crossing, so entries are cumulative race times
     * rather than single-lap durations.
     */
    private long[] lapTimes;

    private int controlMode;
    private String playerName;
    /**
     * Multipliers where 4096 is neutral; the default turboFactor of 5325 gives about 1.3 times the
     * speed during a turbo.
     */
    private long accelFactor;
    private long brakeFactor;
    private long turboFactor;

    /**
     * Elapsed-time stamps used for double-tap detection. A tap clears its stamp to zero, and
     * updatePhysics stamps it again once the car is no longer steering that way.
     */
    private long lastLeftTap;
    private long lastRightTap;
    /**
     * Non-zero while a sideways boost runs. It halves targetSpeed and is cleared when steering
     * stops or when a barrier is hit at speed.
     */
    private long boostStart = 0L;
    private long lastBoostTime = 0L;
    private int boostDir = 0;
    private boolean collided;
    /**
     * Accumulate how long a direction has been held; they reset when steering stops or switches to
     * the other side.
     */
    public long steerTimeLeft;
    public long steerTimeRight;
    /**
     * -1 for left, 0 for none, 1 for right.
     */
    private int steerDir;
    /**
     * While non-zero, updatePhysics keeps the targetSpeed set by brake and slows with the full
     * brakeStep.
     */
    private int braking;
    /**
     * Per-pose pixel offsets, filled only for model 0.
     */
    private int spriteOffsetX[];
    private int spriteOffsetY[];
    public FixedVec2 frontVec;
    private TrackEvent te;
    private FixedVec3 outVec;
    /**
     * Picks which damage hit a collision records.
     */
    private Random rng;
    private Car[] rivals;
    private int rivalCount;
    /**
     * Track node passed to position lookups as a starting hint; null, set by clearSegment, makes
     * them run without one.
     */
    private TrackNode hintPos;
    /**
     * One, two, three and four fifths of enginePower, set in setup.
     */
    private long gearThresholds[];
    private CarState carState;

    /**
     * Builds the drawing state and loads pose sprites scaled for the road. It reads
     * RaceController.raceModel, so the race model and its road must exist before any car is built.
     */
    public Car(int carModel)
    {
        rng = new Random();
        shiftLatched = false;
        raceTimer = 0L;
        collided = false;
        spriteLift = 0;
        eventTime = 0L;
        enginePower = -2013265920L;
        accelStep = 0xc8000L;
        brakeStep = 0x12c000L;
        posVecA = new FixedVec2();
        posVecB = new FixedVec2();
        velVecA = new FixedVec2();
        velVecB = new FixedVec2();
        frontVec = new FixedVec2();
        rearVec = new FixedVec2();
        outVec = new FixedVec3();
        gearThresholds = new long[4];
        carState = new CarState();
        carState.width = 0x40000L;
        carState.height = 0x3c000L;
        carState.spriteIndex = carModel + 1;
        // Writes a static shared by every CachedImage user; the arrays and loop below are sized
        // from it.
        CachedImage.scaledCount = CachedImage.fullFrames;
        carState.layer = 0;
        long roadValue = RaceController.raceModel.getRoadValue();
        // Sprite scales run linearly from 80% of the road value up toward 4096. For example,
        // roadValue 4096 with 8 rows gives minScale 3276 and a step of (4096-3276)/8 = 102.
        long minScale = 8L * roadValue / 10L;
        long scaleStep = (4096L - minScale) / CachedImage.scaledCount;
        int[] maxSizes = new int[CachedImage.scaledCount];
        int[] minSizes = new int[CachedImage.scaledCount];
        for (int row = 0; row < CachedImage.scaledCount; row++)
        {
            // Each row's size is road.scale times the car width, or the height on the next line,
            // times the row scale, divided by 4096 three times to undo the fixed-point factors.
            maxSizes[row] = (int)((RaceController.raceModel.road.scale * carState.width / 4096L) * (minScale + row * scaleStep) / 4096L / 4096L);
            minSizes[row] = (int)((RaceController.raceModel.road.scale * carState.height / 4096L) * (minScale + row * scaleStep) / 4096L / 4096L);
        }

        shiftLatched = false;
        carSprites = new CachedImage[4];
        if (carModel == 0)
        {
            carSprites[0] = ImageCache.getOrLoad("/gameplay/car1_4.png", 0, 1, maxSizes, minSizes);
            carSprites[1] = ImageCache.getOrLoad("/gameplay/car1_3.png", 0, 1, maxSizes, minSizes);
            carSprites[2] = ImageCache.getOrLoad("/gameplay/car1_2.png", 0, 1, maxSizes, minSizes);
            carSprites[3] = ImageCache.getOrLoad("/gameplay/car1_1.png", 0, 1, maxSizes, minSizes);
            shadowSprites = new CachedImage[4];
            shadowSprites[0] = ImageCache.getOrLoad("/gameplay/car1_4_s.png", 0, 1, maxSizes, minSizes);
            shadowSprites[1] = ImageCache.getOrLoad("/gameplay/car1_3_s.png", 0, 1, maxSizes, minSizes);
            shadowSprites[2] = ImageCache.getOrLoad("/gameplay/car1_2_s.png", 0, 1, maxSizes, minSizes);
            shadowSprites[3] = ImageCache.getOrLoad("/gameplay/car1_1_s.png", 0, 1, maxSizes, minSizes);
            spriteOffsetX = new int[4];
            // Offset of a point at 77/90 of the frame width, measured from the frame centre. A
            // 90-pixel frame gives 77 - 45 = 32; the other poses use their own fractions.
            spriteOffsetX[0] = 77 * carSprites[0].scaledFrames[1].getWidth() / 90 - (carSprites[0].scaledFrames[1].getWidth() / 2);
            spriteOffsetX[1] = 73 * carSprites[1].scaledFrames[1].getWidth() / 90 - (carSprites[1].scaledFrames[1].getWidth() / 2);
            spriteOffsetX[2] = 67 * carSprites[2].scaledFrames[1].getWidth() / 90 - (carSprites[2].scaledFrames[1].getWidth() / 2);
            spriteOffsetX[3] = 62 * carSprites[3].scaledFrames[1].getWidth() / 90 - (carSprites[3].scaledFrames[1].getWidth() / 2);
            spriteOffsetY = new int[4];
            // The vertical offsets use the same formula, also based on the frame width.
            spriteOffsetY[0] = 45 * carSprites[0].scaledFrames[1].getWidth() / 90 - (carSprites[0].scaledFrames[1].getWidth() / 2);
            spriteOffsetY[1] = 34 * carSprites[1].scaledFrames[1].getWidth() / 90 - (carSprites[1].scaledFrames[1].getWidth() / 2);
            spriteOffsetY[2] = 29 * carSprites[2].scaledFrames[1].getWidth() / 90 - (carSprites[2].scaledFrames[1].getWidth() / 2);
            spriteOffsetY[3] = 25 * carSprites[3].scaledFrames[1].getWidth() / 90 - (carSprites[3].scaledFrames[1].getWidth() / 2);
        }
        else if (carModel == 1)
        {
            carSprites[0] = ImageCache.getOrLoad("/gameplay/car2_4.png", 0, 1, maxSizes, minSizes);
            carSprites[1] = ImageCache.getOrLoad("/gameplay/car2_3.png", 0, 1, maxSizes, minSizes);
            carSprites[2] = ImageCache.getOrLoad("/gameplay/car2_2.png", 0, 1, maxSizes, minSizes);
            carSprites[3] = ImageCache.getOrLoad("/gameplay/car2_1.png", 0, 1, maxSizes, minSizes);
        }
        else if (carModel == 2)
        {
            carSprites[0] = ImageCache.getOrLoad("/gameplay/car3_4.png", 0, 1, maxSizes, minSizes);
            carSprites[1] = ImageCache.getOrLoad("/gameplay/car3_3.png", 0, 1, maxSizes, minSizes);
            carSprites[2] = ImageCache.getOrLoad("/gameplay/car3_2.png", 0, 1, maxSizes, minSizes);
            carSprites[3] = ImageCache.getOrLoad("/gameplay/car3_1.png", 0, 1, maxSizes, minSizes);
        }
        else
        {
            carSprites[0] = ImageCache.getOrLoad("/gameplay/car" + carModel + "_4.png", 0, 1, maxSizes, minSizes);
            carSprites[1] = ImageCache.getOrLoad("/gameplay/car" + carModel + "_3.png", 0, 1, maxSizes, minSizes);
            carSprites[2] = ImageCache.getOrLoad("/gameplay/car" + carModel + "_2.png", 0, 1, maxSizes, minSizes);
            carSprites[3] = ImageCache.getOrLoad("/gameplay/car" + carModel + "_1.png", 0, 1, maxSizes, minSizes);
        }

        // Every car currently ends up with the first model's sprites
        carSprites[0] = ImageCache.getOrLoad("/gameplay/car1_4.png", 0, 1, maxSizes, minSizes);
        carSprites[1] = ImageCache.getOrLoad("/gameplay/car1_3.png", 0, 1, maxSizes, minSizes);
        carSprites[2] = ImageCache.getOrLoad("/gameplay/car1_2.png", 0, 1, maxSizes, minSizes);
        carSprites[3] = ImageCache.getOrLoad("/gameplay/car1_1.png", 0, 1, maxSizes, minSizes);
        raceState = 0;
        controlMode = 0;
        braking = 0;
        eventTime = 0L;
        // Neutral multipliers until the setters override them; turboFactor starts at 5325, about
        // 1.3.
        accelFactor = 4096L;
        brakeFactor = 4096L;
        turboFactor = 5325L;
        te = null;
        collided = false;
    }

    public final void setShiftLatched(boolean flag)
    {
        shiftLatched = flag;
    }

    public final boolean isShiftLatched()
    {
        return shiftLatched;
    }

    public final long getTrackPos()
    {
        return trackPos;
    }

    public final long getAbsPos()
    {
        return absPos;
    }

    public final long getLateralPos()
    {
        return lateralPos;
    }

    /**
     * Only raises the braking flag. The strength is not read, and unlike brake, targetSpeed is
     * left as it is.
     */
    public final void applyBrake(int strength)
    {
        braking = 1;
    }

    /**
     * Clearing steerDir makes updatePhysics decay the lateral speed to zero and re-stamp the tap
     * times used for double taps; mode is not read.
     */
    public final void resetSteer(int mode)
    {
        steerDir = 0;
    }

    /**
     * Returns 1 or 0 rather than a boolean; updatePhysics uses it to end a sideways boost once
     * neither direction is held.
     */
    public final int isSteeringLeft()
    {
        if (steerDir < 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    public final int isSteeringRight()
    {
        if (steerDir > 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Places the car at distance dist in lane lat, with top speed spd and acceleration accel, and
     * derives the gear thresholds as fifths of spd. For example, spd 1000000 gives 200000, 400000,
     * 600000 and 800000.
     */
    public final void setup(long dist, long lat, long spd, long accel)
    {
        startPos = lat;
        lateralPos = startPos;
        accelStep = accel;
        enginePower = spd;
        trackPos = dist;
        absPos = dist;
        raceState = 0;
        collided = false;
        eventTime = 0L;
        gearThresholds[0] = enginePower / 5L;
        gearThresholds[1] = 2L * enginePower / 5L;
        gearThresholds[2] = 3L * enginePower / 5L;
        gearThresholds[3] = 4L * enginePower / 5L;
    }

    /**
     * Must run before racing, because each lap crossing writes lapTimes[lapsDone]; zero laps
     * leaves an empty array.
     */
    public final void setLapCount(int laps)
    {
        lapCount = laps;
        lapTimes = new long[lapCount];
        for (int lap = 0; lap < lapCount; lap++)
        {
            lapTimes[lap] = 0L;
        }

    }

    /**
     * Returns 1 if some rival is ahead within range and aims for lane, otherwise 0. Gaps wrap by
     * the track's total length: with totalLength 1000, this car at 900 and a rival at 100, the gap
     * is -800 + 1000 = 200. A rival at the same position (gap 0) does not count.
     */
    private int isLaneBlocked(long lane, long range)
    {
        for (int idx = 0; idx < rivalCount; idx++)
        {
            long gap;
            if ((gap = rivals[idx].absPos - absPos) < 0L)
            {
                gap += RaceController.raceModel.track.totalLength;
            }
            if (gap < range && gap > 0L && rivals[idx].laneTarget == lane)
            {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Copies every entry of pool except this car into an array of count-1 slots, so this car must
     * appear exactly once among the first count entries.
     */
    public final void setRivals(int count, Car[] pool)
    {
        rivals = new Car[count - 1];
        int filled = 0;
        for (int idx = 0; idx < count; idx++)
        {
            if (pool[idx] != this)
            {
                rivals[filled] = pool[idx];
                filled++;
            }
        }

        rivalCount = filled;
    }

    /**
     * Resets per-race state for the current controlMode, so setPlayerControl must come first. The
     * player branch clears speed, lateral motion and tap stamps. The AI branch computes its first
     * targetSpeed from the curve at the start: a curve magnitude of 1024 with enginePower 4096000
     * gives (4096-1024)*4096000/4096 = 3072000.
     */
    public final void startRace()
    {
        hintPos = RaceController.raceModel.getTrack().firstNode;
        if (controlMode == 1)
        {
            te = new TrackEvent();
            laneTarget = startPos;
            lateralPos = startPos;
            lateralSpeed = 0L;
            hintPos = RaceController.raceModel.getTrack().firstNode;
            speed = 0L;
            raceTimer = 0L;
            boostStart = 0L;
            lastBoostTime = 0L;
            boostDir = 0;
            steerTimeLeft = 0L;
            steerTimeRight = 0L;
            lastLeftTap = 0L;
            lastRightTap = 0L;
            prevTrackPos = trackPos;
            prevAngle = -40960000L;
            spritePose = 3;
            spriteLift = 0;
            eventTime = 0L;
        }
        else if (controlMode == 0)
        {
            laneTarget = startPos;
            lateralPos = startPos;
            hintPos = RaceController.raceModel.getTrack().firstNode;
            speed = 0L;
            long curve;
            if ((curve = RaceController.raceModel.getTrack().getFactorAt(trackPos, lateralPos, hintPos, frontVec, rearVec)) < 0L)
            {
                curve = -curve;
            }
            targetSpeed = (4096L - curve) * enginePower / 4096L;
        }
        raceState = 1;
        // Starts in cooldown, so activateBoost does nothing until 40960 time units have passed.
        turboTimer = -40960L;
        RaceController.raceModel.getTrack().sampleCount = 0;
        collided = false;
        eventTime = 0L;
        lapsDone = 0;
    }

    /**
     * Advances the car by one frame of RaceController.raceModel.timeDelta. The player branch runs
     * turbo timing, steering and barrier contact, curve drift, target speed, acceleration, rival
     * collisions, split points and laps, then places the sprite. The AI branch places the sprite
     * first, then chooses a lane and speed from its rivals and the curve, and moves.
     */
    public final void updatePhysics()
    {
        if (controlMode == 1)
        {
            if (raceState < 10)
            {
                if (turboTimer > 0L)
                {
                    turboTimer -= RaceController.raceModel.timeDelta;
                    if (turboTimer < 0L)
                    {
                        turboTimer = -40960L;
                        if (te != null)
                        {
                        }
                    }
                }
                else if (turboTimer < 0L)
                {
                    // The cooldown is clamped to exactly 0 because activateBoost requires
                    // turboTimer == 0.
                    turboTimer += RaceController.raceModel.timeDelta;
                    if (turboTimer > 0L)
                    {
                        turboTimer = 0L;
                    }
                }
                if (controlMode == 1 && raceState == 1)
                {
                    // Steering only acts at a speed of 40960 or more; below that, lateralSpeed and
                    // lateralPos are left unchanged.
                    if (speed >= 40960L)
                    {
                        long dt = RaceController.raceModel.timeDelta;
                        // Stamps the time a direction stops being held. This starts the 800-unit
                        // window in which a second tap on that side counts as a double tap.
                        if (steerDir >= 0 && lastLeftTap == 0L)
                        {
                            lastLeftTap = RaceController.raceModel.elapsedTime;
                        }
                        if (steerDir <= 0 && lastRightTap == 0L)
                        {
                            lastRightTap = RaceController.raceModel.elapsedTime;
                        }
                        if (steerDir == 0)
                        {
                            steerTimeRight = 0L;
                            steerTimeLeft = 0L;
                            // With no input, lateral speed moves toward zero by
                            // dt*3*brakeFactor/4096 and is clamped so it never crosses zero. For
                            // example, dt 100 with brakeFactor 4096 removes 300 per frame.
                            if (lateralSpeed > 0L)
                            {
                                lateralSpeed -= dt * 3L * brakeFactor / 4096L;
                                if (lateralSpeed < 0L)
                                {
                                    lateralSpeed = 0L;
                                }
                            }
                            else if (lateralSpeed < 0L)
                            {
                                lateralSpeed += dt * 3L * brakeFactor / 4096L;
                                if (lateralSpeed > 0L)
                                {
                                    lateralSpeed = 0L;
                                }
                            }
                        }
                        else if (steerDir == 1)
                        {
                            steerTimeRight += RaceController.raceModel.timeDelta;
                            // Held steering accelerates sideways at the same rate, capped at
                            // ±4096.
                            lateralSpeed += dt * 3L * brakeFactor / 4096L;
                            if (lateralSpeed > 4096L)
                            {
                                lateralSpeed = 4096L;
                            }
                        }
                        else if (steerDir == -1)
                        {
                            steerTimeLeft += RaceController.raceModel.timeDelta;
                            lateralSpeed -= dt * 3L * brakeFactor / 4096L;
                            if (lateralSpeed < -4096L)
                            {
                                lateralSpeed = -4096L;
                            }
                        }
                        // A lateralSpeed of 4096 with dt 100 moves the car 100 sideways.
                        lateralPos += dt * lateralSpeed / 4096L;
                        // Past the barrier, the car records a random hit (addHit with 1, 3 or 0 on
                        // the left; 2, 3 or 0 on the right) and is put back at the limit. Above
                        // speed 122880, its speed drops to 90% and any sideways boost ends.
                        if (lateralPos < -wallLimit)
                        {
                            System.out.println("Zderzenie z banda L");
                            // Math.abs is needed because nextInt() % 3 can be negative, ranging
                            // over -2..2.
                            switch (Math.abs(rng.nextInt() % 3))
                            {
                                case 0:
                                    RaceController.carDamage.addHit(1);
                                    break;

                                case 1:
                                    RaceController.carDamage.addHit(3);
                                    break;

                                case 2:
                                    RaceController.carDamage.addHit(0);
                                    break;
                            }
                            lateralPos = -wallRebound;
                            if (speed > 0x1e000L)
                            {
                                speed = 9000L * speed / 10000L;
                                boostStart = 0L;
                            }
                        }
                        else if (lateralPos > wallLimit)
                        {
                            System.out.println("Zderzenie z banda R");
                            switch (Math.abs(rng.nextInt() % 3))
                            {
                                case 0:
                                    RaceController.carDamage.addHit(2);
                                    break;

                                case 1:
                                    RaceController.carDamage.addHit(3);
                                    break;

                                case 2:
                                    RaceController.carDamage.addHit(0);
                                    break;
                            }
                            lateralPos = wallRebound;
                            if (speed > 0x1e000L)
                            {
                                speed = 9000L * speed / 10000L;
                                boostStart = 0L;
                            }
                        }
                        // Snaps the lane seen by AI lane checks to the nearest of three lanes,
                        // with boundaries at ±1638.
                        if (lateralPos < -1638L)
                        {
                            laneTarget = -2457L;
                        }
                        else if (lateralPos > 1638L)
                        {
                            laneTarget = 2457L;
                        }
                        else
                        {
                            laneTarget = 0L;
                        }
                    }
                }
                else
                {
                    steerDir = 0;
                }
                // curve stays 0 when the car did not move, so the straight-road target speed
                // applies.
                long curve = 0L;
                if (speed > 0L && prevTrackPos != trackPos)
                {
                    // Samples the previous and current points on the centreline and takes the
                    // heading of the vector between them.
                    RaceController.raceModel.getTrack().getFactorAt(prevTrackPos, 0L, null, posVecB, velVecB);
                    curve = RaceController.raceModel.getTrack().getFactorAt(trackPos, 0L, hintPos, velVecA, posVecA);
                    velVecA.x -= posVecB.x;
                    velVecA.y -= posVecB.y;
                    velVecA.normalize();
                    long angle = FixedVec2.angle(velVecA);
                    if (prevAngle > -40960000L)
                    {
                        // Wrap the heading change into the range around zero
                        long angleDiff = prevAngle - angle;
                        // For example, a difference of 1300000 becomes 1300000 - 1474560 =
                        // -174560; the wrap triggers at ±1228800.
                        if (angleDiff >= 0x12c000L)
                        {
                            angleDiff -= 368640L * 4L;
                        }
                        else if (angleDiff <= -1228800L)
                        {
                            angleDiff += 368640L * 4L;
                        }
                        // Bends push the car sideways
                        long drift = angleDiff / 40L;
                        // An angleDiff of 4000 shifts the car by 100. The barrier check below
                        // clamps and slows the car like steering into the wall does, but records
                        // no damage.
                        lateralPos += drift;
                        if (lateralPos < -wallLimit)
                        {
                            lateralPos = -wallRebound;
                            if (speed > 0x1e000L)
                            {
                                speed = 9000L * speed / 10000L;
                                boostStart = 0L;
                            }
                        }
                        else if (lateralPos > wallLimit)
                        {
                            lateralPos = wallRebound;
                            if (speed > 0x1e000L)
                            {
                                speed = 9000L * speed / 10000L;
                                boostStart = 0L;
                            }
                        }
                        if (lateralPos < -1638L)
                        {
                            laneTarget = -2457L;
                        }
                        else if (lateralPos > 1638L)
                        {
                            laneTarget = 2457L;
                        }
                        else
                        {
                            laneTarget = 0L;
                        }
                        // On a turn sharper than 409, when no sideways boost is running, speed
                        // changes by 15 times the lateral offset. With lateralPos 2000, a positive
                        // angleDiff costs 30000 and a negative one adds 30000.
                        if (boostStart == 0L && MathUtil.abs(angleDiff) > 409L)
                        {
                            if (angleDiff > 0L)
                            {
                                speed -= lateralPos * 15L;
                            }
                            else
                            {
                                speed += lateralPos * 15L;
                            }
                        }
                    }
                    prevTrackPos = trackPos;
                    prevAngle = angle;
                }
                // Finished cars coast to zero with braking on.
                if (raceState == 2)
                {
                    targetSpeed = 0L;
                    braking = 1;
                }
                else if (raceState == 1 && braking == 0)
                {
                    if (turboTimer > 0L)
                    {
                        targetSpeed = enginePower * accelFactor / 4096L * turboFactor / 4096L;
                    }
                    else
                    {
                        targetSpeed = (4096L - curve) * enginePower * accelFactor / 0x1000000L;
                    }
                    targetSpeed *= 800L;
                    targetSpeed /= 1000L;
                    if (RaceController.carDamage.totalDamage() > 60)
                    {
                        targetSpeed *= 700L;
                        targetSpeed /= 1000L;
                    }
                    else if (RaceController.carDamage.totalDamage() > 40)
                    {
                        targetSpeed *= 800L;
                        targetSpeed /= 1000L;
                    }
                    else if (RaceController.carDamage.totalDamage() > 20)
                    {
                        targetSpeed *= 900L;
                        targetSpeed /= 1000L;
                    }
                }
                // A running sideways boost halves whatever target was chosen above.
                if (boostStart > 0L)
                {
                    targetSpeed *= 50L;
                    targetSpeed /= 100L;
                }
                if (speed < targetSpeed)
                {
                    long accel = RaceController.raceModel.timeDelta * accelStep / 4096L * accelFactor / 4096L;
                    // With shiftLatched, speed parks at threshold-1, the value isAtGearBoundary
                    // detects and shiftGear jumps past.
                    if (shiftLatched)
                    {
                        // Manual gearbox: acceleration stops just below each gear threshold
                        if (speed < gearThresholds[0])
                        {
                            if (speed + accel >= gearThresholds[0])
                            {
                                speed = gearThresholds[0] - 1L;
                            }
                            else
                            {
                                speed += accel;
                            }
                        }
                        else if (speed < gearThresholds[1])
                        {
                            if (speed + accel >= gearThresholds[1])
                            {
                                speed = gearThresholds[1] - 1L;
                            }
                            else
                            {
                                speed += accel;
                            }
                        }
                        else if (speed < gearThresholds[2])
                        {
                            if (speed + accel >= gearThresholds[2])
                            {
                                speed = gearThresholds[2] - 1L;
                            }
                            else
                            {
                                speed += accel;
                            }
                        }
                        else if (speed < gearThresholds[3])
                        {
                            if (speed + accel >= gearThresholds[3])
                            {
                                speed = gearThresholds[3] - 1L;
                            }
                            else
                            {
                                speed += accel;
                            }
                        }
                        else
                        {
                            speed += accel;
                            if (speed > targetSpeed)
                            {
                                speed = targetSpeed;
                            }
                        }
                    }
                    else
                    {
                        speed += accel;
                        if (speed > targetSpeed)
                        {
                            speed = targetSpeed;
                        }
                    }
                }
                else if (speed > targetSpeed)
                {
                    long dt = RaceController.raceModel.timeDelta;
                    long decel;
                    // Slowing uses the full brakeStep while braking and a quarter otherwise, and
                    // the step is applied twice. For example, brakeStep 1228800 and dt 100 without
                    // braking give 100*307200/4096 = 7500, so speed falls by 15000, clamped at
                    // targetSpeed.
                    if (braking > 0)
                    {
                        decel = dt * brakeStep;
                    }
                    else
                    {
                        decel = dt * (25L * brakeStep / 100L);
                    }
                    long decelStep = decel / 4096L;
                    speed -= 2L * decelStep;
                    if (speed < targetSpeed)
                    {
                        speed = targetSpeed;
                    }
                }
                long effectiveSpeed;
                // Sideways motion eats forward progress: a |lateralSpeed| of 4096 removes 81920
                // from speed, floored at 0.
                if ((effectiveSpeed = speed - MathUtil.abs(lateralSpeed) * 20L) < 0L)
                {
                    effectiveSpeed = 0L;
                }
                long move = effectiveSpeed * RaceController.raceModel.timeDelta / 4096L;
                int hitRival = 0;
                // A rival between 0 and 143360 ahead of the new position (wrapped by totalLength)
                // and within 1638 sideways counts as a hit and records random damage. When several
                // qualify, the last one in rivals order is kept.
                for (int idx = 0; idx < rivalCount; idx++)
                {
                    long gap;
                    if ((gap = rivals[idx].absPos - (absPos + move)) < 0L)
                    {
                        gap += RaceController.raceModel.track.totalLength;
                    }
                    if (gap > 0L && gap < 143360L && MathUtil.abs(lateralPos - rivals[idx].lateralPos) < 1638L)
                    {
                        hitRival = idx + 1;
                        switch (Math.abs(rng.nextInt() % 3))
                        {
                            case 0:
                                RaceController.carDamage.addHit(0);
                                break;

                            case 1:
                                RaceController.carDamage.addHit(1);
                                break;

                            case 2:
                                RaceController.carDamage.addHit(2);
                                break;

                            default:
                                RaceController.carDamage.addHit(0);
                                break;
                        }
                    }
                }

                // The car only moves on frames without a rival hit.
                if (hitRival == 0)
                {
                    // In game mode 0, crossing either split point above speed 1433600 takes 15 off
                    // RaceController.phase, not below 0, and calls startCountdown.
                    if (RaceController.gameMode == 0)
                    {
                        if (trackPos < RaceController.raceModel.getTrack().splitPoints[0] && trackPos + move >= RaceController.raceModel.getTrack().splitPoints[0] && speed > 0x15e000L)
                        {
                            if ((RaceController.phase -= 15) < 0)
                            {
                                RaceController.phase = 0;
                            }
                            RaceController.startCountdown();
                        }
                        if (trackPos < RaceController.raceModel.getTrack().splitPoints[1] && trackPos + move >= RaceController.raceModel.getTrack().splitPoints[1] && speed > 0x15e000L)
                        {
                            if ((RaceController.phase -= 15) < 0)
                            {
                                RaceController.phase = 0;
                            }
                            RaceController.startCountdown();
                        }
                    }
                    trackPos += move;
                    absPos += move;
                    long lapLength = RaceController.raceModel.getTrack().length;
                    // The lap crossing is detected from the before and after values; the modulo
                    // keeps trackPos within one lap.
                    if (trackPos - move < lapLength && trackPos >= lapLength)
                    {
                        lapTimes[lapsDone] = RaceController.raceModel.elapsedTime;
                        trackPos %= lapLength;
                        lapsDone++;
                        RaceController.hud.pitHintTimer = 0;
                        if (lapsDone >= lapCount)
                        {
                            raceState = 2;
                            // Unfinished cars get a finish time extrapolated from their distance
                            for (int carIdx = 1; carIdx < RaceController.raceModel.carCount; carIdx++)
                            {
                                if (RaceController.raceModel.getCar(carIdx).raceState == 1)
                                {
                                    // For example, lapCount 2 and a length of 1024000 give
                                    // raceLength 2048000. Another car at absPos 4096000 has
                                    // otherDist 1000 and ratio 2048, so with elapsedTime 409600
                                    // its time becomes 409600*2048/4096 = 204800. Car index 0 is
                                    // skipped.
                                    long otherDist = RaceController.raceModel.getCar(carIdx).absPos / 4096L;
                                    long raceLength;
                                    long ratio = (raceLength = (long)lapCount * RaceController.raceModel.getTrack().length) / otherDist;
                                    RaceController.raceModel.getCar(carIdx).lapTimes[lapCount - 1] = RaceController.raceModel.elapsedTime * ratio / 4096L;
                                    RaceController.raceModel.getCar(carIdx).raceState = 2;
                                }
                            }

                        }
                        System.out.println("Player complete");
                    }
                    if (spriteLift > 0)
                    {
                        spriteLift -= 2;
                        if (spriteLift < 0)
                        {
                            spriteLift = 0;
                        }
                    }
                    spriteLift = 0;
                }
                else
                {
                    // On a hit, this car's speed and target drop to 70% and the rival's speed
                    // rises to 120%. For example, 1000000 becomes 700000, and a rival's 800000
                    // becomes 960000.
                    targetSpeed *= 7L;
                    targetSpeed /= 10L;
                    speed *= 7L;
                    speed /= 10L;
                    rivals[hitRival - 1].speed *= 12L;
                    rivals[hitRival - 1].speed /= 10L;
                }
                // frontVec gives a fallback x and y. When findPosition returns a node, outVec
                // supplies x, depth and z instead.
                RaceController.raceModel.getTrack().getFactorAt(trackPos, lateralPos, hintPos, frontVec, rearVec);
                carState.left = frontVec.x;
                carState.top = frontVec.y;
                TrackNode ts;
                if ((ts = RaceController.raceModel.getTrack().findPosition(trackPos, lateralPos, hintPos, outVec, rearVec)) != null)
                {
                    carState.left = outVec.x;
                    carState.depth = outVec.y;
                    carState.top = outVec.z;
                }
                // Releasing steering ends a sideways boost and starts the 12288-unit wait before
                // the next one.
                if (boostStart > 0L && isSteeringLeft() == 0 && isSteeringRight() == 0)
                {
                    boostStart = 0L;
                    lastBoostTime = RaceController.raceModel.elapsedTime;
                }
                if (0L > 0L && RaceController.raceModel.elapsedTime > 16384L)
                {
                    eventTime = 0L;
                }
                spriteLift = 0;
            }
            else
            {
                spritePose = 3;
            }
        }
        else if (controlMode == 0)
        {
            // Positions are set before the raceState check so a car still on the grid is drawn
            // before the early return.
            long curve = RaceController.raceModel.getTrack().getFactorAt(trackPos, lateralPos, hintPos, frontVec, rearVec);
            carState.left = frontVec.x;
            carState.top = frontVec.y;
            TrackNode ts;
            if ((ts = RaceController.raceModel.getTrack().findPosition(trackPos, lateralPos, hintPos, outVec, rearVec)) != null)
            {
                carState.left = outVec.x;
                carState.depth = outVec.y;
                carState.top = outVec.z;
            }
            if (raceState == 0)
            {
                return;
            }
            long absCurve;
            if ((absCurve = curve) < 0L)
            {
                absCurve = -curve;
            }
            // The AI target is 5325/4096 of enginePower reduced by |curve|. For example, curve 0
            // and enginePower 4096000 give 5325000.
            targetSpeed = 5325L * (4096L - absCurve) / 4096L * enginePower / 4096L;
            if (raceState == 2)
            {
                targetSpeed = 0L;
                steerDir = 0;
            }
            // No rival is close behind
            int laneClear = 1;
            for (int idx = 0; idx < rivalCount; idx++)
            {
                long gap;
                // Behind means within 1638400, measured without wrapping.
                if ((gap = absPos - rivals[idx].absPos) < 0x190000L && gap > 0L)
                {
                    laneClear = 0;
                    break;
                }
            }

            // Speed of a slower rival ahead in the same lane, 0 if none
            long aheadSpeed = 0L;
            int rivalIdx = 0;
            do
            {
                if (rivalIdx >= rivalCount)
                {
                    break;
                }
                long gap;
                if ((gap = rivals[rivalIdx].absPos - absPos) < 0L)
                {
                    gap += RaceController.raceModel.track.totalLength;
                }
                // A match needs the same lane target and a lower speed; the first match in rivals
                // order wins.
                if (gap < 0x190000L && gap > 0L && rivals[rivalIdx].laneTarget == laneTarget && rivals[rivalIdx].speed < speed)
                {
                    aheadSpeed = rivals[rivalIdx].speed;
                    break;
                }
                rivalIdx++;
            } while (true);
            // When a slower car is ahead and nobody is close behind, an outer-lane car heads for
            // the centre if it is free for 245760; otherwise it settles at 3686/4096, about 90%,
            // of the leader's speed. A centre car moves to lane 2457 if that is free, otherwise it
            // drops to 80% at once. With a rival behind, the car stays in its lane at 80%.
            if (aheadSpeed > 0L)
            {
                if (laneClear > 0)
                {
                    if (laneTarget != 0L)
                    {
                        if (isLaneBlocked(0L, 245760L) == 0)
                        {
                            laneTarget = 0L;
                        }
                        else
                        {
                            targetSpeed = aheadSpeed * 3686L / 4096L;
                        }
                    }
                    else if (isLaneBlocked(2457L, 245760L) == 0)
                    {
                        laneTarget = 2457L;
                    }
                    else
                    {
                        targetSpeed = 8L * aheadSpeed / 10L;
                        speed = targetSpeed;
                    }
                }
                else
                {
                    targetSpeed = 8L * aheadSpeed / 10L;
                    speed = targetSpeed;
                }
            }
            // On open road, a curve beyond ±1228 shifts the car one lane from startPos: above
            // 1228, -2457 goes to 0 and 0 goes to 2457, mirrored below -1228. On straights, the
            // car returns to startPos once that lane is free for 4096000.
            if (aheadSpeed == 0L && laneClear > 0)
            {
                if (curve > 1228L)
                {
                    if (startPos == -2457L)
                    {
                        laneTarget = 0L;
                    }
                    else if (startPos == 0L)
                    {
                        laneTarget = 2457L;
                    }
                }
                else if (curve < -1228L)
                {
                    if (startPos == 2457L)
                    {
                        laneTarget = 0L;
                    }
                    else if (startPos == 0L)
                    {
                        laneTarget = -2457L;
                    }
                }
                else if (laneTarget != startPos)
                {
                    if (isLaneBlocked(startPos, 0x3e8000L) == 0)
                    {
                        laneTarget = startPos;
                    }
                }
            }
            // Sideways motion runs at 0.8 times timeDelta, clamped at the target. For example,
            // timeDelta 100 moves 80 per frame, so reaching a lane 2457 away takes 31 frames.
            if (lateralPos < laneTarget)
            {
                long lateralStep = 8L * RaceController.raceModel.timeDelta / 10L;
                lateralPos += lateralStep;
                if (lateralPos > laneTarget)
                {
                    lateralPos = laneTarget;
                }
            }
            else if (lateralPos > laneTarget)
            {
                long lateralStep = 8L * RaceController.raceModel.timeDelta / 10L;
                lateralPos -= lateralStep;
                if (lateralPos < laneTarget)
                {
                    lateralPos = laneTarget;
                }
            }
            // In mode 0, the AI halves its target within 8192000 before each split point; both
            // halvings can apply.
            if (RaceController.gameMode == 0)
            {
                if (trackPos < RaceController.raceModel.getTrack().splitPoints[0] && trackPos > RaceController.raceModel.getTrack().splitPoints[0] - 8192000L)
                {
                    targetSpeed /= 2L;
                }
                if (trackPos < RaceController.raceModel.getTrack().splitPoints[1] && trackPos > RaceController.raceModel.getTrack().splitPoints[1] - 8192000L)
                {
                    targetSpeed /= 2L;
                }
            }
            // AI speed changes by a single step without the player's factors or gear limits.
            if (speed < targetSpeed)
            {
                long accel = RaceController.raceModel.timeDelta * accelStep / 4096L;
                speed += accel;
                if (speed > targetSpeed)
                {
                    speed = targetSpeed;
                }
            }
            else if (speed > targetSpeed)
            {
                long decel = RaceController.raceModel.timeDelta * brakeStep / 4096L;
                speed -= decel;
                if (speed < targetSpeed)
                {
                    speed = targetSpeed;
                }
            }
            long step = speed * RaceController.raceModel.timeDelta / 4096L;
            // A fixed extra distance is added every frame regardless of timeDelta. For example,
            // difficulty 2 adds 4096 + 32768 = 36864.
            long move = step + (long)(0x1000 + 0x4000 * CareerData.difficulty);
            int blocker = 0;
            // This gap is not wrapped. A blocking rival causes the same 70% and 120% speed changes
            // as the player's collisions, but records no damage.
            for (int idx = 0; idx < rivalCount; idx++)
            {
                long gap;
                if ((gap = rivals[idx].absPos - (absPos + move)) > 0L && gap < 143360L && MathUtil.abs(lateralPos - rivals[idx].lateralPos) < 1638L)
                {
                    blocker = idx + 1;
                }
            }

            if (blocker == 0)
            {
                trackPos += move;
                absPos += move;
                // A lap counts only once trackPos exceeds the length while racing; a finished AI
                // keeps moving toward targetSpeed 0.
                if (trackPos > RaceController.raceModel.getTrack().length && raceState == 1)
                {
                    trackPos %= RaceController.raceModel.getTrack().length;
                    lapTimes[lapsDone] = RaceController.raceModel.elapsedTime;
                    lapsDone++;
                    if (lapsDone >= lapCount)
                    {
                        raceState = 2;
                        steerDir = 0;
                        System.out.println("AI complete");
                    }
                }
            }
            else
            {
                targetSpeed *= 7L;
                targetSpeed /= 10L;
                speed *= 7L;
                speed /= 10L;
                rivals[blocker - 1].speed *= 12L;
                rivals[blocker - 1].speed /= 10L;
            }
        }
    }

    /**
     * Works only once the cooldown has ended. The turbo lasts 8192 + 2*turboFactor, 18842 with the
     * default factor, and it clears braking.
     */
    public final void activateBoost()
    {
        if (controlMode == 1 && raceState == 1 && turboTimer == 0L)
        {
            turboTimer = 8192L + turboFactor * 2L;
            braking = 0;
            targetSpeed = enginePower * accelFactor / 4096L * turboFactor / 4096L;
        }
    }

    /**
     * Clearing braking makes updatePhysics recompute targetSpeed from the curve on the next frame.
     */
    public final void releaseBrake()
    {
        if (controlMode == 1 && raceState == 1)
        {
            braking = 0;
            targetSpeed = enginePower * accelFactor / 4096L;
        }
    }

    /**
     * targetSpeed 0 is kept while braking is set, so the car slows with the full brakeStep.
     */
    public final void brake()
    {
        if (controlMode == 1 && raceState == 1)
        {
            braking = 1;
            targetSpeed = 0L;
        }
    }

    /**
     * Zeroes speed at once; for the player, the next frame sets a new target unless braking is on
     * or the race is finished.
     */
    public final void stop()
    {
        targetSpeed = 0L;
        speed = 0L;
    }

    /**
     * A tap counts as a double tap when it comes within 800 of the stamp set on release and more
     * than 12288 after the last boost ended. The stamp is then cleared, and the time held on the
     * other side is reset.
     */
    public final void tapRight()
    {
        if (controlMode == 1 && raceState == 1)
        {
            // A quick double tap starts a sideways boost
            if (RaceController.raceModel.elapsedTime - lastBoostTime > 12288L && RaceController.raceModel.elapsedTime - lastRightTap < 800L)
            {
                boostStart = RaceController.raceModel.elapsedTime;
                boostDir = 1;
            }
            lastRightTap = 0L;
            steerTimeLeft = 0L;
            steerDir = 1;
        }
    }

    public final void tapLeft()
    {
        if (controlMode == 1 && raceState == 1)
        {
            if (RaceController.raceModel.elapsedTime - lastBoostTime > 12288L && RaceController.raceModel.elapsedTime - lastLeftTap < 800L)
            {
                boostStart = RaceController.raceModel.elapsedTime;
                boostDir = -1;
            }
            lastLeftTap = 0L;
            steerTimeRight = 0L;
            steerDir = -1;
        }
    }

    /**
     * True only while gear-limited acceleration is parked one below a threshold.
     */
    public final boolean isAtGearBoundary()
    {
        return speed == gearThresholds[0] - 1L || speed == gearThresholds[1] - 1L || speed == gearThresholds[2] - 1L || speed == gearThresholds[3] - 1L;
    }

    /**
     * Jumps over the threshold so the next frame falls into the following gear band. For example,
     * with a threshold of 200000, speed goes from 199999 to 200001.
     */
    public final void shiftGear()
    {
        if (speed == gearThresholds[0] - 1L)
        {
            speed = gearThresholds[0] + 1L;
        }
        else if (speed == gearThresholds[1] - 1L)
        {
            speed = gearThresholds[1] + 1L;
        }
        else if (speed == gearThresholds[2] - 1L)
        {
            speed = gearThresholds[2] + 1L;
        }
        else if (speed == gearThresholds[3] - 1L)
        {
            speed = gearThresholds[3] + 1L;
        }
    }

    /**
     * Maps speed onto 0..4096, where 2867200/700 = 4096; for example, 1433600 gives 2048.
     */
    public final long getSpeedFraction()
    {
        if (speed >= 2867200L)
        {
            return 4096L;
        }
        else
        {
            return speed / 700L;
        }
    }

    public final int getRaceState()
    {
        return raceState;
    }

    public final CarState getCarState()
    {
        return carState;
    }

    /**
     * Switches the car to player handling; ctrlType is not read.
     */
    public final void setPlayerControl(int ctrlType)
    {
        controlMode = 1;
    }

    /**
     * The last entry is the total race time, converted to milliseconds; for example, 409600 gives
     * 100000. It needs lapCount of at least 1.
     */
    public final int getLastLapMillis()
    {
        return (int)(1000L * lapTimes[lapCount - 1] / 4096L);
    }

    /**
     * Stores a copy of the name and prints it in brackets.
     */
    public final void setPlayerName(String name)
    {
        playerName = new String(name);
        System.out.println("[" + name + "]");
    }

    public final String getPlayerName()
    {
        return playerName;
    }

    public final void setAccelFactor(long factor)
    {
        accelFactor = factor;
    }

    public final long getAccelFactor()
    {
        return accelFactor;
    }

    public final void setTurboFactor(long factor)
    {
        turboFactor = factor;
    }

    public final void setBrakeFactor(long factor)
    {
        brakeFactor = factor;
    }

    /**
     * Returns 4096 when a turbo is ready. During the cooldown, -40960..0 maps to 0..4096; for
     * example, -20480 gives 2048. During a turbo, the timer is divided by duration/4096 using
     * integer division: the default 18842/4096 is 4, so a fresh turbo reports 4710.
     */
    public final long getBoostRatio()
    {
        if (turboTimer == 0L)
        {
            return 4096L;
        }
        if (turboTimer < 0L)
        {
            return (turboTimer + 40960L) / 10L;
        }
        else
        {
            return turboTimer / ((8192L + turboFactor * 2L) / 4096L);
        }
    }

    /**
     * Makes later track lookups run without a starting node.
     */
    public final void clearSegment()
    {
        hintPos = null;
    }

    /**
     * Reports the boost direction only while a sideways boost runs; otherwise it returns 0.
     */
    final int getBoostDir()
    {
        if (boostStart > 0L)
        {
            return boostDir;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Scratch vectors for the per-frame heading calculation, reused across frames.
     */
    private FixedVec2 posVecA;
    private FixedVec2 posVecB;
    private FixedVec2 velVecA;
    private FixedVec2 velVecB;

}
