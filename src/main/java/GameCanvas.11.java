import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private final byte MENU;
	private final byte FIRST_LOGO;
	private final byte LOADING;
	private final byte GAME_LOGO;
	private final byte PAGE_LOGO;

	long startTime;

	private byte[] state;
	boolean autoPlay;
	static boolean exitFlag = false;
	boolean dirty2;
	byte dragRow;
	boolean hardMode;
	boolean running;

	static PathWalker activeEntity;

	int elapsed;
	byte cursorIndex;
	static Vector entities = new Vector();

	int[] stats;
	int[] bonuses;
	int[] ammoValues;
	int[][] achievements; 			//成就数组

	int score;
	int clock;
	int[] barValues;
	int currentIndex;	
	int stage;	
	int choice;
	String[] messageLines;	//text
	int[][] dataTable;
	boolean dirty;
	boolean[] doneFlags;
	int[][] board;

	public static final int ACTION_ONE = 1;

	RecordStore recordStore;
	
	/** * 将若干成就标记为已解锁（设为1） */
	void unlockCells() {
		achievements[14][4] = 1;
		achievements[15][4] = 1;
		for (int i = 0; i < 6; ++i) {
			achievements[19 + i][4] = 1;
		}
	}
	
	/** 检查是否满足触发成就的条件并进行成就的解锁设置*/
	boolean checkHeightUnlock() {
		for (int k = 0; k < entities.size(); ++k) {//遍历实体
			PathWalker ety = (PathWalker) entities.elementAt(k);
			switch (ety.tileFlags[7]) {
			case 3 :{
					if (achievements != null) {
						if (ety.tileFlags[1] >= 80 + 2*5 + 5 && achievements[7][4] == 0) {
							achievements[7][4] = 1;
							return true;
						}
						if (ety.tileFlags[1] >= 80 + 2 * 5 && achievements[17][4] == 0) {
							achievements[17][4] = 1;
							return true;
						}
						if (ety.tileFlags[1] >= 80 + 5 && achievements[16][4] == 0) {
							achievements[16][4] = 1;
							return true;
						}
					}
				}
				break;
			default :
				break;
			}
		}
		return false;
	}

	boolean hasFinalPiece()	//这个函数的功能是判断是否存在满足特定条件的实体
	{
		int k;
		PathWalker ety;
		for (k = 0; k < entities.size(); ++k) {
			ety = (PathWalker) entities.elementAt(k);
			if (ety.mode == 7 && ety.tileFlags[7] == 3)
				return true;
		}
		return false;
	}
	/** 
	 * 这个函数的功能是根据当前的游戏进程更新角色的位置和轨迹
	 */
	void layoutPieces() {
		PathWalker[] li = new PathWalker[4];
		for (int k = 0; k < entities.size(); ++k) {
			li[k] = (PathWalker) entities.elementAt(k);
			li[k].frameCounter = li[k].tilePosX;
			li[k].frameTimer = li[k].tilePosY;
			li[k].cycleCounter = li[k].trackIndex;
		}
		dirty2 = true;

		switch (stage) {
			case 0 :
				li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
				li[0].setTrack(12 + 2);
				li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
				li[2].setTrack(12 + 1);
				
				li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
				li[1].setTrack(12 + 2);
				li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
				li[3].setTrack(12 + 1);
				dragRow = 2;
				break;
			case 1 :
				li[0].setTrack(12);
				dragRow = 0;
				break;
			case 2 :
				li[0].setPosition(li[0].routePoints[2 * 3 + 2][0], li[0].routePoints[2 * 3 + 2][1]);
				li[0].setTrack(12 + 1);
				li[1].setPosition(li[1].routePoints[2 * 3][0], li[1].routePoints[2 * 3][1]);
				li[1].setTrack(12 + 2);

				li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 16);
				li[3].setTrack(12);
				dragRow = 1;
				break;
			case 3 :
				dragRow = 1;
				break;
			case 4 :
			
				if (dataTable[4][0] == 0) {
					li[0].setPosition(li[0].routePoints[0][0] + 16, li[0].routePoints[0][1] + 16);
					li[0].setTrack(12);
					li[2].setPosition(li[2].routePoints[0][0], li[2].routePoints[0][1] + 16);
					li[2].setTrack(12);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16 * 3, li[3].routePoints[0][1] + 16);
					li[3].setTrack(12);
					dragRow = 0;

				} else if (dataTable[4][0] == 1) {
					li[0].setPosition(li[0].routePoints[0][0] + 16 * 3, li[0].routePoints[0][1] + 16);
					li[0].setTrack(12);
					li[2].setPosition(li[2].routePoints[0][0] + 16, li[2].routePoints[0][1] + 16);
					li[2].setTrack(12);
					
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 2, li[1].routePoints[0][1] + 16);
					li[1].setTrack(12);
					li[3].setPosition(li[3].routePoints[0][0], li[3].routePoints[0][1] + 16);
					li[3].setTrack(12);
					dragRow = 1;

				} else if (dataTable[4][0] == 2) {
					dragRow = 3;

				} else if (dataTable[4][0] == 3) {
					dragRow = 0;
				}
				break;
			case 5 :
				li[3].setPosition(li[3].routePoints[0][0], li[3].routePoints[0][1] + 16);
				li[3].setTrack(12);
				dragRow = 3;
				break;
			case 6 :
				if (dataTable[6][0] == 0) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].setTrack(12 + 2);
					li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
					li[1].setTrack(12 + 2);

					li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
					li[3].setTrack(12 + 1);
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12 + 1);
					dragRow = 2;

				} else if (dataTable[6][0] == 1) {
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12);
					dragRow = 2;
				}
				break;
			case 7 :
				if (dataTable[7][0] == 0) {
					dragRow = 1;
					
				} else if (dataTable[7][0] == 1) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16, activeEntity.routePoints[0][1] + 16);
					activeEntity.setTrack(13 + 3 * 4);
					
					li[0].setPosition(li[0].routePoints[0][0], li[0].routePoints[0][1] + 16);
					li[0].setTrack(12 + 2);
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 2, li[1].routePoints[0][1] + 16);
					li[1].setTrack(12 + 1);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 32);
					li[3].setTrack(12 + 3);
					li[2].setPosition(li[2].routePoints[0][0] + 16 * 3, li[2].routePoints[0][1] + 16);
					li[2].setTrack(12 + 1);
					dragRow = 2;
				}
				
				break;
			case 8 :
				if (dataTable[8][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
					li[3].setTrack(12);
					dragRow = 3;

				} else if (dataTable[8][0] == 1) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16, activeEntity.routePoints[0][1] + 16);
					activeEntity.setTrack(13 + 1 + 3 * 4);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 32);
					li[3].setTrack(12 + 3);
					
					dragRow = 3;
				}
				break;
			case 9 :
				activeEntity = new PathWalker(10, 10);
				activeEntity.setPosition(activeEntity.routePoints[2 * 3 + 2][0] - 16, activeEntity.routePoints[2 * 3 + 2][1]);
				activeEntity.setTrack(13 + 2 + 3 * 4);
				
				li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
				li[3].setTrack(12 + 2);
				dragRow = 3;
				break;
			case 10 :
				activeEntity = new PathWalker(10, 10);
				activeEntity.setPosition(activeEntity.routePoints[2 * 3][0], activeEntity.routePoints[2 * 3][1]);
				activeEntity.setTrack(13 + 1 + 3 * 4);
				
				li[1].setPosition(li[1].routePoints[2 * 3 + 3][0], li[1].routePoints[2 * 3 + 3][1]);
				li[1].setTrack(12 + 1);
				li[0].setPosition(li[0].routePoints[2 * 3 + 1][0], li[0].routePoints[2 * 3 + 1][1]);
				li[0].setTrack(12 + 3);
				dragRow = 1;
				
				break;

			case 11 :
				if (dataTable[11][0] == 0) {
					li[0].setPosition(li[0].routePoints[0][0] + 16 * 3, li[0].routePoints[0][1] + 16);
					li[0].setTrack(12 + 1);
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 4, li[1].routePoints[0][1] + 16);
					li[1].setTrack(12 + 1);
					
					li[2].setPosition(li[2].routePoints[0][0] + 16, li[2].routePoints[0][1] + 32);
					li[2].setTrack(12 + 3);
					li[3].setPosition(li[3].routePoints[0][0] + 16 * 2, li[3].routePoints[0][1] + 16);
					li[3].setTrack(12);
					dragRow = 3;

				} else if (dataTable[11][0] == 1) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].setTrack(12);
					dragRow = 0;
				}
				break;

			case 12 :
				if (dataTable[12][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
					li[3].setTrack(12 + 2);
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12 + 1);
					dragRow = 2;
				} else if (dataTable[12][0] == 1) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].setTrack(12 + 3);
					li[2].setPosition(li[2].routePoints[2 * 3][0], li[2].routePoints[2 * 3][1]);
					li[2].setTrack(12 + 0);
					dragRow = 2;
					
				} else if (dataTable[12][0] == 2) {
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12);
					dragRow = 2;
				}
				break;

			case 13 :
				dragRow = 3;
				break;

			case 14 :
				li[0].setPosition(li[0].routePoints[2 * 3 + 3 / 2][0], li[0].routePoints[2 * 3 + 3 / 2][1]);
				li[0].setTrack(12 + 3);
				li[2].setPosition(li[2].routePoints[2 * 3][0], li[2].routePoints[2 * 3][1]);
				li[2].setTrack(12);
				dragRow = 2;
				break;

			case 15 :
				if (dataTable[15][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].setTrack(12);
					dragRow = 3;
				} else if (dataTable[15][0] == 1) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].setTrack(12);
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].setTrack(12);
					dragRow = 3;
				}

				break;

			case 16 :
				if (dataTable[16][0] == 0) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16 * 3, activeEntity.routePoints[0][1] + 16);
					activeEntity.setTrack(13 + 1 + 3 * 4);

					li[0].setPosition(li[0].routePoints[2 * 3 + 3 / 2][0], li[0].routePoints[2 * 3 + 3 / 2][1]);
					li[0].setTrack(12 + 2);
					li[1].setPosition(li[1].routePoints[2 * 3 + 1 + 3 / 2][0], li[1].routePoints[2 * 3 + 1 + 3 / 2][1]);
					li[1].setTrack(12 + 1);
					li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
					li[3].setTrack(12 + 2);

					dragRow = 3;

				} else if (dataTable[16][0] == 1) {
					li[1].setTrack(12);
					dragRow = 1;
				}

				break;

			case 17 :
				dragRow = 2;
				break;

			case 18 :
			case 19 :
				li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
				li[0].setTrack(12 + 2);
				li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
				li[1].setTrack(12 + 2);
				
				li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
				li[2].setTrack(12 + 1);
				li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
				li[3].setTrack(12 + 1);
				dragRow = 2;
				break;

			case 20 :
				li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 16 * 2);
				li[3].setTrack(12);
				dragRow = 3;
				break;
			default :
				dragRow = 3;
				break;
		} // end switch
	}//end layout pieces

	/** * 选择新阶段 */
	void chooseNextStage() {
		int k;
		if (clock >= 7 && board[0][0] == 0 && dataTable[stage][0] == 0) {
			board[0][0] = 1;
			loadTextRange(100, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock >= 18 && board[1][0] == 0 && dataTable[stage][0] == 0) {
			board[1][0] = 1;
			loadTextRange(101, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock >= 12 && board[2][0] == 0 && dataTable[stage][0] == 0) {
			board[2][0] = 1;
			loadTextRange(102, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock > 20 && ammoValues[1] < 10 && board[3][0] == 0 && dataTable[stage][0] == 0) {
			board[3][0] = 1;
			loadTextRange(103, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock > 20 && elapsed < 30 * 2 * 2 && ammoValues[1] >= 12 && board[4][0] == 0 && dataTable[stage][0] == 0) {
			board[4][0] = 1;
			loadTextRange(104, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (stage > 5 && dirty == false) {
			if (dataTable[stage][1] == 1) {
				// count
				choice = 0;
				for (k = 0; k < dataTable.length; ++k) {
					if (dataTable[k][1] == 0)
						choice++;
				}
				int[] lv = new int[choice];
				choice = 0;
				for (k = 0; k < dataTable.length; ++k) {
					if (dataTable[k][1] == 0) {
						lv[choice] = k;
						choice++;
					}
				}
				// select new random
				choice = Utils.pickRandom(lv.length);
				
				if (dataTable[8][1] == 0) {
					while (lv[choice] == 10)
						choice = Utils.pickRandom(lv.length);
				}
				if (dataTable[8][1] == 0 || dataTable[10][1] == 0) {
					while (lv[choice] == 16)
						choice = Utils.pickRandom(lv.length);
				}
				if (dataTable[18][1] == 0) {
					while (lv[choice] == 19)
						choice = Utils.pickRandom(lv.length);
				}
				if (dataTable[18][1] == 0 || dataTable[19][1] == 0) {
					while (lv[choice] == 20)
						choice = Utils.pickRandom(lv.length);
				}
				if (hardMode == false && lv.length > 1) {
					if (lv[choice] == 9)
						while (lv[choice] == 9)
							choice = Utils.pickRandom(lv.length);
				} 
				stage = lv[choice];
				choice = lv.length;
			}
			
			System.out.println("random m_gut : " + stage + ", " + choice + ", " + clock + ", " + dataTable[stage][0] + ", " + dataTable[stage][1]);
			
			if (hardMode || stage != 9) {
				if (dataTable[stage][0] > 0) {
					if (autoPlay)
						playTrack(2, -1);
					if (choice == 1) {
						dirty = true;
						choice = 0;
					}
			

					loadTextRange(stage, --dataTable[stage][0]);
					
					currentIndex = 0;
					/** * Prepare string: paginates the texts. */
					paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			
					if (dataTable[stage][0] == 0) {
						dataTable[stage][1] = 1;
						
						applyEventEffect();						
					}
					
					setState(10);
				}
			}
		} else if (stage <= 5) {
			if (score == 1 && (
					clock == 1 || 
					clock == 2 ||
					clock == 4 || 
					(dataTable[3][1] == 2 && stage == 3) ||
					(dataTable[4][1] == 1 && stage == 4) ||
					(dataTable[5][1] == 1 && stage == 5)
					)) {
				stage += 1;
				if (stage == 3) {
					pickHotDish();
					
					barValues[1] -= 16 / 2;
				}
			}	
			System.out.println("random m_gut : " + stage + ", " + clock + ", " + dataTable[stage][0]);
			if (dataTable[stage][0] > 0) {
				if (autoPlay)
					playTrack(2, -1);

				loadTextRange(stage, --dataTable[stage][0]);
				
				currentIndex = 0;
				/** * Prepare string: paginates the texts. */
				paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
		
				if (dataTable[stage][0] == 0) {
					dataTable[stage][1] = 1;
					applyEventEffect();
				}
					
				if (dataTable[4][0] == 3) {
					if (doneFlags[6] == false) {
						doneFlags[6] = true;
					}
				}
				
				setState(10);
			}
		}
	}

	/**游戏结束检查 */
	void checkGameOver() {
		
		if (state[0] == 5) {
			if (stats[0] <= 0) {
				exitFlag = true;
				setState(26);
			}
		}
	}
}
