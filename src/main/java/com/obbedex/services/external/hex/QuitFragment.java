/*
 * Shows the exit-game screen: a title bar, an ad image and confirm and cancel buttons. Confirm
 * reports onQuit(true) to the MuMuApiImpl handler, while back or cancel reports onQuit(false), and
 * both then close the SDK page. For logged-in users the ad comes from requestQuitAds. A bundled
 * image is shown instead when the user isn't logged in, the request fails, no ad comes back or the
 * image won't load.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.TitleBarView;

/**
 * 退出页面
 */
public class QuitFragment extends Fragment {

    /**
     * Set in onCreateView and then used by the async ad callbacks and showDefaultAd.
     */
    private ImageView adImageView;

    /**
     * 创建退出页面实例
     */
    public static QuitFragment newInstance() {
        return new QuitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view IDs are looked up by resource name at runtime through ResourceHelper.
        View root = inflater.inflate(ResourceHelper.getId("layout", "mumu_sdk_quit"), container, false);

        TitleBarView titleBarView = root.findViewById(ResourceHelper.getId("id", "mumu_sdk_feedback_title_bar_view"));
        titleBarView.setIconAndTitle(ResourceHelper.getId("drawable", "mumu_sdk_icon_quit"), getString(ResourceHelper.getId("string", "mumu_sdk_exit_game")));
        // The title bar's back button counts as cancelling the quit, the same as the cancel
        // button.
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuitCancelled();
            }
        });

        adImageView = root.findViewById(ResourceHelper.getId("id", "mumu_sdk_exit_img"));

        View btnConfirm = root.findViewById(ResourceHelper.getId("id", "mumu_sdk_exit_confirm"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuitConfirmed();
            }
        });

        View btnCancel = root.findViewById(ResourceHelper.getId("id", "mumu_sdk_exit_cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuitCancelled();
            }
        });

        // Must run after adImageView is assigned, since every ad path, including the not-logged-in
        // one, writes to that view.
        loadQuitAd();
        return root;
    }

    /**
     * 加载退出页面广告
     */
    private void loadQuitAd() {
        final Activity activity = getActivity();
        if (activity == null) return;

        LoginInfo loginInfo = DeviceInfoProvider.getInstance().getLoginInfo();
        // Counts as logged in only when login info exists and has a non-empty token; otherwise no
        // ad request is made.
        boolean isLogin = loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken());

        if (!isLogin) {
            showDefaultAd();
            return;
        }

        MuMuApi.getInstance().requestQuitAds(new RequestCallback<AdInfoResponse>(activity) {
            @Override
            public void onSuccess(AdInfoResponse response) {
                // The reply can arrive after the screen has gone, so nothing is done once the host
                // activity is null or finishing.
                if (QuitFragment.this.getActivity() == null || QuitFragment.this.getActivity().isFinishing()) return;

                if (response != null && response.getAds() != null && !response.getAds().isEmpty()) {
                    // Only the first ad is shown, even when the reply lists several.
                    final AdInfoResponse.AdItem adItem = response.getAds().get(0);
                    adImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(adItem.getUrl()));
                                // NEW_TASK lets the link open in its own task. Failures, such as
                                // no app handling the URL, are logged instead of crashing.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                QuitFragment.this.startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.error(e);
                            }
                        }
                    });

                    ImageLoader.ImageLoadOptions options = new ImageLoader.ImageLoadOptions();
                    options.setCompressEnabled(true);
                    // The image is scaled to the view's measured size at the moment the reply
                    // arrives.
                    options.setSize(adImageView.getMeasuredWidth(), adImageView.getMeasuredHeight());

                    new ImageLoader(QuitFragment.this.getActivity()).load(adItem.getImage(), new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onFailed() {
                            showDefaultAd();
                        }

                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            adImageView.setImageBitmap(bitmap);
                        }
                    }, options);
                } else {
                    showDefaultAd();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (QuitFragment.this.getActivity() == null || QuitFragment.this.getActivity().isFinishing()) return;
                showDefaultAd();
            }
        });
    }

    private void showDefaultAd() {
        adImageView.setImageResource(ResourceHelper.getId("drawable", "mumu_sdk_default_quit_ad_img"));
    }

    private void onQuitCancelled() {
        MuMuApiImpl.getInstance().getHandler().onQuit(false);
        finishSdkPage();
    }

    private void onQuitConfirmed() {
        MuMuApiImpl.getInstance().getHandler().onQuit(true);
        finishSdkPage();
    }

    /**
     * Closes through the page router when it has a page for this activity; otherwise the activity
     * finishes itself.
     */
    private void finishSdkPage() {
        final Activity activity = getActivity();
        SdkPage sdkPage = PageRouter.getInstance().getPage(activity);
        if (sdkPage != null) {
            sdkPage.close(activity);
        } else {
            activity.finish();
        }
    }
}
