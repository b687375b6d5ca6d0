/*
 * Activity screen that builds a settings list and page links. Four configuration widgets each read
 * their value through a getter lambda and save changes through a static setter that persists at
 * once. Every widget is kept in configs. That list is reloaded on each resume and whenever a
 * CONFIG_UPDATE broadcast arrives while the page is resumed. The receiver is registered in
 * onResume and unregistered in onPause, so those two calls must stay paired.
 */
package cn.fentaria.noactive.ui.page;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.AdvanceConfig;
import cn.fentaria.noactive.config.BaseConfig;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.enums.FreezerTypeEnum;
import cn.fentaria.noactive.enums.LogLevelEnum;
import cn.fentaria.noactive.enums.LogTypeEnum;
import cn.fentaria.noactive.ui.com.ActionCom;
import cn.fentaria.noactive.ui.com.IConfigCom;
import cn.fentaria.noactive.ui.com.SpinnerCom;
import cn.fentaria.noactive.ui.com.SwitchCom;
import cn.fentaria.noactive.ui.layout.ConfigLayout;
import cn.fentaria.noactive.ui.param.ConfigParam;
import cn.fentaria.noactive.ui.param.SpinnerConfigParam;

import res.DrawableResources;
import util.AppStateHolder;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SettingPage extends BasePage {
    /**
     * Broadcast action that makes this page reload its widgets while it is in the foreground.
     */
    public static final String ACTION = "cn.fentaria.noactive.CONFIG_UPDATE";
    /**
     * Only widgets added here are refreshed. A widget left out keeps showing a stale value after
     * the config changes elsewhere.
     */
    private final List<IConfigCom> configs = new ArrayList<>();
    private final BroadcastReceiver configUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for ACTION, and this check ignores any other action
            // it might still be given.
            if (ACTION.equals(intent.getAction())) {
                configs.forEach(IConfigCom::reload);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.settings), true);

        // 冻结方式
        SpinnerConfigParam<FreezerTypeEnum, String> freezeParam = new SpinnerConfigParam<>();
        // The spinner offers every enum constant. Each item's getValue string is what the getter
        // returns and what the setter receives.
        freezeParam.setList(List.of(FreezerTypeEnum.values()));
        freezeParam.setGetItemValue(FreezerTypeEnum::getValue);
        freezeParam.setGetItemLabel(FreezerTypeEnum::getName);
        freezeParam.setGetter(() -> FreezerConfig.instance.getFreezeMode());
        // The lambda captures this page so the setter can show a toast on it.
        freezeParam.setSetter(s -> saveFreezeMode(this, s));
        SpinnerCom<FreezerTypeEnum, String> freeze = new SpinnerCom<>(getApplicationContext());
        freeze.setConfigParam(freezeParam);
        ConfigLayout freezeLayout = new ConfigLayout(getApplicationContext(), getString(R.string.freeze_method));
        freezeLayout.setView(freeze);
        addConfig(freezeLayout);
        // The widget is added to configs after its layout, so reload reaches it on resume and on
        // broadcast.
        configs.add(freeze);

        // 极速模式
        SwitchCom speedCom = new SwitchCom(getApplicationContext());
        ConfigParam speedParam = new ConfigParam();
        speedParam.setGetter(() -> AdvanceConfig.instance.getSpeedMode());
        // Switch values reach the setter as a Boolean.
        speedParam.setSetter(SettingPage::setSpeedMode);
        speedCom.setConfigParam(speedParam);
        ConfigLayout speedLayout = new ConfigLayout(getApplicationContext(), getString(R.string.speed_mode));
        speedLayout.setView(speedCom);
        addConfig(speedLayout);
        configs.add(speedCom);

        // 日志类型
        SpinnerConfigParam<LogTypeEnum, String> logTypeParam = new SpinnerConfigParam<>();
        logTypeParam.setList(List.of(LogTypeEnum.values()));
        logTypeParam.setGetItemValue(LogTypeEnum::getValue);
        logTypeParam.setGetItemLabel(LogTypeEnum::getName);
        logTypeParam.setGetter(() -> BaseConfig.instance.getLogType());
        logTypeParam.setSetter(SettingPage::setLogType);
        SpinnerCom<LogTypeEnum, String> logTypeCom = new SpinnerCom<>(getApplicationContext());
        logTypeCom.setConfigParam(logTypeParam);
        ConfigLayout logTypeLayout = new ConfigLayout(getApplicationContext(), getString(R.string.log_type));
        logTypeLayout.setView(logTypeCom);
        addConfig(logTypeLayout);
        configs.add(logTypeCom);

        // 日志级别
        SpinnerConfigParam<LogLevelEnum, String> logLevelParam = new SpinnerConfigParam<>();
        logLevelParam.setList(List.of(LogLevelEnum.values()));
        logLevelParam.setGetItemValue(LogLevelEnum::getValue);
        logLevelParam.setGetItemLabel(LogLevelEnum::getName);
        logLevelParam.setGetter(() -> BaseConfig.instance.getLogLevel());
        logLevelParam.setSetter(SettingPage::setLogLevel);
        SpinnerCom<LogLevelEnum, String> logLevelCom = new SpinnerCom<>(getApplicationContext());
        logLevelCom.setConfigParam(logLevelParam);
        ConfigLayout logLevelLayout = new ConfigLayout(getApplicationContext(), getString(R.string.log_level));
        logLevelLayout.setView(logLevelCom);
        addConfig(logLevelLayout);
        configs.add(logLevelCom);

        try {
            // The version is read for this app's own package with flags 0. If the lookup throws,
            // only an error is logged and the version row is left out.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            addDesc(getString(R.string.version), version);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(LogLevelEnum.error, "版本号获取失败");
        }

        addLine();

        addTitle(getString(R.string.app_website));
        RelativeLayout appSite = new ActionCom(
                NoActive.instance,
                DrawableResources.getDrawable(NoActive.instance, R.mipmap.ic_logo),
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.site_domain)
        );
        // Opens the site link through jumpUrl, so a device with no handler shows the URL as a
        // toast.
        appSite.setOnClickListener(v -> jumpUrl("http://app.site.example"));
        body.addView(appSite);

        addTitle(getString(R.string.developer));
        RelativeLayout appAuthor = new ActionCom(
                NoActive.instance,
                DrawableResources.getDrawable(NoActive.instance, R.mipmap.ic_head),
                getResources().getString(R.string.author),
                getResources().getString(R.string.author_blog)
        );
        appAuthor.setOnClickListener(v -> jumpUrl("http://www.author.example"));
        body.addView(appAuthor);

        addTitle(getString(R.string.donate));
        RelativeLayout donateLayout = new ActionCom(
                NoActive.instance,
                DrawableResources.getDrawable(NoActive.instance, R.mipmap.ic_alipay),
                getResources().getString(R.string.donate_developer),
                getResources().getString(R.string.donate_developer_tips)
        );
        donateLayout.setOnClickListener(v -> jumpDonate());
        body.addView(donateLayout);
    }

    /**
     * Saves the freeze mode at once and then shows a notice that a reboot is needed. Of the four
     * setters, only this one shows a notice.
     */
    public static void saveFreezeMode(SettingPage page, String s) {
        FreezerConfig.instance.setFreezeMode(s);
        FreezerConfig.instance.save();
        page.showToast(page.getString(R.string.config_need_reboot));
    }

    /**
     * Each setter writes the value and saves at once, so every change made in the UI is persisted
     * right away.
     */
    public static void setSpeedMode(Boolean b) {
        AdvanceConfig.instance.setSpeedMode(b);
        AdvanceConfig.instance.save();
    }

    public static void setLogType(String s) {
        BaseConfig.instance.setLogType(s);
        BaseConfig.instance.save();
    }

    public static void setLogLevel(String s) {
        BaseConfig.instance.setLogLevel(s);
        BaseConfig.instance.save();
    }

    public void jumpDonate() {
        // The QR link is percent-encoded, so it travels as a single qrcode query parameter of the
        // alipays URI.
        String qrcode = "https%3A%2F%2Fqr.alipay.com%2FQR_CODE_ID%3F_s%3Dweb-other";
        String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + qrcode;
        // Any Exception here, not just ActivityNotFoundException, is treated as the wallet app not
        // being installed and ends in a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // 未安装支付宝
            showToast(getResources().getString(R.string.alipay_not_install));
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it; with none, shows the URL.
     */
    public void jumpUrl(String url) {
        // The intent has only an action and data, so the system picks any activity that can view
        // the URI's scheme.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught. Any other exception from startActivity still
            // propagates.
            showToast(url);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // This matches the registration in onResume. Without it the receiver would outlive the
        // visible page, and unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        unregisterReceiver(configUpdate);
    }

    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void onResume() {
        super.onResume();
        // This runs before the widgets reload, so the reload comes after the refresh.
        AppStateHolder.refresh();
        // No broadcasts arrive while the page is paused, so this reload picks up any change made
        // during that time.
        configs.forEach(IConfigCom::reload);
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // Registered with no exported flag, which is why the lint warning is suppressed on this
        // method.
        registerReceiver(configUpdate, intentFilter);
    }
}
