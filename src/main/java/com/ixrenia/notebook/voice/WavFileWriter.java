/*
 * Records 16 kHz, mono, 16-bit PCM audio into WAV files. The constructor reserves a zero-filled
 * 44-byte header, writeSamples appends raw PCM and counts the bytes, and finish writes the real
 * header and closes the file. The static helpers compute the duration, or rewrite the header, from
 * a file's size alone, without a writer instance.
 */
package com.ixrenia.notebook.voice;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class WavFileWriter {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    private final RandomAccessFile output;
    private long dataLength;

    // 根据文件大小计算已录音秒数
    public static int getDurationSeconds(File wavFile) {
        if (wavFile == null || !wavFile.isFile() || wavFile.length() <= 44) {
            return 0;
        }
        // The rate is 16000 × 1 × 2 = 32000 bytes per second. For example, a 96,044-byte file
        // gives (96044 - 44) / 32000 = 3 seconds, rounded down.
        return (int) Math.max(0L, (wavFile.length() - 44L) / (long) (SAMPLE_RATE * CHANNELS * (BITS_PER_SAMPLE / 8)));
    }

    // 根据文件大小修正WAV头
    public static void finalizeFile(File file) {
        if(file == null || !file.isFile() || file.length() < 44) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Everything after the first 44 bytes is counted as sample data. IO errors are
            // swallowed, which leaves the header as it was.
            writeWavHeader(raf, file.length() - 44L);
        } catch (IOException ignored) {
        }
    }

    private static void writeWavHeader(RandomAccessFile raf, long dataLength) throws IOException {
        raf.seek(0L);
        raf.writeBytes("RIFF");
        // The RIFF size is the file length minus 8: the 36 header bytes that follow plus the data.
        writeLittleEndian(raf, 36L + dataLength, 4);
        raf.writeBytes("WAVEfmt ");
        writeLittleEndian(raf, 16L, 4);
        writeLittleEndian(raf, 1L, 2); // PCM
        writeLittleEndian(raf, CHANNELS, 2);
        writeLittleEndian(raf, SAMPLE_RATE, 4);
        // The byte rate is 32000, and the block align written next is 1 × 2 = 2.
        writeLittleEndian(raf, SAMPLE_RATE * CHANNELS * (BITS_PER_SAMPLE / 8), 4);
        writeLittleEndian(raf, CHANNELS * (BITS_PER_SAMPLE / 8), 2);
        writeLittleEndian(raf, BITS_PER_SAMPLE, 2);
        raf.writeBytes("data");
        writeLittleEndian(raf, dataLength, 4);
    }

    /**
     * Writes the low byteCount bytes, least significant first. Higher bits are dropped, so a size
     * above 4 GiB wraps.
     */
    private static void writeLittleEndian(RandomAccessFile raf, long value, int byteCount) throws IOException {
        for (int i = 0; i < byteCount; i++) {
            raf.write((int) ((value >> (i * 8)) & 0xff));
        }
    }
    public WavFileWriter(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("无法创建录音目录");
        }

        this.output = new RandomAccessFile(file, "rw");
        this.output.setLength(0L);
        // The placeholder header makes the samples start at offset 44, and finish later overwrites
        // it.
        output.write(new byte[44]);
    }

    /**
     * Call this once, after the last writeSamples. The file is closed afterwards, so later writes
     * fail.
     */
    public synchronized void finish() throws IOException {
        writeWavHeader(output, dataLength);
        output.close();
    }

    public int getRecordedSeconds() {
        return (int) (dataLength / (SAMPLE_RATE * CHANNELS * (BITS_PER_SAMPLE / 8)));
    }

    public synchronized void writeSamples(byte[] buffer, int size) throws IOException {
        if (size <= 0) {
            return;
        }
        output.write(buffer, 0, size);
        dataLength += size;
    }
}
