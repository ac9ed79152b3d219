/*
 * Holds a list of Task entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class TaskList extends WjObj {
    public List<Task> list;
}
