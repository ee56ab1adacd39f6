public class PathWalker {
    int mode = -1;
    Frame level = null;
    int currentTile;
    int trackIndex;
    int segmentIndex;
    int segmentCount;
    boolean finished;
    int phase;
    int targetPhase;
    int previousPhase;
    int stageId;
    int speed;
    int moveCount;
    int pauseTicks;
    int lastPhase;
    int routeRecord;
    int[] pathSteps = new int[4];
    int posX;
    int posY;
    int tilePosX;
    int tilePosY;
    int stepX;
    int stepY;
    boolean active;
    int turnCount;
    int[][] routePoints = {
            { 248, 32 }, { 264, 48 }, { 152, 80 }, { 216, 80 }, { 152, 80 }, { 216, 80 }, { 264, 80 }, { 264, 96 },
            { 328, 80 }, { 328, 96 }, { 88, 80 }, { 40, 104 }, { 40, 114 }, { 392, 112 }, { 96, 48 }, { 16, 112 },
            { 96, 80 }, { 256, 88 }, { 336, 128 }, { 256, 48 }, { 256, 80 }
    };                                 // 路径点坐标表 {x, y}
    byte tileType;
    byte tileKind;
    byte tileSubtype;
    byte subPhase;
    byte savedTileType;
    byte savedKind;
    int savedX;
    int savedY;
    int savedPhase;
    byte routeCase;
    byte routeCaseAlt;
    byte turnPending;
    int[] tileFlags;
    int pendingStep = 0;
    int[] lastFrame = new int[3];
    int frameCounter;
    int frameTimer;
    int cycleCounter;
    boolean paused;
    byte direction;
    byte turnSide;
    int[][] segments = new int[3][2];

    public PathWalker() {
    }

    public PathWalker(int stage, int mode) {
        this();
        setLevel(stage, mode);
    }

    void clearLevel() {
        level = null;
    }

    void setLevel(int stage, int mode) {
        this.stageId = stage;
        this.mode = mode;
        level = SpriteRenderer.dataFiles[mode];
    }

    void setTrack(int track) {
        this.finished = false;
        if (track < 0) {
            this.trackIndex = -1;
            this.segmentCount = 0;
            this.segmentIndex = -1;
            this.currentTile = -1;
        } else {
            this.trackIndex = track;
            this.segmentCount = this.level.animationFrames[this.trackIndex].length;
            this.segmentIndex = 0;
            this.currentTile = this.level.getAnimationFrame(this.trackIndex, this.segmentIndex);
        }
    }

    void setPhase(int newPhase) {
        this.previousPhase = this.phase;
        this.phase = newPhase;
    }

    void setStage(int stage) {
        this.stageId = stage;
    }

    void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.tilePosX = x;
        this.tilePosY = y;
    }

    void setStep(int sx, int sy) {
        this.stepX = sx;
        this.stepY = sy;
    }

    boolean isPathClear(int dir) {
        int minX = 0;
        int maxX = 0;
        int tileY = 0;
        switch (dir) {
            case 1:
                if (turnSide == 0) {
                    minX = tilePosX - stepX - 5;
                } else if (turnSide == 1) {
                    minX = tilePosX + stepX - 5;
                }
                maxX = (minX + 10) / 16;
                minX = minX / 16;
                tileY = (tilePosY + 10) / 16;
                break;
            case 2: {
                if (turnSide == 2) {
                    tileY = (tilePosY - stepY + 10) / 16;
                } else if (turnSide == 3) {
                    tileY = (tilePosY + stepY + 10) / 16;
                }
                minX = (tilePosX - 5) / 16;
                maxX = (tilePosX + 5) / 16;
                break;
            }
        }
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
        for (int tx = minX; tx <= maxX; tx++) {
            if (this.isWalkable(tx, tileY) || (GameCanvas.advertRunning && tileY == 2 && tx == 20)) {
                return false;
            }
        }
        return true;
    }

    boolean isWalkable(int tx, int ty) {
        return  (GameCanvas.mapTiles[ty][tx] < 1 || GameCanvas.mapTiles[ty][tx] > 3)
                && (GameCanvas.mapTiles[ty][tx] < 5 || GameCanvas.mapTiles[ty][tx] > 8)
                && (GameCanvas.mapTiles[ty][tx] < 11 || GameCanvas.mapTiles[ty][tx] > 14)
                && GameCanvas.mapTiles[ty][tx] != 18 && GameCanvas.mapTiles[ty][tx] != 19
                && GameCanvas.mapTiles[ty][tx] != 43 && GameCanvas.mapTiles[ty][tx] != 50
                && GameCanvas.mapTiles[ty][tx] != 52 && GameCanvas.mapTiles[ty][tx] != 56
                && GameCanvas.mapTiles[ty][tx] != 58 && GameCanvas.mapTiles[ty][tx] != 80
                && GameCanvas.mapTiles[ty][tx] != 81 && GameCanvas.mapTiles[ty][tx] != 83;
    }

    public void advance() {
        this.level.drawFrame(this.posX, this.posY, this.currentTile, this.active);
        this.nextSegment();
    }

    int nextSegment() {
        if (segmentIndex < 0 || currentTile < 0) {
            segmentCount = 0;
            segmentIndex = -1;
            currentTile = -1;
            finished = true;
        } else {
            segmentIndex++;
            if (segmentIndex >= segmentCount) {
                segmentIndex--;
                finished = true;
            }
            currentTile = this.level.getAnimationFrame(this.trackIndex, this.segmentIndex);
            return this.currentTile;
        }
        return this.currentTile;
    }

    public void updateByMode() {
        switch (mode) {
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

    void refreshTrack() {
        this.targetPhase = this.trackIndex;
        this.phase = this.targetPhase;
        if (this.phase != this.targetPhase) {
            setTrack(this.targetPhase);
        } else if (this.finished) {
            setTrack(this.phase);
        }
    }

    void updateMode5() {
        this.targetPhase = this.trackIndex;
        this.phase = this.targetPhase;
        if (GameCanvas.gameWon) {
            stepTowards((byte)5, (byte)3, (byte)0, 80, 264, (byte)0, (byte)12);
        } else if (direction == 1 && tileFlags[7] != 3) {
            pickTurnPhase();
        } else {
            updateTile();
        }
        if (phase != targetPhase) {
            setTrack(targetPhase);
        } else if (finished) {
            setTrack(phase);
        }
    }

    void updateMode6() {
        this.targetPhase = this.trackIndex;
        this.phase = this.targetPhase;
        if (GameCanvas.gameWon) {
            stepTowards((byte)5, (byte)3, (byte)0, 96, 264, (byte)0, (byte)12);
        } else if (direction == 1 && tileFlags[7] != 3) {
            pickTurnPhase();
        } else {
            updateTile();
        }
        if (phase != targetPhase) {
            setTrack(targetPhase);
        } else if (finished) {
            setTrack(phase);
        }
    }

    void updateMode7() {
        this.targetPhase = this.trackIndex;
        this.phase = this.targetPhase;
        if (GameCanvas.gameWon) {
            stepTowards((byte)8, (byte)2, (byte)1, 80, 328, (byte)1, (byte)12);
        } else if (direction == 1 && tileFlags[7] != 3) {
            pickTurnPhase();
        } else {
            updateTile();
        }
        if (phase != targetPhase) {
            setTrack(targetPhase);
        } else if (finished) {
            setTrack(phase);
        }
    }

    void updateMode8() {
        this.targetPhase = this.trackIndex;
        this.phase = this.targetPhase;
        if (GameCanvas.gameWon) {
            stepTowards((byte)8, (byte)2, (byte)1, 96, 328, (byte)1, (byte)12);
        } else if (direction == 1 && tileFlags[7] != 3) {
            pickTurnPhase();
        } else {
            updateTile();
        }
        if (phase != targetPhase) {
            setTrack(targetPhase);
        } else if (finished) {
            setTrack(phase);
        }
    }

    void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
    }

    void updateTile() {
        dispatchTile();
    }

    void setRoute(byte newType, byte newSubtype, byte newKind, byte target) {
        this.tileType = newType;
        this.tileKind = newKind;
        this.tileSubtype = newSubtype;
        setTrack(target);
        this.targetPhase = target;
        this.phase = target;
    }

    void dispatchTile() {
        switch (tileFlags[7]) {
            case 1:
                switch (tileType) {
                    case 0:
                        switch (this.tileKind) {
                            case 1:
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
                        switch (this.tileKind) {
                            case 2:
                                switch (this.tileSubtype) {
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
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        switch (this.tileKind) {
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
                    case 6:
                    case 7:
                        switch (this.tileKind) {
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
                    case 10:
                        switch(tileKind) {
                            case 5:
                                    switch (tileSubtype) {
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
            case 2:
                switch (tileType) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        switch (this.tileKind) {
                            case 9:
                                updateRoute();
                                break;
                        }
                        break;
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
                        switch (this.tileKind) {
                            case 9:
                                updateRouteSecond(this.tileSubtype);
                                routeStep(this.tileSubtype);
                                break;
                        }
                        break;
                }
                break;
            case 3:
                switch (tileType) {
                    case 11:
                        switch (this.tileKind) {
                            case 6:
                                switch (this.tileSubtype) {
                                    case 12:
                                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[12][1], this.routePoints[12][0], (byte)0, (byte)11);
                                        break;
                                }
                                break;
                        }
                        break;
                    case 12:
                        switch (this.tileKind) {
                            case 6:
                                switch (this.tileSubtype) {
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
            case 4:
                switch (this.tileType) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        switch (this.tileKind) {
                            case 7:
                                switch (this.tileSubtype) {
                                    case 13:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[13][1], this.routePoints[13][0], (byte)1, (byte)13);
                                                checkPending((byte)13);
                                                break;
                                            case 1:
                                                stepTowards((byte)5, (byte)3, (byte)0, 128, 248, (byte)0, (byte)3);
                                                if (this.tilePosY == 128) {
                                                    this.subPhase = 0;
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
                        switch (this.tileKind) {
                            case 7:
                                switch (this.tileSubtype) {
                                    case 13:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[13][1], this.routePoints[13][0], (byte)1, (byte)13);
                                                checkPending((byte)13);
                                                break;
                                            case 1:
                                                stepTowards((byte)5, (byte)3, (byte)0, 128, 328, (byte)0, (byte)3);
                                                if (this.tilePosY == 128) {
                                                    this.subPhase = 0;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 13:
                        switch (this.tileKind) {
                            case 7:
                                switch (this.tileSubtype) {
                                    case 2:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.phase == 1) {
                                                    this.subPhase = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[2][1] - 8, this.routePoints[2][0] + 16, (byte)2, (byte)15);
                                                checkPending((byte)15);
                                                break;
                                        }
                                        break;
                                    case 3:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.phase == 1) {
                                                    this.subPhase = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[3][1] - 8, this.routePoints[3][0] + 16, (byte)2, (byte)15);
                                                checkPending((byte)15);
                                                break;
                                        }
                                        break;
                                    case 4:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.phase == 1) {
                                                    this.subPhase = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[4][1], this.routePoints[4][0] + 16, (byte)2, (byte)12);
                                                checkPending((byte)12);
                                                break;
                                        }
                                        break;
                                    case 5:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 248, (byte)2, (byte)1);
                                                if (this.phase == 1) {
                                                    this.subPhase = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[5][1], this.routePoints[5][0] + 16, (byte)2, (byte)12);
                                                checkPending((byte)12);
                                                break;
                                        }
                                        break;
                                    case 6:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 328, (byte)2, (byte)1);
                                                if (this.phase == 1) {
                                                    this.subPhase = 1;
                                                }
                                                break;
                                            case 1:
                                                stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[8][1] + 8, this.routePoints[8][0], (byte)2, (byte)13);
                                                checkPending((byte)13);
                                                break;
                                        }
                                        break;
                                    case 7:
                                        switch (this.subPhase) {
                                            case 0:
                                                stepTowards((byte)2, (byte)0, (byte)2, 128, 328, (byte)2, (byte)1);
                                                if (this.phase == 1) {
                                                    this.subPhase = 1;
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

    void checkPending(byte target) {
        if (this.pendingStep == 1 && this.phase == target) {
            this.pendingStep = 2;
        }
    }

    void startMove(byte point, byte subtype, byte kind, byte vertPhase, byte midPhase, byte horzDone, byte target) {
        switch (tileKind) {
            case 8:
                stepTowards(kind, vertPhase, midPhase, this.routePoints[point][1], this.routePoints[point][0], midPhase, horzDone);
                if (this.tilePosX == this.routePoints[point][0] && this.tilePosY == this.routePoints[point][1] && point != 14) {
                    setRoute(point, subtype, (byte)8, target);
                }
                break;
        }
    }

    void chooseRoute(byte point) {
        this.savedX = this.tilePosX;
        this.savedY = this.tilePosY;
        this.savedKind = this.tileType;
        this.savedPhase = this.phase;
        if (this.savedX < this.routePoints[point][0] && this.savedX < this.routePoints[17][0]) {
            if (this.savedX < this.routePoints[16][0]) {
                if (this.savedY < this.routePoints[16][1]) {
                    this.routeCase = (byte)1;
                    setRoute((byte)21, point, (byte)9, (byte)1);
                } else if (this.savedY >= this.routePoints[16][1]) {
                    this.routeCase = (byte)2;
                    setRoute((byte)21, point, (byte)9, (byte)0);
                }
                this.subPhase = 0;
            } else if (this.savedX == this.routePoints[16][0]) {
                if (this.savedY < this.routePoints[16][1]) {
                    this.routeCase = (byte)3;
                    setRoute((byte)21, point, (byte)9, (byte)0);
                } else {
                    this.routeCase = 4;
                    setRoute((byte)21, point, (byte)9, (byte)1);
                }
                this.subPhase = 1;
            } else if (this.savedX > this.routePoints[16][0]) {
                this.subPhase = 2;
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
                this.subPhase = 2;
            } else {
                if (this.savedY <= this.routePoints[17][1]) {
                    this.routeCase = (byte)5;
                    setRoute((byte)21, point, (byte)9, (byte)1);
                } else if (this.savedY > this.routePoints[17][1]) {
                    this.routeCase = (byte)6;
                    setRoute((byte)21, point, (byte)9, (byte)0);
                }
                this.subPhase = 0;
            }
        } else if (this.savedX == this.routePoints[17][0]) {
            if (this.savedY < this.routePoints[17][1]) {
                this.routeCase = 7;
                setRoute((byte)21, point, (byte)9, (byte)0);
            } else {
                this.routeCase = (byte)8;
                setRoute((byte)21, point, (byte)9, (byte)1);
            }
            this.subPhase = 1;
        } else if (this.savedX < this.routePoints[17][0]) {
            this.subPhase = 2;
            this.routeCase = (byte)12;
            setRoute((byte)21, point, (byte)9, (byte)2);
        }
    }

    void routeStep(byte point) {
        switch (this.subPhase) {
            case 0:
                switch (this.routeCase) {
                    case 1:
                        stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[14][1], this.routePoints[14][0], (byte)3, (byte)0);
                        if (atTarget(this.routePoints[14][0], this.routePoints[14][1])) {
                            this.subPhase = 1;
                        }
                        break;
                    case 2:
                        stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[14][1] + 64, this.routePoints[14][0], (byte)3, (byte)1);
                        if (atTarget(this.routePoints[14][0], this.routePoints[14][1] + 64)) {
                            this.subPhase = 1;
                        }
                        break;
                    case 5:
                        stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[19][1], this.routePoints[19][0], (byte)2, (byte)0);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1])) {
                            this.subPhase = 1;
                        }
                        break;
                    case 6:
                        stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[19][1] + 80, this.routePoints[19][0], (byte)2, (byte)1);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1] + 80)) {
                            this.subPhase = 1;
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
                            this.subPhase = 2;
                        }
                        break;
                    case 2:
                    case 4:
                        stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[16][1], this.routePoints[16][0], (byte)3, (byte)3);
                        if (atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                            this.subPhase = 2;
                        }
                        break;
                    case 5:
                    case 7:
                        if (point == 7 || point == 6) {
                            stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[17][1] + 8, this.routePoints[point][0], (byte)3, (byte)14);
                            if (atTarget(this.routePoints[point][0], this.routePoints[17][1] + 8)) {
                                this.subPhase = 3;
                            }
                        } else {
                            stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[17][1], this.routePoints[17][0], (byte)2, (byte)2);
                            if (atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.subPhase = 2;
                            }
                        }
                        break;
                    case 6:
                    case 8:
                        if (point == 7 || point == 6) {
                            stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[17][1] + 8, this.routePoints[point][0], (byte)3, (byte)14);
                            if (atTarget(this.routePoints[point][0], this.routePoints[17][1] + 8)) {
                                this.subPhase = 3;
                            }
                        } else {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[17][1], this.routePoints[17][0], (byte)2, (byte)2);
                            if (atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.subPhase = 2;
                            }
                        }
                        break;
                }
                break;
            case 2:
                switch (point) {
                    case 2:
                    case 3:
                        if (this.routeCase > 4 && this.routeCase != 11) {
                            stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[point][1] - 8, this.routePoints[point][0] - 16, (byte)1, (byte)15);
                        } else {
                            stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[point][1] - 8, this.routePoints[point][0] - 16, (byte)1, (byte)15);
                        }
                        if (this.phase == 15) {
                            this.subPhase = 3;
                        }
                        break;
                    case 4:
                    case 5:
                        if (this.routeCase > 4 && this.routeCase != 11) {
                            stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[point][1] + 24, this.routePoints[point][0] - 16, (byte)0, (byte)12);
                        } else {
                            stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[point][1] + 24, this.routePoints[point][0] - 16, (byte)0, (byte)12);
                        }
                        if (this.phase == 12) {
                            this.subPhase = 3;
                        }
                        break;
                    case 6:
                    case 7:
                        if (this.routeCase == 9) {
                            stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[17][1] + 8, this.routePoints[point][0] + 64, (byte)2, (byte)13);
                            if (this.phase == 13) {
                                this.subPhase = 3;
                            }
                        } else if (this.routeCase == 10) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[17][1] + 8, this.routePoints[point][0] + 64, (byte)2, (byte)13);
                            if (this.phase == 13) {
                                this.subPhase = 3;
                            }
                        } else {
                            stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[17][1] + 8, this.routePoints[point][0], (byte)0, (byte)14);
                            if (this.phase == 14) {
                                this.subPhase = 3;
                            }
                        }
                        break;
                }
                break;
        }
    }

    private boolean atTarget(int x, int y) {
        if (this.tilePosX == x && this.tilePosY == y) {
            return true;
        }
        return false;
    }

    void updateRouteSecond(byte point) {
        switch (this.subPhase) {
            case 3:
                switch (point) {
                    case 2:
                    case 3: {
                        setRoute((byte)21, point, (byte)9, (byte)0);
                        this.subPhase = 4;
                        break;
                    }
                    case 4:
                    case 5: {
                        setRoute((byte)21, point, (byte)9, (byte)1);
                        this.subPhase = 4;
                        break;
                    }
                    case 6:
                    case 7: {
                        if (this.routeCase < 5 || this.routeCase == 11 || this.routeCase == 12) {
                            this.subPhase = 4;
                            setRoute((byte)21, point, (byte)9, (byte)1);
                            break;
                        }
                        this.subPhase = 5;
                        setRoute((byte)21, point, (byte)9, (byte)3);
                        break;
                    }
                }
                break;
            case 4:
                switch (point) {
                    case 2:
                    case 3:
                        if (this.routeCase == 11 || this.routeCase == 12) {
                            if (this.tilePosX <= this.savedX) {
                                stepTowards((byte)1, (byte)0, (byte)3, this.savedY, this.savedX, (byte)3, (byte)3);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.subPhase = 0;
                                    setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                                }
                            } else {
                                stepTowards((byte)2, (byte)0, (byte)2, this.savedY, this.savedX, (byte)2, (byte)2);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.subPhase = 0;
                                    setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                                }
                            }
                        } else if (this.routeCase <= 4) {
                            stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[16][1], this.routePoints[16][0], (byte)2, (byte)2);
                            if (this.atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                                this.subPhase = 5;
                            }
                        } else {
                            stepTowards((byte)1, (byte)0, (byte)3, this.routePoints[17][1], this.routePoints[17][0], (byte)3, (byte)3);
                            if (this.atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.subPhase = 5;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        if (this.routeCase == 11 || this.routeCase == 12) {
                            if (this.tilePosX <= this.savedX) {
                                stepTowards((byte)3, (byte)1, (byte)3, this.savedY, this.savedX, (byte)3, (byte)3);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.subPhase = 0;
                                    setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                                }
                            } else {
                                stepTowards((byte)4, (byte)1, (byte)2, this.savedY, this.savedX, (byte)2, (byte)2);
                                if (this.atTarget(this.savedX, this.savedY)) {
                                    this.subPhase = 0;
                                    setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                                }
                            }
                        } else if (this.routeCase <= 4) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[16][1], this.routePoints[16][0], (byte)2, (byte)2);
                            if (this.atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                                this.subPhase = 5;
                            }
                        } else {
                            stepTowards((byte)3, (byte)1, (byte)3, this.routePoints[17][1], this.routePoints[17][0], (byte)3, (byte)3);
                            if (this.atTarget(this.routePoints[17][0], this.routePoints[17][1])) {
                                this.subPhase = 5;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        if (this.routeCase == 9) {
                            stepTowards((byte)6, (byte)3, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                            if (this.atTarget(this.savedX, this.savedY)) {
                                this.subPhase = 0;
                                setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                            }
                        } else if (this.routeCase == 10) {
                            stepTowards((byte)5, (byte)3, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                            if (this.atTarget(this.savedX, this.savedY)) {
                                this.subPhase = 0;
                                setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                            }
                        } else if (this.routeCase == 11 || this.routeCase == 12) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.savedY, this.savedX, (byte)2, (byte)2);
                            if (this.atTarget(this.savedX, this.savedY)) {
                                this.subPhase = 0;
                                setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                            }
                        } else if (this.routeCase <= 4) {
                            stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[16][1], this.routePoints[16][0], (byte)2, (byte)2);
                            if (this.atTarget(this.routePoints[16][0], this.routePoints[16][1])) {
                                this.subPhase = 5;
                            }
                        }
                        break;
                }
                break;
            case 5:
                switch (this.routeCase) {
                    case 1:
                        stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[16][1] - 32 - 8, this.routePoints[16][0], (byte)1, (byte)2);
                        if (atTarget(this.routePoints[16][0], this.routePoints[16][1] - 32 - 8)) {
                            this.subPhase = 6;
                        }
                        break;
                    case 2:
                        stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[16][1] + 16 + 8, this.routePoints[16][0], (byte)0, (byte)2);
                        if (atTarget(this.routePoints[16][0], this.routePoints[16][1] + 16 + 8)) {
                            this.subPhase = 6;
                        }
                        break;
                    case 3:
                        stepTowards((byte)8, (byte)2, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.subPhase = 0;
                            setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                        }
                        break;
                    case 4:
                        stepTowards((byte)7, (byte)2, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.subPhase = 0;
                            setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                        }
                        break;
                    case 5:
                        stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[19][1], this.routePoints[19][0], (byte)1, (byte)3);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1])) {
                            this.subPhase = 6;
                        }
                        break;
                    case 6:
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[19][1] + 80, this.routePoints[19][0], (byte)0, (byte)3);
                        if (atTarget(this.routePoints[19][0], this.routePoints[19][1] + 80)) {
                            this.subPhase = 6;
                        }
                        break;
                    case 7:
                    case 9:
                        if (this.savedX == this.routePoints[19][0] + 80 && this.turnPending == 1) {
                            stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[19][1], this.routePoints[19][0], (byte)1, (byte)3);
                            if (atTarget(this.routePoints[19][0], this.routePoints[19][1])) {
                                this.subPhase = 6;
                                this.routeCase = 5;
                                this.turnPending = 0;
                            }
                        } else {
                            stepTowards((byte)6, (byte)3, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                            if (atTarget(this.savedX, this.savedY)) {
                                this.subPhase = 0;
                                setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                            }
                        }
                        break;
                    case 8:
                    case 10:
                        if (this.savedX == this.routePoints[19][0] + 80 && this.turnPending == 1) {
                            stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[19][1] + 80, this.routePoints[19][0], (byte)0, (byte)3);
                            if (atTarget(this.routePoints[19][0], this.routePoints[19][1] + 80)) {
                                this.subPhase = 6;
                                this.routeCase = 6;
                                this.turnPending = 0;
                            }
                        } else {
                            stepTowards((byte)5, (byte)3, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                            if (atTarget(this.savedX, this.savedY)) {
                                this.subPhase = 0;
                                setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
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
                            this.subPhase = 0;
                            setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                        }
                        break;
                    case 2:
                        stepTowards((byte)8, (byte)2, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.subPhase = 0;
                            setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                        }
                        break;
                    case 5:
                        stepTowards((byte)5, (byte)3, (byte)0, this.savedY, this.savedX, (byte)0, (byte)0);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.subPhase = 0;
                            setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                        }
                        break;
                    case 6:
                        stepTowards((byte)6, (byte)3, (byte)1, this.savedY, this.savedX, (byte)1, (byte)1);
                        if (atTarget(this.savedX, this.savedY)) {
                            this.subPhase = 0;
                            setRoute(this.savedKind, this.savedKind, (byte)8, (byte)this.savedPhase);
                        }
                        break;
                }
                break;
        }
    }

    void chooseRouteSide(byte point) {
        if (this.tilePosX < this.routePoints[16][0]) {
            if (this.tilePosY < this.routePoints[16][1]) {
                this.routeCaseAlt = 1;
                setRoute(point, point, (byte)9, (byte)1);
            } else {
                this.routeCaseAlt = 2;
                setRoute(point, point, (byte)9, (byte)0);
            }
        } else if (this.tilePosX == this.routePoints[16][0]) {
            if (this.tilePosY < this.routePoints[16][1]) {
                this.routeCaseAlt = 3;
                setRoute(point, point, (byte)9, (byte)0);
            } else {
                this.routeCaseAlt = 4;
                setRoute(point, point, (byte)9, (byte)1);
            }
        } else if (this.tilePosX > this.routePoints[17][0]) {
            if (this.tilePosX == this.routePoints[17][0] + 80) {
                if (this.tilePosY < this.routePoints[17][1] + 8) {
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
            } else if (this.tilePosY < this.routePoints[17][1]) {
                this.routeCaseAlt = 5;
                setRoute(point, point, (byte)9, (byte)2);
            } else {
                this.routeCaseAlt = 6;
                setRoute(point, point, (byte)9, (byte)2);
            }
        } else if (this.tilePosX == this.routePoints[17][0]) {
            if (this.tilePosY < this.routePoints[17][1]) {
                this.routeCaseAlt = 7;
                setRoute(point, point, (byte)9, (byte)0);
            } else {
                this.routeCaseAlt = 8;
                setRoute(point, point, (byte)9, (byte)1);
            }
        } else if (this.tilePosX < this.routePoints[point][0]) {
            this.routeCaseAlt = 11;
            setRoute(point, point, (byte)9, (byte)3);
        } else {
            this.routeCaseAlt = 12;
            setRoute(point, point, (byte)9, (byte)2);
        }
    }

    void updateRoute() {
        switch (this.routeCaseAlt) {
            case 1:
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
            case 5:
            case 7:
                if (this.tileSubtype == 7 || this.tileSubtype == 6) {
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
                if (this.tileSubtype == 7 || this.tileSubtype == 6) {
                    stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[17][1] + 8, this.routePoints[17][0], (byte)1, (byte)3);
                } else {
                    stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[17][1] + 8, this.routePoints[17][0], (byte)1, (byte)2);
                }
                if (atTarget(this.routePoints[17][0], this.routePoints[17][1] + 8) && this.targetPhase != 1) {
                    this.routeCaseAlt = 12;
                }
                break;
            case 9:
                if (this.tileSubtype != 7 && this.tileSubtype != 6) {
                    stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[19][1], this.routePoints[19][0] + 64, (byte)2, (byte)2);
                    if (atTarget(this.routePoints[19][0] + 64, this.routePoints[19][1])) {
                        this.routeCaseAlt = 5;
                    }
                } else {
                    stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[17][1] + 8, this.routePoints[this.tileSubtype][0] + 64, (byte)2, (byte)13);
                    if (atTarget(this.routePoints[this.tileSubtype][0] + 64, this.routePoints[17][1] + 8)) {
                        setRoute((byte)21, this.tileSubtype, (byte)9, (byte)3);
                        this.subPhase = 3;
                    }
                }
                break;
            case 10:
                if (this.tileSubtype != 7 && this.tileSubtype != 6) {
                    stepTowards((byte)2, (byte)0, (byte)2, this.routePoints[19][1] + 80, this.routePoints[19][0] + 64, (byte)2, (byte)2);
                    if (atTarget(this.routePoints[19][0] + 64, this.routePoints[19][1] + 80)) {
                        this.routeCaseAlt = 6;
                    }
                } else {
                    stepTowards((byte)4, (byte)1, (byte)2, this.routePoints[17][1] + 8, this.routePoints[this.tileSubtype][0] + 64, (byte)2, (byte)13);
                    if (atTarget(this.routePoints[this.tileSubtype][0] + 64, this.routePoints[17][1] + 8)) {
                        setRoute((byte)21, this.tileSubtype, (byte)9, (byte)3);
                        this.subPhase = 3;
                    }
                }
                break;
            case 11:
                switch (this.tileSubtype) {
                    case 2:
                    case 3:
                        stepTowards((byte)6, (byte)3, (byte)1, this.routePoints[this.tileSubtype][1] - 8, this.routePoints[this.tileSubtype][0] - 16, (byte)1, (byte)15);
                        if (atTarget(this.routePoints[this.tileSubtype][0] - 16, this.routePoints[this.tileSubtype][1] - 8)) {
                            setRoute((byte)21, this.tileSubtype, (byte)9, (byte)0);
                            this.subPhase = 3;
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[this.tileSubtype][1] + 24, this.routePoints[this.tileSubtype][0] - 16, (byte)0, (byte)12);
                        if (atTarget(this.routePoints[this.tileSubtype][0] - 16, this.routePoints[this.tileSubtype][1] + 24)) {
                            setRoute((byte)21, this.tileSubtype, (byte)9, (byte)1);
                            this.subPhase = 3;
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[17][1] + 8, this.routePoints[this.tileSubtype][0], (byte)0, (byte)14);
                        if (atTarget(this.routePoints[this.tileSubtype][0], this.routePoints[17][1] + 8)) {
                            setRoute((byte)21, this.tileSubtype, (byte)9, (byte)1);
                            this.subPhase = 3;
                        }
                        break;
                }
                break;
            case 12:
                switch (this.tileSubtype) {
                    case 2:
                    case 3:
                        stepTowards((byte)8, (byte)2, (byte)1, this.routePoints[this.tileSubtype][1] - 8, this.routePoints[this.tileSubtype][0] - 16, (byte)1, (byte)15);
                        if (atTarget(this.routePoints[this.tileSubtype][0] - 16, this.routePoints[this.tileSubtype][1] - 8)) {
                            setRoute((byte)21, this.tileSubtype, (byte)9, (byte)0);
                            this.subPhase = 3;
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        stepTowards((byte)7, (byte)2, (byte)0, this.routePoints[this.tileSubtype][1] + 24, this.routePoints[this.tileSubtype][0] - 16, (byte)0, (byte)12);
                        if (atTarget(this.routePoints[this.tileSubtype][0] - 16, this.routePoints[this.tileSubtype][1] + 24)) {
                            setRoute((byte)21, this.tileSubtype, (byte)9, (byte)1);
                            this.subPhase = 3;
                            if (this.savedX == this.routePoints[19][0] + 80) {
                                this.turnPending = 1;
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        stepTowards((byte)5, (byte)3, (byte)0, this.routePoints[17][1] + 8, this.routePoints[this.tileSubtype][0], (byte)0, (byte)14);
                        if (atTarget(this.routePoints[this.tileSubtype][0], this.routePoints[17][1] + 8)) {
                            setRoute((byte)21, this.tileSubtype, (byte)9, (byte)2);
                            this.subPhase = 3;
                        }
                        break;
                }
        }
    }

    // 按 kind 选择两轴的移动方向；当前相位匹配时向目标坐标推进一步，到达后写入对应的完成相位
    void stepTowards(byte kind, byte vertPhase, byte horzPhase, int targetY, int targetX, byte vertDone, byte horzDone) {
        switch (kind) {
            case 1:
                if (this.phase == vertPhase) {
                    if (this.tilePosY + this.stepY >= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosY += this.stepY;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosX + this.stepX >= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosX += this.stepX;
                    break;
                }
                break;
            case 2:
                if (this.phase == vertPhase) {
                    if (this.tilePosY + this.stepY >= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosY += this.stepY;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosX - this.stepX <= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosX -= this.stepX;
                    break;
                }
                break;
            case 3:
                if (this.phase == vertPhase) {
                    if (this.tilePosY - this.stepY <= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosY -= this.stepY;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosX + this.stepX >= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosX += this.stepX;
                    break;
                }
                break;
            case 4:
                if (this.phase == vertPhase) {
                    if (this.tilePosY - this.stepY <= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosY -= this.stepY;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosX - this.stepX <= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosX -= this.stepX;
                    break;
                }
                break;
            case 5:
                if (this.phase == vertPhase) {
                    if (this.tilePosX + this.stepX >= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosX += this.stepX;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosY + this.stepY >= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosY += this.stepY;
                    break;
                }
                break;
            case 6:
                if (this.phase == vertPhase) {
                    if (this.tilePosX + this.stepX >= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosX += this.stepX;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosY - this.stepY <= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosY -= this.stepY;
                    break;
                }
                break;
            case 7:
                if (this.phase == vertPhase) {
                    if (this.tilePosX - this.stepX <= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosX -= this.stepX;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosY + this.stepY >= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosY += this.stepY;
                    break;
                }
                break;
            case 8:
                if (this.phase == vertPhase) {
                    if (this.tilePosX - this.stepX <= targetX) {
                        this.tilePosX = targetX;
                        this.targetPhase = vertDone;
                        break;
                    }
                    this.tilePosX -= this.stepX;
                    break;
                } else if (this.phase == horzPhase) {
                    if (this.tilePosY - this.stepY <= targetY) {
                        this.tilePosY = targetY;
                        this.targetPhase = horzDone;
                        break;
                    }
                    this.tilePosY -= this.stepY;
                    break;
                }
                break;
        }
    }

    void pickTurnPhase() { // 按转向侧与上一帧记录选择目标相位
        switch (tileFlags[7]) {
            case 1:
            case 4:
                switch (this.turnSide) {
                    case 0:
                        if (this.lastFrame[1] == 7 || this.lastFrame[1] == 8) {
                            this.targetPhase = 16;
                        } else if (this.tileFlags[7] == 4 && this.lastFrame[1] > 3) {
                            // 保持当前目标相位
                        } else if (this.tileFlags[7] == 1 && this.lastFrame[1] == 7) {
                            this.targetPhase = 16;
                        } else {
                            this.targetPhase = 2;
                        }
                        break;
                    case 1:
                        if (this.lastFrame[1] == 7 || this.lastFrame[1] == 8) {
                            this.targetPhase = 10;
                        } else if (this.tileFlags[7] == 4 && this.lastFrame[1] > 3) {

                        } else if (this.tileFlags[7] == 1 && this.lastFrame[1] == 7) {
                            this.targetPhase = 10;
                        } else {
                            this.targetPhase = 3;
                        }
                        break;
                    case 2:
                        if (this.lastFrame[1] == 7 || this.lastFrame[1] == 8) {
                            this.targetPhase = 9;
                        } else if (this.tileFlags[7] == 4 && this.lastFrame[1] > 3) {
                            
                        } else if (this.tileFlags[7] == 1 && this.lastFrame[1] == 7) {
                            this.targetPhase = 9;
                        } else {
                            this.targetPhase = 1;
                        }
                        break;
                    case 3:
                        if (this.lastFrame[1] == 7 || this.lastFrame[1] == 8) {
                            this.targetPhase = 8;
                        } else if (this.tileFlags[7] == 4 && this.lastFrame[1] > 3) {
                            
                        } else if (this.tileFlags[7] == 1 && this.lastFrame[1] == 7) {
                            this.targetPhase = 8;
                        } else {
                            this.targetPhase = 0;
                        }
                        break;
                    case 4:
                        this.targetPhase = 13;
                        break;
                    case 5:
                        this.targetPhase = 14;
                        break;
                    case 6:
                        this.targetPhase = 15;
                        break;
                    case 7:
                        this.targetPhase = 12;
                        break;
                }
                break;
            case 2:
                switch (this.turnSide) {
                    case 0:
                        if (this.lastFrame[1] == 1 || this.lastFrame[1] == 4) {
                            this.targetPhase = 6;
                        } else {
                            this.targetPhase = 2;
                        }
                        break;
                    case 1:
                        if (this.lastFrame[1] == 1 || this.lastFrame[1] == 4) {
                            this.targetPhase = 7;
                        } else {
                            this.targetPhase = 3;
                        }
                        break;
                    case 2:
                        if (this.lastFrame[1] == 1 || this.lastFrame[1] == 4) {
                            this.targetPhase = 5;
                        } else {
                            this.targetPhase = 1;
                        }
                        break;
                    case 3:
                        if (this.lastFrame[1] == 1 || this.lastFrame[1] == 4) {
                            this.targetPhase = 4;
                        } else {
                            this.targetPhase = 0;
                        }
                        break;
                    case 4:
                        this.targetPhase = 13;
                        break;
                    case 5:
                        this.targetPhase = 14;
                        break;
                    case 6:
                        this.targetPhase = 15;
                        break;
                    case 7:
                        this.targetPhase = 12;
                        break;
                }
                break;
        }
    }

    void mapPhaseFromMode() {
        switch (this.phase) {
            case 8:
                this.targetPhase = 12;
                break;
            case 9:
                this.targetPhase = 15;
                break;
            case 10:
                this.targetPhase = 14;
                break;
            case 16:
                this.targetPhase = 13;
                break;
        }
    }

    int hasSegments() {
        for (int i = 0; i < this.segments.length; i++) {
            if (this.segments[i][1] != 0) {
                return 1;
            }
        }
        return 0;
    }
    
}
