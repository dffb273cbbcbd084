/*
 * Stand-in for the pdfmyxml library's PdfDocument (not served by Maven Central): renders each
 * page's view to a bitmap, stores it as a JPEG image and writes the PDF file itself, synchronously.
 * The PDF bytes are written here because android.graphics.pdf.PdfDocument writes nothing under
 * Robolectric.
 */
package com.hendrix.pdfmyxml;

import android.content.Context;
import android.graphics.Bitmap;

import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PdfDocument {

    public enum A4_MODE { PORTRAIT, LANDSCAPE }

    public interface Callback {
        void onComplete(File file);

        void onError(Exception e);
    }

    private static final int JPEG_QUALITY = 90;

    private final List<AbstractViewRenderer> pages = new ArrayList<>();
    private int renderWidth;
    private int renderHeight;
    private String fileName;
    private File saveDirectory;
    private Callback listener;

    public PdfDocument(Context context) {
    }

    public void addPage(AbstractViewRenderer page) {
        pages.add(page);
    }

    public void setRenderWidth(int renderWidth) {
        this.renderWidth = renderWidth;
    }

    public void setRenderHeight(int renderHeight) {
        this.renderHeight = renderHeight;
    }

    /** Ignored: each page is as large as its image. */
    public void setOrientation(A4_MODE orientation) {
    }

    /** Ignored: no progress dialog is shown. */
    public void setProgressTitle(int progressTitle) {
    }

    /** Ignored: no progress dialog is shown. */
    public void setProgressMessage(int progressMessage) {
    }

    /** Ignored: everything runs on the calling thread. */
    public void setInflateOnMainThread(boolean inflateOnMainThread) {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSaveDirectory(File saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Writes fileName + ".pdf" into the save directory, one page per renderer, then calls the
     * listener's onComplete with the file, or onError with whatever went wrong.
     */
    public void createPdf(Context context) {
        File file;
        try {
            if (pages.isEmpty()) {
                throw new IllegalStateException("No page was added");
            }
            if (saveDirectory == null || fileName == null) {
                throw new IllegalStateException("The save directory and the file name must be set");
            }
            if (!saveDirectory.isDirectory() && !saveDirectory.mkdirs()) {
                throw new IOException("Cannot create " + saveDirectory);
            }
            List<byte[]> jpegs = new ArrayList<>();
            int[] widths = new int[pages.size()];
            int[] heights = new int[pages.size()];
            for (int i = 0; i < pages.size(); i++) {
                Bitmap bitmap = pages.get(i).render(renderWidth, renderHeight);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg)) {
                    throw new IOException("Cannot compress page " + (i + 1) + " to JPEG");
                }
                widths[i] = bitmap.getWidth();
                heights[i] = bitmap.getHeight();
                jpegs.add(jpeg.toByteArray());
                bitmap.recycle();
            }
            file = new File(saveDirectory, fileName + ".pdf");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(pdfBytes(jpegs, widths, heights));
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(file);
        }
    }

    /**
     * A PDF 1.4 file: object 1 is the catalog, object 2 the page tree, and page i (from 0) takes
     * objects 3 + 3i (page), 4 + 3i (image) and 5 + 3i (content stream).
     */
    static byte[] pdfBytes(List<byte[]> jpegs, int[] widths, int[] heights) throws IOException {
        int objectCount = 2 + 3 * jpegs.size();
        long[] offsets = new long[objectCount + 1];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ascii(out, "%PDF-1.4\n");
        out.write(new byte[] {'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});

        offsets[1] = out.size();
        ascii(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");

        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < jpegs.size(); i++) {
            kids.append(i == 0 ? "" : " ").append(3 + 3 * i).append(" 0 R");
        }
        offsets[2] = out.size();
        ascii(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + jpegs.size()
                + " >>\nendobj\n");

        for (int i = 0; i < jpegs.size(); i++) {
            int page = 3 + 3 * i;
            int image = page + 1;
            int content = page + 2;
            int w = widths[i];
            int h = heights[i];
            byte[] jpeg = jpegs.get(i);
            byte[] drawing = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q")
                    .getBytes(StandardCharsets.ISO_8859_1);

            offsets[page] = out.size();
            ascii(out, page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h
                    + "] /Resources << /XObject << /Im0 " + image + " 0 R >> >> /Contents "
                    + content + " 0 R >>\nendobj\n");

            offsets[image] = out.size();
            ascii(out, image + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w
                    + " /Height " + h + " /ColorSpace /DeviceRGB /BitsPerComponent 8"
                    + " /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
            out.write(jpeg);
            ascii(out, "\nendstream\nendobj\n");

            offsets[content] = out.size();
            ascii(out, content + " 0 obj\n<< /Length " + drawing.length + " >>\nstream\n");
            out.write(drawing);
            ascii(out, "\nendstream\nendobj\n");
        }

        long xref = out.size();
        ascii(out, "xref\n0 " + (objectCount + 1) + "\n0000000000 65535 f \n");
        for (int n = 1; n <= objectCount; n++) {
            ascii(out, String.format(Locale.ROOT, "%010d 00000 n \n", offsets[n]));
        }
        ascii(out, "trailer\n<< /Size " + (objectCount + 1) + " /Root 1 0 R >>\nstartxref\n"
                + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
