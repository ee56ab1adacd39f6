import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
   private final byte actionCode;
   private final byte keyLeft;
   private final byte fadeStep;
   private final byte direction;
   private final byte autoTimer;
   private final byte keyUp2;
   private final byte bgMode;
   private final byte animFrame;
   private final byte barX;
   private final byte cursorSize;
   private final byte alertLevel;
   private final byte colSize;
   private final byte charCount;
   private int speedLevel;
   int frameCounter;
   int keyMask;
   long startTime;
   private int[] viewport;
   private byte[] state;
   private boolean[] flags;
   private String animState;
   private byte fadeLevel;
   private boolean autoPlay;
   private int pageCount;
   private int gold;
   private byte resultFlag;
   static byte musicId;
   Actor actor;
   byte cursorRow;
   byte animStep;
   byte animIndex;
   byte actorId;
   byte selectedIndex;
   byte anCounter;
   boolean dirty2;
   byte dragRow;
   int[][] dishData;
   int[][] gridFlags;
   int gotoIndex;
   int[][] caseTable;
   boolean paused;
   private short[] shortTable;
   boolean soundOn;
   boolean aiFlag;
   static Vector[] unitQueues;
   int[][] attackTable;
   byte bulletType;
   byte fireRate;
   boolean abFlag;
   byte selectedItem;
   boolean b5Flag;
   byte focusIndex;
   byte cursorIndex;
   static Vector entities = new Vector();
   int[] stats;
   int[][] achievements;
   int[][] cooldownTable;
   int currentIndex;
   String[] messageLines;
   int[] timers;
   Hashtable cacheMap;
   int[][] board;
   static final int RECORD_MAGIC = 1412509745;
   private static int counter;
   public static int scrollX;
   public static int cameraY;
   DataInputStream dataStream;
   RecordStore recordStore;
   int lastAction;
   int lives;
   static Player[] players;
   VolumeControl[] volumeControls;
   int pendingScore;

   // Per-frame update, dispatched on the current game state in state[0].
   void updateState() {
      switch(this.state[0]) {
      case 1:
         ImageStore.frames = new Image[21];
         this.setState(30);
         ImageStore.loadFrame(19);
         break;
      case 2:
         if (this.viewport[0] != 0) {
            this.setState(4);
            ImageStore.clearFrame(19);
            ImageStore.clearFrame(0);
            this.viewport[0] = 0;
         }
         break;
      case 3:
         // Loading screen: one resource step per frame.
         switch(this.frameCounter) {
         case 1:
            loadData(0, "/res/date/1.mtp", this.dataStream, this.getClass());
            break;
         case 2:
            loadData(1, "/res/date/1.map", this.dataStream, this.getClass());
            setCamera(0, 0);
            break;
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 20:
            ImageStore.loadFrame(this.frameCounter);
            break;
         case 19:
            for(int i = 0; i < 4; ++i) {
               ImageStore.loadFrame(5 + i);
               ImageStore.showFrame(5 + i);
            }
            break;
         case 21:
            ImageStore.loadFrame(4);
            ImageStore.showFrame(4);
            break;
         case 22:
            initHero();
            break;
         case 23:
            ImageStore.showFrame(10);
            break;
         default:
            break;
         }

         ++this.frameCounter;
         if (this.frameCounter > 30) {
            if (musicId == 1) {
               loadLevelData();
               this.loadState(1);
               if (entities != null && entities.size() > 0) {
                  this.setState(13);
               } else {
                  this.setState(5);
                  this.initEventStates();
                  this.initEntities();
                  this.achievements[2][5] = 150;
                  this.achievements[2][6] = 10;
                  this.stats[0] += 924;
               }

               musicId = 0;
            } else {
               this.setState(5);
               this.initEventStates();
               this.initEntities();
               this.achievements[2][5] = 150;
               this.achievements[2][6] = 10;
               this.stats[0] += 924;
            }

            if (autoPlay) {
               this.playTrack(0, -1);
            }

            this.frameCounter = 0;
         }
         break;
      case 4:
         if ((this.viewport[0] & 4096) != 0) {
            if (this.fadeLevel <= 55 && this.fadeLevel >= 50) {
               --this.fadeLevel;
            }

            if (this.fadeLevel == 49) {
               this.fadeLevel = 55;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.fadeLevel <= 55 && this.fadeLevel >= 50) {
               ++this.fadeLevel;
            }

            if (this.fadeLevel == 56) {
               this.fadeLevel = 50;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0 || (this.viewport[0] & 262176) != 0) {
            switch(this.fadeLevel) {
            case 50:
               this.setState(3);
            default:
               break;
            case 51:
               musicId = 1;
               this.setState(3);
               break;
            case 52:
               this.setState(7);
               break;
            case 53:
               this.setState(39);
               break;
            case 54:
               this.setState(8);
               break;
            case 55:
               this.setState(100);
            }

            this.viewport[0] = 0;
         }
         break;
      case 5:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 36:
      case 38:
      case 42:
         if (this.state[0] == 5) {
            this.updateCustomers();
            this.updateLevels();
            this.updateTimers();
            this.checkDayEvents();
            this.updateEntities();
            this.checkGameOver();
         } else if (this.state[0] == 14 && this.aiFlag) {
            this.setState(10);
         }

         this.updateState2();
         this.updatePositions();
         break;
      case 6:
         if ((this.viewport[0] & 65536) != 0) {
            this.state[0] = this.state[4];
            if (autoPlay) {
               this.resumeTrack();
            }

            this.viewport[0] = 0;
         }
         break;
      case 7:
         if ((this.viewport[0] & 131072) != 0) {
            if (this.resultFlag == 1) {
               this.resultFlag = 0;
               this.state[0] = 9;
            } else {
               this.state[0] = 4;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.pageCount < this.gold) {
               ++this.pageCount;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            if (this.pageCount > 0) {
               --this.pageCount;
            }

            this.viewport[0] = 0;
         }
         break;
      case 8:
         if ((this.viewport[0] & 131072) != 0) {
            this.state[0] = 4;
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.pageCount < this.gold) {
               ++this.pageCount;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            if (this.pageCount > 0) {
               --this.pageCount;
            }

            this.viewport[0] = 0;
         }
         break;
      case 9:
         if ((this.viewport[0] & 4096) != 0) {
            if (this.fadeLevel <= 67 && this.fadeLevel >= 63) {
               --this.fadeLevel;
            }

            if (this.fadeLevel == 62) {
               this.fadeLevel = 67;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.fadeLevel <= 67 && this.fadeLevel >= 63) {
               ++this.fadeLevel;
            }

            if (this.fadeLevel == 68) {
               this.fadeLevel = 63;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0 || (this.viewport[0] & 262176) != 0) {
            switch(this.fadeLevel) {
            case 60:
            case 61:
               this.fadeLevel = 64;
               this.actor.setTrack(5);
            default:
               break;
            case 63:
               this.onKeyInput();
               break;
            case 64:
               this.setState(39);
               break;
            case 65:
               this.setState(7);
               this.resultFlag = 1;
               break;
            case 66:
               this.setState(4);
               this.resetState(5);
               break;
            case 67:
               this.setState(100);
               this.resetState(5);
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 131072) != 0) {
            this.onKeyInput();
            this.viewport[0] = 0;
         }
         break;
      case 26:
         if (this.frameCounter == 0) {
            this.currentIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "5\u606d\u5b50\uff1a\u54ce\uff0c\u638c\u67dc\u554a\uff0c\u6211\u4eec\u7684\u8d44\u91d1\u5df2\u7ecf\u4e3a0\uff0c\u5f7b\u5e95\u7834\u4ea7\u4e86\uff0c\u4f46\u60a8\u5343\u4e07\u4e0d\u8981\u7070\u5fc3\uff0c\u6211\u4eec\u90fd\u4f1a\u4e00\u5982\u65e2\u5f80\u7684\u652f\u6301\u60a8\uff0c\u60a8\u4e00\u5b9a\u53ef\u4ee5\u4e1c\u5c71\u518d\u8d77\u7684\uff01";
            this.paginate(this.messageLines[0], 90, 66, 1);
            this.setState(36);
            this.dragRow = 1;
            this.dirty2 = true;
         }

         if (this.frameCounter > 20) {
            this.resetState(5);
            this.setState(4);
            this.frameCounter = 0;
            break;
         } else {
            ++this.frameCounter;
            break;
         }
      case 27:
         // Ending sequence, stepped through state[5].
         for(int i = 0; i < entities.size(); ++i) {
            ((Actor)entities.elementAt(i)).updateByMode();
         }

         switch(this.state[5]) {
         case 0:
            ++this.frameCounter;
            if (this.frameCounter > 15) {
               this.state[5] = 1;
               setCamera(208, 0);
               if (unitQueues != null) {
                  for(int i = 0; i < unitQueues.length; ++i) {
                     if (unitQueues[i].size() > 0) {
                        unitQueues[i].removeAllElements();
                     }
                  }
               }

               for(int i = 0; i < entities.size(); ++i) {
                  Actor entity = (Actor)entities.elementAt(i);
                  int[] frame = entity.lastFrame;
                  int[] sameFrame = entity.lastFrame;
                  entity.lastFrame[2] = 0;
                  sameFrame[1] = 0;
                  frame[0] = 0;
                  entity.pendingStep = 0;
                  entity.subPhase = 0;
                  entity.setStep(entity.tileFlags[10], entity.tileFlags[10]);
                  switch(entity.mode) {
                  case 5:
                     entity.setPosition(192, 80);
                     entity.setTrack(14);
                     break;
                  case 6:
                     entity.setPosition(192, 80);
                     entity.setTrack(14);
                     break;
                  case 7:
                  case 8:
                     entity.setPosition(392, 128);
                     entity.setTrack(13);
                  }
               }
            }
            break;
         case 1:
            --this.frameCounter;
            if (this.frameCounter < 0) {
               this.frameCounter = 0;
               this.state[5] = 2;
               ((Actor)entities.elementAt(1)).setTrack(3);
            }
            break;
         case 2:
            if (((Actor)entities.elementAt(1)).trackIndex == 12) {
               this.currentIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "5\u606d\u5b50\uff1a\u54c8\u54c8\uff0c\u771f\u662f\u592a\u9ad8\u5174\u4e86\uff0c\u7ec8\u4e8e\u80dc\u5229\u4e86\uff0c\u5982\u5fc3\uff0c\u54b1\u4eec\u4e5f\u662f\u65f6\u5019\u51c6\u5907\u7ed3\u5a5a\u4e86\u5427\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               ((Actor)entities.elementAt(0)).setTrack(3);
               this.state[5] = 3;
            }
            break;
         case 3:
            if (((Actor)entities.elementAt(0)).trackIndex == 12) {
               this.currentIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "3\u5982\u5fc3\uff1a\u606d\u5b50\uff0c\u4f60\u771f\u574f\uff0c\u8bf4\u7684\u4eba\u5bb6\u90fd\u4e0d\u597d\u610f\u601d\u4e86\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               ((Actor)entities.elementAt(2)).setTrack(2);
               this.state[5] = 4;
            }
            break;
         case 4:
            if (((Actor)entities.elementAt(2)).trackIndex == 12) {
               this.currentIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "4\u5929\u9b41\uff1a\u9178\u4e0d\u9178\u554a\uff0c\u638c\u67dc\u7684\uff0c\u4f60\u5feb\u8bf4\u8bf4\u4ed6\u4eec\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               this.state[5] = 5;
            }
            break;
         case 5:
            this.currentIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "1\u638c\u67dc\uff1a\u597d\uff01\u4e0d\u8981\u4e3a\u4e86\u8fd9\u4e00\u70b9\u5c0f\u5c0f\u7684\u6210\u7ee9\u800c\u9a84\u50b2\uff0c\u8ba9\u6211\u4eec\u79ef\u84c4\u529b\u91cf\uff0c\u84c4\u52bf\u5f85\u53d1\uff0c\u7f8e\u597d\u7684\u672a\u6765\u5c31\u5728\u4e0d\u8fdc\u7684\u524d\u65b9\u3002\u8def\u6f2b\u6f2b\u5176\u4fee\u8fdc\u516e\uff0c\u543e\u5c06\u4e0a\u4e0b\u4e1c\u897f\u5357\u5317\u4e2d\u53d1\u767d\uff0c\u6240\u5230\u4e4b\u5904\u65e0\u4e0d\u62ab\u9761\u800c\u6c42\u7d22\uff01";
            this.paginate(this.messageLines[0], 90, 66, 1);
            this.setState(36);
            this.state[5] = 6;
            ((Actor)entities.elementAt(3)).setTrack(2);
            break;
         case 6:
            if (((Actor)entities.elementAt(3)).trackIndex == 12) {
               this.currentIndex = 0;
               this.messageLines = new String[5];
               this.messageLines[0] = "2\u900d\u9065\uff1a\u4e0d\u662f\u5427\uff0c\u53c8\u5403\u5343\u5e74\u4eba\u53c2\u5566\uff01\u8981\u4e0d\u6211\u5148\u53bb\u4e70\u70b9\u83dc\u56de\u6765\uff1f";
               this.messageLines[1] = "4\u5929\u9b41\uff1a\u4f60\u778e\u6400\u548c\u4ec0\u4e48\u554a\uff0c\u4e70\u83dc\u90a3\u53ef\u662f\u6211\u7684\u6d3b\u513f\u3002";
               this.messageLines[2] = "5\u606d\u5b50\uff1a\u638c\u67dc\u7684\uff0c\u5728\u76ee\u524d\u7684\u5927\u597d\u524d\u666f\u4e4b\u4e0b\uff0c\u6211\u63d0\u8bae\u5f00\u8fde\u9501\u5ba2\u6808\uff0c\u76f4\u81f3\u904d\u6b65\u5168\u56fd\u3002";
               this.messageLines[3] = "3\u5982\u5fc3\uff1a\u7adf\u6562\u5728\u672c\u59d1\u5a18\u9762\u524d\u5356\u4e56\uff0c\u90a3\u53ef\u662f\u6211\u7684\u70b9\u5b50\uff0c\u770b\u6211\u4e0d\u6392\u6b7b\u4f60\u3002";
               this.messageLines[4] = "1\u638c\u67dc\uff1a\u5404\u4f4d\u670b\u53cb\uff0c\u5982\u679c\u60a8\u6709\u7a7a\uff0c\u8fd8\u671b\u591a\u591a\u5149\u987e\u672c\u5ba2\u6808\uff0c\u6211\u4eec\u7684\u5927\u95e8\u6c38\u8fdc\u5411\u60a8\u655e\u5f00\u3002";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               this.state[5] = 7;
            }
            break;
         case 7:
            ++this.frameCounter;
            if (this.frameCounter > 20) {
               this.setState(28);
               this.frameCounter = 0;
               this.state[5] = 0;
            }
         }

         this.updatePositions();
         break;
      case 28:
         if (this.frameCounter < 150) {
            ++this.frameCounter;
            break;
         } else {
            this.resetState(5);
            this.setState(4);
            this.frameCounter = 0;
            break;
         }
      case 30:
         if ((this.viewport[0] & 65536) != 0) {
            this.autoPlay = true;
            this.playTrack(0, -1);
            this.setState(2);
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 131072) != 0) {
            this.autoPlay = false;
            this.setState(2);
            this.viewport[0] = 0;
         }
         break;
      case 34:
         if (this.frameCounter == 1) {
            this.saveRecord(1, 0);
            this.state[0] = this.state[4];
            this.frameCounter = 0;
         } else {
            ++this.frameCounter;
         }
         break;
      case 35:
         if (this.frameCounter == 1) {
            this.loadState(1);
            this.setState(13);
            this.frameCounter = 0;
            if (autoPlay) {
               this.playTrack(0, -1);
            }
         } else {
            ++this.frameCounter;
         }
         break;
      case 37:
         if ((this.viewport[0] & 16384) != 0) {
            this.attackTable[0][1] -= 8;
            if (this.attackTable[0][1] < this.viewport[5] - 224) {
               this.attackTable[0][1] = this.viewport[5] - 224;
            }
         } else if ((this.viewport[0] & 4096) != 0) {
            this.attackTable[0][1] += 8;
            if (this.attackTable[0][1] > 0) {
               this.attackTable[0][1] = 0;
            }
         } else if ((this.viewport[0] & 1024) != 0 || (this.viewport[0] & 2048) != 0 || (this.viewport[0] & 262176) != 0) {
            if (this.bulletType == 1) {
               this.state[0] = 5;
            } else if (this.bulletType == 2) {
               this.setState(18);
            }

            this.bulletType = 0;
            this.viewport[0] = 0;
         }
         break;
      case 39:
         if ((this.viewport[0] & 32768) != 0) {
            switch(this.selectedItem) {
            case 0:
               this.autoPlay = true;
               if (this.lives == 0) {
                  this.playTrack(0, -1);
               } else {
                  this.resumeTrack();
               }
               break;
            case 1:
               this.pendingScore -= 2;
               if (this.pendingScore < 0) {
                  this.pendingScore = 0;
               }
            }
         } else if ((this.viewport[0] & 8192) != 0) {
            switch(this.selectedItem) {
            case 0:
               this.autoPlay = false;
               this.pausePlayer();
               break;
            case 1:
               this.pendingScore += 2;
               if (this.pendingScore > 100) {
                  this.pendingScore = 100;
               }
            }
         } else if ((this.viewport[0] & 16384) != 0) {
            this.selectedItem = 1;
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            this.selectedItem = 0;
            this.viewport[0] = 0;
         }

         for(int i = 0; i < volumeControls.length; ++i) {
            volumeControls[i].setLevel(this.pendingScore);
         }

         if ((this.viewport[0] & 65536) != 0) {
            this.state[0] = this.state[4];
            this.viewport[0] = 0;
         }
         break;
      case 40:
         // Scripted tutorial, stepped through fireRate.
         if ((this.fireRate < 4 || this.fireRate >= 9) && (this.fireRate < 10 || this.fireRate > 22)) {
            this.updateCustomers();
            this.updateLevels();
            this.updateEntities();
            this.updatePositions();
            if (this.fireRate == 23) {
               this.updateState2();
            }
         }

         switch(this.fireRate) {
         case 0:
            ++this.frameCounter;
            break;
         case 1:
            loadTextRange(91, 3);
            this.currentIndex = 0;
            this.paginate(this.messageLines[this.currentIndex], 90, 66, 1);
            this.setState(10);
            this.fireRate = 19;
            break;
         case 2:
            this.fireRate = 3;
            loadTextRange(91, 2);
            this.currentIndex = 0;
            this.paginate(this.messageLines[this.currentIndex], 90, 66, 1);
            this.setState(10);
            break;
         case 3:
            this.frameCounter = 0;
            this.fireRate = 4;
            break;
         case 4:
            this.cursorRow = 4;
            this.actor.setTrack(1);
            this.actor.setPosition(0, 82);
            this.fireRate = 5;
            break;
         case 5:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(0, 82);
               this.actor.setTrack(2);
               this.cursorRow = 14;
               this.frameCounter = 0;
               this.fireRate = 6;
            }
            break;
         case 6:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(36, 35);
               this.actor.setTrack(12);
               this.selectedIndex = 0;
               this.anCounter = 2;
               this.frameCounter = 0;
               this.fireRate = 7;
            }
            break;
         case 7:
            if (this.frameCounter < 3 * this.speedLevel - 1) {
               ++this.frameCounter;
            } else {
               this.actor.setTrack(14);
               this.selectedIndex = 1;
               this.frameCounter = 0;
               this.fireRate = 8;
            }
            break;
         case 8:
            if (this.frameCounter < 3 * this.speedLevel - 1) {
               ++this.frameCounter;
            } else {
               this.actor.setTrack(0);
               this.actor.setPosition(0, 144);
               this.frameCounter = 0;
               this.fireRate = 9;
            }
            break;
         case 10:
            this.frameCounter = 0;
            this.fireRate = 11;
            break;
         case 11:
            this.dirty2 = false;
            this.animStep = 0;
            this.animIndex = 0;
            this.actorId = 5;
            this.actor.setTrack(8);
            this.actor.setPosition(61, 35);
            this.frameCounter = 0;
            this.fireRate = 12;
            break;
         case 12:
            if (this.frameCounter < 2 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.animStep;
               }
            } else {
               this.animStep = 0;
               this.animIndex = 0;
               this.actorId = 4;
               this.actor.setTrack(26);
               this.actor.setPosition(61, 35);
               this.frameCounter = 0;
               this.fireRate = 13;
            }
            break;
         case 13:
            if (this.frameCounter < 2 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.animStep;
               }
            } else {
               this.initSelection();
               this.frameCounter = 0;
               this.fireRate = 14;
            }
            break;
         case 14:
         case 15:
            if (this.frameCounter < 2 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.selectedIndex;
               }
            } else {
               ++this.fireRate;
               this.frameCounter = 0;
            }
            break;
         case 16:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter / this.speedLevel == 1 && this.frameCounter % this.speedLevel == 0) {
                  this.pushDigit(7);
               } else if (this.frameCounter / this.speedLevel == 2 && this.frameCounter % this.speedLevel == 0) {
                  this.pushDigit(5);
               }
            } else {
               this.commitDigits(this.selectedIndex, 0);
               ++this.animStep;
               this.frameCounter = 0;
               this.fireRate = 17;
            }
            break;
         case 17:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter / this.speedLevel == 1 && this.frameCounter % this.speedLevel == 0) {
                  this.pushDigit(2);
               }
            } else {
               this.commitDigits(this.selectedIndex, 1);
               this.frameCounter = 0;
               this.actor.setTrack(0);
               this.actor.setPosition(0, 144);
               this.frameCounter = 0;
               this.fireRate = 18;
               loadTextRange(91, 0);
               this.currentIndex = 0;
               this.paginate(this.messageLines[this.currentIndex], 90, 66, 1);
               this.setState(10);
            }
            break;
         case 18:
            this.setState(5);
            this.buildSummaryMessage();
            this.abFlag = false;
            this.resetUnitsForDay();
            this.actor.setTrack(0);
            break;
         case 19:
            this.cursorRow = 4;
            this.actor.setTrack(1);
            this.actor.setPosition(0, 82);
            this.frameCounter = 0;
            this.fireRate = 20;
            break;
         case 20:
            if (this.frameCounter < 2 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(0, 82);
               if (this.b5Flag) {
                  this.actor.setTrack(30);
               } else {
                  this.actor.setTrack(29);
               }

               this.cursorRow = 14;
               this.frameCounter = 0;
               this.fireRate = 21;
            }
            break;
         case 21:
            if (this.frameCounter < 2 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(36, 35);
               Actor target;
               if (this.b5Flag) {
                  this.b5Flag = false;
                  target = (Actor)entities.elementAt(this.focusIndex);
                  target.turnSide = 0;
                  target.lastFrame[1] = 0;
                  target.direction = 0;
                  target.setTrack(12);
                  target.setPosition(248, 32);
                  this.focusIndex = -1;
                  this.actor.setTrack(0);
                  this.actor.setPosition(0, 144);
                  this.frameCounter = 0;
                  this.fireRate = 2;
               } else {
                  this.actor.setTrack(17);
                  this.animStep = 0;
                  this.animIndex = 0;
                  this.actorId = 4;
                  this.frameCounter = 0;
                  this.fireRate = 22;
               }
            }
            break;
         case 22:
            if (this.frameCounter < 4 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.animStep;
               }
            } else {
               this.b5Flag = true;
               this.focusIndex = 3;
               Actor target = (Actor)entities.elementAt(this.focusIndex);
               target.turnSide = 7;
               target.lastFrame[1] = 0;
               target.direction = 1;
               this.actor.setTrack(0);
               this.actor.setPosition(0, 144);
               this.frameCounter = 0;
               this.fireRate = 23;
            }
            break;
         case 24:
            this.fireRate = 19;
            break;
         default:
            break;
         }

         if ((this.viewport[0] & 131072) != 0) {
            this.setState(5);
            this.buildSummaryMessage();
            this.abFlag = false;
            this.resetUnitsForDay();
            this.actor.setTrack(0);
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0) {
            this.setState(6);
            if (autoPlay) {
               this.pausePlayer();
            }

            this.viewport[0] = 0;
         }
         break;
      case 41:
         if (this.frameCounter < 55) {
            ++this.frameCounter;
            break;
         }

         this.frameCounter = 0;
         this.advanceDay();
         this.refreshDayData();
         if (autoPlay) {
            this.playTrack(1, -1);
         }

         this.buildSummaryMessage();
         break;
      case 50:
         if ((this.viewport[0] & 131072) != 0) {
            this.state[0] = this.state[7];
            if (this.state[0] != 6 && autoPlay && this.lives != 0) {
               this.playTrack(this.lastAction, this.lives);
            }

            this.viewport[0] = 0;
         }
         break;
      case 100:
         this.flags[2] = true;
         this.releaseResources();
         this.exitGame();
         break;
      default:
         break;
      }

      System.gc();
   }
}
