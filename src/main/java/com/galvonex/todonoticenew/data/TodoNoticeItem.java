package com.galvonex.todonoticenew.data;

import java.util.LinkedHashMap;

/**
 * One page of a todo list: the entries in server order keyed by todosourceid, and whether a further page exists.
 */
public class TodoNoticeItem {

    public LinkedHashMap<String, TodoNoticeEntry> entryMap = new LinkedHashMap<>();
    /**
     * False when the reply lacks the key.
     */
    public boolean more;
}
