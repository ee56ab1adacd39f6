/**
 * Moves one animated sprite along fixed routes on a tile map, one tick at a time, and keeps its
 * animation track in step with that movement. Each tick a mode update copies the playing track
 * into both phase fields. It then lets dispatchTile or pickTurnPhase choose a new nextAnimation,
 * and plays that track if it changed or replays the track once it has finished. The route logic is
 * a nest of switches over attributes[7], routeStart, routeKind, routeEnd and tripStep, and most
 * legs end in stepTowards, which moves one axis per tick and reports arrival only by changing
 * nextAnimation. setLevel must run before any animation call.
 */
public class PathWalker {
    /**
     * Index into SpriteRenderer.dataFiles and the switch key of updateByMode; only 5 to 8 have an
     * update routine, and it stays -1 until setLevel runs.
     */
    int characterId = -1;
    /**
     * Source of track lengths, frame numbers and drawing; null until setLevel and again after
     * clearLevel, so setLevel must come before playAnimation, nextFrame or advance.
     */
    Frame level = null;
    /**
     * Frame number that level.getAnimationFrame gave for the current position in the track, or -1
     * when no track is playing; advance draws this value.
     */
    int currentFrame;
    /**
     * Track being played; the mode updates copy it into currentAnimation and nextAnimation at the
     * start of each tick, so it carries the phase from one tick to the next.
     */
    int animationIndex;
    /**
     * Position within the track; it is held at animationLength - 1 once the end is reached.
     */
    int frameIndex;
    int animationLength;
    /**
     * Set when the track ran past its last frame or none is playing; the mode updates then restart
     * the same track, which makes every track loop.
     */
    boolean finished;
    /**
     * Phase the route code compares against; within a tick it keeps the value copied from
     * animationIndex unless setRoute overwrites it.
     */
    int currentAnimation;
    /**
     * Phase the route code asks for; if it differs from currentAnimation at the end of a mode
     * update, that track is started.
     */
    int nextAnimation;
    int previousAnimation;
    int stageId;
    int speed;
    int moveCount;
    int pauseTicks;
    int lastPhase;
    int routeRecord;
    int[] pathSteps = new int[4];
    /**
     * Drawing position handed to level.drawFrame; setPosition sets it together with worldX and
     * worldY, while stepTowards moves only the world pair.
     */
    int screenX;
    int screenY;
    /**
     * Position the route code moves and tests against route points; atTarget needs exact equality,
     * which stepTowards makes possible by snapping onto each target.
     */
    int worldX;
    int worldY;
    /**
     * Pixels moved per tick on each axis; stepTowards adds or subtracts them by direction, and
     * isPathClear uses them as the probe distance.
     */
    int stepX;
    int stepY;
    /**
     * Handed to level.drawFrame on every advance.
     */
    boolean active;
    int turnCount;
    /**
     * Callers read [i][0] as x and [i][1] as y and pass y before x to stepTowards. Entries 16, 17,
     * 18 and 19 are the reference points of chooseRoute and chooseRouteSide, and entries 6 to 9
     * equal the fixed targets the four mode updates walk to once the game is won.
     */
    int[][] routePoints = {
            { 248, 32 }, { 264, 48 }, { 152, 80 }, { 216, 80 }, { 152, 80 }, { 216, 80 }, { 264, 80 }, { 264, 96 },
            { 328, 80 }, { 328, 96 }, { 88, 80 }, { 40, 104 }, { 40, 114 }, { 392, 112 }, { 96, 48 }, { 16, 112 },
            { 96, 80 }, { 256, 88 }, { 336, 128 }, { 256, 48 }, { 256, 80 }
    };                                 // 路径点坐标表 {x, y}
    /**
     * First key below attributes[7] in dispatchTile; 21 selects the detour planned by chooseRoute,
     * and 14 to 20 select the legs of the loop driven by startMove.
     */
    byte routeStart;
    /**
     * Second key: 8 marks the startMove loop, 9 the detours of chooseRoute and chooseRouteSide,
     * and other values select the direct legs in dispatchTile.
     */
    byte routeKind;
    /**
     * Goal index into routePoints for most legs; setRoute writes its second argument here.
     */
    byte routeEnd;
    /**
     * Stage counter within a multi-leg route: routeStep handles 0 to 2, updateRouteSecond 3 to 6,
     * and the attributes[7] == 4 legs use 0 and 1.
     */
    byte tripStep;
    byte savedTileType;
    /**
     * Snapshot taken by chooseRoute of routeStart, position and phase; updateRouteSecond hands
     * them back to setRoute when the walker returns to savedX, savedY.
     */
    byte savedRouteStart;
    int savedX;
    int savedY;
    int savedAnimation;
    /**
     * Which of twelve start regions chooseRoute found relative to routePoints 16, 17 and 18;
     * routeStep and updateRouteSecond choose their legs by it, and updateRouteSecond can turn 7 or
     * 9 into 5 and 8 or 10 into 6.
     */
    byte routeCase;
    /**
     * Region and leg state of chooseRouteSide and updateRoute; unlike routeCase it is advanced in
     * place, for example from 1 to 3 to 11.
     */
    byte routeCaseAlt;
    /**
     * Set to 1 by updateRoute when savedX is 336 (routePoints[19][0] + 80); updateRouteSecond then
     * detours through point 19 and clears it.
     */
    byte turnPending;
    /**
     * Element 7 selects the route family in dispatchTile and pickTurnPhase, and the value 3 keeps
     * the mode updates from calling pickTurnPhase; the array needs at least eight entries.
     */
    int[] attributes;
    /**
     * checkPending moves it from 1 to 2 once the arrival phase of a leg is playing; other values
     * are left as they are.
     */
    int pendingStep = 0;
    /**
     * Only element 1 is read, by pickTurnPhase, to choose between sets of phases.
     */
    int[] task = new int[3];
    int sceneReturnX;
    int sceneReturnY;
    int sceneReturnAnimation;
    boolean paused;
    /**
     * When 1, and attributes[7] is not 3, the mode updates pick the phase with pickTurnPhase
     * instead of running a route.
     */
    byte playerSteered;
    /**
     * Side code read by isPathClear (0 and 1 shift the probe in x, 2 and 3 in y) and by
     * pickTurnPhase (0 to 7).
     */
    byte turnSide;
    /**
     * Three pairs; hasSegments reads only the second element of each.
     */
    int[][] segments = new int[3][2];

    public PathWalker() {
    }

    /**
     * Runs setLevel, so a walker built this way can animate at once, while the no-argument
     * constructor leaves level null.
     */
    public PathWalker(int stage, int characterId) {
        this();
        setLevel(stage, characterId);
    }

    /**
     * After this, every animation call needs a new setLevel first.
     */
    void clearLevel() {
        level = null;
    }

    void setLevel(int stage, int characterId) {
        this.stageId = stage;
        this.characterId = characterId;
        // characterId also indexes SpriteRenderer.dataFiles, so it must lie within that array.
        level = SpriteRenderer.dataFiles[characterId];
    }

    /**
     * Starts a track from frame 0 and clears finished. A negative track sets every frame field to
     * -1 and the length to 0, so the next nextFrame marks it finished at once.
     */
    void playAnimation(int track) {
        this.finished = false;
        if (track < 0) {
            this.animationIndex = -1;
            this.animationLength = 0;
            this.frameIndex = -1;
            this.currentFrame = -1;
        } else {
            this.animationIndex = track;
            // Track length comes from level's frame table; an index outside that array throws
            // ArrayIndexOutOfBoundsException.
            this.animationLength = this.level.animationFrames[this.animationIndex].length;
            this.frameIndex = 0;
            this.currentFrame = this.level.getAnimationFrame(this.animationIndex, this.frameIndex);
        }
    }

    void setCurrentAnimation(int newPhase) {
        // Keeps the replaced phase in previousAnimation before storing the new one.
        this.previousAnimation = this.currentAnimation;
        this.currentAnimation = newPhase;
    }

    void setStage(int stage) {
        this.stageId = stage;
    }

    /**
     * Puts screen and world coordinates on the same point; the route code afterwards moves only
     * the world pair.
     */
    void setPosition(int x, int y) {
        this.screenX = x;
        this.screenY = y;
        this.worldX = x;
        this.worldY = y;
    }

    void setStep(int sx, int sy) {
        this.stepX = sx;
        this.stepY = sy;
    }

    /**
     * Tests whether every tile under a probe one step ahead is passable, with 16-pixel tiles. dir
     * 1 probes a 10-pixel span shifted in x by stepX at the row of worldY + 10; dir 2 probes
     * worldX - 5 to worldX + 5 at a row shifted in y by stepY. turnSide picks the sign of the
     * shift, and any other dir leaves all three values 0, so only tile (0, 0) is tested.
     */
    boolean isPathClear(int dir) {
        int minX = 0;
        int maxX = 0;
        int tileY = 0;
        switch (dir) {
            case 1:
                if (turnSide == 0) {
                    minX = worldX - stepX - 5;
                } else if (turnSide == 1) {
                    minX = worldX + stepX - 5;
                }
                // maxX is taken from the pixel value of minX before minX becomes a tile index.
                // Example: worldX 100, stepX 4, turnSide 0 give minX 91, so maxX is 101 / 16 = 6
                // and minX 91 / 16 = 5.
                maxX = (minX + 10) / 16;
                minX = minX / 16;
                // Example: worldY 70 gives row 80 / 16 = 5, so with the values above tiles 5 and 6
                // of row 5 are tested.
                tileY = (worldY + 10) / 16;
                break;
            case 2: {
                if (turnSide == 2) {
                    tileY = (worldY - stepY + 10) / 16;
                } else if (turnSide == 3) {
                    tileY = (worldY + stepY + 10) / 16;
                }
                minX = (worldX - 5) / 16;
                maxX = (worldX + 5) / 16;
                break;
            }
        }
        // Clamp the tile indices to the map size, so a probe that reaches past the edge tests the
        // edge tile instead.
        if (minX > GameCanvas.mapWidth - 1) {
            minX = GameCanvas.mapWidth - 1;
        } else if (minX < 0) {
            minX = 0;
        }
        if (maxX > GameCanvas.mapWidth - 1) {
            maxX = GameCanvas.mapWidth - 1;
        } else if (minX < 0) {
            maxX = 0;
        }
        if (tileY > GameCanvas.mapHeight - 1) {
            tileY = GameCanvas.mapHeight - 1;
        } else if (tileY < 0) {
            tileY = 0;
        }
        // Scan each tile column of the probe along the single row tileY.
        for (int tx = minX; tx <= maxX; tx++) {
            // A tile counts as blocked when isBlocked says so, and column 20 of row 2 also counts
            // as blocked while GameCanvas.advertRunning is set; the first blocked tile ends the
            // scan with false.
            if (this.isBlocked(tx, tileY) || (GameCanvas.advertRunning && tileY == 2 && tx == 20)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for every tile value outside the passable set 1 to 3, 5 to 8, 11 to 14, 18, 19, 43, 50,
     * 52, 56, 58, 80, 81 and 83, so for example 0, 4, 9 and 10 block. mapTiles is indexed row
     * first, [ty][tx], and the indices are not range-checked here.
     */
    boolean isBlocked(int tx, int ty) {
        return  (GameCanvas.mapTiles[ty][tx] < 1 || GameCanvas.mapTiles[ty][tx] > 3)
                && (GameCanvas.mapTiles[ty][tx] < 5 || GameCanvas.mapTiles[ty][tx] > 8)
                && (GameCanvas.mapTiles[ty][tx] < 11 || GameCanvas.mapTiles[ty][tx] > 14)
                && GameCanvas.mapTiles[ty][tx] != 18 && GameCanvas.mapTiles[ty][tx] != 19
                && GameCanvas.mapTiles[ty][tx] != 43 && GameCanvas.mapTiles[ty][tx] != 50
                && GameCanvas.mapTiles[ty][tx] != 52 && GameCanvas.mapTiles[ty][tx] != 56
                && GameCanvas.mapTiles[ty][tx] != 58 && GameCanvas.mapTiles[ty][tx] != 80
                && GameCanvas.mapTiles[ty][tx] != 81 && GameCanvas.mapTiles[ty][tx] != 83;
    }

    /**
     * Draws the frame chosen by the previous call before stepping, so the first draw after
     * playAnimation shows frame 0 of the track.
     */
    public void advance() {
        this.level.drawFrame(this.screenX, this.screenY, this.currentFrame, this.active);
        this.nextFrame();
    }

    /**
     * Moves one frame forward and returns the new frame number. At the end it stays on the last
     * frame and sets finished, so the track holds its last frame until it is restarted; a cleared
     * track returns -1.
     */
    int nextFrame() {
        // A negative index or frame means no track is playing; the fields are reset and finished
        // is set, so the next mode update restarts its phase.
        if (frameIndex < 0 || currentFrame < 0) {
            animationLength = 0;
            frameIndex = -1;
            currentFrame = -1;
            finished = true;
        } else {
            frameIndex++;
            // Example: a 3-frame track at frameIndex 2 steps to 3, which is not below 3, so it
            // goes back to 2 and finished becomes true.
            if (frameIndex >= animationLength) {
                frameIndex--;
                finished = true;
            }
            // Read again even when held on the last frame, so the returned value matches
            // frameIndex.
            currentFrame = this.level.getAnimationFrame(this.animationIndex, this.frameIndex);
            return this.currentFrame;
        }
        return this.currentFrame;
    }

    /**
     * Runs the per-tick update for characterId 5 to 8; any other id does nothing here, so such a
     * walker neither moves nor changes track.
     */
    public void updateByMode() {
        switch (characterId) {
            case 5:
                updateMode5();
                break;
            case 6:
                updateMode6();
                break;
            case 7:
                updateMode7();
                break;
            case 8:
                updateMode8();
                break;
        }
    }

    /**
     * Copies the playing track into both phase fields, then replays that track once its frames
     * have run out.
     */
    void refreshTrack() {
        this.nextAnimation = this.animationIndex;
        this.currentAnimation = this.nextAnimation;
        if (this.currentAnimation != this.nextAnimation) {
            playAnimation(this.nextAnimation);
        } else if (this.finished) {
            playAnimation(this.currentAnimation);
        }
    }

    /**
     * One tick for id 5. Both phase fields start equal to the playing track, so whatever the
     * chosen branch writes to nextAnimation is what gets played at the end of the tick.
     */
    void updateMode5() {
        this.nextAnimation = this.animationIndex;
        this.currentAnimation = this.nextAnimation;
        // GameCanvas.gameWon takes priority over steering and routes: phase 3 raises x to 264,
        // arrival switches to phase 0, which raises y to 80, and the walk ends in phase 12.
        if (GameCanvas.gameWon) {
            stepTowards((byte)5, (byte)3, (byte)0, 80, 264, (byte)0, (byte)12);
        } else if (playerSteered == 1 && attributes[7] != 3) {
            // pickTurnPhase only chooses a phase; no coordinate changes on this branch.
            pickTurnPhase();
        } else {
            updateTile();
        }
        // Start the chosen phase if it differs; otherwise restart the same track once it finished,
        // which loops it.
        if (currentAnimation != nextAnimation) {
            playAnimation(nextAnimation);
        } else if (finished) {
            playAnimation(currentAnimation);
        }
    }

    /**
     * Same steps as updateMode5, but a won game ends at x 264, y 96.
     */
    void updateMode6() {
        this.nextAnimation = this.animationIndex;
        this.currentAnimation = this.nextAnimation;
        if (GameCanvas.gameWon) {
            stepTowards((byte)5, (byte)3, (byte)0, 96, 264, (byte)0, (byte)12);
        } else if (playerSteered == 1 && attributes[7] != 3) {
            pickTurnPhase();
        } else {
            updateTile();
        }
        if (currentAnimation != nextAnimation) {
            playAnimation(nextAnimation);
        } else if (finished) {
            playAnimation(currentAnimation);
        }
    }

    /**
     * Same steps as updateMode5, but a won game walks with kind 8, lowering x while phase is 2 and
     * y while it is 1, to x 328, y 80.
     */
    void updateMode7() {
        this.nextAnimation = this.animationIndex;
        this.currentAnimation = this.nextAnimation;
        if (GameCanvas.gameWon) {
            stepTowards((byte)8, (byte)2, (byte)1, 80, 328, (byte)1, (byte)12);
        } else if (playerSteered == 1 && attributes[7] != 3) {
            pickTurnPhase();
        } else {
            updateTile();
        }
        if (currentAnimation != nextAnimation) {
            playAnimation(nextAnimation);
        } else if (finished) {
            playAnimation(currentAnimation);
        }
    }

    /**
     * Same as updateMode7 with the won-game target x 328, y 96.
     */
    void updateMode8() {
        this.nextAnimation = this.animationIndex;
        this.currentAnimation = this.nextAnimation;
        if (GameCanvas.gameWon) {
            stepTowards((byte)8, (byte)2, (byte)1, 96, 328, (byte)1, (byte)12);
        } else if (playerSteered == 1 && attributes[7] != 3) {
            pickTurnPhase();
        } else {
            updateTile();
        }
        if (currentAnimation != nextAnimation) {
            playAnimation(nextAnimation);
        } else if (finished) {
            playAnimation(currentAnimation);
        }
    }

    /**
     * The early return keeps a repeated value from being written again.
     */
    void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
    }

    /**
     * Plain pass-through to dispatchTile.
     */
    void updateTile() {
        dispatchTile();
    }

    /**
     * Switches to a new route state and starts its track at once. The argument order differs from
     * the fields: the second argument goes to routeEnd and the third to routeKind. Both phase
     * fields are set to target, so the calling mode update does not start it again unless the
     * track has already finished.
     */
    void setRoute(byte newType, byte newSubtype, byte newKind, byte target) {
        this.routeStart = newType;
        this.routeKind = newKind;
        this.routeEnd = newSubtype;
        playAnimation(target);
        this.nextAnimation = target;
        this.currentAnimation = target;
    }

    /**
     * Chooses this tick's leg from attributes[7] (1 to 4), then routeStart, routeKind, routeEnd
     * and on some legs tripStep. Most direct legs call stepTowards toward an entry of routePoints
     * and then checkPending with the leg's arrival phase. Combinations not listed leave the walker
     * and its phase as they are.
     */
    void dispatchTile() {
        switch (attributes[7]) {
            case 1:
                switch (routeStart) {
                    case 0:
                        switch (this.routeKind) {
                            case 1:
                                // Example: routeStart 0 with routeKind 1 walks with kind 1 to
                                // routePoints[1], x 264, y 48, raising y in phase 0 and then x in
                                // phase 3, and ends in phase 14.
                                stepTowards((byte)1, (byte)0, (byte)3, routePoints[1][1], routePoints[1][0], (byte)3, (byte)14);
                                checkPending((byte)14);
                                break;
                            case 4:
                                stepTowards((byte)2, (byte)0, (byte)2, routePoints[10][1], routePoints[10][0], (byte)2, (byte)13);
                                checkPending((byte)13);
                                break;
                        }
                        break;
                    case 1:
                        switch (this.routeKind) {
                            case 2:
                                // routeEnd 2 to 7 is the goal index, each reached with kind 2 (y
                                // increases in phase 0, x decreases in phase 2). Entries 2 and 4
                                // hold the same point, as do 3 and 5, but they end in different
                                // phases, 15 and 12.
                                switch (this.routeEnd) {
                                    case 2:
                                        stepTowards((byte)2, (byte)0, (byte)2, routePoints[2][1], routePoints[2][0], (byte)2, (byte)15);
                                        checkPending((byte)15);
                                        break;
                                    case 3:
                                        stepTowards((byte)2, (byte)0, (byte)2, routePoints[3][1], routePoints[3][0], (byte)2, (byte)15);
                                        checkPending((byte)15);
                                        break;
                                    case 4:
                                        stepTowards((byte)2, (byte)0, (byte)2, routePoints[4][1], routePoints[4][0], (byte)2, (byte)12);
                                        checkPending((byte)12);
                                        break;
                                    case 5:
                                        stepTowards((byte)2, (byte)0, (byte)2, routePoints[5][1], routePoints[5][0], (byte)2, (byte)12);
                                        checkPending((byte)12);
                                        break;
                                    case 6:
                                        stepTowards((byte)2, (byte)0, (byte)2, routePoints[6][1], routePoints[6][0], (byte)2, (byte)14);
                                        checkPending((byte)14);
                                        break;
                                    case 7:
                                        stepTowards((byte)2, (byte)0, (byte)2, routePoints[7][1], routePoints[7][0], (byte)2, (byte)14);
                                        checkPending((byte)14);
                                        break;
                                }
                                break;
                        }
                        break;
                    // routeStart 2 to 5 share these legs; the routeKind 3 leg to routePoints[0]
                    // has no checkPending, so it leaves pendingStep as it is.
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        switch (this.routeKind) {
                            case 1:
                                stepTowards((byte)6, (byte)3, (byte)1, routePoints[1][1], routePoints[1][0], (byte)1, (byte)14);
                                checkPending((byte)14);
                                break;
                            case 3:
                                stepTowards((byte)6, (byte)3, (byte)1, routePoints[0][1], routePoints[0][0], (byte)1, (byte)12);
                                break;
                            case 4:
                                stepTowards((byte)4, (byte)1, (byte)2, routePoints[10][1], routePoints[10][0], (byte)2, (byte)13);
                                checkPending((byte)13);
                                break;
                        }
                        break;
                    // routeStart 6 and 7 reuse the goals of 2 to 5 but reach point 1 with kind 3
                    // and point 0 with kind 8.
                    case 6:
                    case 7:
                        switch (this.routeKind) {
                            case 1:
                                stepTowards((byte)3, (byte)1, (byte)3, routePoints[1][1], routePoints[1][0], (byte)3, (byte)14);
                                checkPending((byte)14);
                                break;
                            case 3:
                                stepTowards((byte)8, (byte)2, (byte)1, routePoints[0][1], routePoints[0][0], (byte)1, (byte)12);
                                break;
                            case 4:
                                stepTowards((byte)4, (byte)1, (byte)2, routePoints[10][1], routePoints[10][0], (byte)2, (byte)13);
                                checkPending((byte)13);
                                break;
                        }
                        break;
                    // routeStart 10 with routeKind 5 uses kind 6 for goals 2 and 3 and kind 5 for
                    // goals 4 to 7, starting in phase 10 with phase 9 or 8 driving the second
                    // axis.
                    case 10:
                        switch(routeKind) {
                            case 5:
                                    switch (routeEnd) {
                                        case 2:
                                            stepTowards((byte)6, (byte)10, (byte)9, routePoints[2][1], routePoints[2][0], (byte)9, (byte)15);
                                            checkPending((byte)15);
                                            break;
                                        case 3:
                                            stepTowards((byte)6, (byte)10, (byte)9, routePoints[3][1], routePoints[3][0], (byte)9, (byte)15);
                                            checkPending((byte)15);
                                            break;
                                        case 4:
                                            stepTowards((byte)5, (byte)10, (byte)8, routePoints[4][1], routePoints[4][0], (byte)8, (byte)12);
                                            checkPending((byte)12);
                                            break;
                                        case 5:
                                            stepTowards((byte)5, (byte)10, (byte)8, routePoints[5][1], routePoints[5][0], (byte)8, (byte)12);
                                            checkPending((byte)12);
                                            break;
                                        case 6:
                                            stepTowards((byte)5, (byte)10, (byte)8, routePoints[6][1], routePoints[6][0], (byte)8, (byte)14);
                                            checkPending((byte)14);
                                            break;
                                        case 7:
                                            stepTowards((byte)5, (byte)10, (byte)8, routePoints[7][1], routePoints[7][0], (byte)8, (byte)14);
                                            checkPending((byte)14);
                                            break;
                                    }
                                break;
                        }
                        break;
                }
                break;
            // Family 2 hosts the detours: routeKind 9 from routeStart 2 to 7 runs updateRoute,
            // routeStart 21 runs the stages planned by chooseRoute, and routeStart 14 to 20 walks
            // a loop through startMove.
            case 2:
                switch (routeStart) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        switch (this.routeKind) {
                            case 9:
                                updateRoute();
                                break;
                        }
                        break;
                    // Each case heads to the next point: 14 to 15, 15 to 16 and so on up to 19 to
                    // 20, and on arrival routeStart takes the point's number, so the next tick
                    // runs the next case. routeStart 20 heads to point 14, where startMove leaves
                    // the route as it is, so the walker stays there.
                    case 14:
                        startMove((byte)15, (byte)16, (byte)7, (byte)6, (byte)4, (byte)7, (byte)7);
                        break;
                    case 15:
                        startMove((byte)16, (byte)17, (byte)6, (byte)7, (byte)5, (byte)7, (byte)7);
                        break;
                    case 16:
                        startMove((byte)17, (byte)18, (byte)5, (byte)7, (byte)4, (byte)4, (byte)4);
                        break;
                    case 17:
                        startMove((byte)18, (byte)19, (byte)1, (byte)4, (byte)7, (byte)5, (byte)5);
                        break;
                    case 18:
                        startMove((byte)19, (byte)20, (byte)4, (byte)5, (byte)6, (byte)6, (byte)6);
                        break;
                    case 19:
                        startMove((byte)20, (byte)14, (byte)7, (byte)6, (byte)4, (byte)6, (byte)6);
                        break;
                    case 20:
                        startMove((byte)14, (byte)14, (byte)8, (byte)6, (byte)5, (byte)12, (byte)12);
                        break;
                    case 21:
                        switch (this.routeKind) {
                            case 9:
                                // updateRouteSecond handles tripStep 3 to 6 and routeStep 0 to 2;
                                // running the former first means a stage 3 reached inside
                                // routeStep is acted on in the following tick.
                                updateRouteSecond(this.routeEnd);
                                routeStep(this.routeEnd);
                                break;
                        }
                        break;
                }
                break;
            // Family 3 shuttles between routePoints 11 and 12: from 11 it walks with kind 5 to
            // point 12 ending in phase 11, and from 12 with kind 8 to point 11 ending in phase 12.
            case 3:
                switch (routeStart) {
                    case 11:
                        switch (this.routeKind) {
                            case 6:
                                switch (this.routeEnd) {
                                    case 12:
                                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[12][1], this.routePoints[12][0], (byte)0, (byte)11);
                                        break;
                                }
                                break;
                        }
                        break;
                    case 12:
                        switch (this.routeKind) {
                            case 6:
                                switch (this.routeEnd) {
                                    case 11:
                                        stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[11][1], this.routePoints[11][0], (byte)1, (byte)12);
                                        checkPending((byte)12);
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Family 4 runs a two-stage trip to and from routePoints[13] by way of y 128; tripStep
            // picks the stage.
            case 4:
                switch (this.routeStart) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        switch (this.routeKind) {
                            case 7:
                                switch (this.routeEnd) {
                                    case 13:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[13][1], this.routePoints[13][0], (byte)1, (byte)13);
                                                checkPending((byte)13);
                                                break;
                                            case 1:
                                                // Stage 1 heads to x 248, y 128 with kind 5 and
                                                // drops back to stage 0 as soon as worldY reaches
                                                // 128.
                                                stepTowards((byte)5, (byte)3, (byte)0, 128, 248, (byte)0, (byte)3);
                                                if (this.worldY == 128) {
                                                    this.tripStep = 0;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 6:
                    case 7:
                        switch (this.routeKind) {
                            case 7:
                                switch (this.routeEnd) {
                                    case 13:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[13][1], this.routePoints[13][0], (byte)1, (byte)13);
                                                checkPending((byte)13);
                                                break;
                                            case 1:
                                                stepTowards((byte)5, (byte)3, (byte)0, 128, 328, (byte)0, (byte)3);
                                                if (this.worldY == 128) {
                                                    this.tripStep = 0;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // From point 13 each goal first goes to y 128 at x 248 (goals 2 to 5) or x 328
                    // (goals 6 and 7); arrival sets phase 1, and the next tick, with phase 1
                    // current, moves on to stage 1.
                    case 13:
                        switch (this.routeKind) {
                            case 7:
                                switch (this.routeEnd) {
                                    case 2:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.currentAnimation == 1) {
                                                    this.tripStep = 1;
                                                }
                                                break;
                                            case 1:
                                                // Stage 1 targets are offsets from routePoints: x
                                                // plus 16 and y minus 8 for goals 2 and 3, x plus 16
                                                // for goals 4 and 5, and for goals 6 and 7 entries 8
                                                // and 9 with y plus 8.
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[2][1] - 8, this.routePoints[2][0] + 16, (byte)2, (byte)15);
                                                checkPending((byte)15);
                                                break;
                                        }
                                        break;
                                    case 3:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.currentAnimation == 1) {
                                                    this.tripStep = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[3][1] - 8, this.routePoints[3][0] + 16, (byte)2, (byte)15);
                                                checkPending((byte)15);
                                                break;
                                        }
                                        break;
                                    case 4:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.currentAnimation == 1) {
                                                    this.tripStep = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[4][1], this.routePoints[4][0] + 16, (byte)2, (byte)12);
                                                checkPending((byte)12);
                                                break;
                                        }
                                        break;
                                    case 5:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.currentAnimation == 1) {
                                                    this.tripStep = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[5][1], this.routePoints[5][0] + 16, (byte)2, (byte)12);
                                                checkPending((byte)12);
                                                break;
                                        }
                                        break;
                                    case 6:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 328, (byte)2, (byte)1);
                                                if (this.currentAnimation == 1) {
                                                    this.tripStep = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[8][1] + 8, this.routePoints[8][0], (byte)2, (byte)13);
                                                checkPending((byte)13);
                                                break;
                                        }
                                        break;
                                    case 7:
                                        switch (this.tripStep) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 328, (byte)2, (byte)1);
                                                if (this.currentAnimation == 1) {
                                                    this.tripStep = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[9][1] + 8, this.routePoints[9][0], (byte)2, (byte)13);
                                                checkPending((byte)13);
                                                break;
                                        }
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * stepTowards changes only nextAnimation, so the match happens on the tick after arrival, once
     * the mode update has copied the new track into currentAnimation.
     */
    void checkPending(byte target) {
        if (this.pendingStep == 1 && this.currentAnimation == target) {
            this.pendingStep = 2;
        }
    }

    /**
     * Drives one leg of the routeStart 14 to 20 loop, and only while routeKind is 8. midPhase is
     * both the second axis's phase and the value written when the first axis arrives, so the
     * walker turns straight from one axis to the other. Once both coordinates equal the point,
     * setRoute makes the point the new routeStart and subtype the new routeEnd, and plays target.
     */
    void startMove(byte point, byte subtype, byte kind, byte vertPhase, byte midPhase, byte horzDone, byte target) {
        switch (routeKind) {
            case 8:
                stepTowards(kind, vertPhase, midPhase, this.routePoints[point][1], this.routePoints[point][0], midPhase, horzDone);
                // Arrival needs both coordinates to match exactly; point 14 is the loop's last
                // target and never changes the route.
                if (this.worldX == this.routePoints[point][0] && this.worldY == this.routePoints[point][1] && point != 14) {
                    setRoute(point, subtype, (byte)8, target);
                }
                break;
        }
    }

    /**
     * Plans a detour to routePoints[point] and back. It stores routeStart, position and phase for
     * the return, sorts the start into routeCase 1 to 12 by x against points 16 (x 96), 17 (x 256)
     * and 18 (x 336) and by y against their y values, sets the first stage, and hands over with
     * setRoute(21, point, 9, phase), which dispatchTile runs while attributes[7] is 2.
     */
    void chooseRoute(byte point) {
        this.savedX = this.worldX;
        this.savedY = this.worldY;
        this.savedRouteStart = this.routeStart;
        this.savedAnimation = this.currentAnimation;
        // Example: goal 2 at x 152 with the walker at x 40, y 104: 40 is below 152 and 256, and
        // below 96, and 104 is not below 80, so routeCase 2, phase 0 and stage 0.
        if (this.savedX < this.routePoints[point][0] && this.savedX < this.routePoints[17][0]) {
            if (this.savedX < this.routePoints[16][0]) {
                if (this.savedY < this.routePoints[16][1]) {
                    this.routeCase = (byte)1;
                    setRoute((byte)21, point, (byte)9, (byte)1);
                } else if (this.savedY >= this.routePoints[16][1]) {
                    this.routeCase = (byte)2;
                    setRoute((byte)21, point, (byte)9, (byte)0);
                }
                // Left of x 96 the walker first reaches x 96 at y 48 or y 112 (stage 0), then
                // point 16 itself (stage 1).
                this.tripStep = 0;
            } else if (this.savedX == this.routePoints[16][0]) {
                if (this.savedY < this.routePoints[16][1]) {
                    this.routeCase = (byte)3;
                    setRoute((byte)21, point, (byte)9, (byte)0);
                } else {
                    this.routeCase = 4;
                    setRoute((byte)21, point, (byte)9, (byte)1);
                }
                // On point 16's column stage 0 is skipped.
                this.tripStep = 1;
            } else if (this.savedX > this.routePoints[16][0]) {
                // Right of point 16 but left of the goal, both waypoint stages are skipped.
                this.tripStep = 2;
                this.routeCase = (byte)11;
                setRoute((byte)21, point, (byte)9, (byte)3);
            }
        } else if (this.savedX > this.routePoints[17][0]) {
            if (this.savedX == this.routePoints[18][0] && (point == 7 || point == 6)) {
                if (this.savedY <= this.routePoints[point][1]) {
                    this.routeCase = (byte)9;
                    setRoute((byte)21, point, (byte)9, (byte)0);
                } else if (this.savedY > this.routePoints[point][1]) {
                    this.routeCase = (byte)10;
                    setRoute((byte)21, point, (byte)9, (byte)1);
                }
                this.tripStep = 2;
            } else {
                if (this.savedY <= this.routePoints[17][1]) {
                    this.routeCase = (byte)5;
                    setRoute((byte)21, point, (byte)9, (byte)1);
                } else if (this.savedY > this.routePoints[17][1]) {
                    this.routeCase = (byte)6;
                    setRoute((byte)21, point, (byte)9, (byte)0);
                }
                // Stage 0 here takes the walker to point 19's column at y 48 or y 128.
                this.tripStep = 0;
            }
        } else if (this.savedX == this.routePoints[17][0]) {
            if (this.savedY < this.routePoints[17][1]) {
                this.routeCase = 7;
                setRoute((byte)21, point, (byte)9, (byte)0);
            } else {
                this.routeCase = (byte)8;
                setRoute((byte)21, point, (byte)9, (byte)1);
            }
            // On point 17's column stage 0 is skipped.
            this.tripStep = 1;
        } else if (this.savedX < this.routePoints[17][0]) {
            this.tripStep = 2;
            this.routeCase = (byte)12;
            setRoute((byte)21, point, (byte)9, (byte)2);
        }
    }

    /**
     * Runs stages 0 to 2 of the chooseRoute detour; each stage walks to one waypoint and advances
     * tripStep when atTarget matches exactly. Stage 0 goes to the column of point 14 or 19, stage
     * 1 to point 16 or 17, and stage 2 to a spot beside the goal.
     */
    void routeStep(byte point) {
        switch (this.tripStep) {
            case 0:
                switch (this.routeCase) {
                    case 1:
                        stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[14][1], this.routePoints[14][0], (byte)3, (byte)0);
                        if (atTarget(this.routePoints[14][0], this.routePoints[14][1])) {
                            this.tripStep = 1;
                        }
                        break;
                    case 2:
                        // Example: routeCase 2 walks with kind 1 to x 96, y 48 + 64 = 112, ending
                        // in phase 1, which then drives the stage 1 leg.
                        stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[14][1] + 64, this.routePoints[14][0], (byte)3, (byte)1);
                        if (atTarget(this.routePoints[14][0], this.routePoints[14][1] + 64)) {
                            this.tripStep = 1;
                        }
                        break;
                    case 5:
                        stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[19][1], this.routePoints[19][0], (byte)2, (byte)0);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1])) {
                            this.tripStep = 1;
                        }
                        break;
                    case 6:
                        stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[19][1] + 80, this.routePoints[19][0], (byte)2, (byte)1);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1] + 80)) {
                            this.tripStep = 1;
                        }
                        break;
                }
                break;
            case 1:
                switch (this.routeCase) {
                    case 1:
                    case 3:
                        stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[16][1], this.routePoints[16][0], (byte)3, (byte)3);
                        if (atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                            this.tripStep = 2;
                        }
                        break;
                    case 2:
                    case 4:
                        stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[16][1], this.routePoints[16][0], (byte)3, (byte)3);
                        if (atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                            this.tripStep = 2;
                        }
                        break;
                    case 5:
                    case 7:
                        // For goals 6 and 7 this stage skips stage 2: it sets stage 3 once the
                        // walker stands at the goal's x with y 96, point 17's y plus 8.
                        if (point == 7 || point == 6) {
                            stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[17][1] + 8, this.routePoints[point][0], (byte)3, (byte)14);
                            if (atTarget(this.routePoints[point][0], this.routePoints[17][1] + 8)) {
                                this.tripStep = 3;
                            }
                        } else {
                            stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[17][1], this.routePoints[17][0], (byte)2, (byte)2);
                            if (atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.tripStep = 2;
                            }
                        }
                        break;
                    case 6:
                    case 8:
                        if (point == 7 || point == 6) {
                            stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[17][1] + 8, this.routePoints[point][0], (byte)3, (byte)14);
                            if (atTarget(this.routePoints[point][0], this.routePoints[17][1] + 8)) {
                                this.tripStep = 3;
                            }
                        } else {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[17][1], this.routePoints[17][0], (byte)2, (byte)2);
                            if (atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.tripStep = 2;
                            }
                        }
                        break;
                }
                break;
            case 2:
                // Stage 2 ends on the arrival phase (15, 12, 13 or 14) rather than on position, so
                // stage 3 begins the tick after the walker arrives. For goals 2 to 5, routeCase
                // above 4 other than 11 uses kind 8 or 7, which lower x in phase 2; the rest use
                // kind 6 or 5, which raise x in phase 3.
                switch (point) {
                    case 2:
                    case 3:
                        if (this.routeCase > 4 && this.routeCase != 11) {
                            // Goals 2 and 3 are approached at x minus 16 and y minus 8; goals 4
                            // and 5 below use x minus 16 and y plus 24.
                            stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[point][1] - 8, this.routePoints[point][0] - 16, (byte)1, (byte)15);
                        } else {
                            stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[point][1] - 8, this.routePoints[point][0] - 16, (byte)1, (byte)15);
                        }
                        if (this.currentAnimation == 15) {
                            this.tripStep = 3;
                        }
                        break;
                    case 4:
                    case 5:
                        if (this.routeCase > 4 && this.routeCase != 11) {
                            stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[point][1] + 24, this.routePoints[point][0] - 16, (byte)0, (byte)12);
                        } else {
                            stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[point][1] + 24, this.routePoints[point][0] - 16, (byte)0, (byte)12);
                        }
                        if (this.currentAnimation == 12) {
                            this.tripStep = 3;
                        }
                        break;
                    case 6:
                    case 7:
                        // routeCase 9 and 10 stop 64 to the right of the goal at y 96 and finish
                        // in phase 13; other cases stop at the goal's own x at y 96 and finish in
                        // phase 14.
                        if (this.routeCase == 9) {
                            stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[17][1] + 8, this.routePoints[point][0] + 64, (byte)2, (byte)13);
                            if (this.currentAnimation == 13) {
                                this.tripStep = 3;
                            }
                        } else if (this.routeCase == 10) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[17][1] + 8, this.routePoints[point][0] + 64, (byte)2, (byte)13);
                            if (this.currentAnimation == 13) {
                                this.tripStep = 3;
                            }
                        } else {
                            stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[17][1] + 8, this.routePoints[point][0], (byte)0, (byte)14);
                            if (this.currentAnimation == 14) {
                                this.tripStep = 3;
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Needs exact equality on both axes, which holds because stepTowards snaps onto its target
     * instead of stepping past it.
     */
    private boolean atTarget(int x, int y) {
        if (this.worldX == x && this.worldY == y) {
            return true;
        }
        return false;
    }

    /**
     * Runs stages 3 to 6 of the chooseRoute detour. Stage 3 turns at the goal with a new phase,
     * and stages 4 to 6 walk back through point 16, 17 or 19 as routeCase requires. The walk back
     * ends at savedX, savedY, where tripStep returns to 0 and setRoute restores the saved
     * routeStart as both start and end, routeKind 8 and the saved phase.
     */
    void updateRouteSecond(byte point) {
        switch (this.tripStep) {
            case 3:
                switch (point) {
                    case 2:
                    case 3: {
                        // The phase set here, 0 for goals 2 and 3 and 1 for goals 4 and 5, is the
                        // one the walk back starts in, since setRoute plays it at once.
                        setRoute((byte)21, point, (byte)9, (byte)0);
                        this.tripStep = 4;
                        break;
                    }
                    case 4:
                    case 5: {
                        setRoute((byte)21, point, (byte)9, (byte)1);
                        this.tripStep = 4;
                        break;
                    }
                    case 6:
                    case 7: {
                        // Goals 6 and 7 reached from routeCase up to 4, 11 or 12 continue at stage
                        // 4 in phase 1; the other cases skip to stage 5 in phase 3.
                        if (this.routeCase < 5 || this.routeCase == 11 || this.routeCase == 12) {
                            this.tripStep = 4;
                            setRoute((byte)21, point, (byte)9, (byte)1);
                            break;
                        }
                        this.tripStep = 5;
                        setRoute((byte)21, point, (byte)9, (byte)3);
                        break;
                    }
                }
                break;
            case 4:
                switch (point) {
                    case 2:
                    case 3:
                        // routeCase 11 and 12 started between x 96 and x 256, so they go straight
                        // back, with kind 1 or 2 chosen by which side of savedX the walker is on;
                        // routeCase up to 4 first returns to point 16, the rest to point 17.
                        if (this.routeCase == 11 || this.routeCase == 12) {
                            if (this.worldX <= this.savedX) {
                                stepTowards((byte)1, (byte)0, (byte)3, this.savedY, this.savedX, (byte)3, (byte)3);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.tripStep = 0;
                                    setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                                }
                            } else {
                                stepTowards((byte)2, (byte)0, (byte)2, this.savedY, this.savedX, (byte)2, (byte)2);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.tripStep = 0;
                                    setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                                }
                            }
                        } else if (this.routeCase <= 4) {
                            // These cases came through point 16, so they return there and continue
                            // in stage 5.
                            stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[16][1], this.routePoints[16][0], (byte)2, (byte)2);
                            if (this.atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                                this.tripStep = 5;
                            }
                        } else {
                            stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[17][1], this.routePoints[17][0], (byte)3, (byte)3);
                            if (this.atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.tripStep = 5;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        if (this.routeCase == 11 || this.routeCase == 12) {
                            if (this.worldX <= this.savedX) {
                                stepTowards((byte)3, (byte)1, (byte)3, this.savedY, this.savedX, (byte)3, (byte)3);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.tripStep = 0;
                                    setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                                }
                            } else {
                                stepTowards((byte)4, (byte)1, (byte)2, this.savedY, this.savedX, (byte)2, (byte)2);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.tripStep = 0;
                                    setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                                }
                            }
                        } else if (this.routeCase <= 4) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[16][1], this.routePoints[16][0], (byte)2, (byte)2);
                            if (this.atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                                this.tripStep = 5;
                            }
                        } else {
                            stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[17][1], this.routePoints[17][0], (byte)3, (byte)3);
                            if (this.atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.tripStep = 5;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        if (this.routeCase == 9) {
                            stepTowards((byte)6, (byte)3, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                            if (this.atTarget(this.savedX, this.savedY)) {
                                this.tripStep = 0;
                                setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                            }
                        } else if (this.routeCase == 10) {
                            stepTowards((byte)5, (byte)3, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                            if (this.atTarget(this.savedX, this.savedY)) {
                                this.tripStep = 0;
                                setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                            }
                        } else if (this.routeCase == 11 || this.routeCase == 12) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.savedY, this.savedX, (byte)2, (byte)2);
                            if (this.atTarget(this.savedX, this.savedY)) {
                                this.tripStep = 0;
                                setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                            }
                        } else if (this.routeCase <= 4) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[16][1], this.routePoints[16][0], (byte)2, (byte)2);
                            if (this.atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                                this.tripStep = 5;
                            }
                        }
                        break;
                }
                break;
            case 5:
                switch (this.routeCase) {
                    case 1:
                        // Example: routeCase 1 walks to point 16's x with y 80 - 32 - 8 = 40,
                        // moves to stage 6, and stage 6 then returns it to the saved position.
                        stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[16][1] - 32 - 8, this.routePoints[16][0], (byte)1, (byte)2);
                        if (atTarget(this.routePoints[16][0], this.routePoints[16][1] - 32 - 8)) {
                            this.tripStep = 6;
                        }
                        break;
                    case 2:
                        stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[16][1] + 16 + 8, this.routePoints[16][0], (byte)0, (byte)2);
                        if (atTarget(this.routePoints[16][0], this.routePoints[16][1] + 16 + 8)) {
                            this.tripStep = 6;
                        }
                        break;
                    case 3:
                        stepTowards((byte)8, (byte)2, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.tripStep = 0;
                            setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                        }
                        break;
                    case 4:
                        stepTowards((byte)7, (byte)2, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.tripStep = 0;
                            setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                        }
                        break;
                    case 5:
                        stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[19][1], this.routePoints[19][0], (byte)1, (byte)3);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1])) {
                            this.tripStep = 6;
                        }
                        break;
                    case 6:
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[19][1] + 80, this.routePoints[19][0], (byte)0, (byte)3);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1] + 80)) {
                            this.tripStep = 6;
                        }
                        break;
                    case 7:
                    case 9:
                        // With a pending turn and savedX equal to 336 (routePoints[19][0] + 80),
                        // the walker first goes to point 19 and continues as routeCase 5 so stage
                        // 6 brings it home; otherwise it heads straight back to the saved
                        // position.
                        if (this.savedX == this.routePoints[19][0] + 80 && this.turnPending == 1) {
                            stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[19][1], this.routePoints[19][0], (byte)1, (byte)3);
                            if (atTarget(this.routePoints[19][0], this.routePoints[19][1])) {
                                this.tripStep = 6;
                                this.routeCase = 5;
                                this.turnPending = 0;
                            }
                        } else {
                            stepTowards((byte)6, (byte)3, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                            if (atTarget(this.savedX, this.savedY)) {
                                this.tripStep = 0;
                                setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                            }
                        }
                        break;
                    case 8:
                    case 10:
                        // Same choice as above, but by way of x 256, y 128, continuing as
                        // routeCase 6.
                        if (this.savedX == this.routePoints[19][0] + 80 && this.turnPending == 1) {
                            stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[19][1] + 80, this.routePoints[19][0], (byte)0, (byte)3);
                            if (atTarget(this.routePoints[19][0], this.routePoints[19][1] + 80)) {
                                this.tripStep = 6;
                                this.routeCase = 6;
                                this.turnPending = 0;
                            }
                        } else {
                            stepTowards((byte)5, (byte)3, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                            if (atTarget(this.savedX, this.savedY)) {
                                this.tripStep = 0;
                                setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                            }
                        }
                        break;
                }
                break;
            case 6:
                switch (this.routeCase) {
                    case 1:
                        stepTowards((byte)7, (byte)2, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.tripStep = 0;
                            setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                        }
                        break;
                    case 2:
                        stepTowards((byte)8, (byte)2, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.tripStep = 0;
                            setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                        }
                        break;
                    case 5:
                        stepTowards((byte)5, (byte)3, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.tripStep = 0;
                            setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                        }
                        break;
                    case 6:
                        stepTowards((byte)6, (byte)3, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.tripStep = 0;
                            setRoute(this.savedRouteStart, this.savedRouteStart, (byte)8, (byte)this.savedAnimation);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Plans a one-way approach to routePoints[point] for updateRoute. It sorts the position into
     * routeCaseAlt 1 to 12 against points 16 and 17 and sets routeStart and routeEnd both to point
     * with routeKind 9, so dispatchTile runs updateRoute while attributes[7] is 2 and point is 2
     * to 7. Unlike chooseRoute it stores no return position.
     */
    void chooseRouteSide(byte point) {
        if (this.worldX < this.routePoints[16][0]) {
            if (this.worldY < this.routePoints[16][1]) {
                this.routeCaseAlt = 1;
                setRoute(point, point, (byte)9, (byte)1);
            } else {
                this.routeCaseAlt = 2;
                setRoute(point, point, (byte)9, (byte)0);
            }
        } else if (this.worldX == this.routePoints[16][0]) {
            if (this.worldY < this.routePoints[16][1]) {
                this.routeCaseAlt = 3;
                setRoute(point, point, (byte)9, (byte)0);
            } else {
                this.routeCaseAlt = 4;
                setRoute(point, point, (byte)9, (byte)1);
            }
        } else if (this.worldX > this.routePoints[17][0]) {
            // x 336 is point 17's x plus 80; there y against 96 picks 9 or 10, and the starting
            // phase also depends on whether the goal is 6 or 7.
            if (this.worldX == this.routePoints[17][0] + 80) {
                if (this.worldY < this.routePoints[17][1] + 8) {
                    this.routeCaseAlt = 9;
                    if (point == 7 || point == 6) {
                        setRoute(point, point, (byte)9, (byte)0);
                    } else {
                        setRoute(point, point, (byte)9, (byte)1);
                    }
                } else {
                    this.routeCaseAlt = 10;
                    if (point == 7 || point == 6) {
                        setRoute(point, point, (byte)9, (byte)1);
                    } else {
                        setRoute(point, point, (byte)9, (byte)0);
                    }
                }
            } else if (this.worldY < this.routePoints[17][1]) {
                this.routeCaseAlt = 5;
                setRoute(point, point, (byte)9, (byte)2);
            } else {
                this.routeCaseAlt = 6;
                setRoute(point, point, (byte)9, (byte)2);
            }
        } else if (this.worldX == this.routePoints[17][0]) {
            if (this.worldY < this.routePoints[17][1]) {
                this.routeCaseAlt = 7;
                setRoute(point, point, (byte)9, (byte)0);
            } else {
                this.routeCaseAlt = 8;
                setRoute(point, point, (byte)9, (byte)1);
            }
        } else if (this.worldX < this.routePoints[point][0]) {
            this.routeCaseAlt = 11;
            setRoute(point, point, (byte)9, (byte)3);
        } else {
            // Example: goal 4 (x 152, y 80) with the walker at x 200: no earlier test holds and
            // 200 is not below 152, so routeCaseAlt 12 in phase 2; updateRoute then lowers x
            // toward 136 and raises y to 104.
            this.routeCaseAlt = 12;
            setRoute(point, point, (byte)9, (byte)2);
        }
    }

    /**
     * Advances routeCaseAlt one leg per arrival: 1 and 2 lead to 3 and 4, which lead to 11; 5 to 8
     * lead to 12; 9 and 10 lead to 5 and 6, or for goals 6 and 7 straight to the hand-off. Cases
     * 11 and 12 end beside the goal with setRoute(21, routeEnd, 9, phase) at tripStep 3, so
     * updateRouteSecond continues from the next tick with routeCase, savedX and savedY, which
     * chooseRouteSide does not write.
     */
    void updateRoute() {
        switch (this.routeCaseAlt) {
            case 1:
                // Example: routeCaseAlt 1 lowers y to 80 - 32 - 8 = 40 and raises x to 96, ending
                // in phase 0; case 3 then raises y back to 80 onto point 16, and case 11 follows.
                stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[16][1] - 32 - 8, this.routePoints[16][0], (byte)3, (byte)0);
                if (atTarget(this.routePoints[16][0], this.routePoints[16][1] - 32 - 8)) {
                    this.routeCaseAlt = 3;
                }
                break;
            case 2:
                stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[16][1] + 16 + 8, this.routePoints[16][0], (byte)3, (byte)1);
                if (atTarget(this.routePoints[16][0], this.routePoints[16][1] + 16 + 8)) {
                    this.routeCaseAlt = 4;
                }
                break;
            case 3:
                stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[16][1], this.routePoints[16][0], (byte)3, (byte)3);
                if (atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                    this.routeCaseAlt = 11;
                }
                break;
            case 4:
                stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[16][1], this.routePoints[16][0], (byte)3, (byte)3);
                if (atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                    this.routeCaseAlt = 11;
                }
                break;
            // Both cases end at x 256, y 96; the finishing phase is 3 for goals 6 and 7 and 2
            // otherwise, matching the phase case 12 expects for its first axis.
            case 5:
            case 7:
                if (this.routeEnd == 7 || this.routeEnd == 6) {
                    stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[17][1] + 8, this.routePoints[17][0], (byte)0, (byte)3);
                } else {
                    stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[17][1] + 8, this.routePoints[17][0], (byte)0, (byte)2);
                }
                if (atTarget(this.routePoints[17][0], this.routePoints[17][1] + 8)) {
                    this.routeCaseAlt = 12;
                }
                break;
            case 6:
            case 8:
                if (this.routeEnd == 7 || this.routeEnd == 6) {
                    stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[17][1] + 8, this.routePoints[17][0], (byte)1, (byte)3);
                } else {
                    stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[17][1] + 8, this.routePoints[17][0], (byte)1, (byte)2);
                }
                // Unlike cases 5 and 7, this leg also waits until nextAnimation is not 1 before
                // moving on.
                if (atTarget(this.routePoints[17][0], this.routePoints[17][1] + 8) && this.nextAnimation != 1) {
                    this.routeCaseAlt = 12;
                }
                break;
            case 9:
                if (this.routeEnd != 7 && this.routeEnd != 6) {
                    // Goals other than 6 and 7 first go to x 320, y 48 and continue as case 5.
                    stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[19][1], this.routePoints[19][0] + 64, (byte)2, (byte)2);
                    if (atTarget(this.routePoints[19][0] + 64, this.routePoints[19][1])) {
                        this.routeCaseAlt = 5;
                    }
                } else {
                    stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[17][1] + 8, this.routePoints[this.routeEnd][0] + 64, (byte)2, (byte)13);
                    if (atTarget(this.routePoints[this.routeEnd][0] + 64, this.routePoints[17][1] + 8)) {
                        // For goals 6 and 7 the approach ends here and hands over to
                        // updateRouteSecond at stage 3 in phase 3.
                        setRoute((byte)21, this.routeEnd, (byte)9, (byte)3);
                        this.tripStep = 3;
                    }
                }
                break;
            case 10:
                if (this.routeEnd != 7 && this.routeEnd != 6) {
                    stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[19][1] + 80, this.routePoints[19][0] + 64, (byte)2, (byte)2);
                    if (atTarget(this.routePoints[19][0] + 64, this.routePoints[19][1] + 80)) {
                        this.routeCaseAlt = 6;
                    }
                } else {
                    stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[17][1] + 8, this.routePoints[this.routeEnd][0] + 64, (byte)2, (byte)13);
                    if (atTarget(this.routePoints[this.routeEnd][0] + 64, this.routePoints[17][1] + 8)) {
                        setRoute((byte)21, this.routeEnd, (byte)9, (byte)3);
                        this.tripStep = 3;
                    }
                }
                break;
            case 11:
                switch (this.routeEnd) {
                    case 2:
                    case 3:
                        stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[this.routeEnd][1] - 8, this.routePoints[this.routeEnd][0] - 16, (byte)1, (byte)15);
                        if (atTarget(this.routePoints[this.routeEnd][0] - 16, this.routePoints[this.routeEnd][1] - 8)) {
                            setRoute((byte)21, this.routeEnd, (byte)9, (byte)0);
                            this.tripStep = 3;
                            // A savedX of 336 (routePoints[19][0] + 80) flags the later return for
                            // a detour through point 19 in updateRouteSecond.
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[this.routeEnd][1] + 24, this.routePoints[this.routeEnd][0] - 16, (byte)0, (byte)12);
                        if (atTarget(this.routePoints[this.routeEnd][0] - 16, this.routePoints[this.routeEnd][1] + 24)) {
                            setRoute((byte)21, this.routeEnd, (byte)9, (byte)1);
                            this.tripStep = 3;
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        // Goals 6 and 7 are reached at their own x with y 96, point 17's y plus 8.
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[17][1] + 8, this.routePoints[this.routeEnd][0], (byte)0, (byte)14);
                        if (atTarget(this.routePoints[this.routeEnd][0], this.routePoints[17][1] + 8)) {
                            setRoute((byte)21, this.routeEnd, (byte)9, (byte)1);
                            this.tripStep = 3;
                        }
                        break;
                }
                break;
            case 12:
                switch (this.routeEnd) {
                    case 2:
                    case 3:
                        stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[this.routeEnd][1] - 8, this.routePoints[this.routeEnd][0] - 16, (byte)1, (byte)15);
                        if (atTarget(this.routePoints[this.routeEnd][0] - 16, this.routePoints[this.routeEnd][1] - 8)) {
                            setRoute((byte)21, this.routeEnd, (byte)9, (byte)0);
                            this.tripStep = 3;
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[this.routeEnd][1] + 24, this.routePoints[this.routeEnd][0] - 16, (byte)0, (byte)12);
                        if (atTarget(this.routePoints[this.routeEnd][0] - 16, this.routePoints[this.routeEnd][1] + 24)) {
                            setRoute((byte)21, this.routeEnd, (byte)9, (byte)1);
                            this.tripStep = 3;
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[17][1] + 8, this.routePoints[this.routeEnd][0], (byte)0, (byte)14);
                        if (atTarget(this.routePoints[this.routeEnd][0], this.routePoints[17][1] + 8)) {
                            setRoute((byte)21, this.routeEnd, (byte)9, (byte)2);
                            this.tripStep = 3;
                        }
                        break;
                }
        }
    }

    // 按 kind 选择两轴的移动方向；当前相位匹配时向目标坐标推进一步，到达后写入对应的完成相位
    void stepTowards(byte kind, byte vertPhase, byte horzPhase, int targetY, int targetX, byte vertDone, byte horzDone) {
        // Kinds 1 to 4 move y while the phase is vertPhase and x while it is horzPhase; kinds 5 to
        // 8 swap this, so vertPhase drives x. Signs: 1 y+ x+, 2 y+ x-, 3 y- x+, 4 y- x-, 5 x+ y+,
        // 6 x+ y-, 7 x- y+, 8 x- y-. One axis moves per tick, and nothing moves if the phase
        // matches neither. Callers usually pass vertDone equal to horzPhase, so arrival on the
        // first axis starts the second.
        switch (kind) {
            case 1:
                if (this.currentAnimation == vertPhase) {
                    // The test looks one step ahead and snaps onto the target instead of passing
                    // it. Example: worldY 70, stepY 4, targetY 72: 74 is at least 72, so worldY
                    // becomes 72 and nextAnimation becomes vertDone. A walker already past the
                    // target snaps back onto it the same way.
                    if (this.worldY + this.stepY >= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldY += this.stepY;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldX + this.stepX >= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldX += this.stepX;
                    break;
                }
                break;
            case 2:
                if (this.currentAnimation == vertPhase) {
                    if (this.worldY + this.stepY >= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldY += this.stepY;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldX - this.stepX <= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldX -= this.stepX;
                    break;
                }
                break;
            case 3:
                if (this.currentAnimation == vertPhase) {
                    // Decreasing moves use the mirrored test, so a target above the current value
                    // is also reached in a single snap.
                    if (this.worldY - this.stepY <= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldY -= this.stepY;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldX + this.stepX >= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldX += this.stepX;
                    break;
                }
                break;
            case 4:
                if (this.currentAnimation == vertPhase) {
                    if (this.worldY - this.stepY <= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldY -= this.stepY;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldX - this.stepX <= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldX -= this.stepX;
                    break;
                }
                break;
            // From here the first phase argument drives x and the second drives y.
            case 5:
                if (this.currentAnimation == vertPhase) {
                    if (this.worldX + this.stepX >= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldX += this.stepX;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldY + this.stepY >= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldY += this.stepY;
                    break;
                }
                break;
            case 6:
                if (this.currentAnimation == vertPhase) {
                    if (this.worldX + this.stepX >= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldX += this.stepX;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldY - this.stepY <= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldY -= this.stepY;
                    break;
                }
                break;
            case 7:
                if (this.currentAnimation == vertPhase) {
                    if (this.worldX - this.stepX <= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldX -= this.stepX;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldY + this.stepY >= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldY += this.stepY;
                    break;
                }
                break;
            case 8:
                if (this.currentAnimation == vertPhase) {
                    if (this.worldX - this.stepX <= targetX) {
                        this.worldX = targetX;
                        this.nextAnimation = vertDone;
                        break;
                    }
                    this.worldX -= this.stepX;
                    break;
                } else if (this.currentAnimation == horzPhase) {
                    if (this.worldY - this.stepY <= targetY) {
                        this.worldY = targetY;
                        this.nextAnimation = horzDone;
                        break;
                    }
                    this.worldY -= this.stepY;
                    break;
                }
                break;
        }
    }

    /**
     * Writes only nextAnimation; the mode update then plays it. For attributes[7] 1 and 4,
     * turnSide 0 to 3 give 2, 3, 1 or 0, or 16, 10, 9 or 8 when task[1] is 7 or 8. With
     * attributes[7] 4 and any other task[1] above 3 the phase stays unchanged. Other attributes[7]
     * values, and turnSide outside 0 to 7, also leave it unchanged.
     */
    void pickTurnPhase() { // 按转向侧与上一帧记录选择目标相位
        switch (attributes[7]) {
            case 1:
            case 4:
                switch (this.turnSide) {
                    case 0:
                        if (this.task[1] == 7 || this.task[1] == 8) {
                            this.nextAnimation = 16;
                        } else if (this.attributes[7] == 4 && this.task[1] > 3) {
                            // 保持当前目标相位
                        } else if (this.attributes[7] == 1 && this.task[1] == 7) {
                            this.nextAnimation = 16;
                        } else {
                            this.nextAnimation = 2;
                        }
                        break;
                    case 1:
                        if (this.task[1] == 7 || this.task[1] == 8) {
                            this.nextAnimation = 10;
                        } else if (this.attributes[7] == 4 && this.task[1] > 3) {

                        } else if (this.attributes[7] == 1 && this.task[1] == 7) {
                            this.nextAnimation = 10;
                        } else {
                            this.nextAnimation = 3;
                        }
                        break;
                    case 2:
                        if (this.task[1] == 7 || this.task[1] == 8) {
                            this.nextAnimation = 9;
                        } else if (this.attributes[7] == 4 && this.task[1] > 3) {
                            
                        } else if (this.attributes[7] == 1 && this.task[1] == 7) {
                            this.nextAnimation = 9;
                        } else {
                            this.nextAnimation = 1;
                        }
                        break;
                    case 3:
                        if (this.task[1] == 7 || this.task[1] == 8) {
                            this.nextAnimation = 8;
                        } else if (this.attributes[7] == 4 && this.task[1] > 3) {
                            
                        } else if (this.attributes[7] == 1 && this.task[1] == 7) {
                            this.nextAnimation = 8;
                        } else {
                            this.nextAnimation = 0;
                        }
                        break;
                    // turnSide 4 to 7 give 13, 14, 15 and 12 whatever task[1] holds.
                    case 4:
                        this.nextAnimation = 13;
                        break;
                    case 5:
                        this.nextAnimation = 14;
                        break;
                    case 6:
                        this.nextAnimation = 15;
                        break;
                    case 7:
                        this.nextAnimation = 12;
                        break;
                }
                break;
            // Family 2 uses 6, 7, 5 and 4 for turnSide 0 to 3 when task[1] is 1 or 4, and the same
            // base phases 2, 3, 1 and 0 otherwise.
            case 2:
                switch (this.turnSide) {
                    case 0:
                        if (this.task[1] == 1 || this.task[1] == 4) {
                            this.nextAnimation = 6;
                        } else {
                            this.nextAnimation = 2;
                        }
                        break;
                    case 1:
                        if (this.task[1] == 1 || this.task[1] == 4) {
                            this.nextAnimation = 7;
                        } else {
                            this.nextAnimation = 3;
                        }
                        break;
                    case 2:
                        if (this.task[1] == 1 || this.task[1] == 4) {
                            this.nextAnimation = 5;
                        } else {
                            this.nextAnimation = 1;
                        }
                        break;
                    case 3:
                        if (this.task[1] == 1 || this.task[1] == 4) {
                            this.nextAnimation = 4;
                        } else {
                            this.nextAnimation = 0;
                        }
                        break;
                    case 4:
                        this.nextAnimation = 13;
                        break;
                    case 5:
                        this.nextAnimation = 14;
                        break;
                    case 6:
                        this.nextAnimation = 15;
                        break;
                    case 7:
                        this.nextAnimation = 12;
                        break;
                }
                break;
        }
    }

    /**
     * Maps phase 8, 9, 10 or 16 to 12, 15, 14 or 13, the same pairing pickTurnPhase uses between
     * the task[1] 7 or 8 phases of turnSide 3, 2, 1 and 0 and the phases of turnSide 7, 6, 5 and
     * 4. Any other phase leaves nextAnimation unchanged.
     */
    void mapPhaseFromMode() {
        switch (this.currentAnimation) {
            case 8:
                this.nextAnimation = 12;
                break;
            case 9:
                this.nextAnimation = 15;
                break;
            case 10:
                this.nextAnimation = 14;
                break;
            case 16:
                this.nextAnimation = 13;
                break;
        }
    }

    /**
     * Returns 1 as soon as one of the three pairs has a nonzero second value, else 0, as an int
     * rather than a boolean; the first value of each pair is never read.
     */
    int hasSegments() {
        for (int i = 0; i < this.segments.length; i++) {
            if (this.segments[i][1] != 0) {
                return 1;
            }
        }
        return 0;
    }
    
}
