/*
 * Holds one page of Event results together with paging counters and a query date. The getters and
 * setters use camelCase names while the fields keep snake_case.
 */
package com.ixdenix.android.yuanqing.net.models;

import java.util.Date;
import java.util.List;

/**
 * 接受一页的事件
 */
public class EventPage {
    private int page_size;
    private int total_page;
    private int current_page;
    private int total_count;
    /**
     * The event list lives in the field terminals. getEvents and setEvents read and write it, so
     * anything that binds by field name sees terminals, not events.
     */
    private List<Event> terminals;
    private Date query_date;

    public int getPageSize() {
        return page_size;
    }

    public void setPageSize(int pageSize) {
        this.page_size = pageSize;
    }

    public int getCurrentPage() {
        return current_page;
    }

    public void setCurrentPage(int currentPage) {
        this.current_page = currentPage;
    }

    public int getTotalPage() {
        return total_page;
    }

    public void setTotalPage(int totalPage) {
        this.total_page = totalPage;
    }

    public int getTotalCount() {
        return total_count;
    }

    public void setTotalCount(int totalCount) {
        this.total_count = totalCount;
    }

    public List<Event> getEvents() {
        return terminals;
    }

    public void setEvents(List<Event> events) {
        this.terminals = events;
    }

    public Date getQueryDate() {
        return query_date;
    }

    public void setQueryDate(Date query_date) {
        this.query_date = query_date;
    }
}
