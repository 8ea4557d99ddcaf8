/*
 * Captures a View as a bitmap, stretches it to a fixed 792 x 1120 page and writes it as a
 * single-page PDF. print is the entry point: it fills the static bmp and scaledbmp, and
 * generatePDF then draws scaledbmp, so generatePDF relies on print having run first. The result is
 * "OK" or the text of the IOException that stopped the write.
 */
package garlatro.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders a view into a one-page PDF saved as Oblelor.pdf in the public Downloads folder.
 */
class Print {

    /**
     * Shared static state; each print call overwrites it.
     */
    static Bitmap bmp, scaledbmp;
    /**
     * The same size is used to scale the bitmap and to build the PDF page, so the image fills the
     * page exactly.
     */
    static int pageHeight = 1120;
    static int pagewidth = 792;
    static File file;

    static String print(View view) {

        bmp = getBitmapFromView(view);
        // The aspect ratio is not kept, e.g. a 1080 x 1920 view is squeezed to 792 x 1120; filter
        // false scales without smoothing.
        scaledbmp = Bitmap.createScaledBitmap(bmp, pagewidth, pageHeight, false);

        try {
            return generatePDF();
        } catch (IOException e) {
            e.printStackTrace();
            return String.valueOf(e);
        }
    }

    private static Bitmap getBitmapFromView(View v){

        // Bitmap.createBitmap throws if the view's width or height is 0, so the view must already
        // be laid out.
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Routines.debug("largeur ecran = " + v.getWidth());

        Canvas canvas = new Canvas(returnedBitmap);

        // Get the view's background
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)

            // has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            // does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);

        // draw the view on the canvas
        v.draw(canvas);

        // return the bitmap
        return returnedBitmap;
    }

    static String generatePDF() throws IOException {

        Routines.debug("Début generatePDF");

        PdfDocument pdfDocument = new PdfDocument();
        Paint paint = new Paint();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight, 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        canvas.drawBitmap(scaledbmp, 0, 0, paint);
        pdfDocument.finishPage(page);


        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The leading slash still resolves to Oblelor.pdf inside the Downloads folder.
        file = new File(folder, "/Oblelor.pdf");
        try {
            // Creates the file if needed and empties it. A failure is only logged, and the write
            // below tries again.
            file.createNewFile();
            new FileOutputStream(file).close();

        } catch (IOException e) {
            Routines.debug("Pb fichier Oblelor.pdf " + e);
        }

        if  (file.exists() ) Routines.debug(file + " existe ");
        else Routines.debug(file + " n'existe pas");

        file.setWritable(true);

        Routines.debug("file = " + file);

        try {
            // try-with-resources closes the output stream whether or not writeTo fails.
            try (FileOutputStream sortie = new FileOutputStream(file)) {
                pdfDocument.writeTo(sortie);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return String.valueOf(e);
        }

        Routines.debug("PDF généré sur " + file);
        Routines.debug("PDF file generated successfully.");

        pdfDocument.close();

        Routines.debug("Fin Print retour = OK");
        return "OK";
    }
}
