/*
 * Shows a PDF downloaded from the URL in the pdfUrl extra. onCreate rewrites a leading http: to
 * https: and starts RetrivePDFfromUrl. That task shows the progress bar, opens the connection on a
 * background thread, and returns a buffered stream only for a 200 response, or null otherwise or
 * on an IOException. onPostExecute gives the stream to the PDFView with fixed display options and
 * hides the progress bar. The view then calls back into this activity, which logs the metadata and
 * bookmark tree, records the current page and logs page errors.
 */
package com.seldabex.go;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class PdfViewerScreen extends AppCompatActivity implements OnPageChangeListener,
        OnLoadCompleteListener, OnPageErrorListener {

    private static final String TAG = "PdfViewerScreen";
    PDFView pdfView;
    /**
     * Page last reported by onPageChanged; it starts at 0, matching defaultPage(0).
     */
    Integer pageNumber = 0;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer_screen);

        // upgrade a plain http url to https
        String urlPdf = getIntent().getStringExtra("pdfUrl").replaceFirst("^http:", "https:");
        Log.e("PDF","Url: "+urlPdf);
        pdfView = findViewById(R.id.idPDFView);
        progressBar = findViewById(R.id.progress);

        // The download runs off the main thread; the view is only touched again in onPostExecute.
        new RetrivePDFfromUrl().execute(urlPdf);

    }

    /**
     * onPreExecute and onPostExecute run on the main thread, so they may touch views;
     * doInBackground runs on a worker thread.
     */
    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected InputStream doInBackground(String... strings) {
            // we are using inputstream
            // to get the PDF from url.
            InputStream inputStream = null;
            try {
                // Only the first argument is used, and the cast below requires it to be an https
                // URL, which the rewrite in onCreate arranges for plain http links.
                URL url = new URL(strings[0]);
                HttpsURLConnection urlConnection =
                        (HttpsURLConnection) url.openConnection();
                // Any status other than 200 leaves inputStream null, and null is then what
                // onPostExecute receives.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    // if response code = 200 ok.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // return the inputstream.
            return inputStream;
        }

        /**
         * Receives the stream from doInBackground on the main thread and configures the viewer
         * with vertical scrolling, a 10-unit page gap, page snapping and this activity as the
         * load, page-change and page-error listener.
         */
        @Override
        protected void onPostExecute(InputStream inputStream) {
            // after the execution of our async task we are loading our pdf in our pdf view.
            pdfView.fromStream(inputStream).enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onPageChange(PdfViewerScreen.this)
                    .onLoad(PdfViewerScreen.this)
                    .scrollHandle(new DefaultScrollHandle(PdfViewerScreen.this))
                    .spacing(10)
                    .onPageError(PdfViewerScreen.this)
                    .enableAnnotationRendering(false)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true)
                    .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                    .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
                    .pageSnap(true) // snap pages to screen boundaries
                    .pageFling(false) // make a fling change only a single page like ViewPager
                    .nightMode(false)
                    .load();
            // Hides the progress bar as soon as load() returns, regardless of whether loadComplete
            // has been called.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Logs each metadata field of the loaded document, then walks its table of contents starting
     * with a single-dash prefix.
     */
    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmarks depth-first, logging each one before its children and adding one dash
     * per level; for example, a chapter at page index 2 with one section at 3 logs "- Chapter, p
     * 2" and then "-- Section, p 3".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e("PdfViewerScreen", String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Only the current page is kept; pageCount is not stored.
        pageNumber = page;
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Only the failing page index is logged.
        Log.e("PdfViewerScreen", "Cannot load page " + page);
    }
}
