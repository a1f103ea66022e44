/*
 * File filter that keeps regular files whose names end in .jpg, .jpeg or .png.
 */
package com.landalia;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the picture files of the screenshot folder.
 */
final class ScreenshotFileFilter implements FileFilter {
	final SettingTab activity;

	ScreenshotFileFilter(SettingTab activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File file) {
		// Lower-cased first, so "SHOT.PNG" passes as well as "shot.png".
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}
}
