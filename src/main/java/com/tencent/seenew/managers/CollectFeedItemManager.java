/*
 * Collects per-item view time for feed lists, grouped by an integer page type, and batches it into
 * read events sent over SSO. postEventStart stamps an item's start and marks it collecting (state
 * 3), and postEventEnd closes that slice, adding an exposure and whole seconds read when it lasted
 * over one second. Once a type holds more than three items, postEventEnd interrupts the type,
 * sends items in state 1 or 2 with more than three seconds read, and puts an empty list in its
 * place. interrupt and resume move items between state 3 and state 2 as pages or the whole app go
 * to the background and back, and each server reply resumes its type.
 */
package com.tencent.seenew.managers;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventReq;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventRsp;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.seenew.ssomodel.WNSExt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CollectFeedItemManager {
    private static CollectFeedItemManager INSTANCE;

    // 缓存采集event数据
    private LinkedHashMap<Integer, ArrayList<ReadEventItem>> typeMap = new LinkedHashMap<>();

    /**
     * Types in first-seen order, appended only when findReadEventItem creates a type's list;
     * entries stay after a list is emptied, so interruptAll and resumeAll still visit them.
     */
    private List<Integer> typeList = new ArrayList<>();

    /**
     * EXPOSUER_INTERVAL is compared with slice lengths in milliseconds; READ_MIN_INTERVAL is
     * compared with read_time, which postEventEnd accumulates in whole seconds.
     */
    private long EXPOSUER_INTERVAL = 1000;
    private long READ_MIN_INTERVAL = 3;

    private CollectFeedItemManager() {
    }

    public static synchronized CollectFeedItemManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CollectFeedItemManager();
        }
        return INSTANCE;
    }



    /**
     * Get-or-create: returns the item with a matching id, or else appends a new item with only its
     * id set. This never returns null.
     */
    private ReadEventItem findReadEventItem(int type, String id) {
        if (typeMap.containsKey(type)) {
            ArrayList<ReadEventItem> itemList = typeMap.get(type);
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).id.equals(id)) {
                    return itemList.get(i);
                }
            }
            ReadEventItem itemTemp = new ReadEventItem();
            itemTemp.id = id;
            itemList.add(itemTemp);
            return itemTemp;
        } else {
            typeList.add(type);
            ArrayList<ReadEventItem> itemList = new ArrayList<>();
            ReadEventItem itemTemp = new ReadEventItem();
            itemTemp.id = id;
            itemList.add(itemTemp);
            typeMap.put(type, itemList);
            return itemTemp;
        }
    }

    public synchronized void postEventStart(int type, String id) {
        ReadEventItem readEventItem = this.findReadEventItem(type, id);
        // Calling this again on an item already in state 3 restarts its clock, so the open slice
        // is discarded.
        readEventItem.startTime = System.currentTimeMillis();
        readEventItem.collectState = 3;
        readEventItem.from_type = this.getFromType(type);
        readEventItem.type = 201;
    }

    /**
     * Page type 2 maps to from_type 3, type 1 maps to 4, and any other type, for example 0, maps
     * to 1.
     */
    private int getFromType(int type) {
        int from_type = 1;
        if (type == 2) {
            from_type = 3;
        }else if (type == 1) {
            from_type = 4;
        }

        return from_type;
    }

    // 需要把Item的某次start-end的区间数据加到READ与Exposuer中
    public synchronized void postEventEnd(int type, String id) {
        // 单次滑动时间间隔太短（<1s），该次曝光无效
        if (typeMap.containsKey(type)) {
            ArrayList<ReadEventItem> itemTempList = typeMap.get(type);
            int count = 0;
            // Only the first item with this id is closed; the break below ends the scan.
            while (count < itemTempList.size()) {
                if (itemTempList.get(count).id.equals(id)) {
                    itemTempList.get(count).collectState = 1;
                    itemTempList.get(count).endTime = System.currentTimeMillis();
                    // Example: a start of 10000 and an end of 12500 give a slice of 2500 ms, which
                    // is over 1000, so exposuer_times goes up by 1 and read_time by 2; the integer
                    // division drops the remaining 500 ms.
                    long slideTime = itemTempList.get(count).endTime - itemTempList.get(count).startTime;
                    if (slideTime > EXPOSUER_INTERVAL) {
                        itemTempList.get(count).exposuer_times++;
                        itemTempList.get(count).read_time += (slideTime / 1000);
                        // 更保险初始化开始时间
                        itemTempList.get(count).startTime = 0;
                        itemTempList.get(count).endTime = 0;
                    } else if (itemTempList.get(count).exposuer_times == 0) {
                        // A slice of 1000 ms or less removes an item with no earlier exposure;
                        // otherwise only this slice is dropped.
                        itemTempList.remove(count);
                    } else {
                        itemTempList.get(count).startTime = 0;
                        itemTempList.get(count).endTime = 0;
                    }
                    break;
                }
                count++;
            }
            typeMap.put(type, itemTempList);
        }

        //  缓存事件的个数大于3个，将上报的items封装上报事件集合，封装后，将已经上报的数据，清空，否则每次都过重
        if (typeMap.containsKey(type)) {
            ArrayList<ReadEventItem> itemTempList = typeMap.get(type);
            // Sends items at state 1 or 2 after interrupt whose read_time is over 3 seconds.
            // The list is replaced by an empty one either way, so items not sent are dropped.
            if (itemTempList.size() > 3) {
                // interrupt closes any open state-3 slice and sets every item to state 2, so items
                // that are still open also pass the filter below.
                this.interrupt(type);
                // interrupt calls back into this method, and that nested call can already have
                // reported and replaced this type's list. When the stored list is no longer this
                // one, return so the old items are not reported twice.
                if (typeMap.get(type) != itemTempList) {
                    return;
                }
                ArrayList<ReadEventItem> reportList = new ArrayList<>();
                for (ReadEventItem tempItem : itemTempList) {
                    if (tempItem.collectState == 1 || tempItem.collectState == 2) {
                        // read_time is in whole seconds: an item with 3 seconds is skipped and one
                        // with 4 seconds is reported.
                        if (tempItem.read_time > READ_MIN_INTERVAL) {
                            reportList.add(tempItem);
                        }
                    }
                }
                // The empty list is stored before the upload, so items posted from now on start a
                // fresh batch.
                typeMap.put(type, new ArrayList<>());
                this.toReport(type, reportList);
            }
        }
    }

    /**
     * For the first item with this id, skips it when either timestamp is 0. Otherwise a slice over
     * 1000 ms adds an exposure and whole seconds, clears both times and goes on scanning for
     * further items with the same id; anything else ends the scan.
     */
    private synchronized void handleItem(String id, int type, ArrayList<ReadEventItem> itemList) {
        for (ReadEventItem tempItem : itemList) {
            if (tempItem.id.equals(id)) {
                if (tempItem.endTime == 0 || tempItem.startTime == 0) break;
                long slideTime = tempItem.endTime - tempItem.startTime;
                if (slideTime > EXPOSUER_INTERVAL) {
                    tempItem.exposuer_times++;
                    if (slideTime > READ_MIN_INTERVAL) {
                        tempItem.read_time += (slideTime / 1000);
                        tempItem.startTime = 0;
                        tempItem.endTime = 0;
                        typeMap.put(type, itemList);
                        continue;
                    }
                }
                break;
            }
        }
    }

    // 每个不同page切换时，打断该page的某个item正在收集的时间，下次切换回来继续start item
    public void interrupt(int type) {
        ArrayList<ReadEventItem> itemTempList = typeMap.get(type);
        if (itemTempList != null) {
            for (int i = 0; i < itemTempList.size(); i++) {
                // Only an item still collecting (state 3) has an open slice to close; after the
                // first such item is found, every item in the list is set to state 2.
                if (itemTempList.get(i).collectState == 3) {
                    this.postEventEnd(type, itemTempList.get(i).id);
                    // 改变所有items的状态
                    for (int j = 0; j < itemTempList.size(); j++) {
                        // Every item is marked, including those already ended in state 1, so
                        // resume restarts them all and the report filter in postEventEnd accepts
                        // them.
                        itemTempList.get(j).collectState = 2;
                    }
                }
            }
        }
    }


    // 当整个程序切到后台时,解除所有记录
    public void interruptAll() {
        for (Integer type : typeList) {
            this.interrupt(type);
        }
    }

    // 每个page切回前台，找到之前打断的item，重新开始收集时间
    public void resume(int type) {
        ArrayList<ReadEventItem> itemTempList = typeMap.get(type);
        if (itemTempList != null) {
            for (int i = 0; i < itemTempList.size(); i++) {
                // Each interrupted item is looked up again by id and gets a new start time and
                // state 3, so no duplicate entry is created.
                if (itemTempList.get(i).collectState == 2) {
                    this.postEventStart(type, itemTempList.get(i).id);
                }
            }
        }
    }

    // 当整个程序切换到前台时，恢复中断的采集记录
    public void resumeAll() {
        for (Integer type : typeList) {
            this.resume(type);
        }
    }

    //移除指定元素
    private void removeItem(int type, ReadEventItem item) {
        if (typeMap.containsKey(type)) {
            typeMap.get(type).remove(item);
        }
    }

    // 封装完成，上报events
    private void toReport(final int typeId, ArrayList<ReadEventItem> event_list) {
        // 经过上面的循环后，要是满足条件的event_list size>0,直接上报，否则不做任何处理
        if (event_list != null && event_list.size() > 0) {
            CollectFeedsReadEventReq req = new CollectFeedsReadEventReq();
            req.event_list = event_list;
            // The uid is read when the report is built, and is "" when no account ticket is
            // loaded.
            req.uid = AccountManager.getInstance().getAccount();
            this.uploadCollectEvent(typeId, req);
        }
    }

    // 上报
    private void uploadCollectEvent(final int typeId, CollectFeedsReadEventReq req) {
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.EventCollectServer.EventCollectObj",
                "CollectFeedsReadEvent", req, CollectFeedsReadEventRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct oriJce, WNSExt wnsExtInfo, Object extra) {
                        // On any reply this restarts the state-2 items of the type; postEventEnd
                        // has already replaced the reported list with an empty one, so only items
                        // posted since then are affected.
                        CollectFeedItemManager.this.resume(typeId);
                    }

                    @Override
                    public int getRequestId() {
                        // Every upload uses the constant request id 0.
                        return 0;
                    }
                });
    }
}
