/*
 * Copies the full contents of one open file stream into another through their NIO channels, then
 * closes both channels.
 */
package de.ellazo.shop.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	public static void copyFile(FileInputStream inStream, FileOutputStream outStream) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null) {
				// The nested finally still closes the output channel when closing the input
				// channel throws.
				try {
					inChannel.close();
				} finally {
					if (outChannel != null) {
						outChannel.close();
					}
				}
			}
		}
	}

}
