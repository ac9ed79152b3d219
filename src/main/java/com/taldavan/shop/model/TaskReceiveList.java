/*
 * Holds a list of TaskReceive entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class TaskReceiveList extends WjObj {
    public List<TaskReceive> list;
}
