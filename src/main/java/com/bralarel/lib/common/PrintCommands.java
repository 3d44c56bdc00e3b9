/*
 * Mutable holder of print settings and command byte sequences. The constructor fills only the
 * bold, underline and code-page sequences; the size and alignment arrays stay null and the numeric
 * fields stay zero until they are set.
 */
package com.bralarel.lib.common;

public final class PrintCommands {
    public int fontSize;
    public int cutMode;
    public int lineSpace;
    public long timestamp;
    public byte[] sizeNormal;
    public byte[] sizeDouble;
    public byte[] alignLeft;
    public byte[] alignCenter;
    public byte[] alignRight;
    public byte[] boldOn;
    public byte[] boldOff;
    public byte[] underlineOn;
    public byte[] underlineOff;
    public byte[] codePage;

    public PrintCommands() {
        this.boldOn = new byte[] { 0x1b, 0x45, 0x01 };
        this.boldOff = new byte[] { 0x1b, 0x45, 0x00 };
        this.underlineOn = new byte[] { 0x1b, 0x2d, 0x01 };
        this.underlineOff = new byte[] { 0x1b, 0x2d, 0x00 };
        this.codePage = EscPosCommands.CHINESE;
    }
}
