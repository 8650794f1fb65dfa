/*
 * Checks FileUtil on a JUnit temporary folder: getDirSize adds up files in nested folders,
 * formatFileSize labels byte counts, and deleteDirectoryByPath removes the folder itself.
 */
package com.tallelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The clear-cache screen sizes and clears the cache folders through these rules. */
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sizeCountsNestedFilesAndClearingEmptiesTheFolder() throws IOException {
		File dir = tmp.newFolder("image");
		write(new File(dir, "a.jpg"), 1024);
		File sub = new File(dir, "sub");
		sub.mkdir();
		write(new File(sub, "b.jpg"), 512);

		// 1024 + 512 = 1536, with the second file one folder down. 1536 / 1024 = 1.5, shown with
		// two decimals.
		assertEquals(1536, FileUtil.getDirSize(dir));
		assertEquals("1.50KB", FileUtil.formatFileSize(1536));

		FileUtil.deleteDirectoryByPath(dir.getAbsolutePath());
		assertFalse(dir.exists());
		// A folder that no longer exists measures 0 instead of throwing.
		assertEquals(0, FileUtil.getDirSize(dir));
		assertEquals("0B", FileUtil.formatFileSize(0));
	}

	private static void write(File file, int bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}
}
