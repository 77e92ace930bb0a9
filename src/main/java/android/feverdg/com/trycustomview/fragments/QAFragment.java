package android.feverdg.com.trycustomview.fragments;

import android.content.Intent;
import android.feverdg.com.trycustomview.R;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class QAFragment extends Fragment {

    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_question_and_answer,container,false);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        WebView webView = rootView.findViewById(R.id.load_qa_website);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden but still holding its layout space.
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle a null URL itself.
                if (url == null) return false;

                try {
                    if (url.startsWith("yuque://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // A failed launch still counts as handled, so the WebView never tries to load
                    // the custom scheme.
                    return true;
                }

                // Loads the link here and returns true so browsing stays in this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("https://www.yuque.com/sample-user/notes/ke114d");
        return rootView;
    }

}
