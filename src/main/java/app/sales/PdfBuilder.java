/*
 * Base for writing a list of items as a PDF: subclasses create the document and draw pages into
 * it, and savePdf writes it to a file. createDocument is called from this constructor, before any
 * subclass field is set, so it can rely only on context.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class PdfBuilder<T> {

    protected final Context context;
    protected final PdfDocument document;

    public PdfBuilder(Context context) {
        this.context = context;
        document = createDocument();
    }

    protected abstract PdfDocument createDocument();
    @SuppressLint("InflateParams")
    public abstract void renderPages(List<T> items);


    public void savePdf(String path) throws IOException {
        File file = new File(path);
        file.createNewFile();
        OutputStream out = new FileOutputStream(file);
        try {
            document.writeTo(out);
        } finally {
            // The document is closed even when writing fails, so each builder can be saved only
            // once and only after renderPages.
            document.close();
            out.close();
        }
    }
}
