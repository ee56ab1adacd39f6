import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private final byte modeByte;
	private final byte layoutByte;
	private final byte styleByte;
	private final byte flagByte;
	int frameCount;
	long lastTime;
	private int[] viewport;
	private byte[] state;// 状态机
	private String animState;
	private boolean autoPlay;
	private short[] pageOffsets;
	private int pageCount;
	private int gold;
	PathWalker actor;
	byte animStep;
	byte bgMode;
	byte selectedIndex;
	byte anCounter;
	boolean dirty2;
	int[][] digitTable;
	int[] columnHeights;
	int[] codes;
	int[][] extraRecords;
	boolean drawOverlay;
	private short[] pageStarts;
	private int levelTime;
	private int bestTime;
	static Vector[] unitQueues;
	static PathWalker activeEntity;
	byte[] dirtyFlags;
	static Vector entities = new Vector();
	int[] altIcons;
	int[] stats;
	int[] bonuses;
	int[] ammoValues;
	int gameState;
	int[][] boardState;
	int[] affinity;
	int[][] achievements;
	int[][] cooldownTable;
	int[][] ammoTable;
	int score;
	int clock;
	int chainCount;
	int[] barValues;
	int stage;
	int[][] dataTable;
	boolean dirty;
	boolean[] doneFlags;
	int[][] auxData;
	int[][] auxTable;
	int[] timers;
	int[] bonusTable;
	short blockHeight;
	byte baseLevel;
	int[][] board;
	byte[] buffer;
	public static int scrollX;
	public static int cameraY;
	RecordStore recordStore;
	int lives;

	boolean checkMatch(int kind) {
		int total = 0;
		switch (kind) {
		case 0:
			for (int k = 0; k < this.achievements.length; ++k) {
				if (this.achievements[k][5] > this.achievements[k][0] * 5 / 2) {
					return true;
				}
			}
			break;
		case 1:
			for (int k = 0; k < this.achievements.length; ++k) {
				if (this.achievements[k][6] > 3) {
					return true;
				}
			}
			break;
		case 2:
			for (int k = 0; k < this.achievements.length; ++k) {
				total += this.achievements[k][0] * this.achievements[k][6];
				if (total > this.stats[0]) {
					return true;
				}
			}
			break;
		default:
			break;
		}

		return false;
	}

	void restorePositions() {
		for (int k = 0; k < entities.size(); ++k) {
			PathWalker walker = (PathWalker) entities.elementAt(k);
			walker.tilePosX = walker.frameCounter;
			walker.tilePosY = walker.frameTimer;
			walker.trackIndex = walker.cycleCounter;
		}

		this.dirty2 = false;
		this.state[0] = 5;
		if (this.autoPlay) {
			this.playTrack(1, -1);
		}

	}

	void updatePositions() {
		for (int k = 0; k < entities.size(); ++k) {
			PathWalker walker = (PathWalker) entities.elementAt(k);
			walker.posX = walker.tilePosX - scrollX;
			walker.posY = walker.tilePosY - cameraY;
		}

		if (activeEntity != null) {
			activeEntity.posX = activeEntity.tilePosX - scrollX;
			activeEntity.posY = activeEntity.tilePosY - cameraY;
		}

		if (unitQueues != null) {
			for (int q = 0; q < unitQueues.length; ++q) {
				if (unitQueues[q] != null) {
					for (int k = 0; k < unitQueues[q].size(); ++k) {
						PathWalker walker = (PathWalker) unitQueues[q].elementAt(k);
						walker.posX = walker.tilePosX - scrollX;
						walker.posY = walker.tilePosY - cameraY;
					}
				}
			}
		}

	}

	void onKeyInput() {
		this.state[0] = this.state[1];
		this.actor.setTrack(this.state[2]);
		this.actor.setPosition(this.viewport[8], this.viewport[9]);
		if (this.autoPlay) {
			if (this.state[1] == 10) {
				this.playTrack(2, -1);
			} else if (this.state[1] != 13 && this.state[1] != 14) {
				if (this.lives == 0) {
					this.playTrack(1, -1);
				} else {
					this.resumeTrack();
				}
			} else {
				this.playTrack(0, -1);
			}
		}

	}

	// 按键位标志对应数字 0-9
	void dispatchKeys() {
		if ((this.viewport[0] & 1) != 0) {
			this.pushDigit(0);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 2) != 0) {
			this.pushDigit(1);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 4) != 0) {
			this.pushDigit(2);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 8) != 0) {
			this.pushDigit(3);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 16) != 0) {
			this.pushDigit(4);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 32) != 0) {
			this.pushDigit(5);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 64) != 0) {
			this.pushDigit(6);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 128) != 0) {
			this.pushDigit(7);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 256) != 0) {
			this.pushDigit(8);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 512) != 0) {
			this.pushDigit(9);
			this.viewport[0] = 0;
		}

	}

	// columnHeights[0..2] 保存输入的数字，columnHeights[3] 为已输入位数
	void pushDigit(int digit) {
		if (this.animStep >= 2) {
			if (this.state[0] == 23) {
				if (this.columnHeights[3] == 2) {
					this.columnHeights[3] = 0;
					this.columnHeights[0] = -1;
					this.columnHeights[1] = -1;
					this.columnHeights[2] = -1;
				}
			} else if (this.columnHeights[3] == 3) {
				this.columnHeights[3] = 0;
				this.columnHeights[0] = -1;
				this.columnHeights[1] = -1;
				this.columnHeights[2] = -1;
			}

			this.columnHeights[this.columnHeights[3]] = digit;
			this.columnHeights[3]++;
		}
	}

	void commitDigits(int row, int col) {
		if (this.columnHeights[2] >= 0) {
			this.digitTable[row][col] = this.columnHeights[0] * 100 + this.columnHeights[1] * 10
					+ this.columnHeights[2];
		} else if (this.columnHeights[1] >= 0) {
			this.digitTable[row][col] = this.columnHeights[0] * 10 + this.columnHeights[1];
		} else if (this.columnHeights[0] >= 0) {
			this.digitTable[row][col] = this.columnHeights[0];
		}

		this.columnHeights[3] = 0;
		this.columnHeights[0] = -1;
		this.columnHeights[1] = -1;
		this.columnHeights[2] = -1;
	}

	void applyInput() {
		int k;
		if (this.state[0] == 25) {
			this.commitDigits(this.selectedIndex, 0);

			for (k = 0; k < 4; ++k) {
				this.boardState[k][11] = this.digitTable[k][0];
			}
		} else if (this.state[0] == 23) {
			if (this.animStep == 2) {
				this.commitDigits(this.selectedIndex, 0);
			} else if (this.animStep == 3) {
				this.commitDigits(this.selectedIndex, 1);
			}

			for (k = 0; k < this.anCounter; ++k) {
				this.achievements[this.codes[k]][5] = this.digitTable[k][0];
				this.achievements[this.codes[k]][6] = this.digitTable[k][1];
			}
		}

	}

	boolean isDistinct() {
		for (int first = 0; first < 4; ++first) {
			for (int second = 0; second < 4; ++second) {
				if (first != second && this.boardState[first][12] == this.boardState[second][12]) {
					return false;
				}
			}
		}

		return true;
	}

	public int layoutText(String text, int maxWidth, int pageHeight, int charSpacing) {
		int pos = 0;
		int line = 1;
		int linesPerPage = pageHeight / (NpcStub.font.getHeight() + 1);
		int lineWidth = 0;
		char current = ' ';
		char next = text.charAt(pos);
		if (this.pageOffsets != null) {
			this.pageOffsets = null;
		}

		this.pageOffsets = new short[20];
		this.pageOffsets[0] = 0;
		this.pageCount = 0;

		try {
			while (pos < text.length()) {
				current = next;
				int charWidth = NpcStub.font.charWidth(current);
				if (pos < text.length() - 1) {
					next = text.charAt(pos + 1);
				}

				if (current == '&') {
					++line;
					lineWidth = 0;
					if (line == linesPerPage + 1) {
						++this.pageCount;
						line = 1;
						this.pageOffsets[this.pageCount] = (short) (pos + 1);
					}
				} else {
					lineWidth += charWidth + charSpacing;
					if (lineWidth + charWidth >= maxWidth && next != '.' && next != ',' && next != '“' && next != '”'
							&& next != '？' && next != '～' && next != ':' && next != '、' && next != '！') {
						++line;
						lineWidth = 0;
						if (line == linesPerPage + 1) {
							++this.pageCount;
							line = 1;
							this.pageOffsets[this.pageCount] = (short) (pos + 1);
						}
					}
				}

				++pos;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + current);
		}

		this.gold = (byte) this.pageCount;
		this.pageCount = 0;
		return pos / linesPerPage;
	}

	public void drawPage(Graphics g, String text, int startX, int startY, int pageWidth, int pageHeight,
			int pageIndex, int charSpacing) {
		int pos = this.pageOffsets[pageIndex];
		int line = 0;
		int linesPerPage = pageHeight / (NpcStub.font.getHeight() + 1);
		int x = startX;
		char current = ' ';
		char next = text.charAt(pos);
		g.setClip(0, 0, this.viewport[4], this.viewport[5]);
		g.setColor(16777215);
		g.setFont(NpcStub.font);

		try {
			while (pos < text.length() && line < linesPerPage) {
				current = next;
				int charWidth = NpcStub.font.charWidth(current);
				if (pos < text.length() - 1) {
					next = text.charAt(pos + 1);
				}

				if (current == '&') {
					++line;
					x = startX;
				} else {
					g.setColor(175, 183, 216);
					g.drawSubstring(text, pos, 1, x, startY + line * (NpcStub.font.getHeight() + 1), 20);
					x += charWidth + charSpacing;
					if (x + charWidth >= pageWidth + startX && next != '.' && next != ',' && next != '“'
							&& next != '”' && next != '？' && next != '～' && next != ':' && next != '、'
							&& next != '！') {
						++line;
						x = startX;
					}
				}

				++pos;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + current);
		}

		g.setColor(255, 255, 255);
		g.setClip(0, 0, this.viewport[4], this.viewport[5]);
		if (pageIndex != this.gold) {
			g.fillTriangle(startX + pageWidth + 1, startY + pageHeight - 10, startX + pageWidth + 7,
					startY + pageHeight - 10, startX + pageWidth + 4, startY + pageHeight);
		}

		if (pageIndex != 0) {
			g.fillTriangle(startX + pageWidth + 4, startY, startX + pageWidth + 1, startY + 10,
					startX + pageWidth + 7, startY + 10);
		}

	}

	public int paginate(String text, int maxWidth, int pageHeight, int charSpacing) {
		int pos = 0;
		int line = 1;
		int linesPerPage = pageHeight / (NpcStub.font.getHeight() + 1);
		int lineWidth = 0;
		char prevChar = ' ';
		char nextChar = text.charAt(pos);

		// 初始化页面数组
		if (this.pageStarts != null) {
			this.pageStarts = null;
		}
		this.pageStarts = new short[20];
		this.pageStarts[0] = 0;
		this.levelTime = 0;

		// 预读取首个字符
		if (pos < text.length() - 1) {
			nextChar = text.charAt(pos + 1);
			pos++;
		}

		try {
			// 主循环处理字符排版
			while (pos < text.length() - 1) {
				prevChar = nextChar;
				int charWidth = NpcStub.font.charWidth(prevChar);

				if (pos < text.length() - 1) {
					nextChar = text.charAt(pos + 1);
				}

				// 处理换行符&
				if (prevChar == '&') {
					line++;
					lineWidth = 0;

					if (line == linesPerPage + 1) {
						this.levelTime++;
						line = 1;
						this.pageStarts[this.levelTime] = (short) (pos + 1);
					}
				} else {
					// 更新行宽
					lineWidth += charWidth + charSpacing;

					// 检查是否需要换行
					if (lineWidth >= maxWidth && nextChar != '。' && nextChar != '，' && nextChar != '“'
							&& nextChar != '”' && nextChar != '？' && nextChar != '～' && nextChar != ':'
							&& nextChar != '、' && nextChar != '！') {

						line++;
						lineWidth = 0;

						if (line == linesPerPage + 1) {
							this.levelTime++;
							line = 1;
							this.pageStarts[this.levelTime] = (short) (pos + 1);
						}
					}
				}
				pos++;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + prevChar);
		}

		// 完成排版处理
		this.bestTime = (byte) this.levelTime;
		this.levelTime = 0;

		return pos / linesPerPage;
	}

	public void drawText(Graphics g, String text, int startX, int startY, int pageWidth, int pageHeight, int pageIndex,
			int charSpacing) {
		int pos = this.pageStarts[pageIndex];
		int line = 0;
		int linesPerPage = pageHeight / (NpcStub.font.getHeight() + 1);
		int x = startX;
		char prevChar = ' ';
		char currentChar = text.charAt(pos);

		// 跳过第一个字符（如果需要）
		if (pageIndex == 0) {
			currentChar = text.charAt(pos + 1);
			pos++;
		}

		g.setFont(NpcStub.font);

		try {
			// 逐字符绘制文本
			while (pos < text.length() && line < linesPerPage) {
				prevChar = currentChar;
				int charWidth = NpcStub.font.charWidth(prevChar);

				if (pos < text.length() - 1) {
					currentChar = text.charAt(pos + 1);
				}

				// 处理换行符&：切换到下一行
				if (prevChar == '&') {
					line++;
					x = startX;
				} else {
					// 绘制当前字符
					g.drawSubstring(text, pos, 1, x, startY + line * (NpcStub.font.getHeight() + 1), 20);

					// 更新X位置
					x += charWidth + charSpacing;

					// 检查是否需要自动换行
					if (x >= pageWidth + startX && currentChar != '。' && currentChar != '，'
							&& currentChar != '“' && currentChar != '”' && currentChar != '？'
							&& currentChar != '～' && currentChar != ':' && currentChar != '、'
							&& currentChar != '！') {

						line++;
						x = startX;
					}
				}

				pos++;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + prevChar);
		}

		// 重置绘制状态
		g.setColor(255, 255, 255);
		g.setClip(0, 0, this.viewport[4], this.viewport[5]);

		if (pageIndex != this.gold) {
		}
	}

	private final void createRecord() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(0);
			byte[] data = bytes.toByteArray();
			this.recordStore.addRecord(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("rmsInit() addRecord error! " + e.getMessage());
		}

		try {
			System.gc();
		} catch (Exception e) {
		}
	}

	private final void loadState(int recordId) {
		try {
			try {
				this.recordStore = RecordStore.openRecordStore("wlwz", true);

				// 检查并确保有足够的记录
				while (this.recordStore.getNumRecords() < 1) {
					this.createRecord();
				}

				byte[] data = this.recordStore.getRecord(recordId);
				if (data != null) {
					try {
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						DataInputStream dis = new DataInputStream(bais);

						for (int i = 0; i < this.boardState.length; i++) {
							for (int j = 0; j < this.boardState[i].length; j++) {
								this.boardState[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.altIcons.length; i++) {
							this.altIcons[i] = dis.readInt();
						}

						for (int i = 0; i < this.stats.length; i++) {
							this.stats[i] = dis.readInt();
						}

						for (int i = 0; i < this.bonuses.length; i++) {
							this.bonuses[i] = dis.readInt();
						}

						for (int i = 0; i < this.ammoValues.length; i++) {
							this.ammoValues[i] = dis.readInt();
						}

						for (int i = 0; i < this.affinity.length; i++) {
							this.affinity[i] = dis.readInt();
						}

						for (int i = 0; i < this.achievements.length; i++) {
							for (int j = 0; j < this.achievements[i].length; j++) {
								this.achievements[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.cooldownTable.length; i++) {
							for (int j = 0; j < this.cooldownTable[i].length; j++) {
								this.cooldownTable[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.ammoTable.length; i++) {
							for (int j = 0; j < this.ammoTable[i].length; j++) {
								this.ammoTable[i][j] = dis.readInt();
							}
						}

						this.score = dis.readInt();
						this.clock = dis.readInt();
						this.chainCount = dis.readInt();

						for (int i = 0; i < this.barValues.length; i++) {
							this.barValues[i] = dis.readInt();
						}

						this.stage = dis.readInt();

						for (int i = 0; i < this.dataTable.length; i++) {
							for (int j = 0; j < this.dataTable[i].length; j++) {
								this.dataTable[i][j] = dis.readInt();
							}
						}

						this.dirty = dis.readBoolean();
						for (int i = 0; i < this.doneFlags.length; i++) {
							this.doneFlags[i] = dis.readBoolean();
						}

						for (int i = 0; i < this.auxData.length; i++) {
							for (int j = 0; j < this.auxData[i].length; j++) {
								this.auxData[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.auxTable.length; i++) {
							for (int j = 0; j < this.auxTable[i].length; j++) {
								this.auxTable[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.timers.length; i++) {
							this.timers[i] = dis.readInt();
						}

						for (int i = 0; i < this.bonusTable.length; i++) {
							this.bonusTable[i] = dis.readInt();
						}

						int extraRecordsLength = dis.readInt();
						this.extraRecords = new int[extraRecordsLength][9];
						for (int i = 0; i < this.extraRecords.length; i++) {
							for (int j = 0; j < this.extraRecords[i].length; j++) {
								this.extraRecords[i][j] = dis.readInt();
							}
						}

						this.blockHeight = dis.readShort();
						this.baseLevel = dis.readByte();

						for (int i = 0; i < this.board.length; i++) {
							for (int j = 0; j < this.board[i].length; j++) {
								this.board[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.buffer.length; i++) {
							this.buffer[i] = dis.readByte();
						}

						dis.close();

						// 重新初始化动画实体
						entities.removeAllElements();
						for (int i = 0; i < 4; i++) {
							PathWalker walker = new PathWalker(5 + i, 5 + i);
							walker.tileFlags = this.boardState[i];

							// 根据状态设置轨道和位置
							switch (walker.tileFlags[7]) {
							case 1:
								walker.setTrack(12);
								walker.setPosition(248, 32);
								break;
							case 2:
								walker.setTrack(12);
								walker.setPosition(96, 48);
								break;
							case 3:
								walker.setTrack(12);
								walker.setPosition(40, 104);
								break;
							case 4:
								walker.setTrack(13);
								walker.setPosition(384, 96);
								break;
							default:
								break;
							}

							walker.setStep(walker.tileFlags[0], walker.tileFlags[0]);
							entities.addElement(walker);
						}

					} catch (IOException e) {
						System.out.println("rmsReadS()stream read Error " + e.getMessage());
					}
				}
			} catch (RecordStoreException e) {
				System.out.println("rmsread() Error " + e.getMessage());
			}
		} finally {
			// 确保记录存储正确关闭
			try {
				this.recordStore.closeRecordStore();
				this.recordStore = null;
				System.gc();
			} catch (Exception e) {
				System.out.println("rms close Error " + e.getMessage());
			}
		}
	}

}
