package com.talnora.android.followme;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.webkit.WebView;

import com.talnora.android.followme.DataClasses.Book;
import com.talnora.android.followme.DataClasses.CoreAppsDatabase;
import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.DataClasses.ShowDatabase;
import com.talnora.android.followme.Template.Template;

public class BookFragment extends FMTemplateFragment {

    public final static String TAG = "BookFragment";
    public final static String CAPTION_CONTEXT = "Books";

    /**
     * Set by the loading task from the "id" argument and reused by shareBook to query bookLinks;
     * name, imageUrl and type below are filled from the loaded book in that same task.
     */
    String bookId;
    String name;
    String type;
    String imageUrl;

    public BookFragment() {
        fragmentTag = TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the "sharebook" scheme is consumed, and returning true stops the web view from
        // trying to load it; any other URL, including one with no scheme, goes to the parent's
        // handling.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if (scheme != null && "sharebook".equals(scheme)) {
            shareBook();
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    private void init() {
        new InitializeBookTask().execute();
    }

    /**
     * Builds an HTML email body from an optional image tag, the localized "Check out this" phrase
     * with the type, and one "name - <a>url</a>" line for each undeleted bookLinks row, then opens
     * an email with the book name as subject. The share link only exists in the page rendered
     * after the task set these fields. Rows are not filtered for empty names or URLs here, unlike
     * the page's list. A failure in the query or the intent call is reported silently rather than
     * thrown.
     */
    private void shareBook() {
        StringBuilder sbMessage = new StringBuilder();
        if (imageUrl != null) {
            sbMessage.append("<img src=\"").append(imageUrl).append("\"/>");
        }
        sbMessage.append(SyncEngine.localizeString(activity, "libraryShareMessage", "Check out this"));
        sbMessage.append(" ");
        // A book without a type is shared as the localized "Book".
        if (type != null) {
            sbMessage.append(type);
        } else {
            sbMessage.append(SyncEngine.localizeString(activity, "Book"));
        }
        sbMessage.append("<br/>Links:<br/>");
        try {
            QueryResults cursor = FMDatabase.getDatabase(activity).rawQuery("SELECT name, url FROM bookLinks WHERE bookId = ? AND deleted <> 1", new String[]{bookId});
            while (cursor.moveToNext()) {
                sbMessage.append(cursor.getString(0));
                sbMessage.append(" - <a href=\"");
                sbMessage.append(cursor.getString(1));
                sbMessage.append("\">").append(cursor.getString(1));
                sbMessage.append("</a><br/>");
            }
            Utils.startEmailIntent(activity, name, sbMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
            FMApplication.handleSilentException(e);
        }
    }

    /**
     * Runs the book lookup and template rendering off the UI thread and hands the HTML to
     * onPostExecute. Each template section has its own try block, so a failure in one section is
     * logged and the other sections are still rendered.
     */
    private class InitializeBookTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Bundle arguments = getArguments();
            // Requires arguments to have been set on the fragment; the "id" value is the book's
            // server id.
            bookId = arguments.getString("id");
            ShowDatabase db = FMDatabase.getDatabase(activity);
            Book book = null;
            try {
                CoreAppsDatabase cadb = CoreAppsDatabase.getInstance(activity);
                // A load failure is swallowed, so book stays null and the page comes out empty
                // below.
                book = cadb.load(Book.class, "serverId = ? AND deleted <> 1", new String[]{bookId});
            } catch (Exception e) {
                e.printStackTrace();
                FMApplication.handleSilentException(e);
            }
            // With no matching book an empty string is returned, so a blank page is loaded and
            // name, imageUrl and type keep their earlier values.
            if (book == null) {
                return "";
            }
            // the share action's subject, image and type label
            name = book.name;
            imageUrl = book.imageUrl;
            // The localized type is reused for the share entry label and the email. Without a type
            // only the title falls back to "Book" here; type is left unset, so those other places
            // substitute the localized "Book" themselves.
            if (book.type != null) {
                type = SyncEngine.localizeString(activity, book.type);
                setActionBarTitle(type);
            } else {
                setActionBarTitle(SyncEngine.localizeString(activity, "Book"));
            }
            setTimedAction("Book");
            setTimedId(book.serverId);
            Template mTemplate = FMTemplateTheme.getTemplate(activity, CAPTION_CONTEXT, null, book.serverId);
            // image and name
            try {
                // Blocks are parsed innermost first (image or title, then item, then section).
                // SECTIONCLASS is set before a section is parsed and reset to empty afterwards, so
                // later sections are not styled with it.
                mTemplate.assign("SECTIONCLASS", "header");
                if (book.imageUrl != null) {
                    // Prefers a locally cached copy of the image. When there is none, the remote
                    // URL is used for this render and caching is requested so a later visit can
                    // use the local copy.
                    Uri localURL = ImageCaching.localURLForURL(activity, book.imageUrl, false);
                    if (localURL != null) {
                        mTemplate.assign("IMAGEURL", localURL.toString());
                    } else {
                        mTemplate.assign("IMAGEURL", book.imageUrl);
                        ImageCaching.cacheURL(activity, book.imageUrl, null);
                    }
                    mTemplate.parse("main.content.section.item.image");
                    mTemplate.parse("main.content.section.item");
                }
                mTemplate.assign("TEXT", book.name);
                mTemplate.parse("main.content.section.item.title");
                mTemplate.parse("main.content.section.item");
                mTemplate.parse("main.content.section");
                mTemplate.assign("SECTIONCLASS", "");
            } catch (Exception e) {
                e.printStackTrace();
                FMApplication.handleSilentException(e);
            }
            // description
            try {
                if (book.description != null) {
                    // The plain-text description becomes HTML with the Linkify email-address flag
                    // and goes into a "section-about" section; nothing is added when the
                    // description is null.
                    mTemplate.assign("TEXT", Utils.convertPlainTextToHtml(activity, book.description, Linkify.EMAIL_ADDRESSES));
                    mTemplate.parse("main.content.section.item.paragraph");
                    mTemplate.parse("main.content.section.item");
                    mTemplate.assign("SECTIONCLASS", "section-about");
                    mTemplate.parse("main.content.section");
                    mTemplate.assign("SECTIONCLASS", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                FMApplication.handleSilentException(e);
            }
            // Counts the list entries actually parsed; the list section is emitted only when the
            // count is above zero.
            int linkCount = 0;
            try {
                QueryResults cursor = db.rawQuery("SELECT name, url, price FROM bookLinks WHERE bookId = ? AND deleted <> 1", new String[]{book.serverId});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Rows with a null or empty name or URL are skipped and not counted.
                        if (cursor.getString(0) != null && cursor.getString(0).length() > 0 && cursor.getString(1) != null && cursor.getString(1).length() > 0) {
                            mTemplate.assign("LINEONE", cursor.getString(0));
                            mTemplate.assign("ITEMURL", cursor.getString(1));
                            mTemplate.parse("main.content.section.item.list.list_item.lineone");
                            mTemplate.parse("main.content.section.item.list.list_item");
                            linkCount++;
                        }
                    }
                    // The share entry is added only when at least one link row exists, even if
                    // every row was skipped, and some app handles ACTION_VIEW. Example: two rows,
                    // one with an empty URL, give one link plus the share entry, so linkCount is
                    // 2.
                    if (FMApplication.isIntentAvailable(activity, Intent.ACTION_VIEW)) {
                        mTemplate.assign("LINEONE", SyncEngine.localizeString(activity, "Share this") + " " + (type != null ? type : SyncEngine.localizeString(activity, "Book")));
                        mTemplate.assign("ITEMURL", "sharebook://");
                        mTemplate.parse("main.content.section.item.list.list_item.lineone");
                        mTemplate.parse("main.content.section.item.list.list_item");
                        linkCount++;
                    }
                }
                if (linkCount > 0) {
                    mTemplate.parse("main.content.section.item.list");
                    mTemplate.parse("main.content.section.item");
                    mTemplate.assign("SECTIONCLASS", "section-about");
                    mTemplate.parse("main.content.section");
                    mTemplate.assign("SECTIONCLASS", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                FMApplication.handleSilentException(e);
            }
            try {
                // Closes the outer content block after all sections; finishParsingTemplate then
                // turns the template into the HTML string.
                mTemplate.parse("main.content");
            } catch (Exception e) {
                e.printStackTrace();
                FMApplication.handleSilentException(e);
            }
            return finishParsingTemplate(mTemplate);
        }

        @Override
        public void onPostExecute(String html) {
            // Runs on the UI thread and loads the HTML as UTF-8 text with no base URL.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
