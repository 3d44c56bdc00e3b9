package com.bralarel.apad.dialog2;

/**
 * 该枚举用于表示更换菜品的类型
 * 
 */
enum ChangeType 
{
    /** 固定不变 */
    GU_DING,
    /** 可替换菜品 */
    KE_TI_HUAN,
    /** 可加菜 */
    KE_ZENG_JIA;
}
