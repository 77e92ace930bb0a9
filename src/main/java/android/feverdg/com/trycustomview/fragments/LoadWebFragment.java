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

public class LoadWebFragment extends Fragment {

    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_load_web,container,false);
        mProgressBar = rootView.findViewById(R.id.load_web_progress_bar);
        WebView webView = rootView.findViewById(R.id.load_app_instruction);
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
                // INVISIBLE rather than GONE keeps the bar's space in the layout.
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is left to the WebView's default handling.
                if (url == null) return false;

                try {
                    if (url.startsWith("yuque://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the activity throws, for example when no installed app handles
                    // the scheme, the link is still reported as handled so the WebView does not
                    // try to load it.
                    return true;
                }

                // Loading here and returning true keeps navigation inside this WebView instead of
                // passing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("https://www.yuque.com/sample-user/notes/qs3ygu");
        return rootView;
    }

}
