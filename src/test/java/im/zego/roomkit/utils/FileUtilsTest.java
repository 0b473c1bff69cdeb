/*
 * Writes a zip holding a folder entry and a text file inside it, unzips it into a destination path
 * ending in "/", and checks that the folder and the file's text come out.
 */
package im.zego.roomkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void unzipsFoldersIntoAPathGivenWithATrailingSlash() throws Exception {
        File zip = temp.newFile("docs.zip");
        // putNextEntry closes the folder entry before the file's, and closing the stream in
        // try-with-resources finishes the archive.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("docs/"));
            out.putNextEntry(new ZipEntry("docs/a.txt"));
            out.write("text".getBytes(StandardCharsets.UTF_8));
        }
        File dest = temp.newFolder("out");
        // The trailing slash is added on purpose, to check that a path given with it still unpacks
        // inside dest.
        FileUtils.unZipFile(zip, dest.getPath() + "/");
        assertTrue(new File(dest, "docs").isDirectory());
        assertEquals("text", new String(Files.readAllBytes(new File(dest, "docs/a.txt").toPath()), StandardCharsets.UTF_8));
    }
}
