/*
 * Abstract base for paged requests, holding page size, current page and submit date. Subclasses
 * add their own filters. Unset ints default to 0 and the date to null.
 */
package com.ixdenix.android.yuanqing.net.models;

import java.util.Date;

public abstract class PageRequest {
    private int page_size;
    private int current_page;
    private Date submit_date;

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

    public Date getSubmitDate() {
        return submit_date;
    }

    public void setSubmitDate(Date submitDate) {
        this.submit_date = submitDate;
    }
}
