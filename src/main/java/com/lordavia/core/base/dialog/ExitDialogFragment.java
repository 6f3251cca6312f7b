/*
 * Bottom-sheet exit dialog. Before the user has rated the app, it asks for a rating; after that,
 * it confirms the exit and can show a native ad. newInstance stores the ad unit id in the
 * arguments. onViewCreated checks the rating state to wire the buttons; on the rated path it picks
 * an ad network from MarketChannel and shows the ad in the container. onDestroy releases the ad
 * loader when one was created.
 */
package com.lordavia.core.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.NativeAd;
import com.lordavia.core.R;
import com.lordavia.core.channel.MarketChannel;
import com.lordavia.core.rate.RateHelper;

public class ExitDialogFragment extends DialogFragment {

    /**
     * Assigned only on the rated path with a non-empty unit id; otherwise it stays null.
     */
    private NativeAd adLoader;
    protected ViewGroup adContainer;

    /**
     * A null or empty unit id means the dialog shows no ad.
     */
    public static DialogFragment newInstance(@Nullable String nativeUnitId){
        DialogFragment df = new ExitDialogFragment();
        Bundle args = new Bundle();
        args.putString("adUnitId", nativeUnitId);
        df.setArguments(args);
        return df;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The title feature must be requested before any content is set, which is why it is
            // done here rather than later.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_exit, container, false);
    }

    @Override
    public void onDestroy() {
        if(adLoader != null){
            adLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            if (window != null) {
                // Applied on every start, once the window exists: it pins the dialog to the bottom
                // edge at full width.
                window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStyle(STYLE_NO_FRAME, R.style.ActionSheetDialogStyle);

        Button okBtn = (Button) view.findViewById(R.id.btn_sure);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        // Not yet rated: OK opens the store listing, and Cancel dismisses the dialog and finishes
        // the host activity. Button texts come from the layout.
        if (!RateHelper.isRateDone(getActivity())) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateHelper.gotoMarket(getActivity());
                    dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
        } else {
            // Already rated: the buttons are relabelled so that OK exits and Cancel only
            // dismisses, and the rate prompt is hidden.
            okBtn.setText(R.string.sure_exit_app);
            cancelBtn.setText(android.R.string.cancel);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            View ratePromptView = view.findViewById(R.id.rate_prompt_layout);
            ratePromptView.setVisibility(View.GONE);
            String adUnitId = getArguments().getString("adUnitId");
            if (!TextUtils.isEmpty(adUnitId)) {
                // Network precedence is facebook, then xiaomi, then qq, else the manager's
                // default. With no channel name on a Google channel, isFacebookAd is true, giving
                // "facebook". A name such as "gdt_facebook" also gives "facebook".
                String networkId = AdManager.getInstance().getDefaultNetwork();
                if (MarketChannel.getInstance().isFacebookAd()) {
                    networkId = "facebook";
                } else if (MarketChannel.getInstance().isXiaomi()) {
                    networkId = "xiaomi";
                } else if (MarketChannel.getInstance().hasGdtAd()) {
                    networkId = "qq";
                }
                // Any exception while creating or showing the ad is printed and the dialog keeps
                // working without the ad. adLoader keeps whatever was assigned before the failure,
                // so onDestroy still releases a created loader.
                try {
                    adLoader = AdManager.getInstance().createNativeAdForNetwork(networkId, getActivity(), adUnitId);
                    adLoader.setPosition("exit_menu");
                    adLoader.show(adContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
