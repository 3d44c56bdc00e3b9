package com.bralarel.lib.common;

/**
 * ESC/POS 指令
 */
public final class EscPosCommands {
	/** FS &: 进入汉字模式 */
	public static final byte[] CHINESE = new byte[] { 0x1C, 0x26 };

	/**
	 * Holds constants only; never instantiated.
	 */
	private EscPosCommands() {
	}
}
