/*
 * Captures 16 kHz mono 16-bit PCM on a dedicated audio-priority thread. Every chunk is written to
 * a WAV file and also queued for a consumer that pulls bytes through readPcm. start() opens the
 * voice-recognition source, falling back to the plain mic, attaches a noise suppressor when
 * available, and only then launches the capture thread. stop() halts capture, waits for the
 * thread, releases the recorder and finishes the file, returning its length in seconds. The
 * bounded queue drops its oldest chunk when full.
 */
package com.ixrenia.notebook.voice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VoiceRecorder {
    public interface RecorderListener { void onQueueOverflow();  void onRecordingError(String msg); }
    private static final int SAMPLE_RATE = 16000;
    /**
     * 16000 samples/s × 2 bytes × 0.1 s = 3200 bytes per read.
     */
    private static final int READ_CHUNK_BYTES = 3200; // 100 ms

    // Keep at most about five seconds of PCM; the oldest chunk is dropped on overflow.
    // The WAV file still receives every captured sample.
    private static final int MAX_QUEUED_CHUNKS = 50;
    private final Context appContext;
    private final File outputFile;
    private final RecorderListener listener;
    private final LinkedBlockingDeque<byte[]> chunkQueue = new LinkedBlockingDeque<>(MAX_QUEUED_CHUNKS);
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Only ever switches from false to true, so onQueueOverflow fires at most once per instance.
     */
    private final AtomicBoolean overflowReported = new AtomicBoolean(false);
    private AudioRecord recorder;
    private NoiseSuppressor noiseSuppressor;
    private WavFileWriter wavWriter;
    private Thread captureThread;
    /**
     * Holds the chunk being drained by readPcm and how far into it earlier calls got. Both are
     * kept between calls so a partly read chunk is not lost.
     */
    private byte[] pendingChunk;
    private int pendingOffset;

    public VoiceRecorder(Context context, File outputFile, RecorderListener listener) {
        this.appContext = context.getApplicationContext();
        this.outputFile = outputFile;
        this.listener = listener;
    }

    private void captureLoop() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        byte[] buffer = new byte[READ_CHUNK_BYTES];
        try {
            while (running.get()) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read > 0) {
                    // The file receives each chunk before the queue does, so a chunk dropped from
                    // the queue is still in the recording.
                    wavWriter.writeSamples(buffer, read);
                    byte[] chunk = Arrays.copyOf(buffer, read);
                    // On a full queue the head is dropped and the offer retried. Only this thread
                    // adds to the queue, so the slot freed by pollFirst is still free for the
                    // retry.
                    if (!chunkQueue.offerLast(chunk)) {
                        chunkQueue.pollFirst();
                        chunkQueue.offerLast(chunk);
                        if (overflowReported.compareAndSet(false, true)) listener.onQueueOverflow();
                    }
                } else if (read < 0) {
                    // A negative result is an AudioRecord error code, turned into an exception so
                    // it leaves the loop through the error path.
                    throw new IOException("录音读取失败：" + read);
                }
            }
        } catch (Exception e) {
            // getAndSet reports the error only if stop() has not already cleared running. Failures
            // during shutdown therefore stay silent, and an error is reported once.
            if (running.getAndSet(false)) {
                listener.onRecordingError(e.getMessage());
            }
        }
    }

    private AudioRecord createRecord(int source, int bufferBytes) {
        return new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
    }

    private void enableNoiseSuppressor() {
        releaseNoiseSuppressor();
        // Any previous effect is released first, so at most one is attached.
        if (recorder == null || !NoiseSuppressor.isAvailable()) return;
        NoiseSuppressor effect = null;
        try {
            effect = NoiseSuppressor.create(recorder.getAudioSessionId());
            // Only an effect that was created and enabled is kept. Nulling the local hands it to
            // the field so the finally block does not release it.
            if (effect != null && effect.setEnabled(true) == AudioEffect.SUCCESS) {
                noiseSuppressor = effect;
                effect = null;
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (effect != null) {
                try { effect.release(); } catch (RuntimeException ignored) {}
            }
        }
    }

    /**
     * Used when start fails: releases the recorder and effect, then finishes whatever the writer
     * holds, ignoring finish errors.
     */
    private void releaseWriter() {
        releaseRecorder();
        if (wavWriter != null) {
            try { wavWriter.finish(); } catch (IOException ignored) {}
            wavWriter = null;
        }
    }

    private void releaseNoiseSuppressor() {
        if (noiseSuppressor != null) {
            try { noiseSuppressor.setEnabled(false); } catch (RuntimeException ignored) {}
            try { noiseSuppressor.release(); } catch (RuntimeException ignored) {}
            noiseSuppressor = null;
        }
    }

    private void releaseRecorder() {
        releaseNoiseSuppressor();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public synchronized int readPcm(byte[] output, int maxBytes) {
        // Returns 0 without waiting when not recording or when nothing was requested.
        if (!running.get() || output == null || maxBytes <= 0) return 0;
        int filled = 0;
        while (filled < maxBytes) {
            if (pendingChunk == null || pendingOffset >= pendingChunk.length) {
                try {
                    // Waits up to 120 ms only for the first chunk of a call. Once any bytes are
                    // copied, it takes only what is already queued, so the call returns promptly
                    // with a partial fill.
                    pendingChunk = chunkQueue.pollFirst(filled == 0 ? 120 : 0, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                pendingOffset = 0;
                if (pendingChunk == null) break;
            }
            // For example, maxBytes 5000 with 3200-byte chunks: the first chunk is copied whole
            // and 1800 bytes come from the second. The other 1400 stay in pendingChunk for the
            // next call.
            int copy = Math.min(maxBytes - filled, pendingChunk.length - pendingOffset);
            System.arraycopy(pendingChunk, pendingOffset, output, filled, copy);
            pendingOffset += copy;
            filled += copy;
        }
        return filled;
    }

    @SuppressLint("MissingPermission")
    public synchronized void start() throws IOException {
        if (running.get()) return;
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            throw new IOException("没有麦克风权限");
        }
        int minimum = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Uses the larger of two read chunks (6400 bytes) and twice the platform minimum. If
        // getMinBufferSize returns an error, 6400 is used.
        int bufferBytes = Math.max(READ_CHUNK_BYTES * 2, minimum > 0 ? minimum * 2 : READ_CHUNK_BYTES * 2);
        recorder = createRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, bufferBytes);
        // If the voice-recognition source fails to initialize, the plain microphone is tried with
        // the same settings.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            recorder = createRecord(MediaRecorder.AudioSource.MIC, bufferBytes);
        }
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            recorder = null;
            throw new IOException("麦克风初始化失败");
        }
        // The writer exists before recording starts, so the capture thread can write from its
        // first read.
        try {
            wavWriter = new WavFileWriter(outputFile);
            enableNoiseSuppressor();
            recorder.startRecording();
            // A recorder that did not enter the recording state is treated as a failure even
            // though no exception was thrown.
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
                throw new IOException("麦克风被其他应用占用");
        } catch (IOException e) {
            releaseWriter();
            throw e;
        } catch (RuntimeException e) {
            releaseWriter();
            throw new IOException("麦克风启动失败", e);
        }
        // running is set only after setup succeeded and before the thread starts. captureLoop's
        // loop condition is therefore already true, and readPcm begins returning data.
        running.set(true);
        captureThread = new Thread(this::captureLoop, "voice-audio-capture");
        captureThread.start();
    }

    public synchronized int stop() {
        // Clearing running first lets captureLoop exit after its current read and keeps it from
        // reporting an error during shutdown.
        running.set(false);
        if (recorder != null) {
            try { recorder.stop(); } catch (IllegalStateException ignored) {}
        }
        if (captureThread != null) {
            // Waits at most 1.5 s for the capture thread before releasing the recorder it reads
            // from.
            try { captureThread.join(1500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            captureThread = null;
        }
        releaseRecorder();
        // The length is read before finish, and 0 is returned if no writer exists.
        int seconds = wavWriter == null ? 0 : wavWriter.getRecordedSeconds();
        if (wavWriter != null) {
            try { wavWriter.finish(); } catch (IOException ignored) {}
            wavWriter = null;
        }
        // Leftover queued audio and any half-read chunk are discarded, so a later start does not
        // hand out old samples.
        chunkQueue.clear();
        pendingChunk = null;
        return seconds;
    }
}
