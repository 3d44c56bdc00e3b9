/*
 * Keeps each download thread's progress for a file path in the filedownlog table by building SQL
 * text and running it through OrderManager's instance for the stored context. getData reads back
 * the thread-id to length map, save inserts one row per map entry, update rewrites the length of
 * each entry's existing row, and delete drops every row for the path. Because update only changes
 * rows that already match the path and thread id, a thread's first record has to go through save.
 */
package com.bralarel.lib.download;

import android.content.Context;

import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**

 * 文件下载日志服务类，用于记录分段下载的记录
 */

public class FileService {
    private Context context = null;

    public FileService(Context context) {
        this.context = context;
    }

    /**
     * 转义单引号，避免路径中的引号破坏SQL语句
     */
    private static String escape(String value) {
        // Doubles each single quote so a path such as a'b becomes a''b inside the quoted SQL
        // literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取每条线程已经下载的文件长度
     */
    public Map<Integer, Integer> getData(String path) {
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        String sql = "";
        sql += "SELECT threadid, downlength \n";
        sql += "FROM filedownlog \n";
        sql += String.format("WHERE downpath= '%s'\n", escape(path));

        // Column 0 is threadid and column 1 is downlength, following the SELECT order; if a
        // threadid appears in two rows, the later row's length replaces the earlier one in the
        // map.
        List<ParamList> lst = OrderManager.getInstance(context).queryListWrite(sql);
        for (ParamList cur : lst) {
            data.put(cur.getInteger(0), cur.getInteger(1));
        }
        return data;
    }

    /**
     * 保存每条线程已经下载的文件长度
     */
    public void save(String path, Map<Integer, Integer> map) {
        // Each entry becomes its own INSERT statement run on its own, so an empty map writes
        // nothing.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            String sql = "";
            sql += "INSERT INTO filedownlog\n";
            sql += "            (downpath\n";
            sql += "             ,threadid\n";
            sql += "             ,downlength) \n";
            sql += String.format("VALUES ('%s'\n", escape(path));
            sql += String.format("             ,%d\n", entry.getKey());
            sql += String.format("             ,%d)\n", entry.getValue());
            OrderManager.getInstance(context).executeWrite(sql);
        }
    }

    /**
     * 更新每条线程已经下载的文件长度
     */
    public void update(String path, Map<Integer, Integer> map) {
        // Each statement matches on both path and thread id, so an entry with no stored row
        // changes nothing.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            String sql = "";
            sql += "update filedownlog \n";
            sql += String.format("set downlength=%d \n", entry.getValue());
            sql += String.format("where downpath='%s' \n", escape(path));
            sql += String.format("      and threadid=%d\n", entry.getKey());
            OrderManager.getInstance(context).executeWrite(sql);
        }
    }

    /**
     * 删除对应的下载记录
     */
    public void delete(String path) {
        // One statement removes the rows of all threads for the path at once.
        String sql = String.format("delete from filedownlog where downpath='%s'", escape(path));
        OrderManager.getInstance(context).executeWrite(sql);
    }

}
