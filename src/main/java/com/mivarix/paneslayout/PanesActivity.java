/*
 * Base activity that hosts fragments either on a phone or in side-by-side panes. It hands menu and
 * navigation calls to a PhoneDelegate or a TabletDelegate, chosen in onCreate by
 * Utils.isPanesTablet. Next to the fragment manager's back stack it keeps two Stack mirrors, a
 * primary and a secondary navigation stack, and only the one selected by primaryNavActive takes
 * pushes and pops. Switching stacks pops the old stack's entries off the back stack and restyles
 * the action bar. addFragment pushes onto the active stack before the delegate shows the fragment;
 * popLastFragment, popToNavRoot and popToTag trim the back stack and then bring the mirror back in
 * line. Lifecycle hooks also build the themed action bar modules, handle the splash screen and
 * push registration, and forward permission results.
 */
package com.mivarix.paneslayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.talnora.android.followme.AcceleratedMapWrapperFragment;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.FMApplication;
import com.talnora.android.followme.FMLog;
import com.talnora.android.followme.FlexibleActionBar.DefaultModule;
import com.talnora.android.followme.FlexibleActionBar.FlexibleActionBar;
import com.talnora.android.followme.FlexibleActionBar.FlexibleActionBarActivity;
import com.talnora.android.followme.FlexibleActionBar.QuickAccessModule;
import com.talnora.android.followme.FriendDetailFragment;
import com.talnora.android.followme.FriendsListFragment;
import com.talnora.android.followme.GCMRegistrar;
import com.talnora.android.followme.NotesFragment;
import com.talnora.android.followme.PermissionHandler;
import com.talnora.android.followme.ScreenRendererFragment;
import com.talnora.android.followme.SendMessageFragment;
import com.talnora.android.followme.ShellFragmentActivity;
import com.talnora.android.followme.ShellUtils;
import com.talnora.android.followme.SplashScreenFragment;
import com.talnora.android.followme.SyncEngine;
import com.talnora.android.followme.TimedFragment;
import com.talnora.android.followme.Utils;
import com.talnora.android.followme.scanner.ActivityCaptureFragment;
import com.talnora.android.followme.scanner.ActivityCaptureHandler;

import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class PanesActivity extends FlexibleActionBarActivity implements FragmentLauncher, FriendDetailFragment.FriendsListListener {
    protected static int rootIndex = 1;

    /**
     * Mirrors of the fragments added while each stack was active. Their sizes are used in
     * setSecondaryNavStackActive and setPrimaryNavStackActive to work out how many back stack
     * entries belong to each stack, so every push and pop must stay in step with the back stack.
     */
    private Stack<Fragment> primaryNav;
    private Stack<Fragment> secondaryNav;
    public Fragment primaryNavRoot;
    public Fragment secondaryNavRoot;
    /**
     * Selects which mirror addFragment and popLastFragment touch. When it is false, initActionBar
     * uses the secondary nav bar color.
     */
    private boolean primaryNavActive = true;
    /**
     * Set in initActivityDelegate, after super.onCreate. Nearly every navigation method here
     * forwards to it, so none of them can run before onCreate.
     */
    public ActivityDelegate mDelegate;

    protected PermissionHandler permissionHandler;

    /**
     * Read only by initActionBar, and only while the action bar has no modules yet. A change
     * therefore takes effect only if it is made before onCreate builds the bars.
     */
    protected boolean quickAccessBarEnabled = true;
    protected DefaultModule defaultBar;
    protected DefaultModule secondaryDefaultBar;
    protected QuickAccessModule quickAccessBar;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The delegate writes its state into the bundle before the superclass saves, so both end
        // up in the same bundle.
        mDelegate.onSaveInstanceState(outState);
        // called when we rotate the device
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, so that permission results arriving later find a handler.
        permissionHandler = new PermissionHandler(this);
        // initialize the primary and secondary navigation stacks
        primaryNav = new Stack<>();
        secondaryNav = new Stack<>();

        // initialize action bar
        if (this.actionBar != null) {
            initActionBar();
        }

        FMLog.init(this);

        // Picks the phone or tablet delegate and runs its onCreate with the saved state, so the
        // delegate can rebuild its panes.
        initActivityDelegate(savedInstanceState);
        setPaneSizer(new ExamplePaneSizer());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // permissionHandler is null only if this arrives before onCreate has run, and then the
        // result is dropped.
        if (permissionHandler != null) {
            // send permission result to the permissions handler to deal with
            permissionHandler.handleRequestResponse(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets the bar colors and, the first time only, builds the bar modules. It is called again
     * when the nav stack changes.
     */
    protected void initActionBar() {
        Map<String, ThemeVariable> themeVariables = SyncEngine.getThemeVariables(this);
        // The base color is the theme's secondary-theme-color, or the fixed fallback when no theme
        // map exists or the key is missing. The secondary action bar is colored only on a panes
        // tablet.
        if (themeVariables != null && themeVariables.containsKey("secondary-theme-color")) {
            actionBar.setBackgroundColor(Color.parseColor(themeVariables.get("secondary-theme-color").value));
            if (secondaryActionBar != null && Utils.isPanesTablet(this)) {
                secondaryActionBar.setBackgroundColor(Color.parseColor(themeVariables.get("secondary-theme-color").value));
            }
        } else {
            actionBar.setBackgroundColor(Color.parseColor("#006BBD"));
            if (secondaryActionBar != null && Utils.isPanesTablet(this)) {
                secondaryActionBar.setBackgroundColor(Color.parseColor("#006BBD"));
            }
        }

        // While the secondary stack is active, secondary-nav-bar-color (if the theme has it)
        // replaces the base color that was just set. Without that key, the base color stays.
        if (!primaryNavActive) {
            if (themeVariables != null && themeVariables.containsKey("secondary-nav-bar-color")) {
                actionBar.setBackgroundColor(Color.parseColor(themeVariables.get("secondary-nav-bar-color").value));
                if (secondaryActionBar != null && Utils.isPanesTablet(this)) {
                    secondaryActionBar.setBackgroundColor(Color.parseColor(themeVariables.get("secondary-nav-bar-color").value));
                }
            }
        }

        // The modules are added only when the bar is empty, so calling this again on a stack
        // switch restyles the colors without adding duplicate modules.
        if (actionBar.getModuleCount() < 1) {
            defaultBar = new DefaultModule(this);
            defaultBar.setIconEnabled(false);
            defaultBar.styleDefaultBar(themeVariables);
            // The quick access module is created even when quickAccessBarEnabled is false, because
            // defaultBar is anchored to its id below.
            quickAccessBar = QuickAccessModule.getInstance(this);
            QuickAccessModule.styleSuperBar(quickAccessBar, themeVariables);

            // The quick bar moves into the control bar only when the quickBarOnBottom feature flag
            // (defaulting to true) is set and the bar is enabled. Otherwise the control bar is
            // turned off.
            if (SyncEngine.isFeatureEnabled(this, "quickBarOnBottom", true) && quickAccessBarEnabled) {
                quickAccessBar.setInControlBar(true);
                actionBar.setControlBarEnabled(true);
            } else {
                quickAccessBar.setInControlBar(false);
                actionBar.setControlBarEnabled(false);
            }

            if (quickAccessBarEnabled) {
                actionBar.addModule(quickAccessBar);
            }

            actionBar.addModule(defaultBar);
            defaultBar.setAnchorId(quickAccessBar.getId());
        }

        // On a panes tablet the second bar gets its own default module, again only while it is
        // empty.
        if (secondaryActionBar != null && Utils.isPanesTablet(this) && secondaryActionBar.getModuleCount() < 1) {
            secondaryDefaultBar = new DefaultModule(this);
            secondaryDefaultBar.setIconEnabled(false);
            secondaryDefaultBar.styleDefaultBar(themeVariables);
            secondaryActionBar.addModule(secondaryDefaultBar);
        }
    }

    /**
     * The same Utils.isPanesTablet test used elsewhere decides whether mDelegate is a
     * TabletDelegate. That is what makes the casts to TabletDelegate in isRightFragment and
     * popLastFragment hold.
     */
    protected void initActivityDelegate(Bundle savedInstanceState) {
        // check to see if we're a tablet
        if (Utils.isPanesTablet(this)) {
            mDelegate = new TabletDelegate(this);
        } else {
            mDelegate = new PhoneDelegate(this);
        }

        mDelegate.onCreate(savedInstanceState);
        setPaneSizer(new ExamplePaneSizer());
    }

    /**
     * True only for the large and xlarge screen-size buckets of the current configuration. Normal
     * and small screens return false.
     */
    public static boolean isTablet(Context context) {

        // find out if the device is a tablet
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * A null sender marks the fragment as the first one. It still goes through addFragment, so it
     * is pushed onto the active nav stack.
     */
    public void addFirstPanesFragment(Fragment f) {
        // calls the appropriate add fragment method depending on the implementation details
        addFragment(null, f);
    }

    private ActivityCaptureHandler handler;

    public ActivityCaptureHandler getHandler() {
        return handler;
    }

    public void setHandler(ActivityCaptureHandler handler) {
        this.handler = handler;
    }

    /**
     * Passes the decoded barcode data on to the capture fragment.
     *
     * @param rawResult  The contents of the barcode.
     */
    public void handleDecode(byte[] rawResult) {
        ((ActivityCaptureFragment) getSupportFragmentManager().findFragmentByTag("ActivityCaptureFragment")).handleDecode(rawResult);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The home item goes to the delegate first, on both phones and tablets.
            if (mDelegate.onOptionsItemSelected(item)) {
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        // On a panes tablet every other item goes to the fragment registered under the active
        // fragment's tag. True is returned even when no such fragment is added, so the superclass
        // never sees the item.
        if (Utils.isPanesTablet(this)) {
            String fragTag = getActiveFragmentTag();
            Fragment f = getSupportFragmentManager().findFragmentByTag(fragTag);
            if (f != null && f.isAdded()) {
                f.onOptionsItemSelected(item);
            }
            return true;
        } else {
            // if the delegate handled it then return now
            if (mDelegate.onOptionsItemSelected(item)) {
                return true;
            }
        }

        // if it wasn't selected and wasn't handled by the above, then pass it to super
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // if the menu is open, back closes it
        // otherwise an active TimedFragment handles the back press itself
        if (isMenuOpen()) {
            // Back is consumed by closing the menu, and nothing is popped in this case.
            hideMenu();
        } else {
            Fragment active = getActiveFragment();
            // A TimedFragment takes over back handling completely, so the inherited back behavior
            // is not run for it.
            if (active instanceof TimedFragment) {
                ((TimedFragment) active).onBackPressed(true);
                return;
            }
            // Neither conditions apply, so just do the default behavior
            super.onBackPressed();
        }
    }

    private void updateActionBarText() {
        if (Utils.isPanesTablet(this)) {

            Fragment fragment = getActiveFragment();
            if (fragment != null && fragment instanceof TimedFragment
                    && ((TimedFragment) fragment).getActionBarTitle() != null) {

                FlexibleActionBar bar = actionBar;
            }
        }
    }

    /**
     * True when the delegate consumed the back press.
     */
    protected boolean onBackPressedHelper() {
        if (mDelegate.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public void addFragment(Fragment sender, Fragment f) {
        // call into the delegate
        hideKeyboard();
        // The fragment goes onto whichever mirror is active before the delegate shows it.
        // popLastFragment later pops the same mirror, which keeps the two in step.
        if (primaryNavActive) {
            primaryNav.push(f);
        } else {
            secondaryNav.push(f);
        }
        mDelegate.addFragment(sender, f);
        actionBar.show();
    }

    // same as above but doesn't pass a fragment
    @Override
    public void addFragment(Fragment f) {
        // The delegate's current active fragment is passed as the sender.
        addFragment(mDelegate.getActiveFragment(), f);
    }

    public boolean isRightFragment(Fragment f) {
        // Only a panes tablet has a TabletDelegate with a right pane. On other devices the answer
        // is always false.
        if (Utils.isPanesTablet(this)) {
            TabletDelegate delegate = (TabletDelegate) mDelegate;
            return f == delegate.getRightFragment();
        }
        return false;
    }

    public void setMenuFragment(Fragment f) {
        mDelegate.setMenuFragment(f);
    }

    public void clearFragments() {
        mDelegate.clearFragments();
    }

    public void clearFragments(int numToClear) {
        mDelegate.clearFragments(numToClear);
    }

    public Fragment getMenuFragment() {
        return mDelegate.getMenuFragment();
    }

    public Fragment getMenuFragmentByTag(String tag) {
        return mDelegate.getMenuFragmentByTag(tag);
    }

    public Fragment getTopFragment() {
        return mDelegate.getTopFragment();
    }

    public boolean isMenuOpen() {
        return mDelegate.isMenuOpen();
    }

    // returns true if there is no view above the menu in the stack, false otherwise
    public boolean isAtRootMenu() {
        return mDelegate.isAtRootMenu();
    }

    public void showMenu() {
        mDelegate.showMenu();
    }

    public void hideMenu() {
        mDelegate.hideMenu();
    }

    /**
     * Called once the deferred pop of popLastFragmentSync has run.
     */
    public interface PopFragmentListener {
        void popFragmentComplete();
    }

    /**
     * Its work is done in onPostExecute, so popLastFragment runs on the UI thread after the caller
     * has returned.
     */
    private class PopFragmentSync extends AsyncTask<Void, Void, Void> {

        PopFragmentListener mCallback;

        public PopFragmentSync(PopFragmentListener callback) {
            mCallback = callback;
        }

        /**
         * The pop and then the callback run in onPostExecute, on the UI thread: the pop touches
         * views and the fragment manager.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            popLastFragment();
            if (mCallback != null) {
                mCallback.popFragmentComplete();
            }
        }

    }

    // Here is where you can set pane widths
    private class ExamplePaneSizer implements PanesSizer.PaneSizer {
        private static final int DEFAULT_PANE_TYPE = 0;
        private static final int UNKNOWN_PANE_TYPE = -1;

        /**
         * Index 0 and any other index get the same width. For example, a 1200x800 parent gives
         * (int)(1200*0.5) = 600, and an 800x1200 parent gives 800. A type other than 0 throws.
         */
        @Override
        public int getWidth(int index, int type, int parentWidth, int parentHeight) {
            // not wider than tall: default panes take the full width
            if (parentWidth <= parentHeight) {
                if (type == DEFAULT_PANE_TYPE && index == 0) {
                    return (int) (parentWidth * (1.0));
                } else if (type != DEFAULT_PANE_TYPE) {
                    throw new IllegalStateException("Pane has unknown type");
                } else {
                    return (int) (parentWidth * (1.0));
                }
            } else {
                // wider than tall: default panes take half the width
                if (type == DEFAULT_PANE_TYPE && index == 0) {
                    return (int) (parentWidth * (0.5));
                } else if (type != DEFAULT_PANE_TYPE) {
                    throw new IllegalStateException("Pane has unknown type");
                } else {
                    return (int) (parentWidth * (0.5));
                }
            }
        }

        /**
         * Only TimedFragment panes get type 0. Any other pane gets -1, and passing that type to
         * getWidth throws.
         */
        @Override
        public int getType(Object pane) {
            if (pane instanceof TimedFragment) {
                return DEFAULT_PANE_TYPE;
            }
            return UNKNOWN_PANE_TYPE;
        }

        @Override
        public boolean getFocused(Object pane) {
            // no focus in this implementation
            return false;
        }
    }

    /**
     * Does nothing while a NotesFragment or SendMessageFragment is the menu fragment.
     */
    public void openRootMenu() {
        Fragment menuFragment = getMenuFragment();

        if (menuFragment instanceof NotesFragment || menuFragment instanceof SendMessageFragment) {
            return;
        }

        mDelegate.openRootMenu();
    }

    /**
     * Sets the pane sizer. The default does nothing; subclasses can override it to use a custom pane sizer.
     */
    public void setPaneSizer(PanesSizer.PaneSizer paneSizer) {
        // default does nothing, will be over-ridden
    }

    // whether the panes layout is used; always false here
    public static boolean isPanesTablet(Context activity) {
        return false;
    }

    // whether this app is allowed to use multiple panes; always false here
    public static boolean isMultiPaneAllowed(Context activity) {
        return false;
    }

    /**
     * commit writes the skipSplashScreen flag synchronously. The field set next suppresses the
     * splash handling of the coming stop and resume.
     */
    public void disableSplashScreen() {
        SharedPreferences prefs = ShellUtils.getSharedPreferences(this, "Prefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("skipSplashScreen", true).commit();
        disableSplashScreen = true;
    }

    /**
     * Read by onStop and onPostResume. onPostResume clears it after one skipped resume, so a skip
     * covers only one stop and resume.
     */
    boolean disableSplashScreen = false;

    @Override
    protected void onPause() {
        super.onPause();
        FMApplication.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The application is told about the stop only when the splash screen has not been
        // disabled.
        if (disableSplashScreen == false) {
            FMApplication.activityStopped(this);
        }

        try {
            // Push registration is torn down on every stop while the device is registered. An
            // IllegalArgumentException from that is ignored.
            if(GCMRegistrar.isRegistered(this)) {
                GCMRegistrar.onDestroy(this);
            }
        }catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quick bar's drop shadow is pointed at the default bar's view. This relies on
        // defaultBar having been built together with quickAccessBar in initActionBar.
        if (actionBar != null && quickAccessBar != null) {
            quickAccessBar.setDropShadowTarget(defaultBar.getModuleView());
        }

        if (Utils.isPanesTablet(this)) {
            // A panes tablet is locked to landscape on each resume.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            updateActionBarText();
        }
    }

    public void enableSplashScreen() {
        disableSplashScreen = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // While the permLock preference exists, splash and forced-show handling are skipped
        // completely.
        if (!getSharedPreferences("Prefs", Context.MODE_PRIVATE).contains("permLock")) {
            if (disableSplashScreen == false) {
                FMApplication.activityResumed(this, true);
                SplashScreenFragment.handleResume(this);
            } else {
                disableSplashScreen = false;
            }

            // checkForcedShow is not run for ShellFragmentActivity instances.
            if (!(this instanceof ShellFragmentActivity)) {
                checkForcedShow();
            }
        }
    }

    public void popLastFragment() {
        popLastFragment(true);
    }

    /**
     * Pops the top level fragment for the current index.
     * After popping the fragment, it updates the current pane(s)
     */
    public void popLastFragment(boolean animated) {
        // try and close the keyboard
        hideKeyboard();

        // -1 from the delegate means the back stack is popped by hand below. Any other value is
        // handed to clearFragments as the number to clear.
        int currentRootIndex = getCurrentIndex();

        try {
            // The mirror is popped before the back stack. An empty mirror is left as it is.
            if (primaryNavActive) {
                if (primaryNav.size() > 0) {
                    primaryNav.pop();
                }
            } else {
                if (secondaryNav.size() > 0) {
                    secondaryNav.pop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FMApplication.handleSilentException(e);
        }

        try {

            if (currentRootIndex == -1) {
                FragmentManager manager = getSupportFragmentManager();
                final int numStackBefore = manager.getBackStackEntryCount();

                TimedFragment topFragment = null;
                boolean wasLeftPaneFragment = false;

                // The popped fragment's pause and stop callbacks are called by hand. Its pane side
                // and the fragment it replaced are kept for the tablet handling below.
                if (manager.getBackStackEntryCount() >= 1) {
                    String tag = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
                    TimedFragment poppedFragment = (TimedFragment) getSupportFragmentManager().findFragmentByTag(tag);

                    if (poppedFragment != null && poppedFragment.isAdded()) {
                        poppedFragment.onPause();
                        poppedFragment.onStop();
                        wasLeftPaneFragment = poppedFragment.leftPaneFragment;
                        topFragment = poppedFragment.replaced;
                    }
                }

                // pop top fragment on the backstack.
                if (animated) {
                    // The animated path pops synchronously and flushes, so the entry counts read
                    // next already reflect the pop. popBackStack in the other path is only queued.
                    manager.popBackStackImmediate();
                    manager.executePendingTransactions();
                } else {
                    manager.popBackStack();
                }

                // set the background fragment to visible
                if (manager.getBackStackEntryCount() >= 1) {
                    TimedFragment backFrag = null;
                    String backFragTag = null;

                    if (animated) {
                        // Picks the revealed entry. With 3 entries, the animated path now has 2
                        // entries and reads index 1. The queued path still sees 3 entries and
                        // reads 3-2 = 1. With 1 entry, the queued path reads index max(-1, 0) = 0.
                        backFragTag = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
                    } else {
                        backFragTag = manager.getBackStackEntryAt(Math.max(manager.getBackStackEntryCount() - 2, 0)).getName();
                    }

                    backFrag = (TimedFragment) getSupportFragmentManager().findFragmentByTag(backFragTag);

                    // On a panes tablet, if the revealed fragment sits on the other side from the
                    // popped one, the fragment the popped one replaced is shown instead. The
                    // delegate's left or right slot is then pointed at that fragment, according to
                    // its own side.
                    if (Utils.isPanesTablet(this) && topFragment != null) {
                        // check do we need to replace a tablet fragment
                        if (backFrag.leftPaneFragment != wasLeftPaneFragment) {
                            backFrag = topFragment;
                        }

                        // killed the left pane, so now we have to replace the right pane
                        if (!topFragment.leftPaneFragment) {
                            ((TabletDelegate) mDelegate).right = topFragment;
                        }
                        // killed the right pane, so now we have to replace the left pane
                        else {
                            ((TabletDelegate) mDelegate).left = topFragment;
                        }
                    }
                    if (backFrag != null && backFrag.isAdded()) {
                        if (backFrag instanceof AcceleratedMapWrapperFragment) {
                            ((AcceleratedMapWrapperFragment) backFrag).setHidden(false);
                        }
                        // The revealed fragment's start and resume callbacks are called by hand,
                        // matching the pause and stop called on the popped fragment.
                        backFrag.onStart();
                        backFrag.onResume();
                    }
                } else {
                    // The back stack just became empty. The dashboard renderer, or else the
                    // delegate's top fragment, is restarted, but only in the animated path.
                    if (numStackBefore > 0) {
                        Fragment revealedFragment = (ScreenRendererFragment) getSupportFragmentManager().findFragmentByTag("ScreenRendererFragment_dashboard");
                        if (animated) {
                            if (revealedFragment == null || !revealedFragment.isAdded()) {
                                revealedFragment = getTopFragment();
                            }
                            revealedFragment.onStart();
                            revealedFragment.onResume();
                        }
                    } else {
                        // Nothing was on the back stack to pop, so the inherited back behavior
                        // runs instead.
                        super.onBackPressed();
                    }
                }
            } else {
                clearFragments(currentRootIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FMApplication.handleSilentException(e);
        }
    }

    /**
     * Pops the entry at index and every entry above it, queued rather than immediate. For example,
     * with 5 entries popBackTo(2) leaves 2. An index at or past the count does nothing.
     */
    public void popBackTo(int index) {
        hideKeyboard();
        FragmentManager manager = getSupportFragmentManager();

        if (index < manager.getBackStackEntryCount()) {
            manager.popBackStack(manager.getBackStackEntryAt(index).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void popLastFragmentSync(PopFragmentListener callback) {
        // pop the last fragment in a task, then notify the callback
        PopFragmentSync fragPopper = new PopFragmentSync(callback);
        // The pop runs later on the UI thread, so nothing has changed yet when this returns;
        // callers should wait for the callback.
        fragPopper.execute();
    }

    /**
     * Pops the top fragment, then adds a new fragment
     */
    public void replaceFragment(Fragment oldFrag, Fragment newFrag) {
        // The non-animated pop only queues the back stack pop before the new fragment is added.
        // The nav mirror, however, is popped right away.
        popLastFragment(false);
        addFragment(oldFrag, newFrag);
    }

    public void hideKeyboard() {
        final PanesActivity activity = this;
        // Posted to the handler of the calling thread's looper and run 10 ms later.
        // getCurrentFocus can return null, and any failure in the first step is ignored so that
        // the second step, keeping the keyboard hidden, still runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                try {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10);
    }

    public Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Gets the active Fragment from the delegate
     */
    public Fragment getActiveFragment() {
        return mDelegate.getActiveFragment();
    }

    // returns the tag of the active fragment from the delegate
    public String getActiveFragmentTag() {
        return mDelegate.getActiveFragmentTag();
    }

    public int getCurrentIndex() {
        return mDelegate.getCurrentIndex();
    }

    // only the tablet delegate reports a pane count
    public int getNumPanes() {
        // A phone delegate has no pane count, so 0 is returned.
        if (mDelegate instanceof TabletDelegate) {
            return ((TabletDelegate) mDelegate).getNumPanes();
        }
        return 0;
    }

    public List<Fragment> getVisibleFragments() {
        return mDelegate.getVisibleFragments();
    }

    @Override
    public boolean onFriendsListActionBarItemPressed(MenuItem item) {
        // handle item selection
        Fragment f = getSupportFragmentManager().findFragmentByTag("FriendsListFragment");
        if (f != null && f.isAdded()) {
            return f.onOptionsItemSelected(item);
        }

        return false;
    }

    public Fragment getLeftFragment() {
        // Returns the first visible fragment that is not the active one, or null when there is
        // none.
        List<Fragment> visibleFragments = mDelegate.getVisibleFragments();
        Fragment active = getActiveFragment();

        for (Fragment f : visibleFragments) {
            if (!f.equals(active)) {
                return f;
            }
        }

        return null;
    }

    @Override
    public void onUpdateFriendsListRequested() {
        FriendsListFragment f = (FriendsListFragment) getSupportFragmentManager().findFragmentByTag("FriendsListFragment");
        if (f != null && f.isAdded()) {
            f.updateFriends();
        }
    }

    public void openInMenu(Fragment f) {
        // The menu is opened first when it is closed, so the fragment is always placed into a
        // visible menu.
        if (!mDelegate.isMenuOpen()) {
            mDelegate.showMenu();
        }

        mDelegate.openInMenu(f);
    }

    public void menuBack() {
        mDelegate.menuBack();
    }

    public void close() {
        mDelegate.hideMenu();
    }

    /**
     * Does nothing if the secondary stack is already active. Popping at index entries minus the
     * primary mirror's size removes exactly that many top entries. For example, 6 entries with 4
     * in the primary mirror gives popBackTo(2), which leaves 2 entries.
     */
    public void setSecondaryNavStackActive() {
        if (isPrimaryNavStackActive()) {
            primaryNavActive = false;
            FragmentManager fm = getSupportFragmentManager();
            int popForPrimaryNavDiff = fm.getBackStackEntryCount() - primaryNav.size();
            if (popForPrimaryNavDiff > 0) {
                popBackTo(popForPrimaryNavDiff);
            }

            // popBackTo only queues the pop, so it is flushed before the mirror is cleared and the
            // bar is restyled with secondary-nav-bar-color.
            fm.executePendingTransactions();
            primaryNav.clear();
            initActionBar();
        }
    }

    public void setPrimaryNavStackActive() {
        if (!isPrimaryNavStackActive()) {
            primaryNavActive = true;
            FragmentManager fm = getSupportFragmentManager();
            // Mirror image of setSecondaryNavStackActive: the secondary stack's entries are popped
            // off the top, then its mirror is cleared.
            int popToSecondaryRoot = fm.getBackStackEntryCount() - secondaryNav.size();
            if (popToSecondaryRoot > 0) {
                popBackTo(popToSecondaryRoot);
            }

            fm.executePendingTransactions();
            secondaryNav.clear();
            initActionBar();
        }
    }

    public boolean isPrimaryNavStackActive() {
        return primaryNavActive;
    }

    public boolean isSecondaryStackRoot() {
        // On a panes tablet, a depth of 2 also counts as the root.
        return (secondaryNav.size() == 1 || (Utils.isPanesTablet(this) && secondaryNav.size() == 2));
    }

    public boolean isPrimaryStackRoot() {
        return primaryNav.size() == 1 || (Utils.isPanesTablet(this) && primaryNav.size() == 2);
    }

    /**
     * Resets the mirror to hold only this fragment, which makes isPrimaryStackRoot true.
     */
    public void addPrimaryNavRoot(Fragment primaryRoot) {
        primaryNav.clear();
        primaryNav.push(primaryRoot);
        primaryNavRoot = primaryRoot;
    }

    public void addSecondaryNavRoot(Fragment secondaryRoot) {
        secondaryNav.clear();
        secondaryNav.push(secondaryRoot);
        secondaryNavRoot = secondaryRoot;
    }

    /**
     * Returns the top of the active mirror, or the delegate's active fragment when that mirror is
     * empty.
     */
    public Fragment getActiveNavTopFragment() {
        try {
            if (primaryNavActive) {
                if (primaryNav.size() > 0) {
                    return primaryNav.peek();
                }
            } else {
                if (secondaryNav.size() > 0) {
                    return secondaryNav.peek();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return getActiveFragment();
    }

    public void popToNavRoot() {
        if (primaryNavActive) {
            primaryNav.clear();
        } else {
            secondaryNav.clear();
        }


        FragmentManager fm = getSupportFragmentManager();
        // The root is looked up by tag in this order: PlaceHolderFragment, then the dashboard
        // renderer, then a plain ScreenRendererFragment.
        Fragment root = fm.findFragmentByTag("PlaceHolderFragment");

        if (root == null) {
            root = fm.findFragmentByTag("ScreenRendererFragment_dashboard");
        }

        if (root == null) {
            root = fm.findFragmentByTag("ScreenRendererFragment");
        }

        if (root != null && fm.getBackStackEntryCount() > 0) {
            // On a panes tablet the entry after the root is popped without
            // POP_BACK_STACK_INCLUSIVE, which keeps that entry. On a phone the root's own entry is
            // popped inclusively. getIndex returns 0 for an unknown tag. Any exception, such as
            // from an index past the end, is printed and the back stack is left as it was.
            int index = getIndex(root.getTag());
            if (Utils.isPanesTablet(this)) {
                index++;
            }
            try {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(index);
                if (entry != null) {
                    fm.executePendingTransactions();
                    fm.popBackStackImmediate(entry.getId(), Utils.isPanesTablet(this) ? 0 : FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The active mirror is reseeded with whatever the delegate now reports as active.
        if (primaryNavActive) {
            addPrimaryNavRoot(getActiveFragment());
        } else {
            addSecondaryNavRoot(getActiveFragment());
        }

    }

    /**
     * Looks the tag up as given and then with the ScreenRendererFragment_ prefix. It returns
     * without change when neither matches.
     */
    public void popToTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(tag);

        if (f == null) {
            f = fm.findFragmentByTag("ScreenRendererFragment_" + tag);
        }

        if (f == null) {
            return;
        }

        if (fm.getBackStackEntryCount() > 0) {
            int index = getIndex(f.getTag());
            if (Utils.isPanesTablet(this)) {
                index++;
            }
            try {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(index);
                if (entry != null) {
                    fm.executePendingTransactions();
                    // getIndex matches names ignoring case. The entry is kept (flag 0) only when
                    // its name equals the tag exactly; otherwise it is popped too.
                    fm.popBackStackImmediate(entry.getId(), entry.getName().equals(tag) ? 0 : FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fm.executePendingTransactions();
        // The active mirror is popped until its top has the target's tag. If no entry matches, the
        // mirror ends up empty.
        if (primaryNavActive) {
            while (!primaryNav.isEmpty() && !f.getTag().equals(primaryNav.peek().getTag())) {
                primaryNav.pop();
            }
        } else {
            while (!secondaryNav.isEmpty() && !f.getTag().equals(secondaryNav.peek().getTag())) {
                secondaryNav.pop();
            }
        }
    }

    public PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    /**
     * Returns the first back stack position whose name matches the tag, ignoring case, or 0 when
     * none does.
     */
    private int getIndex(String tag) {
        FragmentManager fm = getSupportFragmentManager();

        for(int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(tag)) {
                return i;
            }
        }

        return 0;
    }
}
