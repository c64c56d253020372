/*
 * Modal screen that hosts one UrlPage web view, loads the URL passed as the "url" intent extra,
 * and puts back, refresh and forward buttons in the action bar. It serves as the page's parent
 * controller: title updates go to the action bar and finish requests close the activity, while
 * launch requests, screen names and links are ignored.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.android.followme.Pager.Page;
import com.talnora.android.followme.nrashow2016.R;

import java.util.List;

public class InternalBrowserActivity extends ModalActivity implements Page.ParentController {

    UrlPage urlPage;

    @Override
    public void init() {
        // The page's view is added to the content area before any URL is loaded. Without a "url"
        // extra the page is left unloaded and page titles stay off.
        urlPage = new UrlPage(this, "", null, false, false);
        activityContentView.addView(urlPage.initView(this));

        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("url")) {
            urlPage.setUsePageTitle(true);
            urlPage.loadUrl(b.getString("url"));
        }
    }

    @Override
    protected View createDoneButton() {
        TextView doneButton = new TextView(this);
        doneButton.setText(SyncEngine.localizeString(this, "Done"));
        return doneButton;
    }

    @Override
    protected void populateActionBarMenuItems(List<View> menuItems) {
        // LayoutParams sizes are in pixels, so every button is 24x24 pixels whatever the screen
        // density.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(24, 24);

        ImageView backButton = new ImageView(this);
        backButton.setClickable(true);
        backButton.setImageResource(R.drawable.back_small_white_2x);
        backButton.setLayoutParams(buttonLayoutParams);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlPage.goBack();
            }
        });
        // Buttons are appended in the order back, refresh, forward, each forwarding its click to
        // urlPage.
        menuItems.add(backButton);

        ImageView refreshButton = new ImageView(this);
        refreshButton.setClickable(true);
        refreshButton.setImageResource(R.drawable.sync_ab);
        refreshButton.setLayoutParams(buttonLayoutParams);
        refreshButton.setScaleType(ImageView.ScaleType.FIT_XY);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlPage.reload();
            }
        });
        menuItems.add(refreshButton);


        ImageView forwardButton = new ImageView(this);
        forwardButton.setClickable(true);
        forwardButton.setImageResource(R.drawable.forward_small_white_2x);
        forwardButton.setLayoutParams(buttonLayoutParams);
        forwardButton.setScaleType(ImageView.ScaleType.FIT_XY);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlPage.goForward();
            }
        });
        menuItems.add(forwardButton);

    }


    /**
     * Pauses the page's web view along with the activity; any exception from it is printed rather
     * than rethrown.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (urlPage != null) {
                urlPage.webview.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the web view that onPause paused, with the same exception handling.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (urlPage != null) {
                urlPage.webview.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Launch requests from the page are ignored here.
     */
    @Override
    public void launchActivity(Intent intent) {
        //noop
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        //noop
    }

    @Override
    public void launchFragment(Fragment fragment) {
        //noop
    }

    /**
     * Titles reported by the page become the action bar title, which matters once
     * setUsePageTitle(true) has been set in init.
     */
    @Override
    public void updateActionBar(String title) {
        setActionBarTitle(title);
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Always reports the screen name as not handled.
     */
    @Override
    public boolean handleScreen(String screenName) {
        return false;
    }

    @Override
    public void handleUrl(String link) {
        //noop
    }
}
