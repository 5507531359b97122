package com.galvonex.todonoticenew.item;

/**
 * A row button was tapped: actionId -1 approve, -2 complete, 0.. the index into the entry's btnParamList.
 */
public interface TodoNoticeItemListener {

    void onItemButtonClick(int position, int actionId, String appId);
}
