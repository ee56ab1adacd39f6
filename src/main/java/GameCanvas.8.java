import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

// Per-frame update of the inn staff (waiter, handyman, cook, accountant) and the dialogue they trigger.
public class GameCanvas extends Canvas implements Runnable,PlayerListener{
    static Vector entities = new Vector();
    private final byte dayPhase;
    private final byte mealMode;
    private final byte buttonHeight;
    private final byte keyLeft;
    private int speedLevel=0;
    long startTime;
    private byte fadeLevel;
    static Vector[] unitQueues;

    private byte[] buffer;
    byte actionPhase;
    byte blinkPhase=0;
    boolean dirty2;
    byte dragRow;
    int[][] dishData;
    int[][] gridFlags;
    int[] cooldowns;
    int gotoIndex=0;
    int[][] caseTable;
    boolean paused;
    private short[] dirs;
    boolean soundOn;
    byte fireRate=0;
    byte healthLevel =0;
    byte[] byteBuf;
    byte lastRoll=0;
    int counter;
    byte phase;
    int[] stats;
    int[] ammoValues;
    int[] markers;
    int[][][] cubeTable;
    int currentLevel;
    int[] affinity;
    int currentIndex;
    String[] messageLines;
    byte[] hintFlags;
    RecordStore recordStore;

    void updateCustomers() {
        byte tmp=0;
        if(buffer[0]!=40)
            updateQueueTimers();
        updateUnitQueues();
        for (int i = 0; i < entities.size(); i++) {
            PathWalker waiter = (PathWalker) entities.elementAt(i);
            switch (waiter.tileFlags[7]) {
                case 1://    服务员1
                    switch (waiter.lastFrame[1]) {
                        case 0://    空闲等待
                            if (waiter.direction == 1) {//    向前
                                if ((waiter.lastFrame[0] = findIdleQueue()) != -1 && waiter.tilePosX - 5 <= waiter.routePoints[1][0] && waiter.tilePosX + 5 >= waiter.routePoints[1][0] && waiter.tilePosY - 12 <= waiter.routePoints[1][1] && waiter.tilePosY + 12 >= waiter.routePoints[1][1]) {
                                    waiter.lastFrame[1] = 1;//    若检测到空闲任务状态则前往门口
                                } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {//    若检测到任务完成
                                    if (cubeTable[waiter.lastFrame[0]][0][12] == 0) {//    信号不为1时提示任务完成
                                        if (hintFlags[0] == 1) {//    第二次执行
                                            currentIndex = 0;
                                            messageLines = new String[1];
                                            if(buffer[0]==40&&fireRate==23)
                                                messageLines[0]="1掌柜：逍遥，天魁菜快烧完了，快去厨房拿菜送到客人桌上，请操作一遍！";
                                            else
                                                messageLines[0]="1掌柜：大厨菜都烧完了，这跑堂怎么还那么慢慢吞吞的，快去厨房将菜送上有标记的客人餐桌！";
                                            paginate(messageLines[0], 90, 66, 1);
                                            soundOn = true;
                                            setState(10);
                                            hintFlags[0] = 2;
                                        }
                                        cubeTable[waiter.lastFrame[0]][0][12] = 1;//    将信号写为1，确保不误执行
                                        waiter.lastFrame[2] = 1;//    写入前往厨房信号
                                    }
                                    if (waiter.tilePosX >= waiter.routePoints[10][0] - 8 && waiter.tilePosX <= waiter.routePoints[10][0] + 8 && waiter.tilePosY >= waiter.routePoints[10][1] - 10 && waiter.tilePosY <= waiter.routePoints[10][1] + 10){
                                        waiter.lastFrame[1] = 6;//    到达厨房门口，查询是否可以进入
                                    }

                                }//    检测到空闲任务
                                if (hintFlags[0] == 0 && (waiter.lastFrame[0] = findIdleQueue()) >= 0) {//    新的顾客到来
                                    currentIndex = 0;
                                    messageLines = new String[1];
                                    if(buffer[0]==40&&fireRate==23)
                                        messageLines[0]="1掌柜：逍遥，有客人来时要去门口迎客，等客人入席之后要到客人桌边去点菜，请操作一遍！";
                                    else
                                        messageLines[0] = "1掌柜：跑堂的，门口有客人来还不快去迎客，客人就座之后一定要马上去点菜！注意不要让客人等候太久！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    hintFlags[0] = 1;
                                }
                            } else {//    向后
                                if((waiter.lastFrame[0]=findIdleQueue())!=-1){//    若检测到空闲任务状态
                                    if (((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[5] == 2) {//    任务已至最终状态，等待结账
                                        waiter.setRoute((byte) 1,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY),(byte) 2,(byte) 0);
                                        waiter.lastFrame[1] = 4;
                                    } else {
                                        waiter.lastFrame[1] = 1;
                                        if(waiter.trackIndex==12){
                                            waiter.setRoute((byte) 0,(byte) 1,(byte) 1,(byte) 0);
                                        }else {
                                            if(waiter.tileType<=5)
                                                waiter.setRoute(waiter.tileType,(byte) 1,(byte) 1,(byte) 3);
                                            else
                                                waiter.setRoute(waiter.tileType,(byte) 1,(byte) 1,(byte) 1);
                                        }
                                    }
                                    waiter.pendingStep=1;
                                } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {
                                    setQueueState(waiter.lastFrame[0], 9);
                                    waiter.lastFrame[1]=6;
                                    waiter.setRoute((byte) 0,(byte) 10,(byte) 4,(byte) 0);
                                    waiter.pendingStep=1;
                                }
                            }
                            break;
                        case 1://    等待至最前
                            if (waiter.direction == 1) {
                                if (cubeTable[waiter.lastFrame[0]][0][11] >= waiter.segments[0][0] + 5) {
                                    waiter.segments[0][1]--;
                                } else if (cubeTable[waiter.lastFrame[0]][0][11] <= waiter.segments[0][0] - 1) {
                                    waiter.segments[0][1]++;
                                }
                            }
                            if (waiter.pendingStep==2||waiter.direction==1) {
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep=0;
//                            截取随机话语
                                currentIndex=0;
                                messageLines=new String[1];
                                switch (waiter.mode){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                int rd=GameUtil.randomInt(10);
                                if(cubeTable[waiter.lastFrame[0]][0][2]==3&&GameUtil.randomInt(10)<3)
                                    messageLines[0]=messageLines[0]+"大爷，看你这头白发都白的有个性，快请进！";
                                else if(rd<3)
                                    messageLines[0]=messageLines[0]+"客官里面请！";
                                else if(rd<6)
                                    messageLines[0]=messageLines[0]+"哟，客官，您来啦，里面坐！";
                                else
                                    messageLines[0]=messageLines[0]+"客官，"+(cubeTable[waiter.lastFrame[0]][0][0]-1)+"位，请上坐！";
                                if(messageLines[0]!=null&&messageLines[0].length()>1) {
                                    messageLines[0] = messageLines[0].substring(0, messageLines[0].length());
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                }
                            }//    检测到等待入座
                            break;
                        case 2://    等待点餐
                            setQueueState(waiter.lastFrame[0],1);
                            waiter.lastFrame[1] = 3;
                            stats[6]+= cubeTable[currentLevel].length;
                            break;
                        case 3://    前往餐台取菜
                            if (waiter.pendingStep==0||waiter.direction==1) {
                                placeSprites(waiter.lastFrame[0]);
                                setQueueState(waiter.lastFrame[0], 2);
                                if (waiter.direction != 1) {
                                    waiter.setRoute((byte) 1,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY),(byte) 2,(byte) 0);
                                    waiter.pendingStep=1;
                                }
                            }
                            waiter.lastFrame[1] = 4;
                            break;
                        case 4://    前往账台结账
                            byte src;
                            if(unitQueues[waiter.lastFrame[0]].size()>0) {
                                src = actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY);
                            }else
                                src=-1;
                            if (waiter.pendingStep == 2||(waiter.direction==1&&src>=0&&canPlaceAt(waiter.tilePosX, waiter.tilePosY,src,waiter))) {
                                if(waiter.direction==1) {
                                    if (cubeTable[waiter.lastFrame[0]][0][11] >= waiter.segments[1][0] + 5) {
                                        waiter.segments[1][1]--;
                                    } else if (cubeTable[waiter.lastFrame[0]][0][11] <= waiter.segments[1][0] - 1) {
                                        waiter.segments[1][1]++;
                                    }
                                }
                                setQueueState(waiter.lastFrame[0], 3);
//                            截取随机话语
                                currentIndex=0;
                                messageLines=new String[1];
                                switch (waiter.mode){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                fillSlotRow(waiter.lastFrame[0],cubeTable[currentLevel].length+1,0);
                                String[] wish=new String[4];
                                int[] stalls=new int[gridFlags[waiter.lastFrame[0]].length];//   在每个位置记录有多少排在后面的相同选择
                                int[] checks=new int[gridFlags[waiter.lastFrame[0]].length];//   记录重复状态位置的最终处理
                                int[] marks=new int[gridFlags[waiter.lastFrame[0]].length];
                                for (int j = 0; j < stalls.length; j++) {
                                    if(stalls[j]!=-1) {
                                        stalls[j]++;//    自己应计数
                                        for (int k = j + 1; k < stalls.length; k++) {
                                            if(stalls[k]!=-1&&gridFlags[waiter.lastFrame[0]][j]==gridFlags[waiter.lastFrame[0]][k]) {//    有相同项则叠加
                                                stalls[j]++;
                                                stalls[k]=-1;//    置无用
                                            }
                                        }
                                    }
                                }
                                if(hasSellingItems()){
                                    for (int j = 0; j < stalls.length; j++) {
                                        if(stalls[j]>0){
                                            if(wish[0]==null)
                                                wish[0]=""+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                            else
                                                wish[0]=wish[0]+"、"+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                        }
                                    }
                                }
                                for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                    if(hasSellingItems()) {
                                        if(dishData[gridFlags[waiter.lastFrame[0]][j]][6]==0){//    未卖，记录未售菜品
                                            for (int k = j + 1; k < marks.length; k++) {//    将相同项置无用
                                                if(marks[k]!=-1&&gridFlags[waiter.lastFrame[0]][j]==gridFlags[waiter.lastFrame[0]][k]) {
                                                    marks[k]=-1;
                                                }
                                            }
                                            if (marks[j] != -1) {
                                                if (wish[1] == null)
                                                    wish[1] = dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                else
                                                    wish[1] = wish[1] + "、" + dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                            }
                                            gridFlags[waiter.lastFrame[0]][j]=pickRandomUnitIndex(1);//    点特价菜
//                                            特价菜重复项记录
                                            if(j>0)
                                                for (int k = j - 1; k >= 0; k--) {
                                                    if(checks[k]==0&&dishData[gridFlags[waiter.lastFrame[0]][j]][8]==dishData[gridFlags[waiter.lastFrame[0]][k]][8])
                                                        checks[j]=2;
                                                }
                                            if(checks[j]==0) {//    未售且不为前段重复项
                                                if(wish[2]==null){
                                                    wish[2]=dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }else {
                                                    wish[2]=wish[2]+"、"+dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }
                                            }
                                        }else {
                                            checks[j]=1;//    售卖标记
                                        }
                                        consumeSlot(waiter.lastFrame[0],j);//    点菜事件
                                    }else {
                                        if(dishData[gridFlags[waiter.lastFrame[0]][j]][6]==0) {//    未售则撤菜
                                            gridFlags[waiter.lastFrame[0]][j] = -1;
                                        }
                                    }
                                }//    排除重复选择
                                if(hasPositiveSlot(waiter.lastFrame[0])&&hasNegativeSlot(waiter.lastFrame[0])){
//                                  两个选择却包含有售卖和未售
                                    wish[1]=null;
                                    byte sco=0;
                                    for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                        if(gridFlags[waiter.lastFrame[0]][j]>=0){
                                            for (int k = j + 1; k < gridFlags[waiter.lastFrame[0]].length; k++) {
                                                if(gridFlags[waiter.lastFrame[0]][j]==gridFlags[waiter.lastFrame[0]][k])
                                                    gridFlags[waiter.lastFrame[0]][k]=-1;//    排除重复项，之后剩余的菜均未售
                                            }
                                            if(wish[1]==null)
                                                wish[1]=dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                            else
                                                wish[1]=wish[1]+"、"+dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                        }else
                                            sco++;
                                    }
                                    messageLines[0] = messageLines[0] + "对不起，您要的是" +wish[0]+"，但目前只有"+wish[1] + "了，请稍等！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    waiter.lastFrame[1]=10;
                                    if(sco>0){
                                        cubeTable[waiter.lastFrame[0]][0][10] = 2;//    矫正菜品情况
                                        for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                            if(gridFlags[waiter.lastFrame[0]][j]>=0){
                                                dishData[gridFlags[waiter.lastFrame[0]][j]][6]++;
                                                dishData[gridFlags[waiter.lastFrame[0]][j]][7]--;
                                            }
                                        }
                                        setQueueState(waiter.lastFrame[0],8);
                                    }else {
                                        cubeTable[waiter.lastFrame[0]][0][10] = 1;
                                        setQueueHealth(waiter.lastFrame[0],computeQueueIncome(waiter.lastFrame[0]));}
                                    healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                                    ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]=2;
                                }else {
                                    if (wish[1] != null) {//    检测到选错菜
                                        messageLines[0] = messageLines[0] + "真不好意思，您点的是" + wish[0]+"，但"+wish[1]+"没有多余的了，改上" +wish[2] + "吧！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        setQueueHealth(waiter.lastFrame[0], computeQueueIncome(waiter.lastFrame[0]));
                                        waiter.lastFrame[1]=10;
                                        cubeTable[waiter.lastFrame[0]][0][10] = 1;
                                        healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                                        ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]=2;
                                    } else {
                                        if(wish[0]==null){
                                            setQueueState(waiter.lastFrame[0],8);
                                            messageLines[0] = messageLines[0] + "对不起客官，您要的菜没有了，请下次光临！" ;
                                            waiter.lastFrame[1]=10;
                                            cubeTable[waiter.lastFrame[0]][0][10] = 2;
                                            healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                                            ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]=2;
                                        }else {
                                            wish[0]=null;
                                            for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                                if(gridFlags[waiter.lastFrame[0]][j]==findBestStall()){
                                                    wish[3]=dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }else if(stalls[j]>0){
                                                    if(wish[0]==null)
                                                        wish[0]=""+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                    else
                                                        wish[0]=wish[0]+"、"+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }
                                            }
                                            if(wish[3] !=null){//    可供推荐
                                                messageLines[0] = messageLines[0] + wish[0]+"，再来一份" +wish[3] + "吧，是我们的特价菜，菜马上就来！" ;
                                            }else if(GameUtil.randomInt(10)<7){
                                                messageLines[0] = messageLines[0] + wish[0]+"，客官稍等，菜马上就来！" ;
                                            }else
                                                messageLines[0] = messageLines[0] + "客官，您点的是" +wish[0] + "，请稍等片刻！" ;
                                            setQueueHealth(waiter.lastFrame[0], computeQueueIncome(waiter.lastFrame[0]));
                                            waiter.lastFrame[1] = 5;
                                        }
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        waiter.pendingStep = 0;
                                    }
                                }//    预期数等于可卖数但应有未售项，检测所售菜品与所点不符
                            }
                            break;
                        case 5://    点餐事件
                            if(cubeTable[waiter.lastFrame[0]][0][10]!=0) {
                                cubeTable[waiter.lastFrame[0]][0][10] = 0;
                                healthLevel=0;
                            }//    无错误菜品的情况
                            setQueueState(waiter.lastFrame[0], 4);
                            if (waiter.direction==1) {
                                waiter.lastFrame[1] = 0;
                            } else {
                                if ((waiter.lastFrame[0] = findIdleQueue()) != -1) {//    寻找空闲状态
                                    waiter.lastFrame[1] = 1;
                                    if(waiter.tileSubtype<=5)
                                        waiter.setRoute(waiter.tileSubtype,(byte) 1,(byte) 1,(byte) 3);
                                    else
                                        waiter.setRoute(waiter.tileSubtype,(byte) 1,(byte) 1,(byte) 1);
                                    waiter.pendingStep=1;
                                } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {//    寻找完成状态
                                    setQueueState(waiter.lastFrame[0], 9);
                                    waiter.setRoute(waiter.tileSubtype,(byte) 10,(byte) 4,(byte) 1);
                                    waiter.pendingStep=1;
                                    waiter.lastFrame[1]=6;
                                } else{
                                    waiter.lastFrame[1] = 0;
                                    if(waiter.tileSubtype<=5)
                                        waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 3);
                                    else
                                        waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 2);
                                }//    没有空闲也没有完成则前往等待点
                            }//    检测到点餐
                            break;
                        case 6://    尝试进入厨房
                            if (waiter.direction==1){
                                setQueueState(waiter.lastFrame[0], 5);//    此任务改为取菜状态
                                waiter.lastFrame[1]=7;
                                break;
                            }else if (waiter.pendingStep == 2) {//    目的地
                                setQueueState(waiter.lastFrame[0], 5);
                                if(unitQueues[waiter.lastFrame[0]].size()>0) {
                                    waiter.setRoute((byte) 10,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY),(byte) 5,(byte) 10);
                                    waiter.pendingStep = 1;//    前往取菜点等待
                                    waiter.lastFrame[1]=7;
                                }else {
                                    waiter.pendingStep = 0;
                                    waiter.lastFrame[1] = 8;//    待下单
                                    waiter.tileSubtype=5;
                                }
                            }
                            break;
                        case 7://    前往厨房
                            if(unitQueues[waiter.lastFrame[0]].size()>0)
                                tmp=actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY);
                            else
                                tmp=-1;
                            if(unitQueues[waiter.lastFrame[0]].size()<=0){//    取菜事件状态不稳定修正
                                waiter.pendingStep=0;
                                if(waiter.direction==1) {
                                    waiter.lastFrame[1] = 0;//    等有任务再说
                                    waiter.lastFrame[2] = 0;//    重置厨房信号
                                }else {
                                    waiter.tileType=5;
                                    waiter.lastFrame[1]=8;//    等会儿再探
                                }
                                waiter.mapPhaseFromMode();
                                break;
                            }
                            if (waiter.pendingStep == 2||(waiter.direction==1&&canPlaceAt(waiter.tilePosX, waiter.tilePosY, tmp,waiter))) {//    目的地
                                if(waiter.direction==1) {
                                    if (cubeTable[waiter.lastFrame[0]][0][11] >= waiter.segments[2][0] + 10) {
                                        waiter.segments[2][1]--;
                                    } else if (cubeTable[waiter.lastFrame[0]][0][11] <= waiter.segments[2][0] - 1) {
                                        waiter.segments[2][1]++;
                                    }
                                    waiter.lastFrame[1] = 0;//    等有任务再说
                                    waiter.lastFrame[2] = 0;//    重置厨房信号
                                }else
                                    waiter.lastFrame[1]=8;//    待下单
                                setQueueState(waiter.lastFrame[0], 6);
                                waiter.pendingStep = 0;
                                if (buffer[0] == 40&&fireRate==23) {
                                    fireRate=24;
                                    messageLines=new String[1];
                                    messageLines[0]="1掌柜：逍遥，你今天的任务完成了，以后就按照这样好好做！其他人也一样可以在未时之前通过指示来进行各自操作，如果中途停止的话就退出指示！";
                                    currentIndex=0;
                                    paginate(messageLines[currentIndex],90,66,1);
                                    setState(10);
                                }
                            }
                            break;
                        case 8:
                            if((waiter.lastFrame[0]=findIdleQueue())!=-1) {
                                waiter.lastFrame[1] = 1;
                                if (waiter.tileSubtype<=5)
                                    waiter.setRoute(waiter.tileSubtype, (byte) 1, (byte) 1, (byte) 3);
                                else
                                    waiter.setRoute(waiter.tileSubtype, (byte) 1, (byte) 1, (byte) 1);
                                waiter.pendingStep = 1;
                            } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {//    寻找完成状态
                                setQueueState(waiter.lastFrame[0], 9);
                                waiter.lastFrame[1] = 6;
                                waiter.setRoute(waiter.tileSubtype,(byte) 10,(byte) 4,(byte) 1);
                                waiter.pendingStep = 1;
                            } else{
                                waiter.lastFrame[1] = 0;
                                if(waiter.tileSubtype<=5)
                                    waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 3);
                                else
                                    waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 2);
                            }//    没有空闲也没有完成则前往等待点
                            break;
                        case 9://    完成整个流程
                            if(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[5]==8) {
                                cooldowns[((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]] = 0;
                                caseTable[((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]][0] = 0;
                                unitQueues[waiter.lastFrame[0]].removeAllElements();//    移除任务队列
                            }
                            if(waiter.direction==1) {
                                waiter.lastFrame[1] = 0;//    等有任务再说
                            }else
                                waiter.lastFrame[1]=8;//    待下单
                            healthLevel=0;
                            break;
                        case 10:
                            currentIndex=0;
                            messageLines=new String[1];
                            int rd=GameUtil.randomInt(10);
                            switch (cubeTable[waiter.lastFrame[0]][0][10]){
                                case 1:
                                    if(rd<3)
                                        messageLines[0]="0好不好吃啊，那就试试看吧！";
                                    else if(rd<5)
                                        messageLines[0]="0真遗憾,那就尝试一下吧！";
                                    else if(rd<7)
                                        messageLines[0]="0这么不巧阿,味道要好一点哦！";
                                    else
                                        messageLines[0]="0算了，不过要烧得好吃点！";
                                    waiter.lastFrame[1] = 5;
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    break;
                                case 2:
                                    if(rd<4)
                                        messageLines[0]="0什么客栈啊，连菜都没有！";
                                    else if(rd<7)
                                        messageLines[0]="0吃的都没有，还开什么店！";
                                    else
                                        messageLines[0]="0这客栈怎么这么差，菜也没有！";
                                    waiter.lastFrame[1] = 9;
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    break;
                            }
                            break;
                    }
                    break;
                case 2://    杂役2
                    switch(waiter.lastFrame[1]) {
                        case 0://    等待有事
                            waiter.paused = false;
                            if(waiter.direction==1){
                                if(hintFlags[1]==0){
                                    currentIndex=0;
                                    messageLines=new String[1];
                                    messageLines[0]="1掌柜：客栈不干净的时候，你要不断的清扫才可能保持干净！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    hintFlags[1]=1;
                                }
                                waiter.lastFrame[1]=1;
                            }else {
                                if ((affinity[0] > 0 && GameUtil.randomInt(100) < 1) || (affinity[0] == 0 && GameUtil.randomInt(100) < 10)||(affinity[0] < 0 && GameUtil.randomInt(100) < 20)) {//    游走
                                    waiter.lastFrame[1] = 1;
                                    waiter.setRoute((byte) 14, (byte) 15, (byte) 8,(byte) 6);
                                }
                            }if ((waiter.lastFrame[0] = findActiveCaseIndex())!=-1) {//    发现某表已用待清理
                                    waiter.chooseRoute(actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]));
                                    waiter.paused = true;
                                    waiter.lastFrame[1] = 2;
                            }
                            break;
                        case 1://    休闲
                            if ((waiter.lastFrame[0] = findActiveCaseIndex())!=-1) {//    发现某表已用待清理
                                waiter.chooseRoute(actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]));
                                if(waiter.direction==1) {
                                    waiter.segments[2][1] = 0;//    重置计数
                                    if(hintFlags[1]==1){
                                        currentIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：杂役，快去收拾空盘，只有及时清理桌子才能保证客流！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        hintFlags[1]=2;
                                    }
                                }
                                waiter.lastFrame[1]=2;
//                                前往该表处
                            }else{
                                if(waiter.tilePosX==waiter.routePoints[14][0]&&waiter.tilePosY==waiter.routePoints[14][1]&&waiter.trackIndex==12){
                                    waiter.lastFrame[1]=0;
                                }
                            }
                            break;
                        case 2:
                            if(waiter.direction==1) {
                                tmp=actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]);
                                waiter.segments[2][1]++; }
                            if (waiter.direction==1&&tmp>=0){
                                if (canPlaceAt(waiter.tilePosX,waiter.tilePosY,tmp,waiter)){
                                    if(waiter.segments[2][1]>= waiter.segments[0][0] +5){
                                        waiter.segments[0][1]--;
                                    }else if(waiter.segments[2][1]<=waiter.segments[0][0]-1){
                                        waiter.segments[0][1]++;
                                    }
                                    waiter.segments[2][1]=0;
                                    waiter.lastFrame[1]=3;
                                }
                            }else if(waiter.progress==3){
                                waiter.lastFrame[1]=3;
                            }
                            break;
                        case 3://    清理桌面
                            cooldowns[waiter.lastFrame[0]]=0;//    表主条目归零
                            caseTable[waiter.lastFrame[0]][0]=0;//    桌台主条目状态数据
                            if(waiter.direction==1)
                                waiter.lastFrame[1]=1;
                            else
                                waiter.lastFrame[1]=4;
                            break;
                        case 4://    返回
                            if (waiter.progress>3&&(waiter.lastFrame[0] = findActiveCaseIndex())!=-1) {
                                waiter.chooseRouteSide(actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]));
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep=1;
//                                回头清理
                            } else {
                                if (waiter.progress==0) {
                                    waiter.lastFrame[1] = 1;
                                }
                            }
                            break;
                    }
                    break;
                case 3://    大厨3
                    switch (waiter.lastFrame[1]) {
                        case 0://    等待
                            if ((waiter.lastFrame[0] = findAttackingQueue()) != -1) {
                                waiter.setRoute((byte) 11, (byte) 12, (byte) 6,(byte) 3);
                                waiter.lastFrame[1] = 1;
                                if(waiter.direction==1) {
                                    waiter.segments[2][1] = 0;
                                    waiter.segments[1][1] = 0;
                                    if(hintFlags[2]==0){
                                        currentIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：大厨赶快不断的按5键，这样菜才烧得又快又好！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        hintFlags[2]=1;
                                    }
                                }
                            }//    任务队列判断并前往
                            break;
                        case 1://    前往锅具工作
                            if(waiter.direction==1) {
                                waiter.segments[2][1]++;
                            }
                            if (unitQueues[waiter.lastFrame[0]].size() <= 0) {//    所有任务均被移除
                                waiter.setRoute((byte) 12, (byte) 11, (byte) 6,(byte) 2);
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep = 1;
                                waiter.segments[0][1]--;
                                waiter.segments[1][1] = 0;
                                waiter.segments[2][1] = 0;
                            } else if ((waiter.direction==0&&isQueueExpired(waiter.lastFrame[0]))||(waiter.direction==1&&waiter.segments[1][1] >= cubeTable[waiter.lastFrame[0]][0][6]/3)) {
//                                完成或计数达到订单的三分之一
                                if (waiter.direction==1) {
                                    if(waiter.segments[2][1]>cubeTable[waiter.lastFrame[0]][0][6])
                                        waiter.segments[0][1]--;
                                    else if(waiter.segments[2][1]<cubeTable[waiter.lastFrame[0]][0][6])
                                        waiter.segments[0][1]++;
                                    if(unitQueues[waiter.lastFrame[0]].size()>0)
                                        ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[6] = -1;
                                    waiter.segments[1][1] = 0;
                                    waiter.segments[2][1]=0;
                                }
                                waiter.setRoute((byte) 12, (byte) 11, (byte) 6,(byte) 2);
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep=1;
                            }
                            break;
                        case 2://    前往灶前待命
                            if (waiter.pendingStep == 2) {
                                waiter.lastFrame[1] = 0;
                                waiter.pendingStep = 0;
                                setQueueState(waiter.lastFrame[0], 9);
                            }
                            break;
                    }
                    break;
                case 4://    账房4
                    switch(waiter.lastFrame[1]) {
                        case 0:
                            if ((waiter.lastFrame[0] = findBillingQueue()) != -1) {
                                setQueueState(waiter.lastFrame[0], 7);
                                waiter.lastFrame[1] = 1;
                                if (waiter.direction==1) {
                                    waiter.segments[1][1] = 0;
                                    if(hintFlags[3]==0){
                                        currentIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：账房快去结账，在结完账之后一定要回到柜台把钱放好！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        hintFlags[3]=1;
                                    }
                                }else {
                                    waiter.setRoute((byte) 13,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY), (byte) 7,(byte) 0);
                                    waiter.pendingStep = 1;
                                }
                                if(buffer[0]==40){
                                    dirty2=true;
                                    dragRow=1;
                                }
                            }
                            break;
                        case 1://    前往账台结账
                            if(unitQueues[waiter.lastFrame[0]].size()>0)
                                tmp=actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY);
                            else
                                tmp=-1;
                            if(waiter.direction==1)
                                waiter.segments[1][1]++;
                            if (waiter.pendingStep == 2||(waiter.direction==1&&tmp>=0&&canPlaceAt(waiter.tilePosX, waiter.tilePosY,tmp,waiter))) {
                                waiter.lastFrame[1] = 5;
                                waiter.pendingStep = 0;
//                            截取随机话语
                                currentIndex=0;
                                messageLines=new String[1];
                                switch (waiter.mode){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                int wish=0;
                                for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++){
                                    if(gridFlags[waiter.lastFrame[0]][j]>=0)
                                        wish= wish + dishData[gridFlags[waiter.lastFrame[0]][j]][5];
                                }
                                stats[2]=stats[2]+wish;//    本日利润数
                                stats[0]=stats[0]+wish;//    净值记录
                                int rd=GameUtil.randomInt(10);
                                if(rd<6)
                                    messageLines[0]=messageLines[0]+"一共"+wish+"文钱，多谢客官，客官慢走！";
                                else if(rd<8)
                                    messageLines[0]=messageLines[0]+"一共"+wish+"文钱，下次再来我给你们优惠啊！";
                                else
                                    messageLines[0]=messageLines[0]+"客官很久没来啦，有空常来坐坐呀，共"+wish+"文钱，慢走！";
                                paginate(messageLines[0], 90, 66, 1);
                                soundOn = true;
                                setState(10);
                                if(unitQueues!=null&&unitQueues[waiter.lastFrame[0]].size()>0)
                                    healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                            }
                            break;
                        case 2:
                            waiter.lastFrame[1] = 3;
                            if (waiter.direction!=1) {
                                waiter.setRoute(waiter.tileSubtype,(byte) 13,(byte) 7,(byte) 3);
                                waiter.pendingStep = 1;
                            }
                            healthLevel=0;
                            break;
                        case 3:
                            if(waiter.direction==1) {
                                waiter.segments[1][1]++;
                            }
                            if (waiter.pendingStep == 2||(waiter.direction==1&&(waiter.tilePosX >= waiter.routePoints[13][0] - waiter.stepX - 8 && waiter.tilePosX <= waiter.routePoints[13][0] + waiter.stepX + 8 && waiter.tilePosY >= waiter.routePoints[13][1] - waiter.stepY - 10 && waiter.tilePosY <= waiter.routePoints[13][1] + waiter.stepY + 10))) {
                                if(waiter.direction==1) {
                                    if(waiter.segments[1][1]>=waiter.segments[0][0]+5)
                                        waiter.segments[0][1]--;
                                    else if(waiter.segments[1][1]<=waiter.segments[0][0]-1)
                                        waiter.segments[0][1]++;
                                    waiter.segments[1][1] = 0;
                                }
                                waiter.lastFrame[1] = 0;
                                waiter.pendingStep = 0;
                                if (buffer[0] == 40&&fireRate==9) {
                                    fireRate=10;
                                    loadTextRange(91,1);
                                    currentIndex=0;
                                    paginate(messageLines[currentIndex],90,66,1);
                                    setState(10);
                                }
                            }
                            break;
                        case 4://    退出对话
                            currentIndex = 0;
                            messageLines = new String[1];
                            GameUtil.randomInt(10);
                            if(unitQueues!=null&&unitQueues[waiter.lastFrame[0]].size()>0) {
                                switch (((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]) {
                                    case 1:
                                        switch (lastRoll) {
                                            case 0:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0跑堂还不错嘛！";
                                                else
                                                    messageLines[0] = "0这里的服务还不赖！";
                                                break;
                                            case 1:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0味道还可以，下次再来！";
                                                else
                                                    messageLines[0] = "0这里的厨子手艺不错啊！";
                                                break;
                                            case 2:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0这账房真会说话！";
                                                else
                                                    messageLines[0] = "0哟，收账动作挺快嘛！";
                                                break;
                                            case 3:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0这家客栈真是不错！";
                                                else
                                                    messageLines[0] = "0这家客栈价格真公道，以后再来！";
                                                break;
                                            case 4:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0这里的环境挺好的！";
                                                else
                                                    messageLines[0] = "0杂役真够勤快！";
                                                break;
                                            default:
                                                messageLines[0] = "0酒足饭饱之后果然心情舒畅，哈哈！";
                                                for (int j = 0; j < byteBuf.length; j++) {
                                                    byteBuf[j] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                    case 2:
                                        switch (lastRoll) {
                                            case 0:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0跑堂动作不太利索！";
                                                else
                                                    messageLines[0] = "0这里的服务不怎么样！";
                                                break;
                                            case 1:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0这儿的菜烧得真难吃！";
                                                else
                                                    messageLines[0] = "0看来这厨子手艺不行，味道太差！";
                                                break;
                                            case 2:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0收账都这么慢，下次不来了！";
                                                else
                                                    messageLines[0] = "0这账怎么算的，真是的！";
                                                break;
                                            case 3:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0什么客栈啊，这么贵！";
                                                else
                                                    messageLines[0] = "0这客栈价格不太公道！";
                                                break;
                                            case 4:
                                                if (GameUtil.randomInt(2) == 0)
                                                    messageLines[0] = "0这里环境太差，吃的不开心！";
                                                else
                                                    messageLines[0] = "0这里卫生条件不太好！";
                                                break;
                                            default:
                                                messageLines[0] = "0希望下次来贵客栈都有所提高！";
                                                for (int j = 0; j < byteBuf.length; j++) {
                                                    byteBuf[j] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                if (unitQueues != null && unitQueues[waiter.lastFrame[0]].size() > 0 && ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9] > 0) {
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                }
                            }
                            waiter.lastFrame[1]=2;
                            break;
                        case 5:
                            waiter.lastFrame[1]=4;
                            if(unitQueues!=null&&unitQueues[waiter.lastFrame[0]].size()>0&&((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[5]<10)
                                setQueueState(waiter.lastFrame[0],10+speedLevel);
                            break;
                    }
                    break;
            }
        }
    }

}
