package android.support.multidex;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The CRC32 of a zip's central directory. */
public class CentralDirectoryCrcTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zip(String comment) throws Exception {
        File file = folder.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String name : new String[]{"classes.dex", "res/raw/emoticon"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.setComment(comment);
        out.close();
        return file;
    }

    /** The bytes from the first central directory header up to the end record. */
    private static long expectedCrc(File file) throws Exception {
        String bytes = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        int start = bytes.indexOf("PK\u0001\u0002");
        int end = bytes.lastIndexOf("PK\u0005\u0006");
        CRC32 crc = new CRC32();
        crc.update(bytes.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return crc.getValue();
    }

    @Test
    public void crcOfCentralDirectoryWithAndWithoutComment() throws Exception {
        File plain = zip(null);
        assertEquals(expectedCrc(plain), ZipUtil.getZipCrc(plain));
        File commented = zip("a comment after the end record");
        assertEquals(expectedCrc(commented), ZipUtil.getZipCrc(commented));
    }

    @Test
    public void fileThatIsNoZipThrows() throws Exception {
        for (String content : new String[]{"short", "long enough to hold an end record, but no zip at all"}) {
            File file = folder.newFile();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            try {
                ZipUtil.getZipCrc(file);
                fail("no ZipException for " + content);
            } catch (ZipException expected) {
                // expected
            }
        }
    }
}
