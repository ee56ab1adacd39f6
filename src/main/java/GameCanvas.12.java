import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private final byte frameWidth;
    private byte[] state;
    byte selectedIndex;
    int[][] dishData;
    int alarm;
    boolean paused;
    int[] altIcons;
    int[] stats;
    int[][] boardState;
    int[][] achievements;
    int[][] cooldownTable;
    int[][] ammoTable;
    String[] messageLines;
    public static final int BASE_SIZE = 144;

private void loadTextRange(int index, int variant) {
        String path = "/res/date/1.txt";
        
        loadTextOffsets("/res/date/1.txb");
        int start = 0, end = 0;
        switch (index) {
            case 0: start = 0; end = 10; break;
            case 1: if (variant == 1) {start = 15; end = 18; } else if(variant == 0) {start = 20; end = 21;} break;
            case 2: if (variant == 1) {start = 33; end = 34; } else if(variant == 0) {start = 36; end = 67;} break;
            case 3: if (variant == 1) {start = 69; end = 73; } else if(variant == 0) {start = 76; end = 77;} break;
            case 4: 
                if (variant == 3) {start = 79; end = 79; }
                else if(variant == 2) {start = 81; end = 82;}
                else if(variant == 1) {start = 84; end = 102;}
                else if(variant == 0) {start = 104; end = 108;}
                break;
            case 5:
                if(variant == 0) {start = 110; end = 114;}
                break;
            case 6:
                if (variant == 1) {start = 116; end = 121; }
                else if(variant == 0) {start = 123; end = 137;}
                break;
            case 7: 
                if (variant == 1) {start = 138; end = 186; }
                else if(variant == 0) {start = 280; end = 281;}
                break;
            case 8: if (variant == 1) {start = 188; end = 197; } else if(variant == 0) {start = 199; end = 209;} break;
            case 9:
                if(variant == 0) {start = 211; end = 223;}
                break;
            case 10:
                if(variant == 0) {start = 226; end = 248;}
                break;
            case 11: if (variant == 1) {start = 256; end = 256; } else if(variant == 0) {start = 258; end = 278;} break;
            case 12: if (variant == 2) {start = 283; end = 285; } else if(variant == 1) {start = 287; end = 293;} else if(variant == 0) {start = 295; end = 317;} break;
            case 13: if (variant == 0) {start = 319; end = 319; } break;
            case 14: if (variant == 0) {start = 321; end = 325; } break;
            case 15: if (variant == 1) {start = 327; end = 328; } else if(variant == 0) {start = 330; end = 330;} break;
            case 16: if (variant == 1) {start = 332; end = 335; } else if(variant == 0) {start = 337; end = 347;} break;
            case 17: if (variant == 0) {start = 349; end = 349; } break;
            case 18: if (variant == 0) {start = 351; end = 354; } break;
            case 19:
               if(variant == 0) {start = 356; end = 376;}
               break;
            case 20:
                if (variant == 0) {start = 378; end = 380; }
                break;
            case 21:
                if (variant == 0) {start = 407; end = 411; }
                break;
            case 22:
               if (variant == 0) {start = 413; end = 417; }
                break;
            case 23:
                if (variant == 0) {start = 419; end = 419; }
                break;
            case 24:
               if (variant == 0) {start = 421; end = 429; }
               break;
            case 25:
                if (variant == 0) {start = 431; end = 433; }
                break;
            case 26:
                if (variant == 0) {start = 435; end = 436; }
                break;
            case 27:
                if (variant == 0) {start = 438; end = 441; }
                break;
            case 28:
                if (variant == 0) {start = 443; end = 449; }
                break;  
            case 29:
               if (variant == 0) {start = 451; end = 455; }
               break;
            case 30:
                if (variant == 0) {start = 457; end = 460; }
                break;
            case 31:
                if (variant == 0) {start = 462; end = 466; }
                break;
            case 32:
                if (variant == 0) {start = 468; end = 472; }
                break;
            case 33:
                if (variant == 0) {start = 474; end = 475; }
                break;
            case 34:
                if (variant == 0) {start = 477; end = 481; }
                break;
            case 35:
                if (variant == 0) {start = 483; end = 488; }
                break;
            case 36:
                if (variant == 0) {start = 490; end = 492; }
                break;
            case 37:
                if (variant == 0) {start = 494; end = 497; }
                break;
            case 38:
                if (variant == 0) {start = 499; end = 501; }
                break;
            case 39:
               if (variant == 0) {start = 503; end = 507; }
               break;
            case 40:
                if (variant == 0) {start = 509; end = 510; }
                break;
            case 41:
                if (variant == 0) {start = 512; end = 515; }
                break;
            case 42:
                if (variant == 0) {start = 517; end = 520; }
                break;
            case 43:
                if (variant == 0) {start = 522; end = 527; }
                break;
            case 44:
                if (variant == 0) {start = 529; end = 530; }
                break;
            case 45:
                if (variant == 0) {start = 532; end = 533; }
                break;
            case 46:
               if (variant == 0) {start = 535; end = 536; }
               break;
            case 47:
                if (variant == 0) {start = 538; end = 540; }
                break;
            case 48:
                if (variant == 0) {start = 542; end = 543; }
                break;
            case 49:
                if (variant == 0) {start = 545; end = 547; }
                break;
            case 50:
                if (variant == 0) {start = 549; end = 551; }
                break;
            case 51:
               if (variant == 0) {start = 553; end = 554; }
               break;
            case 52:
                if (variant == 0) {start = 556; end = 559; }
                break;
            case 53:
                if (variant == 0) {start = 561; end = 567; }
                break;
            case 54:
                if (variant == 0) {start = 569; end = 574; }
                break;
            case 55:
                if (variant == 0) {start = 576; end = 577; }
                break;
            case 56:
                if (variant == 0) {start = 579; end = 589; }
                break;
            case 57:
                if (variant == 0) {start = 591; end = 596; }
                break;
            case 58:
               if (variant == 0) {start = 598; end = 605; }
               break;
            case 59:
                if (variant == 0) {start = 607; end = 609; }
                break;
            case 60:
                if (variant == 0) {start = 611; end = 619; }
                break;
            case 61:
                if (variant == 0) {start = 621; end = 630; }
                break;
            case 62:
                if (variant == 0) {start = 632; end = 633; }
                break;
            case 63:
                if (variant == 0) {start = 635; end = 638; }
                break;
            case 64:
                if (variant == 0) {start = 640; end = 645; }
                break;
            case 65:
               if (variant == 0) {start = 647; end = 650; }
               break;
            case 66:
                if (variant == 0) {start = 652; end = 661; }
                break;
            case 67:
                if (variant == 0) {start = 663; end = 665; }
                break;
            case 68:
                if (variant == 0) {start = 23; end = 31; }
                break;
            case 69:
            	if (variant == 0) {start = 667; end = 674; }
                break;
            case 70:
                if (variant == 0) {start = 676; end = 678; }
                break;
            case 71:
                if (variant == 0) {start = 680; end = 684; }
                break;
            case 72:
                if (variant == 0) {start = 686; end = 691; }
                break;
            case 73:
               if (variant == 0) {start = 693; end = 694; }
               break;
            case 74:
                if (variant == 0) {start = 696; end = 697; }
                break;
            case 75:
                if (variant == 0) {start = 699; end = 700; }
                break;
            case 76:
                if (variant == 0) {start = 12; end = 13; }
                break;
            case 91:
                switch (variant) {
                    case 0: start = 388; end = 389; break;
                    case 1: start = 385; end = 387; break;
                    case 2: start = 383; end = 384; break;
                    case 3: start = 382; end = 382; break;
					default:
						break;
                }
                break;
            case 100:
                start = 702; end = 711;
                break;
            case 101:
                start = 713; end = 716;
                break;
            case 102:
                start = 718; end = 726;
                break;
            case 103:
                start = 728; end = 733;
                break;
            case 104:
                start = 735; end = 744;
                break;
        }
        messageLines = loadTextLines(path, start, end);
    }

private void drawStatePanel(byte index) {
        final int baseX = 88;
        final int baseY = 35;
        final int gap = 12;
        final int offsetY = 4;

        switch (index) {
            case 0:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 120, 13, 23, 11, 0, 11);
                break;
            case 1:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 120, 26, 23, 11, 0, 11);
                break;
            case 2:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 120, 39, 23, 11, 0, 11);
                break;
            case 3:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 0, 91, 35, 11, 0, 11);
                break;
            case 4:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 36, 91, 35, 11, 0, 11);
                break;
            case 5:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 72, 91, 35, 11, 0, 11);
                break;
            case 6:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 107, 91, 36, 11, 0, 11);
                break;
            case 7:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 108, 0, 35, 11, 0, 11);
                break;
            case 8:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 0, 52, 47, 11, 0, 11);
                break;
            case 9:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 48, 52, 47, 11, 0, 11);
                break;
            case 10:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 96, 52, 47, 11, 0, 11);
                break;
            case 11:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 0, 65, 47, 11, 0, 11);
                break;
            case 12:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 60, 0, 47, 11, 0, 11);
                break;
            case 13:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 48, 65, 47, 11, 0, 11);
                break;
            case 14:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 96, 65, 48, 11, 0, 11);
                break;
            case 15:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 0, 78, 47, 11, 0, 11);
                break;
            case 16:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 48, 78, 47, 11, 0, 11);
                break;
            case 17:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 96, 78, 47, 11, 0, 11);
                break;
            case 18:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 0, 59, 11, 0, 11);
                break;
            case 19:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 13, 59, 11, 0, 11);
                break;
            case 20:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 60, 13, 59, 11, 0, 11);
                break;
            case 21:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 26, 59, 11, 0, 11);
                break;
            case 22:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 60, 26, 59, 11, 0, 11);
                break;
            case 23:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 39, 59, 11, 0, 11);
                break;
            case 24:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 60, 39, 59, 11, 0, 11);
                break;
        }

        drawNumber(achievements[index][0], baseX + 40, baseY + 19, -1);

        if (state[0] == 19) {
            drawNumber(achievements[index][5], baseX + 40, baseY + 33, -1);
            drawNumber(dishData[selectedIndex][7], baseX + 40, baseY + 47, -1);
        } else if (state[0] == 23 || state[4] == 23 || state[0] == 40) {
            drawNumber(achievements[index][7], baseX + 40, baseY + 61, -1);
        }

        drawPageArrows();
    }

    /**
     * Draws a number with 5-pixel digit sprites. Mode -1 draws right to left ending at x,
     * mode 1 draws left to right starting at x.
     */
private void drawNumber(int number, int x, int y, int mode) {
        int negativeFlag = 0;
        if (number < 0) {
            negativeFlag = 1;
            number = Math.abs(number);
        }
        
        if (number == 0) {
            SpriteRenderer.drawRegion(x, y, 0, 0, 5, 9, 0, 13);
        } else {
            switch (mode) {
                case -1: 
                    while (number % 10 >= 0) {
                        SpriteRenderer.drawRegion(x, y, (number % 10) * 5, 0, 5, 9, 0, 13);
                        x -= 5;
                        number /= 10;
                        if (number == 0) {
                            break;
                        }
                    }
                    if (negativeFlag == 1) {
                        SpriteRenderer.drawRegion(x, y, 50, 0, 5, 9, 0, 13);
                    }
                    break;
                case 1: 
                    int digitCount = 0;
                    int tempVal = number;
                    while (tempVal % 10 >= 0) {
                        digitCount++;
                        tempVal /= 10;
                        if (tempVal == 0) {
                            break;
                        }
                    }
                    int[] digits = new int[digitCount];
                    int index = 0;
                    while (number % 10 >= 0) {
                        digits[index] = number % 10;
                        index++;
                        number /= 10;
                        if (number == 0) {
                            break;
                        }
                    }
                    for (int k = digits.length - 1; k >= 0; k--) {
                        SpriteRenderer.drawRegion(x, y, digits[k] * 5, 0, 5, 9, 0, 13);
                        x += 5;
                    }
                    if (negativeFlag == 1) {
                        SpriteRenderer.drawRegion(x - ((digits.length + 1) * 5), y, 50, 0, 5, 9, 0, 13);
                    }
                    break;
            }
        }
    }

private void drawRowPanel(byte b) {
        final int baseX = 88;
        final int baseY = 35;
        final int gap = 12;
        final int offsetY = 4;
        
        byte row = (byte)(b + 5);
        
        switch (row) {
            case 5:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 169, 99, 23, 11, 0, 4);
                break;
            case 6:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 192, 99, 23, 11, 0, 4);
                break;
            case 7:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 217, 99, 12, 11, 0, 4);
                SpriteRenderer.drawRegion(baseX - gap + 12, baseY + offsetY, 1, 113, 12, 11, 0, 4);
                break;
            case 8:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 145, 99, 23, 11, 0, 4);
                break;
        }
        
        drawNumber(boardState[row - 5][0], baseX - 10, baseY + 19, -1);
        drawNumber(boardState[row - 5][4], baseX + 40, baseY + 19, -1);
        drawNumber(boardState[row - 5][1], baseX - 10, baseY + 33, -1);
        drawNumber(boardState[row - 5][2], baseX + 40, baseY + 33, -1);
        drawNumber(boardState[row - 5][3], baseX - 10, baseY + 47, -1);
        drawNumber(boardState[row - 5][5], baseX + 40, baseY + 61, -1);
        drawNumber(boardState[row - 5][6], baseX + 40, baseY + 75, -1);
        
        drawPageArrows();
    }

private void drawIconSet(byte group) {
        final int baseX = 88;
        final int baseY = 35;
        
        switch (group) {
            case 0:
                drawNumber(stats[0], baseX + 40, baseY + 19, -1);
                drawNumber(stats[2], baseX + 40, baseY + 33, -1);
                drawNumber(stats[4], baseX + 40, baseY + 47, -1);
                drawNumber(stats[3], baseX + 40, baseY + 61, -1);
                drawNumber(stats[5], baseX + 40, baseY + 75, -1);
                break;
            case 1:
                drawNumber(stats[6], baseX + 40, baseY + 19, -1);
                drawNumber(stats[7], baseX + 40, baseY + 33, -1);
                break;
            case 2:
                drawNumber(altIcons[0], baseX + 40, baseY + 19, -1);
                drawNumber(altIcons[1], baseX + 40, baseY + 33, -1);
                drawNumber(altIcons[3], baseX + 40, baseY + 47, -1);
                drawNumber(altIcons[2], baseX + 40, baseY + 61, -1);
                drawNumber(altIcons[4], baseX + 40, baseY + 75, -1);
                break;
            case 3:
                drawNumber(altIcons[5], baseX + 40, baseY + 19, -1);
                drawNumber(altIcons[6], baseX + 40, baseY + 33, -1);
                break;
        }
        
        drawPageArrows();
    }

private void drawListIcons() {
        final int baseX = 88;
        final int baseY = 35;
        
        for (int i = 0; i < ammoTable.length; i++) {
            drawNumber(ammoTable[i][2], baseX + 40, baseY + 19 + (14 * i), -1);
        }
    }

private void drawColumnIcons() {
        final int baseX = 88;
        final int baseY = 35;
        
        for (int i = 0; i < cooldownTable.length; i++) {
            drawNumber(cooldownTable[i][2], baseX + 10, baseY + 19 + (14 * i), -1);
            drawNumber(cooldownTable[i][1], baseX + 30, baseY + 19 + (14 * i), -1);
        }
    }
}
