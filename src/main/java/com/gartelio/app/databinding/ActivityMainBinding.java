/*
 * Inflates the main screen layout and holds typed references to its five child views: the offline
 * panel, progress bar, retry button, swipe-to-refresh container and web view. Both inflate
 * overloads end in bind, which looks up each view by its ID and builds the instance only when all
 * are found. The root is cast to FrameLayout, so the layout's top element must be one.
 */
package com.gartelio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartelio.app.R;

public final class ActivityMainBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout offlineView;
    public final ProgressBar progressBar;
    public final Button retryButton;
    public final SwipeRefreshLayout swipeRefresh;
    public final WebView webView;

    private ActivityMainBinding(
            FrameLayout rootView,
            LinearLayout offlineView,
            ProgressBar progressBar,
            Button retryButton,
            SwipeRefreshLayout swipeRefresh,
            WebView webView
    ) {
        this.rootView = rootView;
        this.offlineView = offlineView;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent means the root gets no layout parameters from a parent container.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The root is always inflated unattached so that the inflated view, not the parent, comes
        // back. It is then added by hand when requested.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View root) {
        // IDs are checked in a fixed order, and the first missing one aborts binding. Later views
        // are never looked up.
        int id = R.id.offlineView;
        LinearLayout offlineView = ViewBindings.findChildViewById(root, id);
        if (offlineView == null) {
            throw missing(root, id);
        }

        id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(root, id);
        if (progressBar == null) {
            throw missing(root, id);
        }

        id = R.id.retryButton;
        Button retryButton = ViewBindings.findChildViewById(root, id);
        if (retryButton == null) {
            throw missing(root, id);
        }

        id = R.id.swipeRefresh;
        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(root, id);
        if (swipeRefresh == null) {
            throw missing(root, id);
        }

        id = R.id.webView;
        WebView webView = ViewBindings.findChildViewById(root, id);
        if (webView == null) {
            throw missing(root, id);
        }

        // A root that is not a FrameLayout fails here with ClassCastException, after all five
        // children were found.
        return new ActivityMainBinding(
                (FrameLayout) root,
                offlineView,
                progressBar,
                retryButton,
                swipeRefresh,
                webView
        );
    }

    /**
     * Builds the exception without throwing it, so callers write throw and the compiler sees the
     * branch end. The message uses the ID's full resource name rather than its number.
     */
    private static NullPointerException missing(View root, int id) {
        return new NullPointerException(
                "Missing required view with ID: " + root.getResources().getResourceName(id)
        );
    }
}
