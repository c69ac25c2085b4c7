/*
 * Creates a WebView in code, loading the URL passed to newInstance on first creation and, after a
 * recreation, restoring the WebView's own saved state instead of loading the URL again.
 */
package com.renvalor.hruilib.hrbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows a web page inside the app; links open in the same view.
 */
public class HRWebViewer extends HRFragment {

    private static final String URL = "url";

    public static HRWebViewer newInstance(String url) {
        HRWebViewer fragment = new HRWebViewer();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        // A saved state is present only after onSaveInstanceState has stored the WebView's state
        // in that same bundle.
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        else
            webView.loadUrl(requireArguments().getString(URL));
        return webView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // getView() is null once the view has been destroyed, as for a fragment on the back stack;
        // the instanceof check then skips saving the WebView's state.
        if (getView() instanceof WebView)
            ((WebView) getView()).saveState(outState);
    }
}
