import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * <p>Title: 游戏画面类</p>
 */
public class GameCanvas
	extends Canvas
	implements Runnable, javax.microedition.media.PlayerListener {
	
	private final byte actionCode;
	private final byte autoTimer;
	private final byte lastScreen;
	private final byte fontSize;
	private final byte frameWidth;
	private final byte barX;
	private final byte cursorSize;
	private int speedLevel;
	static Graphics screenGraphics;
	long startTime;
	private int[] viewport;
	private byte[] state;
	Unit actor;
	byte animStep;
	byte animIndex;
	byte actorId;
	byte blinkPhase;
	byte selectedIndex;
	byte optionCount;
	int digitTable[][];
	int columnHeights[];
	int codes[];
	int orders[][];
	int caseTable[][];
	int alarm;
	boolean showCursor;
	boolean paused;
	private int levelTime;
	boolean soundOn;
	static Vector unitQueues[];
	byte dirtyFlags[];
	byte lastRoll;
	boolean dayFlag;
	byte cursorIndex;
	static Vector entities = new Vector();
	int altIcons[];
	int stats[];
	int bonuses[];
	int cubeTable[][][];
	int boardState[][];
	int affinity[];
	int achievements[][];
	int score;
	int clock;
	int chainCount;
	int currentIndex;
	int currentStage;
	String messageLines[];
	int auxData[][];
	int auxTable[][];
	int timers[];
	int bonusTable[];
	byte baseLevel;

	public static final int PAD = 6;
	DataInputStream dataStream;
	RecordStore recordStore;
	short shortBuf[];
	VolumeControl volumeControls[];
	int pendingScore;

	
	/**
	 * 绘制进餐选项
	 */
	private void drawOptionIcons() {
		int baseX = 88;
		int baseY = 35;
		if ((state[0] == 25) || (state[4] == 25)) {
			baseY += 56;
		}
		switch (animStep) {
			case 2 :
			case 3 :
				// columnHeights[3] 为已输入的位数
				switch (columnHeights[3]) {
					case 0 :
						drawNumber(
							digitTable[selectedIndex][animStep - 2],
							baseX + 40,
							baseY + 19 + (animStep - 1) * 14,
							-1);
						break;
					case 1 :
						SpriteRenderer.drawSprite(
							baseX + 40,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[0] * 5,
							0,
							5,
							9,
							0,
							13
						);
						break;
					case 2 :
						SpriteRenderer.drawSprite(
							baseX + 40,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[1] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawSprite(
							baseX + 35,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[0] * 5,
							0,
							5,
							9,
							0,
							13
						);
						break;
					case 3 :
						SpriteRenderer.drawSprite(
							baseX + 30,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[0] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawSprite(
							baseX + 35,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[1] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawSprite(
							baseX + 40,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[2] * 5,
							0,
							5,
							9,
							0,
							13
						);
						break;
				}
				break;
		}
		//第一个分类的数量图标绘制
		if (animStep != 2) {
			drawNumber(
				digitTable[selectedIndex][0],
				baseX + 40,
				baseY + 33,
				-1);
		}
		//对于买进货物附加一个价格栏
		if ((state[0] == 23) || (state[0] == 40)) {
			if (animStep != 3) {
				drawNumber(
					digitTable[selectedIndex][1],
					baseX + 40,
					baseY + 47,
					-1);
			}
		} else if (state[4] == 23) {
			if (selectedIndex != 3) {
				drawNumber(
					digitTable[3][1],
					baseX + 40,
					baseY + 47,
					-1);
			}
		}
	}

	

	/**
	 * 绘制光标闪烁效果
	 */
	private void drawBlinkCursor() {
		int baseX = 88;
		int baseY = 35;
		if (state[0] == 25) {
			baseY += 56;
		}
		if (animStep >= 2) {
			if (blinkPhase == 0) {
				screenGraphics.setColor(0x000000);
				screenGraphics.fillRect(
					baseX + 39,
					baseY + 28 + (animStep - 1) * 14,
					7,
					1);
				blinkPhase = 1;
			}
			else {
				blinkPhase = 0;
			}
		}
	}

	
	/**
	 * 绘制结果图标
	 */
	private void drawResultBadges() {
		int baseX = 88;
		int baseY = 35;
		affinity[1] = affinity[0];
		affinity[2] = affinity[0];
		drawResultBadge(affinity[1], baseX + 8 * PAD / 2, baseY + 18);
		drawResultBadge(affinity[2], baseX + 8 * PAD / 2, baseY + 32);
	}

	private void drawPanelFrame() {
		int baseX = 88;
		int baseY = 35;
		//绘制状态面板
		for (int i = 0; i < 4; ++i) {
			drawRatingIcon(
				boardState[i][12],
				baseX + 5 * PAD / 3,
				baseY + 4 + 14 * i);
		}
		SpriteRenderer.drawSprite(
			baseX - PAD / 3,
			baseY + 5 + animStep * 14,
			6,
			57,
			6,
			10,
			1,
			4);
		SpriteRenderer.drawSprite(
			baseX + 38,
			baseY + 5 + animStep * 14,
			6,
			57,
			6,
			10,
			0,
			4);
	}

	private void drawRatingIcon(int rating, int x, int y) {
		switch (rating) {
			case 1 : {
					SpriteRenderer.drawSprite(x, y, 13, 113, 12, 11, 0, 4);
					SpriteRenderer.drawSprite(
						x + 2 * PAD,
						y,
						121,
						99,
						12,
						11,
						0,
						4);
				}
				break;
			case 2 : {
					SpriteRenderer.drawSprite(x, y, 25, 113, 24, 11, 0, 4);
				}
				break;
			case 3 : {
					SpriteRenderer.drawSprite(x, y, 133, 71, 12, 11, 0, 4);
					SpriteRenderer.drawSprite(
						x + 2 * PAD,
						y,
						73,
						113,
						12,
						11,
						0,
						4);
				}
				break;
			case 4 : {
					SpriteRenderer.drawSprite(x, y, 49, 113, 24, 11, 0, 4);
				}
				break;
		}
	}

	private void drawPageArrows() {
		int baseX = 88;
		int baseY = 35;
		if (selectedIndex > 0) {
			SpriteRenderer.drawSprite(
				baseX - 46,
				baseY + 5,
				6,
				57,
				6,
				10,
				1,
				4);
		}
		if (selectedIndex < optionCount - 1) {
			SpriteRenderer.drawSprite(
				baseX + 40,
				baseY + 5,
				6,
				57,
				6,
				10,
				0,
				4);
		}
	}

	

	

	

	//载入对话指针信息
	private void loadTextOffsets(String path) {
		try {
			dataStream =
				new DataInputStream(
					getClass().getResourceAsStream(path));
			shortBuf
				= new short[dataStream.readShort()];
			for (int i = 0; i < shortBuf.length; ++i) {
				shortBuf[i]
					= dataStream.readShort();

			}
			dataStream.close();
		}
		catch (Exception e) {
			System.out.println("text init error: " + e);
		}
	}

	//从文件中载入文本信息
	private String[] loadTextLines(String path, int from, int to) {
		int count = to - from + 1;
		String lines[] = new String[count];
		StringBuffer buffer = new StringBuffer();
		//返回脚本中字符读取起始位置
		short offset = shortBuf[from];
		try {
			dataStream =
				new DataInputStream(
					getClass().getResourceAsStream(path));
			dataStream.skip(offset);
			for (int i = 0; i < count; ++i) {
				buffer.delete(0, buffer.length());
				char ch;
				while ( (ch = dataStream.readChar()) != '\r'
					&& ch != '\n') {
					buffer.append(ch);
				}
				dataStream.skip(2);
				lines[i] = buffer.toString();
			}
			dataStream.close();
			dataStream = null;
		}
		catch (Exception e) {
		}
		return lines;
	}

	
	

	
	/**
	 * 绘制对话面板
	 */
	private void drawMessageBox() {
		int x = 10;
		int y = 149;
		int boxW = 90;
		int boxH = 66;
		//绘制边框
		screenGraphics.setColor(0xffed76);
		screenGraphics.fillRect(0, 144, 176, 76);
		screenGraphics.setColor(0x7a1600);
		screenGraphics.drawRect(0, 144, 175, 75);
		screenGraphics.drawRect(2, 146, 171, 71);
		screenGraphics.setColor(0xafbbbd);
		screenGraphics.fillRect(3, 147, 170, 70);
		screenGraphics.setColor(0xffed76);
		screenGraphics.fillRect(x + 117, y - 3, 1, boxH + 5);
		screenGraphics.setColor(0x942c00);
		screenGraphics.drawRect(x + 116, y - 3, 2, boxH + 5);
		screenGraphics.setColor(0x000000);
		if (messageLines != null
			&& currentIndex <= messageLines.length - 1) {
			drawText(
				screenGraphics,
				messageLines[currentIndex],
				x,
				y,
				boxW,
				boxH,
				levelTime,
				1);
			// 首字符为头像编号
			drawPortrait(
				Integer.parseInt(
					messageLines[currentIndex].substring(0, 1)));
			if (state[0] != 41) {
				//绘制下一步旋转图标
				if (blinkPhase <= 3) {
					SpriteRenderer.drawSprite(
						x + boxW + PAD + 4,
						y + boxH - 10,
						77,
						25,
						11,
						8,
						0,
						4);
					++blinkPhase;
				}
				else {
					blinkPhase = 0;
				}
			}
		}
		if (showCursor) {
			screenGraphics.setColor(0xFF, 0, 0);
			if ( (currentStage == 7) && (alarm > 1)) {
				screenGraphics.fillArc(
					3 + 3 * viewport[6],
					y + 5 + viewport[7] * (alarm - 2),
					6,
					6,
					0,
					360);
			}
			else {
				screenGraphics.fillArc(
					6,
					y + 5 + viewport[7] * alarm,
					6,
					6,
					0,
					360);
			}
		}
	}

	//绘制画面面板
	private void drawPortrait(int portrait) {
		int x = 130;
		int y = 147;
		switch (portrait) {
			case 1 :
				SpriteRenderer.drawSprite(
					x + 1,
					y + 18,
					96,
					67,
					42,
					52,
					0,
					12);
				break;
			case 2 :
				SpriteRenderer.drawSprite(
					x - 1,
					y + 12,
					0,
					0,
					44,
					58,
					0,
					12);
				break;
			case 3 :
				SpriteRenderer.drawSprite(
					x + 2,
					y + 12,
					48,
					61,
					41,
					58,
					0,
					12);
				break;
			case 4 :
				SpriteRenderer.drawSprite(
					x + 1,
					y + 12,
					48,
					0,
					42,
					58,
					0,
					12);
				break;
			case 5 :
				SpriteRenderer.drawSprite(
					x - 1,
					y + 12,
					144,
					0,
					44,
					58,
					0,
					12);
				break;
			case 6 :
				SpriteRenderer.drawSprite(
					x,
					y + 20,
					97,
					5,
					43,
					50,
					0,
					12);
				break;
			case 7 :
				SpriteRenderer.drawSprite(
					x - 1,
					y + 12,
					0,
					59,
					44,
					58,
					0,
					12);
				break;
			case 8 :
				SpriteRenderer.drawSprite(
					x,
					y + 13,
					144,
					59,
					43,
					57,
					0,
					12);
				break;
		}
	}

	//帷幕
	private void drawCurtain(int col) {
		int wd = 4;
		int shifting = col * 10 - 88;
		screenGraphics.setColor(0);
		screenGraphics.fillRect(
			0,
			0,
			viewport[4] / 2 + shifting - 15 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 14 * wd,
			0,
			4 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 9 * wd,
			0,
			3 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 5 * wd,
			0,
			2 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 2 * wd,
			0,
			wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + wd,
			0,
			wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 3 * wd,
			0,
			2 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 6 * wd,
			0,
			3 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 10 * wd,
			0,
			4 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 15 * wd,
			0,
			viewport[4] / 2 + shifting - 15 * wd,
			viewport[5]);
	}

	//是否还有单位位于队列中的状态检测
	boolean hasQueuedUnits() {
		if (unitQueues != null) {
			for (int i = 0; i < unitQueues.length; ++i) {
				if ( (unitQueues[i] != null)
					&& (unitQueues[i].size() > 0)) {
					return true;
				}
			}
		}
		return false;
	}

	//建立结果摘要信息
	void buildSummaryMessage() {
		currentIndex = 0;
		messageLines = new String[1];
		for (int ind = 0; ind < entities.size(); ++ind) {
			Unit unit =
				(Unit) entities.elementAt(ind);
			if (unit.tileFlags[7] == 4) {
				switch (unit.mode) {
					case 5 :
						messageLines[0] = "3";
						break;
					case 6 :
						messageLines[0] = "5";
						break;
					case 7 :
						messageLines[0] = "4";
						break;
					case 8 :
						messageLines[0] = "2";
						break;
				}
			}
		}
		messageLines[0] += "今天一共准备了";
		int totalAmount[] = new int[2];
		for (int ind = 0; ind < orders.length; ++ind) {
			totalAmount[0] += orders[ind][6];
			totalAmount[1] += orders[ind][0] * orders[ind][6];
		}
		messageLines[0] += totalAmount[0];
		messageLines[0] += "份菜，花去";
		messageLines[0] += totalAmount[1];
		messageLines[0] += "！";
		if ( (messageLines[0] != null)
			&& (messageLines[0].length() > 1)) {
			messageLines[0] =
				messageLines[0].substring(
				0,
				messageLines[0].length());
			paginate(messageLines[0], 90, 66, 1);
			soundOn = true;
			setState(10);
		}
	}

	//取得特征名称
	String getAttributeName(int attr) {
		String name = "";
		switch (attr) {
			case 0 :
				name = "智力";
				break;
			case 1 :
				name = "厨艺";
				break;
			case 2 :
				name = "速度";
				break;
			case 3 :
				name = "魅力";
				break;
		}
		return name;
	}

	//应用卡片的选择
	void applyCardChoice(int type, int chosen) {
		switch (type) {
			case 1 :
				switch (chosen) {
					case 1 :
						timers[1] = 1;
						break;
					case 2 :
						++timers[0];
						if (timers[0] <= 7) {
							if (timers[0] == 1) {
								auxData[timers[0] - 1][2] = 1;
							}
							else {
								if (SpriteRenderer.nextRandom(2) == 0) {
									auxData[timers[0] - 1][2] = 2;
								}
								else {
									auxData[timers[0] - 1][2] = 3;
								}
							}
						}
						break;
				}
				break;
			case 2 :
				//根据选择做出相应的改变
				switch (chosen) {
					case 1 :
						if (bonusTable[2] < 1) {
							++bonusTable[2];
						}
						break;
					case 2 :
						if (bonusTable[0] < 7) {
							++bonusTable[0];
							if (bonusTable[0] <= 7) {
								if (bonusTable[0] == 1) {
									auxTable[bonusTable[0] - 1][2] = 1;
								}
								else {
									if (SpriteRenderer.nextRandom(2) == 0) {
										auxTable[bonusTable[0] - 1][2] = 2;
									}
									else {
										auxTable[bonusTable[0] - 1][2] = 3;
									}
								}
							}
						}
					default :
						break;
				}
				break;
		}
	}

	/**
	 * 绘制进餐菜单个选项
	 */
	private void drawMenuButtons() {
		int baseX = 88;
		int baseY = 35;
		drawNumber(1000, baseX + 12, baseY + 19, -1);
		SpriteRenderer.drawSprite(
			baseX + 30,
			baseY + 18,
			218,
			43,
			12,
			12,
			0,
			4);
		drawNumber(2000, baseX + 12, baseY + 33, -1);
		SpriteRenderer.drawSprite(
			baseX + 30,
			baseY + 32,
			205,
			43,
			12,
			12,
			0,
			4);
	}

	//主逻辑
	void tick() {
		score = 0;
		++clock;
		//清除脏位
		for (int ind = 0; ind < dirtyFlags.length; ++ind) {
			dirtyFlags[ind] = 0;
		}
		if (clock > 0 && clock % 6 == 0) {
			++baseLevel;
		}
		// 每30次扣除各单位的开销并重置计数
		if (clock > 0 && clock % 30 == 0) {
			for (int ind = 0; ind < entities.size(); ++ind) {
				Unit unit =
					(Unit) entities.elementAt(ind);
				stats[0] -= unit.tileFlags[11];
			}
			++chainCount;
			stats[7] = 0;
			altIcons[6] = 0;
			stats[4] = 0;
			altIcons[3] = 0;
			stats[5] = 0;
			altIcons[4] = 0;
		}
	}

	/**
	 * 绘制确定及返回选项
	 */
	private void drawConfirmButtons() {
		screenGraphics.setColor(0xffff00);
		screenGraphics.drawString(
			"确定",
			2,
			viewport[5] - viewport[7],
			20);
		if ( (state[0] != 4)
			&& (state[0] != 39)) {
			screenGraphics.drawString(
				"返回",
				viewport[4]
				- viewport[6] * 2
				- 2,
				viewport[5] - viewport[7],
				20);
		}
	}

	//初始化可选餐品列表
	void initSelection() {
		optionCount = 0;
		this.selectedIndex = 0;
		for (int ind = 0; ind < achievements.length; ++ind) {
			if (achievements[ind][4] == 1) {
				++optionCount;
			}
		}
		digitTable = new int[optionCount][2];
		codes = new int[optionCount];
		for (int ind = 0; ind < achievements.length; ++ind) {
			if (achievements[ind][4] == 1) {
				if (selectedIndex < orders.length) {
					if (orders[selectedIndex][8] == ind) {
						achievements[ind][7] = orders[selectedIndex][7];
					}
				}
				digitTable[selectedIndex][0] =
					achievements[ind][5];
				digitTable[selectedIndex][1] =
					achievements[ind][6];
				codes[selectedIndex] = ind;
				++selectedIndex;
			}
		}
		selectedIndex = 0;
		columnHeights = new int[] { -1, -1, -1, 0 };
		animStep = 2;
		animIndex = 2;
		actorId = 4;
		actor.setTrack(18);
		actor.setPosition(36, 35);
		blinkPhase = 0;
	}

	//每日单位重置
	void resetUnitsForDay() {
		dayFlag = false;
		for (int i = 0; i < entities.size(); ++i) {
			Unit unit =
				(Unit) entities.elementAt(i);
			unit.lastFrame[2] = unit.lastFrame[1]
				= unit.lastFrame[0] = 0;
			unit.pendingStep = unit.subPhase = unit.direction
				= unit.turnSide = 0;
			unit.setStep(unit.tileFlags[10], unit.tileFlags[10]);
			switch (unit.tileFlags[7]) {
				case 1 :
					unit.setTrack(12);
					unit.setPosition(248, 32);
					unit.segments = new int[][] {
						{
							45, 0
						}
						, {
							30, 0
						}
						, {
							30, 0
						}
					};
					break;
				case 2 :
					unit.setTrack(12);
					unit.setPosition(96, 48);
					unit.segments = new int[][] {
						{
							12, 0
						}, {
							5400, 0
						}, {
							0, 0
						}
					};
					break;
				case 3 :
					unit.setTrack(12);
					unit.setPosition(40, 104);
					break;
				case 4 :
					unit.setTrack(13);
					unit.setPosition(392, 112);
					unit.segments = new int[][] {
						{
							20, 0
						}, {
							0, 0
						}, {
							0, 0
						}
					};
					break;
			}
			unit.direction = 0;
		}
		//重置游戏状态
		resetDaily();
	}

	void resetScroll() {
		setState(15);
	}

	private void drawResultBadge(int value, int x, int y) {
		if (value > 0) {
			SpriteRenderer.drawSprite(x, y, 89, 36, 24, 11, 0, 4);
		}
		else if (value == 0) {
			SpriteRenderer.drawSprite(x, y, 120, 127, 24, 11, 0, 4);
		}
		else {
			SpriteRenderer.drawSprite(x, y, 95, 127, 24, 11, 0, 4);
		}
	}

	void updateUnitQueues() {
		if (unitQueues != null) {
			for (int ind = 0; ind < unitQueues.length; ++ind) {
				if (unitQueues[ind].size() > 0) {
					if ( ( (Unit)
						unitQueues[ind].elementAt(0)).
						tileFlags[5] >= 10) {
						if ( ( (Unit)
							unitQueues[ind].
							elementAt(0)).tileFlags[5] > 10) {
							// 倒计时到达该值时决定结果
							if ( ( (Unit)
								unitQueues[ind].
								elementAt(0)).tileFlags[5]
								== 10 + speedLevel) {
								lastRoll = pickFreeSlot();
								switch (lastRoll) {
									case 0 :
										if (hasBonusOfKind(1)) {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
									case 1 :
									case 2 :
										if (hasBonusOfKind(lastRoll + 2)) {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
									case 3 :
									case 4 :
										if (bonuses[lastRoll - 1] >=
											0) {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
									default :
										if (SpriteRenderer.nextRandom(2) ==
											0) {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((Unit)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
								}
							}
							--( ( (Unit)
								unitQueues[ind].
								elementAt(0)).tileFlags[5]);
						}
						if ( ( (Unit)
							unitQueues[ind].
							elementAt(0)).tileFlags[5]
							== 10) {
							if ( (unitQueues[ind].size()
								>= 3)
								&& ( ( (Unit)
								unitQueues[ind].
								elementAt(0)).tileFlags[8]
								== 4)) {
								caseTable[
									cubeTable[ind][0][8]
									][0] = 2;
							}
							else {
								caseTable[
									cubeTable[ind][0][8]
									][0] = 1;
							}
							caseTable[
								cubeTable[ind][0][8]][1] =
								( (Unit)
								unitQueues[ind].elementAt(0)).
								tilePosY;
							unitQueues[ind].removeAllElements();
						}
					}
				}
			}
		}
	}
}
