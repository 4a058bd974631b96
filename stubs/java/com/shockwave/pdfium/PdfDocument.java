package com.shockwave.pdfium;

/**
 * Stand-in for pdfium-android's PdfDocument (the native PDF renderer does not load on the JVM):
 * an opened PDF, its page count and the first page's size read from the file itself.
 */
public class PdfDocument {
    int pageCount;
    int width = 612;
    int height = 792;
}
