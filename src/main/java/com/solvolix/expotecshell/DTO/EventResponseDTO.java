/*
 * Gson-mapped page of an event list: the events themselves plus the paging values start, end,
 * page, pagesize, numpages and total, which tell a caller where this page sits in the full result.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResponseDTO {

    /**
     * The paging values are typed as the abstract Number, so callers convert with intValue or
     * longValue before using one as an index or count; a missing key leaves it null.
     */
    @SerializedName("end")
    private Number end;
    /**
     * Null when the JSON has no events key; an empty array gives an empty list.
     */
    @SerializedName("events")
    private List<EventDTO> events;
    @SerializedName("numpages")
    private Number numpages;
    @SerializedName("page")
    private Number page;
    @SerializedName("pagesize")
    private Number pagesize;
    @SerializedName("start")
    private Number start;
    @SerializedName("total")
    private Number total;


    public Number getEnd() {
        return end;
    }

    public void setEnd(Number end) {
        this.end = end;
    }

    public List<EventDTO> getEvents() {
        return events;
    }

    public void setEvents(List<EventDTO> events) {
        this.events = events;
    }

    public Number getNumpages() {
        return numpages;
    }

    public void setNumpages(Number numpages) {
        this.numpages = numpages;
    }

    public Number getPage() {
        return page;
    }

    public void setPage(Number page) {
        this.page = page;
    }

    public Number getPagesize() {
        return pagesize;
    }

    public void setPagesize(Number pagesize) {
        this.pagesize = pagesize;
    }

    public Number getStart() {
        return start;
    }

    public void setStart(Number start) {
        this.start = start;
    }

    public Number getTotal() {
        return total;
    }

    public void setTotal(Number total) {
        this.total = total;
    }


}
