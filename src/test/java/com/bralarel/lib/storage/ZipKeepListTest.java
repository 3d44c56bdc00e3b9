/*
 * Runs the data update in its real order against a temporary folder: unzip first, then delete. The
 * folder starts with an old database, a device file and a stale image. The zip holds a new
 * database and a new image. ZipUtils2.unzip writes into the folder and adds its paths to the keep
 * list, and FileUtils.deleteFilesExcept then removes every file not on that list.
 */
package com.bralarel.lib.storage;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The data update: unzip adds what it wrote to the keep list, then everything else is deleted. */
public class ZipKeepListTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static void write(File f, String text) throws IOException {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  @Test
  public void keepsDeviceFilesAndUnzippedFilesOnly() throws IOException {
    File root = tmp.newFolder("lemontree");
    write(new File(root, "lemontree.db"), "old db");
    write(new File(root, "DEVICE01"), "device");
    write(new File(root, "foods/old.png"), "stale");
    File zip = tmp.newFile("lemontree_data.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("lemontree.db"));
      out.write("new db".getBytes("UTF-8"));
      out.putNextEntry(new ZipEntry("foods/1.png"));
      out.write("img".getBytes("UTF-8"));
    }

    // Holds the paths to spare, as the folder's path, a slash and the file name. Only the device
    // file and the database are listed before unzip runs.
    List<String> keep = new LinkedList<String>();
    keep.add(root.getPath() + "/DEVICE01");
    keep.add(root.getPath() + "/lemontree.db");
    ZipUtils2.unzip(zip.getPath(), root.getPath(), keep);
    FileUtils.deleteFilesExcept(root.getPath(), keep);

    // The database from the zip replaced the old one in place.
    assertEquals("new db", new String(Files.readAllBytes(new File(root, "lemontree.db").toPath()), "UTF-8"));
    assertTrue(new File(root, "DEVICE01").exists());
    // foods/1.png was never put on the list by the test, so it survives only because unzip added
    // it.
    assertTrue(new File(root, "foods/1.png").exists());
    // old.png is neither on the list nor in the zip, so deleteFilesExcept removes it.
    assertFalse(new File(root, "foods/old.png").exists());
  }
}
