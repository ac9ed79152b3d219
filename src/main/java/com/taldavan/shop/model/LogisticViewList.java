/*
 * Tracking steps as LogisticView entries, with state, flow name, time and number.
 */
package com.taldavan.shop.model;

import java.util.List;

public class LogisticViewList extends WjObj {
    public List<LogisticView> list;
    public String state;
    public String flowname;
    public String flowtime;
    public String flowsn;
}
