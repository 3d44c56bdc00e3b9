package com.sellato.printlib;

import android.os.Build;

/**
 * Maps Build.PRODUCT values to the known terminal models that PrintUtils uses to choose a printer
 * type.
 */
public class HardwareUtils {
    /**
     * ZB Z1 的产品型号
     */
    public static final  String ZB_Z1="VPOS";
    /**
     * ZB Z3 v1 的产品型号
     */
    public static final  String ZB_Z3_V1="full_br6735m_65u_s_l1";
    /**
     * ZB Z3 v2 的产品型号
     */
    public static final  String ZB_Z3_V2="zb_z3_C";
    /**
     * ZB v3 的产品型号
     */
    public static final  String ZB_V3="full_z501";

    /**
     * 获取产品型号
     * @return  产品型号
     */
    public static  String getProductModel() {
        return Build.PRODUCT;
    }
}
