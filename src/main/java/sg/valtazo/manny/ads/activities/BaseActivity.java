/*
 * Base for the app's screens: onCreate loads a shared frame with header buttons and an ad banner,
 * asks the subclass for its content through initialView and puts it into main_content. The helpers
 * below toggle header views by id and show or hide one blocking progress dialog. The back button
 * and the left and right buttons are kept apart, so showing one set hides the other.
 */
package sg.valtazo.manny.ads.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import sg.valtazo.manny.ads.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Last dialog opened by showLoading, null until then.
     */
    private ProgressDialog ringProgressDialog;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // initialView runs after setContentView, so a subclass may already use the header helpers
        // there, though its own content is not attached yet.
        View content = initialView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(layoutParams);
        ((RelativeLayout) findViewById(R.id.main_content)).addView(content);

        MobileAds.initialize(getApplicationContext(), getString(R.string.ApplicationID));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });
    }

    /**
     * Must return a non-null view, since onCreate sets layout params on it at once.
     */
    protected abstract View initialView();

    /**
     * With a String argument this overload is chosen over Activity's setTitle(CharSequence), so
     * the text goes to the header's title view.
     */
    protected void setTitle(String text) {
        ((TextView) findViewById(R.id.title)).setText(text);
    }

    protected void setButtonListener(View.OnClickListener left, View.OnClickListener right) {
        View viewLeft = findViewById(R.id.left_btn);
        View viewRight = findViewById(R.id.right_btn);
        // showBackButton(null) hides back without calling here again, so the two methods don't
        // recurse.
        if(left != null) {
            showBackButton(null);
            viewLeft.setVisibility(View.VISIBLE);
            viewLeft.setOnClickListener(left);
        } else {
            viewLeft.setVisibility(View.GONE);
        }
        if(right != null) {
            viewRight.setVisibility(View.VISIBLE);
            viewRight.setOnClickListener(right);
        } else {
            viewRight.setVisibility(View.GONE);
        }
    }

    protected void showBackButton(View.OnClickListener listener) {
        View v = findViewById(R.id.back_btn);
        // Turning back on hides left and right through setButtonListener(null, null); a null
        // listener only hides back.
        if(listener != null) setButtonListener(null, null);
        v.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        v.setOnClickListener(listener);
    }

    protected void hideBar() {
        findViewById(R.id.header).setVisibility(View.GONE);
    }

    protected void showHideButtonBar(boolean isShow) {
        findViewById(R.id.left_btn).setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.right_btn).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showLoading(Context context) {
        // Can't be cancelled by back or outside taps, so only hideLoading closes it.
        ringProgressDialog = ProgressDialog.show(context, "", "Loading data ...", true);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setCanceledOnTouchOutside(false);
    }

    protected void hideLoading() {
        // If showLoading never ran, the field is null and the exception is ignored, so hideLoading
        // may be called first.
        try {
            ringProgressDialog.dismiss();
        } catch (NullPointerException e) {

        }
    }
}
