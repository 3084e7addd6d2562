/*
 * Computes a CRC32 over the central directory of a zip file. The end-of-central-directory record
 * is first found by scanning backward from the end of the file, and its size and offset fields are
 * read into a CentralDirectory. Exactly that many bytes from that offset are then fed to the
 * checksum. getZipCrc opens the file, runs both steps in that order and closes it.
 */
package android.support.multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Computes the CRC of the central directory of a zip file,
 * built on top of {@link RandomAccessFile}.
 */
final class ZipUtil {

  // Size of reading buffers.
  private static final int BUFFER_SIZE = 0x4000;

  /**
   * Gets the CRC of the central directory of the zip file.
   */
  static long getZipCrc(File zipFile) throws IOException {
    RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
    try {
      CentralDirectory dir = findCentralDirectory(raf);
      return computeCrcOfCentralDir(raf, dir);
    } finally {
      // Closing in finally releases the file handle even when a ZipException escapes because no
      // signature was found.
      raf.close();
    }
  }

  static long computeCrcOfCentralDir(RandomAccessFile raf, CentralDirectory dir)
      throws IOException {
    CRC32 crc = new CRC32();
    long size = dir.size;
    raf.seek(dir.offset);

    // Reads never exceed the remaining size, so bytes after the directory are not counted; a size
    // of 40000 is read as 16384, 16384 and 7232. A size of zero gives a zero-length read that
    // breaks out at once, leaving the CRC of no bytes.
    int readSize = (int) Math.min(BUFFER_SIZE, size);
    byte[] buffer = new byte[BUFFER_SIZE];
    int readCount = raf.read(buffer, 0, readSize);
    // A read of -1 at end of file ends the loop early, so a recorded size larger than the file
    // yields the CRC of what could be read.
    while (readCount != -1) {
      crc.update(buffer, 0, readCount);
      size -= readCount;
      if (size == 0) {
        break;
      }
      readSize = (int) Math.min(BUFFER_SIZE, size);
      readCount = raf.read(buffer, 0, readSize);
    }

    return crc.getValue();
  }

  /**
   * Returns the offset and size of the central directory.
   *
   * @param raf the file to read from
   */
  static CentralDirectory findCentralDirectory(RandomAccessFile raf)
      throws IOException {
    final long END_OF_CENTRAL_DIR_SIGNATURE = 0x06054b50L;

    // 22 bytes is the minimal size of the End Of Central Directory record.
    long scanOffset = raf.length() - 22;
    if (scanOffset < 0) {
      throw new ZipException("File too short to be a zip file: " + raf.length());
    }

    // The record ends with a comment of at most 65535 bytes, so the signature cannot start further
    // back; for a 100000-byte file the scan runs from 99978 down to 34442.
    long stopOffset = scanOffset - 65536;
    if (stopOffset < 0) {
      stopOffset = 0;
    }

    // readInt is big-endian while zip fields are little-endian, so the signature is byte-reversed
    // once and then compared with raw reads.
    final int endSigAsInt = Integer.reverseBytes((int) END_OF_CENTRAL_DIR_SIGNATURE);
    while (true) {
      raf.seek(scanOffset);
      if (raf.readInt() == endSigAsInt) {
        break;
      }

      scanOffset--;
      if (scanOffset < stopOffset) {
        throw new ZipException("End Of Central Directory signature not found");
      }
    }
    // Read the End Of Central Directory; the signature has already been read.

    // Pull out the information we need.
    raf.skipBytes(2); // diskNumber
    raf.skipBytes(2); // diskWithCentralDir
    raf.skipBytes(2); // numEntries
    raf.skipBytes(2); // totalNumEntries
    CentralDirectory dir = new CentralDirectory();
    // Size and then offset follow the eight skipped bytes; each is byte-reversed and masked so
    // values above 2^31 stay positive.
    dir.size = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
    dir.offset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
    return dir;
  }

  static class CentralDirectory {
    // Offset of the central directory.
    long offset;
    // Size of the central directory.
    long size;
  }
}
