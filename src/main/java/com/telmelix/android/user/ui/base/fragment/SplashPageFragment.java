/*
 * Renders one page of an onboarding pager: either an asset image read from the local database, or
 * the login page whose buttons act through the host activity. The arguments from newInstance
 * choose the mode and the image id. The host's OnBoardCallback decides the button label, whether a
 * skip link appears and what each click does; the login branch calls it without a null check, so
 * in that mode the host must implement it.
 */
package com.telmelix.android.user.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.listener.OnBoardCallback;
import com.telmelix.android.user.ui.utils.ViewUtils;

public class SplashPageFragment extends Fragment {
    private static final String ASSET_IMAGE_ID = "assetImageId";
    private static final String IS_LOGIN_PAGE = "isLoginPage";
    private int assetImageId;
    private DBAssetImage assetImage;

    private boolean isLoginPage;
    /**
     * Set only when the host activity implements OnBoardCallback.
     */
    private OnBoardCallback callback;

    /**
     * Both values go into the arguments Bundle and are read back under the same keys in onCreate.
     */
    public static SplashPageFragment newInstance(int assetImageId, boolean isLoginPage) {

        Bundle args = new Bundle();
        args.putInt(ASSET_IMAGE_ID, assetImageId);
        args.putBoolean(IS_LOGIN_PAGE, isLoginPage);
        SplashPageFragment fragment = new SplashPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            assetImageId = bundle.getInt(ASSET_IMAGE_ID);
            // With no arguments both keep their defaults, id 0 and image mode.
            isLoginPage = bundle.getBoolean(IS_LOGIN_PAGE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBoardCallback) {
            this.callback = (OnBoardCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();

        FrameLayout flOnBoardImage = view.findViewById(R.id.layout_onboard_image);
        LinearLayout llLogin = view.findViewById(R.id.layout_login);

        // Login mode hides the image frame and shows the login controls.
        if (isLoginPage) {
            flOnBoardImage.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);

            Button btnAuth = llLogin.findViewById(R.id.auth_button);
            TextView tvContWithoutLogin = llLogin.findViewById(R.id.continue_without_login);

            // The label is "sign in" when the host shows a login screen and "start" otherwise; the
            // click handler asks the host again, so label and action match while that answer stays
            // the same.
            String authButonText = callback.isShowLoginScreen() ? LocalizeStringUtils.getString(activity, R.string.txt_sign_in) : LocalizeStringUtils.getString(activity, R.string.txt_start);

            btnAuth.setText(authButonText);

            // Only enterprise apps can show the skip link. It appears when login-to-continue is
            // on, labelled cancel, or when both login screen and skip are allowed. For example,
            // login screen true and skip false, with login-to-continue false, hides it.
            if (AppUtils.isEnterpriseApp(activity)) {
                boolean isLoginToContinueEnabled = callback.isLoginToContinue();
                if (isLoginToContinueEnabled || (callback.isShowLoginScreen() && callback.isShowLoginSkip())) {
                    tvContWithoutLogin.setVisibility(View.VISIBLE);

                    String txtContWithoutLogin = isLoginToContinueEnabled ? LocalizeStringUtils.getString(activity, R.string.txt_cancel) : LocalizeStringUtils.getString(activity, R.string.txt_continue_without_sign_in);

                    tvContWithoutLogin.setText(txtContWithoutLogin);

                    tvContWithoutLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.continueWithoutLogin();
                        }
                    });
                } else {
                    tvContWithoutLogin.setVisibility(View.GONE);
                }
            } else {
                // Non-enterprise apps use INVISIBLE, which keeps the link's space in the layout,
                // where enterprise apps use GONE.
                tvContWithoutLogin.setVisibility(View.INVISIBLE);
            }

            btnAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (callback.isShowLoginScreen()) {
                        callback.login();
                    } else {
                        callback.continueWithoutLogin();
                    }
                }
            });
        } else {
            flOnBoardImage.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);

            // A null result, meaning no matching asset, skips both the background and the image
            // and leaves the layout's defaults.
            assetImage = DatabaseClient.getAssetImage(activity, assetImageId);
            ImageView ivSplashImage = flOnBoardImage.findViewById(R.id.image);

            if (assetImage != null) {
                DBImageModel image = assetImage.getImage();
                flOnBoardImage.setBackgroundColor(ViewUtils.getColorInt(assetImage.getBgColor()));
                // Loads the "lg" variant straight into the view with no callback, so load failures
                // are not reported here.
                ImageUtils.setImageDirectly(activity, ivSplashImage, image, "lg", null);
            }
        }
    }
}
