/*
 * Builds small zips in a temporary folder and checks ZipUtils2.unzip. One test checks that it
 * creates the subfolders an entry needs, writes each entry's bytes and lists one path per file.
 * The other checks that an entry whose name climbs out of the target with ../ makes unzip throw an
 * IOException.
 */
package com.bralarel.lib.storage;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtils2Test {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Takes name and text pairs, with each text written as UTF-8. The file is always named data.zip,
   * and TemporaryFolder.newFile throws if that name already exists, so each test can call this
   * only once.
   */
  private File zip(String... namesAndTexts) throws IOException {
    File f = tmp.newFile("data.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
      for (int i = 0; i < namesAndTexts.length; i += 2) {
        out.putNextEntry(new ZipEntry(namesAndTexts[i]));
        out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
      }
    }
    return f;
  }

  @Test
  public void unzipsIntoFoldersAndListsFiles() throws IOException {
    File out = tmp.newFolder("root");
    List<String> files = new ArrayList<>();
    ZipUtils2.unzip(zip("lemontree.db", "db", "foods/1.png", "img").getPath(), out.getPath(), files);
    assertEquals("img", new String(Files.readAllBytes(new File(out, "foods/1.png").toPath()), "UTF-8"));
    // Two file entries give two listed paths.
    assertEquals(2, files.size());
  }

  @Test(expected = IOException.class)
  public void refusesEntryOutsideTheFolder() throws IOException {
    ZipUtils2.unzip(zip("../evil.txt", "x").getPath(), tmp.newFolder("root").getPath(), null);
  }
}
