package com.bralarel.lib.image;

import java.io.OutputStream;

/**
 * Writes the resource at urlString to outputStream.
 */
public interface Downloader {
	/**
	 * 下载图片到本地流
	 * 
	 * @param urlString
	 *            资源路径
	 * @param outputStream
	 *            输出流
	 * @return
	 */
	public boolean downloadToLocalStreamByUrl(String urlString,
			OutputStream outputStream);
}
