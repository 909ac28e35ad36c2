/*
 * Mutable holder for one log File, which is null until setlogFile is called.
 */
package com.org.wohome.library.logs;

import java.io.File;

public class LocalLogFileInfo {
	File file = null;

	public LocalLogFileInfo() {
		file = null;
	}

	public void setlogFile(File file) {

		this.file = file;

	}

	public File getLogFile() {

		return this.file;

	}
}
