/*
 * Holds the user id, time range and paging values of a history query in boxed fields behind
 * primitive accessors.
 */
package com.talsavel.gha_ble.net.userManager;

public class GetHistoricalRecordParam {
   /* userId :  用户ID

            startTime :  开始时间

    endTime :  结束时间

    pageSize :  页大小

            pageNum :  页码 */

    private Integer userId;
    /**
     * Each getter unboxes its field, so calling one before the matching setter throws
     * NullPointerException, while each setter boxes the primitive argument it receives.
     */
    private Long startTime;
    private Long endTime;
    private Integer pageSize;
    private Integer pageNum;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
