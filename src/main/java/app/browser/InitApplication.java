package app.browser;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.config.AppConfig;

/** The application: keeps its context and loads the settings (assets/config.properties) into AppConfig. */
public class InitApplication extends Application {
    public static Context instance;
    public static boolean debugEnabled;
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Properties settings = new Properties();
        try (InputStream in = getAssets().open("config.properties")) {
            settings.load(in);
        } catch (IOException e) {
            // no settings file: the defaults below apply
        }
        AppConfig.homeUrl = settings.getProperty("home_url", "about:blank");
        AppConfig.useX5 = "x5".equals(settings.getProperty("web_view"));
        AppConfig.userAgent = settings.getProperty("user_agent", "");
        AppConfig.useCache = Boolean.parseBoolean(settings.getProperty("use_cache", "true"));
        AppConfig.allowedHosts = settings.getProperty("allowed_hosts", "");
        AppConfig.customScript = settings.getProperty("custom_script", "");
        AppConfig.skipDefaultScript = Boolean.parseBoolean(settings.getProperty("skip_default_script"));
        AppConfig.extraScriptEnabled = Boolean.parseBoolean(settings.getProperty("extra_script_enabled"));
        AppConfig.themeColor = settings.getProperty("theme_color", "");
        AppConfig.orientation = settings.getProperty("orientation", "portrait");
        AppConfig.fullscreen = Boolean.parseBoolean(settings.getProperty("fullscreen"));
        AppConfig.customViewDisabled = Boolean.parseBoolean(settings.getProperty("custom_view_disabled"));
        AppConfig.showPopupOnCustomView = Boolean.parseBoolean(settings.getProperty("show_popup_on_custom_view"));
        AppConfig.imageMenuEnabled = Boolean.parseBoolean(settings.getProperty("image_menu", "true"));
        AppConfig.splashSeconds = Integer.parseInt(settings.getProperty("splash_seconds", "3"));
        AppConfig.prefs = null;
    }
}
