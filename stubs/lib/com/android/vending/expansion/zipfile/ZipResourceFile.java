// Stand-in for the Play APK expansion zip library (no registry serves it): reads a zip's central
// directory and hands out descriptors of stored (uncompressed) entries, so that a media player can
// play an entry in place.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ZipResourceFile {
    private static final int END_SIGNATURE = 0x06054b50;
    private static final int ENTRY_SIGNATURE = 0x02014b50;

    private static final class Entry {
        final File file;
        final long offset;
        final long length;

        Entry(File file, long offset, long length) {
            this.file = file;
            this.offset = offset;
            this.length = length;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    void add(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The end record sits in the last 22 bytes, or before a comment of up to 64 KiB.
            int tail = (int) Math.min(raf.length(), 22 + 0xffff);
            ByteBuffer end = read(raf, raf.length() - tail, tail);
            int at = tail - 22;
            while (at >= 0 && end.getInt(at) != END_SIGNATURE) at--;
            if (at < 0) throw new IOException("Not a zip file: " + file);
            int count = end.getShort(at + 10) & 0xffff;
            ByteBuffer dir = read(raf, end.getInt(at + 16) & 0xffffffffL, end.getInt(at + 12));
            int pos = 0;
            for (int i = 0; i < count && dir.getInt(pos) == ENTRY_SIGNATURE; i++) {
                int method = dir.getShort(pos + 10);
                long size = dir.getInt(pos + 20) & 0xffffffffL;
                int nameLength = dir.getShort(pos + 28) & 0xffff;
                int extraLength = dir.getShort(pos + 30) & 0xffff;
                int commentLength = dir.getShort(pos + 32) & 0xffff;
                long header = dir.getInt(pos + 42) & 0xffffffffL;
                String name = new String(dir.array(), pos + 46, nameLength, StandardCharsets.UTF_8);
                if (method == 0) {
                    // The data follows the local header, whose name and extra field lengths may
                    // differ from the central directory's.
                    ByteBuffer local = read(raf, header, 30);
                    long data = header + 30 + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
                    entries.put(name, new Entry(file, data, size));
                }
                pos += 46 + nameLength + extraLength + commentLength;
            }
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(position);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * A descriptor of the named stored entry, or null where the files hold none.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = entries.get(assetPath);
        if (entry == null) return null;
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(descriptor, entry.offset, entry.length);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
