// Stand-in for the Radaee PDF SDK's Document: opens a file and accepts it only if it starts with
// "%PDF-". It does not parse or render pages.
package com.radaee.pdf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Document {

	private static final byte[] MAGIC = "%PDF-".getBytes(StandardCharsets.US_ASCII);

	private String path;

	/**
	 * 0 on success; -3 when the file is not a PDF, -10 when it cannot be read. A document that
	 * was open is closed first. The password is not used: encrypted files are not checked.
	 */
	public int Open(String path, String password) {
		Close();
		if (path == null) {
			return -10;
		}
		byte[] head = new byte[MAGIC.length];
		int n = 0;
		try (InputStream in = new FileInputStream(path)) {
			while (n < head.length) {
				int r = in.read(head, n, head.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} catch (IOException e) {
			return -10;
		}
		for (int i = 0; i < MAGIC.length; i++) {
			if (i >= n || head[i] != MAGIC[i]) {
				return -3;
			}
		}
		this.path = path;
		return 0;
	}

	public void Close() {
		path = null;
	}

	/**
	 * Not in the Radaee API: the path of the open file, or null when none is open. The app's
	 * PDFReader reads it to show the file.
	 */
	public String GetPath() {
		return path;
	}
}
