// Stand-in for the app store's delivery of the APK expansion file: it puts the main expansion
// file in the app's obb folder, a zip of stored entries of exactly the size that the app expects.
// The gap before the zip's central directory is left unwritten, so the file takes little room.
package standin;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreDelivery {
    private StoreDelivery() {
    }

    public static File deliver(Context context, int version, long size, Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                ZipEntry zipEntry = new ZipEntry(entry.getKey());
                CRC32 crc = new CRC32();
                crc.update(entry.getValue());
                zipEntry.setMethod(ZipEntry.STORED);
                zipEntry.setSize(entry.getValue().length);
                zipEntry.setCrc(crc.getValue());
                zip.putNextEntry(zipEntry);
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        byte[] data = bytes.toByteArray();
        ByteBuffer end = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int endRecord = data.length - 22;
        int directory = end.getInt(endRecord + 16);
        long movedDirectory = size - (data.length - directory);
        end.putInt(endRecord + 16, (int) movedDirectory);

        context.getObbDir().mkdirs();
        File file = new File(context.getObbDir(), "main." + version + "." + context.getPackageName() + ".obb");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(data, 0, directory);
            out.seek(movedDirectory);
            out.write(data, directory, data.length - directory);
        }
        return file;
    }
}
