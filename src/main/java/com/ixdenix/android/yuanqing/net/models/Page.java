/*
 * Generic form of a paged result, holding page size, total pages, current page, total count, a
 * List<T> of results and a submit date. The results field is exposed as getResultArray and
 * setResultArray.
 */
package com.ixdenix.android.yuanqing.net.models;

import java.util.Date;
import java.util.List;

/**
 * 接受一页的事件
 * @param <T> 事件的类型
 */
public class Page<T> {
    private int page_size;
    private int total_page;
    private int current_page;
    private int total_count;
    private List<T> results;
    /**
     * Only a getter exists, so the field keeps its default null unless something sets it directly.
     */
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

    public List<T> getResultArray() {
        return results;
    }

    public void setResultArray(List<T> resultArray) {
        this.results = resultArray;
    }

    public Date getSubmitDate() {
        return submit_date;
    }
}
