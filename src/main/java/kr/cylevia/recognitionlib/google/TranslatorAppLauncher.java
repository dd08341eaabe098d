/*
 * Opens a message in the Google Translate app with a chosen language pair. start first asks
 * PackageManager whether the app's TranslateActivity can receive ACTION_SEND; if not, it shows an
 * install dialog instead. That dialog's texts come from static fields that initInstallString is
 * meant to set beforehand, and its positive button uses InstallClickListener. Otherwise start
 * picks the source and target languages with resolveLanguagePair and sends a VIEW intent, limited
 * to the app's package, carrying a translate URI. openPlayStore shows the app's store page,
 * falling back to the web page when no store app handles market URIs.
 */
package kr.cylevia.recognitionlib.google;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.InstallClickListener;
import unnamed.LanguagePair;

public class TranslatorAppLauncher
{
    private static final String logTag = TranslatorAppLauncher.class.getSimpleName();
    /**
     * These install-dialog texts are shared by all callers and stay null until initInstallString
     * is called.
     */
    private static String installTitle;
    private static String installMessage;
    private static String cancelLabel;
    private static String installLabel;

    public static void initInstallString(String title, String message, String cancelLabel, String okButtonLabel)
    {
        TranslatorAppLauncher.installTitle = title;
        TranslatorAppLauncher.installMessage = message;
        TranslatorAppLauncher.cancelLabel = cancelLabel;
        TranslatorAppLauncher.installLabel = okButtonLabel;

    }

    public static void start(Context context, String message, String language)
    {
        PackageManager pm = context.getPackageManager();

        // With an explicit component, the query can match only that activity, so an empty result
        // means it is not installed or not resolvable.
        Intent intent = new Intent().setAction(Intent.ACTION_SEND).setComponent(new ComponentName("com.google.android.apps.translate", "com.google.android.apps.translate.TranslateActivity"));

        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

        if (activities.isEmpty())
        {
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_menu_info_details).setTitle(installTitle).setMessage(installMessage).setNegativeButton(cancelLabel, null).setPositiveButton(installLabel, new InstallClickListener(context)).show();

            return;
        }

        LanguagePair languagePair = resolveLanguagePair(language);

        String sourceLang = languagePair.source;
        String targetLang = languagePair.target;

        Uri.Builder builder = new Uri.Builder()
                .scheme("http")
                .authority("translate.google.com")
                .path("/m/translate").appendQueryParameter("q", message)
                .appendQueryParameter("tl", targetLang);

        // When resolveLanguagePair found no valid source, no "sl" parameter is added and only the
        // target is sent.
        if (null != sourceLang)
        {
            builder.appendQueryParameter("sl", sourceLang);
        }

        Uri uri = builder.build();

        // setPackage limits resolution of the VIEW intent to the translate app, so a browser is
        // not chosen for this URI.
        Intent action = new Intent().setAction(Intent.ACTION_VIEW).setPackage("com.google.android.apps.translate").setData(uri);

        context.startActivity(action);
    }

    /**
     * Korean input gives ko→en. Any other input targets ko, with the input as source only if it
     * exactly equals an entry of Locale.getISOLanguages(). Example: "ja" gives ja→ko, while "JA",
     * "jpn" or null give null→ko.
     */
    private static LanguagePair resolveLanguagePair(String language)
    {
        String sourceLang = null;
        String targetLang = null;

        // Locale.KOREA.getLanguage() is "ko", the language every non-Korean input is translated
        // into.
        String defaultSourceLang = Locale.KOREA.getLanguage();

        DebugUtil.d(logTag, String.format(Locale.getDefault(),"입력 로케일 = %s", language));

        if(!defaultSourceLang.equals(language))
        {
            DebugUtil.d(logTag, String.format(Locale.getDefault(),"입력 로케일[%s] 이 한국어 [%s] 과 다름", language, defaultSourceLang));

            String[] iso_langs = Locale.getISOLanguages();

            targetLang = defaultSourceLang;

            for(String iso_lang : iso_langs)
            {
                if(iso_lang.equals(language))
                {
                    sourceLang = iso_lang;

                    break;
                }
            }

            if(null != sourceLang)
            {
                DebugUtil.d(logTag, String.format(Locale.getDefault(),"입력 로케일[%s] ISO 로케일에서 검색됨", language));
            }
            else
            {
                DebugUtil.d(logTag, String.format(Locale.getDefault(),"입력 로케일[%s] 이 ISO 로케일에서 검색되지 않음", language));
            }
        }
        else
        {
            DebugUtil.d(logTag, String.format(Locale.getDefault(),"입력 로케일[%s] 이 한국어 [%s] 과 동일함", language, defaultSourceLang));

            sourceLang = defaultSourceLang;
            // Locale.US.getLanguage() is "en", so Korean input is translated into English.
            targetLang = Locale.US.getLanguage();
        }

        return new LanguagePair(sourceLang, targetLang);
    }

    public static void openPlayStore(Context context)
    {
        try
        {
            // The market URI needs an installed store app; without one, ActivityNotFoundException
            // leads to the https store page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.translate")));
        }
        catch (ActivityNotFoundException ex)
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.translate")));
        }

    }

}
