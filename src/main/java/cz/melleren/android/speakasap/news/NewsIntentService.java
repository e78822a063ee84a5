/*
 * Fetches the news list from the server on the IntentService worker thread and copies each item
 * into the news content provider. A single GET request carries format and package as query
 * parameters. Each entry in the JSON reply's "objects" array becomes a News value. That value
 * takes the read flag of any row already stored under its id before it is inserted. Any exception
 * is logged and stops processing, and items inserted earlier stay in place.
 */
package cz.melleren.android.speakasap.news;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsIntentService extends IntentService {
    /**
     * The news server; a run or a test points it at another address.
     */
    public static String URL = "http://news.example/api/v1/news/";
    /**
     * Parses from_date values in year-month-day form. A value in another shape throws and ends the
     * run.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public NewsIntentService() {
        super(NewsIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            List<NameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("format", "json"));
            params.add(new BasicNameValuePair("package", getPackageName()));
            // URLEncodedUtils joins the pairs as format=json&package=<name>, escaping characters
            // as needed.
            HttpGet request = new HttpGet(URL + "?" + URLEncodedUtils.format(params, "utf-8"));

            HttpParams httpParameters = new BasicHttpParams();
            // Both timeouts are in milliseconds: 15 seconds to connect and 15 seconds of socket
            // inactivity while reading.
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);

            HttpResponse response = client.execute(request);
            String data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

            JSONObject object = new JSONObject(data);
            JSONArray items = object.getJSONArray("objects");
            for (int i = 0, max = items.length(); i < max; i++) {
                JSONObject item = items.getJSONObject(i);
                // Every fetched item starts unread; the flag is replaced below when a stored row
                // exists.
                News news = new News(item.getLong("id"), item.getString("title"),
                        item.getString("body"),
                        dateFormat.parse(item.getString("from_date")), false);

                // Check if the news is already stored
                Cursor cursor = getContentResolver().query(Uri.parse(NewsContentProvider.Companion.getCONTENT_URI() + "/" + news.getId()), null, null, null, null);
                if (cursor.moveToFirst()) {
                    // The inserted values then carry the stored read state instead of false.
                    news.setRead(News.Companion.fromCursor(cursor).getRead());
                }
                cursor.close();
                ContentValues cv = news.toContentValues();
                getContentResolver().insert(NewsContentProvider.Companion.getCONTENT_URI(), cv);
            }

        } catch (Exception e) {
            // Timeouts, malformed JSON, missing keys and bad dates all land here. Items inserted
            // before the failure remain.
            e.printStackTrace();
        }
    }

}
