/*
 * Wraps the Mobile Ads SDK for one banner: it starts the SDK once per process, forwards the
 * banner's lifecycle calls, and uses the EU consent SDK to decide whether ads may be personalized.
 * CheckConsentForm asks for the consent status. Outside the EEA, or when the user has already
 * chosen, it stores the choice under Personalized and loads the banner; otherwise it shows the
 * consent form, whose close handler stores Personalized and isConsentForm before loading. Both
 * flags live in the private AdSettings preferences, which the static isConsentForm can read
 * without an instance. setListener must be called before any consent call, since each outcome is
 * reported through the listener.
 */
package tender.java_conf.gr.jp.uilib.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;

public class AdMobHelper extends BaseHelper{

    /**
     * Shared across the process, so MobileAds.initialize runs on the first ModInit from any
     * instance and never again.
     */
    private static Boolean bootFlg = false;
    private Context mContext;
    /**
     * A single publisher ID, filled from the constructor's GDPR_ID and sent with each consent
     * status request.
     */
    private String[] publisherIds = new String[1];
    /**
     * Kept in a field so the loaded callback can show the same form that load() started.
     */
    private ConsentForm consentForm;
    private AdMobInterface mlistener;
    /**
     * Stays null with the view-less constructor, which suits screens that only need the consent
     * form; pause, resume and destroy skip the banner then.
     */
    private AdView mAdView = null;
    private SharedPreferences mShare;

    public interface AdMobInterface{
        void onConsentInfoUpdatedFromEU();
        void onConsentInfoUpdatedFromNotEU();
        void onAdError();
    }

    // コンストラクタ adview無し
    public AdMobHelper(Context context, String GDPR_ID){
        // setTag must run first because it creates the Logger that every later Print goes through.
        setTag("adMobHelper-ads");
        ModInit(context);
        publisherIds[0] = GDPR_ID;
        mContext = context;
        mShare = context.getSharedPreferences("AdSettings", Context.MODE_PRIVATE);
        mAdView = null;
    }

    // コンストラクタ adviewあり
    public AdMobHelper(final Context context, String GDPR_ID, AdView view){
        setTag("adMobHelper-ads");
        ModInit(context);
        publisherIds[0] = GDPR_ID;
        mContext = context;
        mShare = context.getSharedPreferences("AdSettings", Context.MODE_PRIVATE);
        mAdView = view;
        // 広告のステータス
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.Print("onAdOpened");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                Logger.Print("onAdFailedToLoad");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.Print("onAdClosed");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger.Print("onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.Print("onAdImpression");
            }
        });
    }

    // 使用前にまず初期化すべし
    static public void ModInit(Context context){
        if (!bootFlg) {
            // アプリ起動直後にSDKを起動すべし
            MobileAds.initialize(context);
            bootFlg = true;
        }
    }

    public void setListener(AdMobInterface imple){
        Logger.Print("setListener");
        mlistener= imple;
    }

    public void onPause(){
        if (mAdView!=null) {
            Logger.Print("onPause()");
            mAdView.pause();
        }
    }

    public void onResume(){
        // Resume any paused ad views
        if (mAdView!=null) {
            Logger.Print("onResume()");
            mAdView.resume();
        }
    }

    public void onDestroy(){
        // Destroy any ad views
        if (mAdView!=null) {
            Logger.Print("onDestroy()");
            mAdView.destroy();
        }
    }

    /**
     * データ保護フォーム同意済かどうか
     */
    static public Boolean isConsentForm(Context context) {
        SharedPreferences share = context.getSharedPreferences("AdSettings", Context.MODE_PRIVATE);
        return share.getBoolean("isConsentForm",false);
    }
    /**
     * EUからのアクセスかどうか、データ保護フォーム同意したかどうかを判断、必要に応じて表示する
     */
    public void CheckConsentForm(final Activity activity){
        Boolean bConsentForm = mShare.getBoolean("isConsentForm",false);

        // 同意済かどうか、EUからのアクセスかどうかを取得する
        ConsentInformation
                .getInstance(activity)
                .requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                        // An unknown location counts as the EEA, so consent is required whenever
                        // the region cannot be determined.
                        if( ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown() ){
                            // EUからのアクセス
                            mlistener.onConsentInfoUpdatedFromEU();
                            Logger.Print("CheckConsentForm() consentStatus=" + consentStatus);

                            switch (consentStatus){
                                case PERSONALIZED:
                                    // commit writes the flag before loadAdview reads it back to
                                    // choose the request type.
                                    mShare.edit().putBoolean("Personalized",true).commit();
                                    loadAdview();
                                    break;
                                case NON_PERSONALIZED:
                                    // Stores false, as the form does, so loadAdview requests
                                    // non-personalized ads.
                                    mShare.edit().putBoolean("Personalized",false).commit();
                                    loadAdview();
                                    break;
                                // The remaining status, UNKNOWN, clears personalization and asks
                                // the user through the form, which loads the banner once it closes
                                // with a choice.
                                default:
                                    mShare.edit().putBoolean("Personalized",false).commit();
                                    DispConsentForm(activity);
                                    break;
                            }
                        } else {

                            // EUからのアクセスではない
                            Logger.Print("CheckConsentForm() Personalized Ad");
                            mlistener.onConsentInfoUpdatedFromNotEU();

                            // Outside the EEA the banner is always requested as personalized.
                            mShare.edit().putBoolean("Personalized",true).commit();
                            loadAdview();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // A failed status request loads no banner and is reported as an ad error.
                        Logger.Print("onFailedToUpdateConsentInfo() errorDescription=" + errorDescription);
                        mlistener.onAdError();
                    }
                });
    }

    /**
     * データ保護フォームの表示を行う
     */
    public void DispConsentFormNoAdLoad(final Context context){
        // Shows the same form as DispConsentForm, but closing it only records the choice and loads
        // no banner, which suits callers without an AdView.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://apps-author.example/2018/05/privacy-policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.Print(e.getMessage());
            mlistener.onAdError();
        }

        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Logger.Print("onConsentFormLoaded()");
                        mlistener.onConsentInfoUpdatedFromNotEU();
                        // The form can be shown only after it has loaded, so show is called from
                        // this callback rather than right after load().
                        AdMobHelper.this.consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Logger.Print("onConsentFormOpened()");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        Logger.Print("onConsentFormClosed()");
                        // ユーザの応答を取り込んでフラグを記憶する
                        switch (consentStatus){
                            // A definite choice writes both flags; isConsentForm is what later
                            // lets the settings screen offer the form again.
                            case PERSONALIZED:
                                mShare.edit().putBoolean("Personalized",true).commit();
                                mShare.edit().putBoolean("isConsentForm",true).commit();
                                break;
                            case NON_PERSONALIZED:
                                mShare.edit().putBoolean("Personalized",false).commit();
                                mShare.edit().putBoolean("isConsentForm",true).commit();
                                break;
                            // Any other status stores nothing, so both flags keep their earlier
                            // values, and an error is reported.
                            default:
                                mlistener.onAdError();
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Logger.Print(errorDescription);
                        mlistener.onAdError();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous, and the listener above shows the form once it arrives.
        consentForm.load();
    }
    /**
     * Unlike DispConsentFormNoAdLoad, a definite choice here is followed at once by a banner load.
     */
    public void DispConsentForm(final Context context){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://apps-author.example/2018/05/privacy-policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.Print(e.getMessage());
            mlistener.onAdError();
        }

        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Logger.Print("onConsentFormLoaded()");
                        mlistener.onConsentInfoUpdatedFromNotEU();
                        AdMobHelper.this.consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Logger.Print("onConsentFormOpened()");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        Logger.Print("onConsentFormClosed()");
                        // ユーザの応答を取り込んでフラグを記憶する
                        switch (consentStatus){
                            case PERSONALIZED:
                                mShare.edit().putBoolean("Personalized",true).commit();
                                mShare.edit().putBoolean("isConsentForm",true).commit();
                                loadAdview();
                                break;
                            case NON_PERSONALIZED:
                                mShare.edit().putBoolean("Personalized",false).commit();
                                mShare.edit().putBoolean("isConsentForm",true).commit();
                                loadAdview();
                                break;
                            default:
                                mlistener.onAdError();
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Logger.Print(errorDescription);
                        mlistener.onAdError();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    // アドビューをロードする
    private void loadAdview(){
        Logger.Print("loadAdview()");
        // The flag defaults to false, so a flag that was never stored gives a non-personalized
        // request; for example, an EEA user who picked NON_PERSONALIZED gets the request built
        // with the extras bundle below.
        Boolean personalized = mShare.getBoolean("Personalized", false);
        if (personalized){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            // 非パーソナライズ広告をリクエストする
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(request);
        }
    }

}
