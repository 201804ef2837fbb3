package com.bradevik.oil.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search history entry, stored with xUtils; ids grow, so the first row is the oldest.
 */
@Table(name = "search_history")
public class SearchHisBean {
    /**
     * The database assigns it on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "content")
    private String content;

    /**
     * xUtils builds the rows it reads back through this no-argument constructor.
     */
    public SearchHisBean() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
