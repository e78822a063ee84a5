/*
 * Shows one stored news item in a WebView. It reads the row named by the intent's news id from the
 * content provider and marks it read if needed. It then renders the item's text inside an HTML
 * shell whose stylesheet loads from app assets. Page scripts can call back through ScriptInterface
 * to open links in another app. If no row is found, the activity finishes without showing
 * anything.
 */
package cz.melleren.android.speakasap.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public final class NewsDetailActivity extends AppCompatActivity {

    /**
     * The single %s slot receives the news body. The relative stylesheet path resolves against the
     * base URL passed at load time.
     */
    private final String WRAPPER = "\n" +
            "    <html>\n" +
            "        <head><link rel='stylesheet' type='text/css' href='style/main.css' /></head>\n" +
            "        <body>%s</body>\n" +
            "    </html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        // Expose launchUrl to the page scripts
        webView.addJavascriptInterface(new ScriptInterface(), "Android");
        // Enable javascript
        webView.getSettings().setJavaScriptEnabled(true);

        // Without the extra, the id defaults to 0 and the row "/0" is queried.
        long newsId = getIntent().getLongExtra(ActivitiesKt.ARG_NEWS_ID, 0);
        Uri newsUri = Uri.parse(NewsContentProvider.Companion.getCONTENT_URI() + "/" + newsId);
        Cursor cursor = getContentResolver().query(newsUri, null, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            News news = News.Companion.fromCursor(cursor);
            // The read flag is written back before display, so later queries of this row see it as
            // read.
            if (!news.getRead()) {
                news.setRead(true);
                getContentResolver().update(newsUri, news.toContentValues(), null, null);
            }

            setTitle(news.getTitle());

            String html = String.format(WRAPPER, news.getText());
            // With this base URL, style/main.css resolves to assets/content/style/main.css.
            webView.loadDataWithBaseURL("file:///android_asset/content/", html, null,
                    "utf-8", null);
        } else {
            finish();
        }
        // The cursor is closed on both branches, including after finish().
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Its one annotated method is reachable from page scripts as Android.launchUrl(url).
     */
    private final class ScriptInterface {
        @JavascriptInterface
        public final void launchUrl(String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves resolution to the action, the
                // browsable category and the URI alone. If no app matches, the error is only
                // logged.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
}
