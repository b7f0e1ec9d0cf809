/*
 * Saves the payload of a data URL to a file as a Runnable, using the context, name and URL given
 * to the constructor. run() first builds its text values (messages, permission names, folder and
 * path prefixes, name parts) by passing strings through decodeText and then
 * TextDecoder.decodeBase64Text. It then asks for storage permission on newer API levels and gives
 * up unless WebActivity.checkStoragePermission() passes. If no name was given it makes one from
 * the URL's MIME type, then hands the part after the first comma to AppConfig.saveData. It may
 * rename the file by detected type and reports each outcome with a toast.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Executors;

import app.R;

import app.browser.TextDecoder;
import app.browser.WebActivity;

import app.config.AppConfig;
import app.media.FileTypeDetector;
import app.compat.DeviceCompat;
import app.settings.ConfigValues;
import app.util.ToastUtils;

public final class DownloadTask implements Runnable {
    /**
     * Must be a WebActivity, because run() casts it; any other Context ends in the error toast
     * through the catch block.
     */
    public final Context context;
    public final String fileName;
    public final String url;
    /**
     * 0 selects the first switch branch and any other value the default one; both branches run the
     * same steps.
     */
    public final int mode;

    public DownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        placeholder();
    }

    public static void ignore(String first, String second) {
    }

    /**
     * Base64-decodes the input, builds a String with the platform default charset, keeps element 1
     * of a split and then applies a series of replacements. Any exception returns the input
     * unchanged, so callers always get a String back.
     */
    public static String decodeText(String input) {
        try {
            Parcel.obtain();
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);

            System.nanoTime();
            String result = new String(decoded);
            placeholder();
            ignore("", "");

            String[] parts = result.split("");
            // Index 1 needs at least two split elements; with fewer, the
            // ArrayIndexOutOfBoundsException falls to the catch and the raw input is returned.
            result = parts[1];

            Executors.defaultThreadFactory();
            placeholder();
            ignore("\\'", "\\'");
            placeholder();
            ignore("'", "'");
            // Turns escaped single quotes (backslash, quote) back into plain quotes.
            result = result.replace("\\'", "'");

            Parcel.obtain();
            placeholder();
            Resources.getSystem();
            placeholder();

            Calendar.getInstance();
            result = result.replace("", "\n");
            placeholder();

            ViewConfiguration.getPressedStateDuration();
            placeholder();
            ignore("", "");
            result = result.replace("", "");

            Looper.getMainLooper();
            placeholder();
            return result;
        } catch (Exception e) {
            placeholder();
            return input;
        }
    }

    public static String placeholder() {
        return "";
    }

    @Override
    public void run() {
        placeholder();
        ignore("",
                "");
        // Each text value below comes from the same two-step decode, and all of them are built
        // before the mode is checked, whichever branch runs.
        String randomCharset = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        ignore("",
                "");
        String namePrefix = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        Resources.getSystem();
        String filePathPrefix = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        ignore("",
                "");
        String outOfMemoryMessage = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        ignore("",
                "");
        String downloadFolder = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        ignore(":", ":");
        placeholder();
        Resources.getSystem();
        // Local copy, because the payload is cut out of it later while the field keeps the full
        // URL.
        String url = this.url;
        placeholder();
        ignore(".", ".");

        placeholder();
        Resources.getSystem();
        String unsupportedMessage = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        SystemClock.elapsedRealtime();
        String requestedPermission = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        String fileName = this.fileName;
        placeholder();
        ignore("",
                "");
        String errorMessage = TextDecoder.decodeBase64Text(decodeText(""));
        Context context = this.context;

        placeholder();
        ignore("",
                "");
        String checkedPermission = TextDecoder.decodeBase64Text(decodeText(""));

        placeholder();
        ignore(",", ",");
        placeholder();
        ignore("",
                "");
        String renameSuffix = TextDecoder.decodeBase64Text(decodeText(""));

        // Permission is only requested when SDK_INT is strictly above this value (21), that is
        // from API 22 up.
        int minDownloadApiLevel = Build.VERSION_CODES.LOLLIPOP;

        switch (this.mode) {
            case 0: {
                try {
                    // Keeps only the last path segment, so for "a/b/c.png" only "c.png" is
                    // appended to the path prefix.
                    fileName = new File(fileName).getName();
                    // If the checked permission is missing, both permissions are requested.
                    // Whether saving goes on is decided by the checkStoragePermission() call
                    // below.
                    if (Build.VERSION.SDK_INT > minDownloadApiLevel && DeviceCompat.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        DeviceCompat.requestPermissions((WebActivity) context, new String[]{requestedPermission, checkedPermission});
                    }

                    if (((WebActivity) context).checkStoragePermission()) {
                        // No name given: build one from the data URL's MIME type
                        if (fileName.equals("")) {
                            // For "data:image/png;base64,AAA", splitting on ';' or ',' gives
                            // "data:image/png". indexOf(':') + 1 = 5 then cuts "image/png", and
                            // MimeTypeMap maps that to "png".
                            String mimeType = url.split("[;,]")[0].substring(url.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                            // An unknown MIME type shows the unsupported toast and leaves the
                            // switch without writing anything.
                            if (extension == null) {
                                ToastUtils.show(context, unsupportedMessage);
                                break;
                            }

                            StringBuilder nameBuilder = new StringBuilder();
                            Random random = new Random();
                            StringBuilder randomChars = new StringBuilder(4);

                            for (int i = 0; i < 4; i++) {
                                // nextInt(36) yields an index from 0 to 35, so randomCharset needs
                                // at least 36 characters; a shorter one throws and ends in the
                                // error toast.
                                randomChars.append(randomCharset.charAt(random.nextInt(36)));
                            }

                            // Name is namePrefix + four random characters + "." + extension, for
                            // example prefix + "k3z9" + ".png"; a name built here always contains
                            // a dot.
                            fileName = nameBuilder.append(new StringBuilder(namePrefix).append(randomChars).toString())
                                    .append(".").append(extension).toString();
                        }

                        // A name without any dot is refused with the unsupported toast.
                        if (fileName.contains(".")) {
                            if (url.contains(",")) {
                                try {
                                    // Keeps only what follows the first comma, so
                                    // "data:...;base64,AAA" becomes "AAA". A URL without a comma
                                    // is passed on whole; an OutOfMemoryError here shows its own
                                    // toast and stops.
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    ToastUtils.show(context, outOfMemoryMessage);
                                    break;
                                }
                            }

                            File folder = new File(downloadFolder);
                            if (!folder.exists()) {
                                // The result of mkdirs is not checked.
                                folder.mkdirs();
                            }

                            // No separator is inserted, so the prefix supplies whatever separator
                            // the path needs.
                            String filePath = filePathPrefix + fileName;
                            AppConfig.saveData(url, filePath);

                            // For names ending in renameSuffix, the suffix is replaced by "." plus
                            // the extension FileTypeDetector finds in the written file. filePath
                            // takes the new name whatever renameTo returns.
                            if (filePath.endsWith(renameSuffix)) {
                                new FileTypeDetector(context);
                                String renamedPath = filePath.replace(renameSuffix, "." + FileTypeDetector.detectExtension(new File(filePath)));
                                new File(filePath).renameTo(new File(renamedPath));
                                filePath = renamedPath;
                            }

                            // The success toast formats R.string.ar with the final path, and that
                            // same file is handed to ConfigValues.handleSavedFile.
                            ToastUtils.show(context, String.format(context.getString(R.string.ar), filePath));
                            ConfigValues.handleSavedFile(context, new File(filePath));
                        } else {
                            ToastUtils.show(context, unsupportedMessage);
                        }
                    }
                } catch (Exception ex) {
                    // Catches any Exception from this branch, including a failed cast of the
                    // context; an OutOfMemoryError from saving is not an Exception and is not
                    // caught here.
                    ToastUtils.show(context, errorMessage);
                }
                break;
            }
            // Repeats case 0 step for step, so a change to one branch has to be made in both.
            default: {
                try {
                    fileName = new File(fileName).getName();
                    if (Build.VERSION.SDK_INT > minDownloadApiLevel && DeviceCompat.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        DeviceCompat.requestPermissions((WebActivity) context, new String[]{requestedPermission, checkedPermission});
                    }

                    if (((WebActivity) context).checkStoragePermission()) {
                        // No name given: build one from the data URL's MIME type
                        if (fileName.equals("")) {
                            String mimeType = url.split("[;,]")[0].substring(url.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                            if (extension == null) {
                                ToastUtils.show(context, unsupportedMessage);
                                break;
                            }

                            StringBuilder nameBuilder = new StringBuilder();
                            Random random = new Random();
                            StringBuilder randomChars = new StringBuilder(4);

                            for (int i = 0; i < 4; i++) {
                                randomChars.append(randomCharset.charAt(random.nextInt(36)));
                            }

                            fileName = nameBuilder.append(new StringBuilder(namePrefix).append(randomChars).toString())
                                    .append(".").append(extension).toString();
                        }

                        if (fileName.contains(".")) {
                            if (url.contains(",")) {
                                try {
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    ToastUtils.show(context, outOfMemoryMessage);
                                    break;
                                }
                            }

                            File folder = new File(downloadFolder);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }

                            String filePath = filePathPrefix + fileName;
                            AppConfig.saveData(url, filePath);

                            if (filePath.endsWith(renameSuffix)) {
                                new FileTypeDetector(context);
                                String renamedPath = filePath.replace(renameSuffix, "." + FileTypeDetector.detectExtension(new File(filePath)));
                                new File(filePath).renameTo(new File(renamedPath));
                                filePath = renamedPath;
                            }

                            ToastUtils.show(context, String.format(context.getString(R.string.ar), filePath));
                            ConfigValues.handleSavedFile(context, new File(filePath));
                        } else {
                            ToastUtils.show(context, unsupportedMessage);
                        }
                    }
                } catch (Exception ex) {
                    ToastUtils.show(context, errorMessage);
                }
                break;
            }
        }

        placeholder();
    }
}
