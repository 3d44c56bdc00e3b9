/*
 * Lays out a key-to-value map as two left-aligned columns of printable text, one entry after
 * another in the map's key order. Each key is padded to the left width with
 * PrintUtils.printColumns. Each value has its trailing newlines removed and is padded to the right
 * width, and then the same number of newlines is added back. A value with no trailing newline
 * therefore leaves the next key on the same line.
 */
package com.sellato.printlib;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrintMapTextUtils {

    public PrintMapTextUtils() {
    }

    /**
     * 对明细做换行处理
     * 如下示例:
     * 商品名: 香烟  商品金额:500\n\n\n
     * 则会变成
     * 商品名:  香烟
     * 商品金额:   500
     * <p>
     * \n 为换行的标识
     *
     * @param map         要打印的内容
     * @param colomnsLeft 第一列
     * @param colomnsRigt 第二列
     * @return 将内容转换成可以打印的String内容
     */
    public static String getPrintMapText(Map<String, String> map, int colomnsLeft, int colomnsRigt) {
        StringBuffer sb = new StringBuffer();
        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            //第一列 居左显示
            sb.append(PrintUtils.printColumns(colomnsLeft, key));
            String value = map.get(key);
            // Example: "500\n\n" gives size 2, so "500" is padded and followed by "\n\n". Values
            // must not be null, because getLines reads their length.
            int size = getLines(value);
            StringBuffer lineSb = new StringBuffer();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    lineSb.append("\n");
                }
            }
            //第二列 居左显示
            sb.append(PrintUtils.printColumns(colomnsRigt, value.substring(0, value.length() - size)) + lineSb.toString());
        }
        return sb.toString();
    }

    /**
     * Counts newlines at the very end of the string. An empty string gives 0, and a string made
     * only of newlines gives its full length.
     */
    private static int getLines(String value) {
        int size = 0;
        int length = value.length();
        for (int i = length - 1; i >= 0; i--) {
            if (value.charAt(i) != '\n') {
                return size;
            } else {
                size++;
            }
        }
        return size;
    }
}
