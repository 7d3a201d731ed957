/*
 * Paged list query whose status, district, department and date-range filters are set once through
 * the constructor. The boxed types let any filter be null.
 */
package com.ixdenix.android.yuanqing.net.models;

import java.util.Date;

public class QueryListRequest extends PageRequest {
    private Integer status;
    private Integer district_id;
    private Integer department_id;
    private Date begin_date;
    private Date end_date;
    private static final int DEFAULT_PAGE_SIZE = 10;

    public QueryListRequest(Integer districtId, Integer departmentId, Date beginDate, Date endDate, Integer status) {
        super();
        this.district_id = districtId;
        this.department_id = departmentId;
        this.begin_date = beginDate;
        this.end_date = endDate;
        this.status = status;
        // Fixes the page size at 10. The current page stays at 0 and the submit date at null.
        this.setPageSize(DEFAULT_PAGE_SIZE);
    }
}
