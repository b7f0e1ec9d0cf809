package app.media;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Tells a file's type from its first bytes. */
public final class FileTypeDetector {
    public final Context context;

    public FileTypeDetector(Context context) {
        this.context = context;
    }

    public static String detectExtension(File file) {
        byte[] head = new byte[12];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = Math.max(in.read(head), 0);
        } catch (IOException e) {
            return "bin";
        }
        String text = new String(head, 0, read, StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u0089PNG")) return "png";
        if (text.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
        if (text.startsWith("GIF8")) return "gif";
        if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) return "webp";
        if (text.startsWith("BM")) return "bmp";
        if (text.startsWith("%PDF")) return "pdf";
        return "bin";
    }
}
