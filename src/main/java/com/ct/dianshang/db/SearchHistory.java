package com.ct.dianshang.db;

import com.orm.SugarRecord;

/**
 * One search term in FindActivity's history (Sugar table SEARCH_HISTORY).
 */
public class SearchHistory extends SugarRecord {

    private String historyName;

    public SearchHistory() {
    }

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }
}
