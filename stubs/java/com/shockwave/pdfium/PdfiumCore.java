/*
 * Unlike pdfium, which parses the PDF natively, this counts pages and reads the first MediaBox
 * with regular expressions over the raw bytes. Every page therefore reports the first page's size,
 * and rendering fills the bitmap white, ignoring the page and draw area.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for pdfium-android's PdfiumCore (native code that does not load on the JVM): it reads
 * the page count and the first page's MediaBox from the PDF's text and "renders" a page as a
 * plain white sheet of that size.
 */
public class PdfiumCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIABOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
            fd.close();
        }
        String text = bytes.toString("ISO-8859-1");
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        PdfDocument document = new PdfDocument();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            document.pageCount++;
        }
        Matcher box = MEDIABOX.matcher(text);
        if (box.find()) {
            document.width = Math.max(1, (int) Float.parseFloat(box.group(1)));
            document.height = Math.max(1, (int) Float.parseFloat(box.group(2)));
        }
        return document;
    }

    public int getPageCount(PdfDocument document) {
        return document.pageCount;
    }

    public long openPage(PdfDocument document, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument document, int pageIndex) {
        return document.width;
    }

    public int getPageHeightPoint(PdfDocument document, int pageIndex) {
        return document.height;
    }

    public void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        bitmap.eraseColor(Color.WHITE);
    }

    public void closeDocument(PdfDocument document) {
    }
}
