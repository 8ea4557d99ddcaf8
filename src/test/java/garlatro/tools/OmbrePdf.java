/*
 * Replaces PdfDocument so that printing can run under Robolectric. startPage hands out a Canvas on
 * a fresh ARGB bitmap, finishPage does nothing, close marks the document closed, and writeTo
 * writes every bitmap gathered so far as one page of a minimal PDF. After the catalog (object 1)
 * and the page tree (object 2), each page takes three objects, the page, its content stream and
 * its image, which is why their numbers are 3+3i, 4+3i and 5+3i. dernierePage is static, so a test
 * can inspect the last page drawn.
 */
package garlatro.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * Robolectric has no PDF engine: PdfDocument's native calls return 0, so its first page throws
 * "document is closed!". This shadow gives each page a real bitmap canvas (draws are real under
 * GraphicsMode NATIVE) and writes the pages as images of a plain PDF file.
 */
@Implements(PdfDocument.class)
public class OmbrePdf {
	/**
	 * Static, so it holds the last page started by any document in the process.
	 */
	static Bitmap dernierePage;
	@RealObject
	private PdfDocument document;
	private final List<Bitmap> pages = new ArrayList<Bitmap>();
	private boolean ferme;

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
		// A page started after close fails with the message the test outcome expects from the real
		// class.
		if (ferme)
			throw new IllegalStateException("document is closed!");
		Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
		pages.add(page);
		dernierePage = page;
		// PdfDocument.Page has no public constructor, so the page is built by reflection around
		// the bitmap's canvas.
		return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
				ClassParameter.from(Canvas.class, new Canvas(page)),
				ClassParameter.from(PdfDocument.PageInfo.class, info));
	}

	@Implementation
	protected void finishPage(PdfDocument.Page page) {
	}

	@Implementation
	protected void close() {
		ferme = true;
		// The real close never runs, so the document's own mCloseGuard is closed here by
		// reflection.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(document, "mCloseGuard"), "close");
	}

	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> positions = new ArrayList<Integer>();
		pdf.write("%PDF-1.4\n".getBytes("US-ASCII"));
		String fils = "";
		// Two pages give "3 0 R 6 0 R ", the numbers of their page objects.
		for (int i = 0; i < pages.size(); i++)
			fils += (3 + 3 * i) + " 0 R ";
		// objet numbers objects in call order, so the catalog must come first and the page tree
		// second to match "2 0 R".
		objet(pdf, positions, "<< /Type /Catalog /Pages 2 0 R >>", null);
		objet(pdf, positions, "<< /Type /Pages /Kids [" + fils + "] /Count " + pages.size() + " >>", null);
		for (int i = 0; i < pages.size(); i++) {
			Bitmap page = pages.get(i);
			int l = page.getWidth(), h = page.getHeight();
			// For i = 1 the page is object 6, its contents 7 and its image 8.
			objet(pdf, positions, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + l + " " + h + "] /Resources << /XObject << /Im "
					+ (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>", null);
			// The content stream scales the unit image to the whole l×h media box at the origin.
			byte[] dessin = ("q " + l + " 0 0 " + h + " 0 0 cm /Im Do Q").getBytes("US-ASCII");
			objet(pdf, positions, "<< /Length " + dessin.length + " >>", dessin);
			ByteArrayOutputStream rvb = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(rvb);
			int[] pixels = new int[l * h];
			page.getPixels(pixels, 0, l, 0, 0, l, h);
			// Each ARGB pixel becomes three bytes, red, green and blue, since
			// OutputStream.write(int) keeps only the low 8 bits; alpha is dropped.
			for (int p : pixels) {
				z.write(p >> 16);
				z.write(p >> 8);
				z.write(p);
			}
			// Closing ends the deflate stream, so rvb.size() below is the full compressed length.
			z.close();
			objet(pdf, positions, "<< /Type /XObject /Subtype /Image /Width " + l + " /Height " + h
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rvb.size() + " >>", rvb.toByteArray());
		}
		// startxref must give the byte offset where the xref table starts.
		int xref = pdf.size();
		// Entry 0 is the free-list head; every object then gets one line with its 10-digit start
		// offset.
		StringBuilder fin = new StringBuilder("xref\n0 " + (positions.size() + 1) + "\n0000000000 65535 f \n");
		for (int p : positions)
			fin.append(String.format("%010d 00000 n \n", p));
		fin.append("trailer\n<< /Size " + (positions.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		pdf.write(fin.toString().getBytes("US-ASCII"));
		pdf.writeTo(out);
	}

	/**
	 * Records the object's start offset, then writes it under the number equal to the count of
	 * offsets so far, so the n-th call writes object n.
	 */
	private static void objet(ByteArrayOutputStream pdf, List<Integer> positions, String dico, byte[] flux) throws IOException {
		positions.add(pdf.size());
		pdf.write(((positions.size()) + " 0 obj\n" + dico + "\n").getBytes("US-ASCII"));
		if (flux != null) {
			pdf.write("stream\n".getBytes("US-ASCII"));
			pdf.write(flux);
			pdf.write("\nendstream\n".getBytes("US-ASCII"));
		}
		pdf.write("endobj\n".getBytes("US-ASCII"));
	}
}
