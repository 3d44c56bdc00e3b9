/*
 * Builds receipt text layouts and printer payloads for the printer kind of the current device,
 * which getPrintType detects from Build.PRODUCT. Text and bitmaps are turned into PrintData
 * values: a byte payload, a delay, a type tag and an extra string. The encoding and the delay
 * depend on the printer kind. bindIntent packs a queue of PrintData into a broadcast-style Intent
 * as a list of Bundles, and getPrintDataFromIntent rebuilds the queue from the same keys. The
 * layout helpers measure text width by counting each character outside Latin-1 as two positions.
 */
package com.sellato.printlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintUtils {

    private static final String TAG = "PrintUtils";

    public static final int VERSION = 48;

    public static final int versionCode = 1000002;
    /**
     * Action来处理Intent分发
     */
    public static final String PRINT_ACTION = "sellato.intent.action.print";

    /**
     * 点阵打印数据,可以是多条数据传进来
     */
    public static final String PRINT_ALL_DATA = "print_all_data";

    /**
     * 打印的byte数据
     */
    public static final String PRINT_DATA_TYPE_BYTE = "print_byte_data";

    /**
     * 该条信息发送打印机需要的延时时间
     */
    public static final String PRINT_DURION = "print_durtion";
    /**
     * 打印类型
     */
    public static final String PRINT_TYPE = "print_type";

    /**
     * 打印的附加信息
     */
    public static final String PRINT_EXTRA = "print_extra";

    /**
     * Matches any character outside \x00-\xff. calcStringLength adds one extra position for each
     * match, so "ab中" measures 4.
     */
    private static final String CHINESE_REGEX = "[^\\x00-\\xff]";

    /**
     * Characters per line: getLineForTextSize chooses among LINE_2, LINE_3 and LINE_4, and
     * getByteBT uses LINE_2 as its line width when estimating a delay.
     */
    public static final int LINE_1 = 48;
    public static final int LINE_2 = 32;
    public static final int LINE_3 = 18;
    public static final int LINE_4 = 16;

    public static final int REQUEST_CODE = 0x7F01;

    /**
     * 小号字体
     */
    public static final int TEXTFONT_SMALL = 0x01;

    /**
     * 大号字体
     */
    public static final int TEXTFONT_BIG = 0x02;

    /**
     * 得到某种文字大小的一行所能包含的字符数(英文)
     *
     * @param textSize 文字大小
     * @return 返回一行包含的英文字符个数
     */
    public static int getLineForTextSize(int textSize) {
        // 32 is the fallback for BT, NONE and any textSize other than SMALL or BIG. For example,
        // SP with BIG gives 18 and SPN with BIG gives 16.
        int length = LINE_2;
        PrintType type = getPrintType();
        switch (type) {
            case PRINT_TYPE_SP:
                switch (textSize) {
                    case TEXTFONT_SMALL:
                        length = LINE_2;
                        break;
                    case TEXTFONT_BIG:
                        length = LINE_3;
                        break;
                }
                break;
            case PRINT_TYPE_SPN:
                switch (textSize) {
                    case TEXTFONT_SMALL:
                        length = LINE_2;
                        break;
                    case TEXTFONT_BIG:
                        length = LINE_4;
                        break;
                }
                break;
        }
        return length;
    }

    /**
     * 获取打印机设备的类型
     *
     * @return ZB_Z1 ---> PRINT_TYPE_BT
     * ZB_V3 ---> PRINT_TYPE_SP
     * ZB_Z3_V1、ZB_Z3_V2 ---> PRINT_TYPE_SPN
     * 其他 ---> PRINT_TYPE_NONE
     */
    public static PrintType getPrintType() {
        PrintType type;
        switch (HardwareUtils.getProductModel()) {
            case HardwareUtils.ZB_Z1:
                type = PrintType.PRINT_TYPE_BT;
                break;
            case HardwareUtils.ZB_V3:
                type = PrintType.PRINT_TYPE_SP;
                break;
            case HardwareUtils.ZB_Z3_V1:
            case HardwareUtils.ZB_Z3_V2:
                type = PrintType.PRINT_TYPE_SPN;
                break;
            default:
                type = PrintType.PRINT_TYPE_NONE;
                break;
        }
        return type;
    }

    /**
     * 加附加信息把PrintData塞给Intent
     *
     * @param printDatas 打印数据队列
     * @return 为空队列时返回null
     */
    public static Intent bindIntent(Queue<PrintData> printDatas) {
        // Returns null for a null or empty queue, so callers must check before sending.
        Intent intent = null;
        if (printDatas != null && !printDatas.isEmpty()) {
            intent = new Intent(PrintUtils.PRINT_ACTION);
            ArrayList<Bundle> data = new ArrayList<Bundle>();
            // Each PrintData becomes one Bundle under four keys, in queue order. The raw durtion
            // field is sent, not the clamped getDurtion value.
            for (PrintData printData : printDatas) {
                Bundle tmp = new Bundle();
                tmp.putByteArray(PRINT_DATA_TYPE_BYTE, printData.data);
                tmp.putInt(PRINT_DURION, printData.durtion);
                tmp.putString(PRINT_EXTRA, printData.extra);
                tmp.putString(PRINT_TYPE, printData.getType());
                data.add(tmp);
            }
            intent.putExtra(PRINT_ALL_DATA, data);
            // The category follows the current device; PRINT_TYPE_NONE adds none.
            switch (getPrintType()) {
                case PRINT_TYPE_BT:
                    intent.addCategory("sellato.intent.category.print.bt");
                    break;
                case PRINT_TYPE_SP:
                    intent.addCategory("sellato.intent.category.print.sp");
                    break;
                case PRINT_TYPE_SPN:
                    intent.addCategory("sellato.intent.category.print.spn");
                    break;
                default:
                    break;
            }
        }
        return intent;
    }

    /**
     * 获取版本号
     */
    public static String getversionCode() {
        return versionCode + "";
    }

    /**
     * @param intent
     * @return PrintData 队列
     */
    public static Queue<PrintData> getPrintDataFromIntent(Intent intent) {
        // Reverses bindIntent. A missing list gives an empty queue, and a missing delay reads as
        // 0. Bundles that are null or carry an empty or absent byte payload are dropped without
        // notice.
        java.util.ArrayList<Bundle> data = intent.getParcelableArrayListExtra(PrintUtils.PRINT_ALL_DATA);
        Queue<PrintData> printers = new LinkedList<PrintData>();
        if (data != null) {
            for (Bundle bd : data) {
                if (bd != null) {
                    byte[] playLoad = bd.getByteArray(PrintUtils.PRINT_DATA_TYPE_BYTE);
                    int durtion = bd.getInt(PrintUtils.PRINT_DURION);
                    String type = bd.getString(PrintUtils.PRINT_TYPE);
                    String extra = bd.getString(PrintUtils.PRINT_EXTRA);
                    if (playLoad != null && playLoad.length > 0) {
                        Log.i(TAG, "print_byte_data length:" + playLoad.length);
                        Log.i(TAG, "print_durtion:" + durtion);
                        PrintData printer = new PrintData(playLoad, durtion, type, extra);
                        printers.add(printer);
                    }
                }
            }
        }
        return printers;
    }

    /**
     * One printer job: the payload bytes, a delay, a type tag and a free-form extra, which the SP
     * and SPN paths use to carry the font size.
     */
    public static class PrintData {
        public byte[] data;
        public int durtion = 0;
        public String extra;
        /**
         * 打印文字
         */
        public static final String PRINT_TYPE_TEXT = "print_type_text";
        /**
         * 打印图片
         */
        public static final String PRINT_TYPE_BITMAP = "print_type_bitmap";
        /**
         * 流水机打印文字,图片
         */
        public static final String PRINT_TYPE_OEM_TEXT = "print_type_oem_text";
        public static final String PRINT_TYPE_OEM_IMG = "print_type_oem_text";
        /**
         * 打印结束
         */
        public static final String PRINT_TYPE_END = "print_type_end";

        private String type;

        public PrintData(byte[] data, int durtion,
                         String type, String extra) {
            this.data = data;
            this.durtion = durtion;
            this.extra = extra;
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Clamps the delay to at least 500: 100 becomes 500, while 1200 stays 1200.
         */
        public long getDurtion() {
            return Math.max(500, durtion);
        }

    }

    /**
     * 获取打印结束数据
     *
     * @return print data
     */
    public static PrintUtils.PrintData getEndByte(String textSize) {
        // Returns null for BT and NONE. SP gets delay 0 and SPN gets delay 1000; the font size
        // string is carried in extra.
        PrintData tmp = null;
        switch (getPrintType()) {
            case PRINT_TYPE_SP:
                tmp = new PrintData(new byte[]{0}, 0, PrintData.PRINT_TYPE_END, textSize);
                break;
            case PRINT_TYPE_SPN:
                tmp = new PrintData(new byte[]{0}, 1000, PrintData.PRINT_TYPE_END, textSize);
                break;
            default:
                break;
        }
        return tmp;
    }

    /**
     * 获取字符串打印byte数据
     */
    public static PrintData getByte(String data) throws Exception {
        // BT always uses the big font, SP and SPN use the small one, and NONE returns null.
        PrintData tmp = null;
        switch (getPrintType()) {
            case PRINT_TYPE_BT:
                tmp = getByteBT(data, PrintUtils.TEXTFONT_BIG);
                break;
            case PRINT_TYPE_SP:
                //默认为小
                tmp = getByteSP(data, PrintUtils.TEXTFONT_SMALL);
                break;
            case PRINT_TYPE_SPN:
                //默认为小
                tmp = getByteSPN(data, PrintUtils.TEXTFONT_SMALL);
                break;
            default:
                break;
        }
        return tmp;
    }

    /**
     * 按指定文字大小获取字符串打印byte数据
     */
    public static PrintData getByte(String data, int textSize) {
        // For BT the textSize argument is ignored and the big font is used.
        PrintData tmp = null;
        switch (getPrintType()) {
            case PRINT_TYPE_BT:
                tmp = getByteBT(data, PrintUtils.TEXTFONT_BIG);
                break;
            case PRINT_TYPE_SP:
                tmp = getByteSP(data, textSize);
                break;
            case PRINT_TYPE_SPN:
                tmp = getByteSPN(data, textSize);
                break;
            default:
                break;
        }
        return tmp;
    }

    /**
     * 蓝牙打印机
     *
     * @param data        打印内容
     * @param versionCode 字体大小
     * @return data的数据类型
     */
    protected static PrintData getByteBT(final String data, int versionCode) {
        // Any font code other than SMALL or BIG is forced to BIG before it is written into the
        // header.
        if (!(versionCode == PrintUtils.TEXTFONT_SMALL) && !(versionCode == PrintUtils.TEXTFONT_BIG)) {
            versionCode = PrintUtils.TEXTFONT_BIG;
        }
        // The delay estimate starts at 1 and adds ceil(length/32) for each line. Trailing empty
        // lines vanish in split. Example: "abc" plus a 40-character line gives 1+1+2=4, and
        // 4×100=400 is raised to 500.
        String[] chars = data.split("\n");
        int durtion = 1;
        for (String p : chars) {
            durtion += (int) Math.ceil((p.length() * 1.0f) / LINE_2);
        }
        byte[] send;
        try {
            // Encoded as GBK; only if that charset is unsupported does it fall back to the
            // platform default.
            send = data.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            send = data.getBytes();
        }
        // The payload is a 3-byte header (0x1B, 0x38, font code) followed by the encoded text.
        byte[] byteContent = new byte[send.length + 3];
        byteContent[0] = 0x1B;
        byteContent[1] = 0x38;
        byteContent[2] = (byte) versionCode;
        System.arraycopy(send, 0, byteContent, 3, send.length);
        durtion = Math.max(durtion * 100, 500);
        return new PrintData(byteContent, durtion,
                PrintData.PRINT_TYPE_TEXT, null);
    }

    /**
     * SP打印, extra 为文字大小
     *
     * @param data
     * @param extra
     * @return
     */
    protected static PrintData getByteSP(String data, int extra) {
        // Uses the platform default charset with no delay; the font code travels in extra as a
        // decimal string, such as "1".
        byte[] send = data.getBytes();
        return new PrintData(send, 0,
                PrintData.PRINT_TYPE_TEXT, extra + "");
    }

    /**
     * 将数据转换成字符串类型,用来SPN打印
     *
     * @param data
     * @param extra 文字大小
     * @return
     */
    protected static PrintData getByteSPN(String data, int extra) {
        // Each line adds its display width to the count. The font picks the multiplier and the
        // minimum, and these are the same on every pass. Example, small font with "ab中": 1+4=5,
        // 5×10=50, raised to 100. Big font with 20 ASCII characters: 1+20=21, 21×28=588.
        String[] chars = data.split("\n");
        int durtion = 1;
        int size = 1;
        int baseTime = 0;
        for (String p : chars) {
            if (extra == TEXTFONT_SMALL) {
                durtion += calcStringLength(p);
                size = 10;
                baseTime = 100;
            } else {
                durtion += calcStringLength(p);
                size = 28;
                baseTime = 250;
            }
        }
        Log.i(TAG, "lib spn text size :" + extra);
        Log.i(TAG, "lib spn data length :" + durtion);
        byte[] send = data.getBytes();
        durtion = Math.max(durtion * size, baseTime);
        return new PrintData(send, durtion,
                PrintData.PRINT_TYPE_TEXT, extra + "");
    }

    /**
     * 获取图片打印byte数据
     *
     * @param bm 外部给的图片
     * @return
     */
    public static PrintData getByte(Bitmap bm) {
        // BT scales the image to 384 px wide and converts it to raster printer code, with a delay
        // of max(2000, resized height/2). SP (384 px) and SPN (256 px) send the scaled image as
        // PNG, but their delay uses the height of the original bitmap.
        PrintData tmp = null;
        switch (getPrintType()) {
            case PRINT_TYPE_BT: {
                Bitmap newB = resizeImage(bm, 384);
                byte[] bytes = StartBmpToPrintCode(newB);
                tmp = new PrintData(bytes, Math.max(2000, newB.getHeight() / 2),
                        PrintData.PRINT_TYPE_BITMAP, null);
            }
            break;
            case PRINT_TYPE_SP: {
                Bitmap newB = resizeImage(bm, 384);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                newB.compress(Bitmap.CompressFormat.PNG, 100, os);
                tmp = new PrintData(os.toByteArray(), Math.max(2000, bm.getHeight() / 2),
                        PrintData.PRINT_TYPE_BITMAP, null);
            }
            break;
            case PRINT_TYPE_SPN: {
                Bitmap newB = resizeImage(bm, 256);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                newB.compress(Bitmap.CompressFormat.PNG, 100, os);
                tmp = new PrintData(os.toByteArray(), Math.max(1000, bm.getHeight() / 2),
                        PrintData.PRINT_TYPE_BITMAP, null);
            }
            break;
            default:
                break;
        }
        return tmp;
    }

    /**
     * Scales both axes by w/width, keeping the aspect ratio and also enlarging narrower images.
     * Example: 768×1000 with w=384 has factor 0.5 and gives 384×500.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        float scaleWidth = ((float) newWidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Turns each pixel into a bit (1 means print), packs 8 pixels per byte from the high bit down
     * in row-major order, and pads the height up to a multiple of 24 with zero rows. Each row then
     * gets the 4-byte header 1F 10 (width/8) 00. Rows line up only when the width is a multiple of
     * 8, which holds for 384. Example: 384×500 gives 48 bytes per row; 500%24=20, so 4 rows are
     * added, making 504 rows of 52 bytes. A height of 480 gets a full extra 24 rows.
     */
    private static byte[] StartBmpToPrintCode(Bitmap bitmap) {
        byte[] result = null;
        byte[] bs = null;
        if (bitmap != null) {
            int mWidth = bitmap.getWidth();// 图片宽度;
            int mHeight = bitmap.getHeight();// 图片高度;
            int[] mIntArray = new int[mWidth * mHeight];
            byte[] data = new byte[mWidth * mHeight];
            bitmap.getPixels(mIntArray, 0, mWidth, 0, 0, mWidth, mHeight);
            encodeYUV420SP(data, mIntArray, mWidth, mHeight);
            byte[] result1 = new byte[mWidth * mHeight / 8];
            int start = 0;
            int j = 7;
            byte temp = 0;
            for (int i = 0; i < mWidth * mHeight; i++) {
                byte y = data[i];
                // y is 0 or 1 and each bit position is used once per byte, so the addition acts as
                // setting bit j.
                temp = (byte) (temp + (byte) (y << j));//横向取值，高位起值，对齐字节
                j--;
                if (j < 0) {
                    j = 7;
                }
                if (i % 8 == 7) {
                    result1[start] = temp;
                    start++;
                    temp = 0;
                }
            }
            if (j != 7) {
                result1[start] = temp;//最后几位
            }
            result = result1;
            // A height that is already a multiple of 24 still gets 24 here, not 0.
            int aHeight = 24 - mHeight % 24;//补齐高度
            int perline = mWidth / 8;
            byte[] nresult = new byte[mWidth * mHeight / 8 + (aHeight * perline)];
            System.arraycopy(result, 0, nresult, 0, result.length);
            byte[] result2 = nresult;
            byte[] nbs = new byte[(mWidth / 8 + 4) * (mHeight + aHeight)];
            // 每行前加4字节行头: 1F 10 每行字节数 00
            byte[] bytehead = new byte[]{0x1f, 0x10, (byte) (mWidth / 8), 0x00};
            for (int n = 0; n < mHeight + aHeight; n++) {
                System.arraycopy(bytehead, 0, nbs, (perline + 4) * n, 4);
                System.arraycopy(result2, n * perline, nbs, (perline + 4) * n + 4, perline);
            }
            bs = nbs;
        }
        return bs;
    }

    /**
     * Writes one byte per pixel: the integer BT.601 luma of the RGB value, with alpha ignored, is
     * thresholded to 1 or 0.
     */
    private static void encodeYUV420SP(byte[] yuv420sp, int[] rgba, int width, int height) {
        int yIndex = 0;
        for (int j = 0; j < height; j++) {
            int pixel;
            for (int i = 0; i < width; i++) {
                pixel = rgba[j * width + i];
                final int R = (pixel & 0xff0000) >> 16;
                final int G = (pixel & 0xff00) >> 8;
                final int B = pixel & 0xff;
                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                if (Y > 255) Y = 255;
                else if (Y < 0) Y = 0;
                // Cast to a signed byte, luma from 128 to 255 becomes negative, so only darker
                // pixels give 1. Black gives Y=16, which is 1; white gives Y=235, which becomes
                // -21 and therefore 0.
                yuv420sp[yIndex++] = (byte) ((byte) Y > (byte) 0 ? 1 : 0);
            }
        }
    }

    /***
     * 进行正常的打印
     *
     * @param printText 需要打印的内容
     */
    public static String print(String printText) {
        return printText + "\n";
    }

    /**
     * 进行左右对齐的打印版式.
     *
     * @param leftInfo  左侧内容
     * @param rightInfo 右侧内容
     * @param length    本行需要包含的字符数,如：一行32英文,则包含16个汉字
     * @return
     */

    public static String printSide(String leftInfo, String rightInfo, int length) {
        // Fills with length-len1-len2-1 spaces, so the line is one position short of length.
        // Example: "Total" and "12.00" at 32 get 21 spaces, 31 positions in all. Text that is too
        // wide gets no padding.
        int len1 = calcStringLength(leftInfo);
        int len2 = calcStringLength(rightInfo);
        StringBuilder sb = new StringBuilder();
        sb.append(leftInfo);
        for (int i = 0; i < length - len1 - len2 - 1; i++) {
            sb.append(" ");
        }
        sb.append(rightInfo);
        sb.append("\n");
        return sb.toString();
    }

    /**
     * 计算字符串的长度, 英文为一个位置，中文为2个位置
     *
     * @param str
     * @return
     */
    private static int calcStringLength(String str) {
        // Width is the character count plus one for each character matched by CHINESE_REGEX.
        int valueLength = str.length();
        Pattern pattern = Pattern.compile(CHINESE_REGEX);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {

            valueLength++;
        }
        return valueLength;
    }

    /**
     * 三列打印
     */
    public static String printThree(String title, String sPrice, String sPayCount, int xPriceLength, int xPayLength, int length, int column) throws UnsupportedEncodingException {
        // Wraps title into pieces of at most xPriceLength GBK bytes, one piece per line. Only the
        // first line also gets sPrice, padded to xPayLength, followed by sPayCount. The space left
        // over in column is split between the two gaps, with inv1 taking the smaller half.
        // Example: column 32, widths 16/6/6 and title "Coffee" give inv1 2+10=12, so 11 spaces.
        // Then come "9.50" and 3 spaces, then inv2 2+5=7, so 6 spaces, then "2".
        int titleLength = calcStringLength(title);
        int priceLength = calcStringLength(sPayCount);
        int inv1 = (column - xPriceLength - xPayLength - length) / 2;
        int inv2 = column - xPriceLength - xPayLength - length - inv1;
        int le = titleLength / xPriceLength;
        int y = titleLength % xPriceLength;
        int start = 0;
        int len = xPriceLength;
        int outlen = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= le; i++) {
            // The last pass takes only the width that is still unprinted.
            if (i == le) {
                len = titleLength - outlen;
            }
            StringBuilder sbs = new StringBuilder();
            start = subString(title, start, len, sbs);
            outlen += calcStringLength(sbs.toString());
            // An empty last pass is skipped.
            if ((sbs.length() == 0) && (i == le)) {
                break;
            }
            sb.append(sbs);
            if (0 == i) {
                if (calcStringLength(sbs.toString()) < xPriceLength) {
                    inv1 = inv1 + xPriceLength - calcStringLength(sbs.toString());
                }
                for (int j = 0; j < inv1 - 1; j++) {
                    sb.append(" ");
                }
                sb.append(printColumns(xPayLength, sPrice));
                if (priceLength < length) {
                    inv2 = inv2 + length - priceLength;
                }
                for (int j = 0; j < inv2 - 1; j++) {
                    sb.append(" ");
                }
                sb.append(sPayCount);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 截取字符串
     *
     * @param src     文本
     * @param start   开始
     * @param maxsize 最大值
     * @param sb      累加的文本
     * @return 累加的索引
     */
    private static int subString(String src, int start, int maxsize, StringBuilder sb) throws UnsupportedEncodingException {
        // Width is counted in GBK bytes, so a character that would overflow maxsize is left for
        // the next call rather than split. The return value is the index where that next call
        // should start, or -1 for a null source. Example: "中文ab" with maxsize 3 takes "中" and
        // returns 1.
        if (src != null) {
            int i = start;
            int j = 0;
            char[] chs = src.toCharArray();
            for (int count = chs.length; i < count; i++) {
                char tmp = src.charAt(i);
                j = j + String.valueOf(tmp).getBytes("GBK").length;
                if (j > maxsize) {
                    return i;
                }
                sb.append(tmp);
            }
            return i;
        }
        return -1;
    }

    /**
     * 左对齐方式,向左靠齐
     *
     * @param column 列位置
     * @param text   一列的文本
     * @return 返回一列的组装对象
     */
    public static String printColumns(int column, String text) {
        // Shorter text gets column-valueLength+1 spaces, because the loop bound is inclusive. For
        // example, "abc" at column 6 gets 4 spaces, 7 positions in all. Text at or beyond the
        // width is returned unchanged.
        int valueLength = calcStringLength(text);
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        //如果不够位数则补空格
        if (valueLength < column) {
            for (int i = valueLength; i <= column; i++) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /***
     * 居中打印函数
     * @param printText  需要打印的内容
     * @param length     本行需要包含的字符数,如：一行32英文,则包含16个汉字
     * @return
     */
    public static String printCenter(String printText, int length) {
        int len = calcStringLength(printText);
        StringBuilder sb = new StringBuilder();
        // Uses the same floor((length-len)/2) spaces on each side, so an odd leftover position is
        // dropped. Text wider than length gets no padding.
        int num = (length - len) >> 1;
        for (int i = 0; i < num; i++) {
            sb.append(" ");
        }
        sb.append(printText);
        for (int i = 0; i < num; i++) {
            sb.append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /***
     * 打印一条实线
     * @param length     本行需要包含的字符数,如：一行32英文
     * @return
     */
    public static String printLine(int length) {
        StringBuilder sb = new StringBuilder();
        // Appends length/4 pairs, which is length/2 dashes rounded down to an even number: 32
        // gives 16 dashes.
        for (int i = 0; i < length / 4; i++) {
            sb.append("--");
        }
        sb.append("\n");
        return sb.toString();
    }

    /***
     * 打印一条虚线
     * @param length     本行需要包含的字符数,如：一行32英文
     * @return
     */
    public static String printDottedLine(int length) {
        StringBuilder sb = new StringBuilder();
        // Exactly length dashes: 32 gives 32.
        for (int i = 0; i < length; i++) {
            sb.append("-");
        }
        sb.append("\n");
        return sb.toString();
    }
}
