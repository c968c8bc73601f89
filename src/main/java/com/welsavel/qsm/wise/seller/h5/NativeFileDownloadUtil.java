/*
 * Serves a web page's request to download a file and report the result back to it. download reads
 * a JSON body with FilePath and CallBackFunction, checks the callback name and URL, then fetches
 * the URL asynchronously with OkHttp. Task.save streams the body into NativeFileDownloadStorage,
 * and every outcome goes through Task.finish, which calls the caller's Completion at most once. It
 * returns false only when the request cannot be answered at all: bad JSON, an invalid callback
 * name, or no Completion. The two script builders let the host tag a page with a token and later
 * call the named JavaScript function only if that same page is still loaded.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.content.Context;

import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class NativeFileDownloadUtil {
    /**
     * One shared client for all downloads, with a 30 second connect and 60 second read timeout.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Accepts dot-separated JavaScript identifiers made of ASCII letters, digits, $ and _, e.g.
     * "app.onDone" matches while "a[0]" or "a..b" do not; the name is pasted into generated
     * script, so only this shape is allowed.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile(
            "[$A-Z_a-z][$0-9A-Z_a-z]*(\\.[$A-Z_a-z][$0-9A-Z_a-z]*)*");
    /**
     * Name of the window property that holds the token of the current page.
     */
    private static final String DOCUMENT_KEY = "__qsmNativeFileDownloadDocumentToken";

    private NativeFileDownloadUtil() {
    }

    /**
     * True only when the body parses and its callback name matches the pattern; any parse error
     * gives false.
     */
    public static boolean hasSafeCallback(String bodyParams) {
        try {
            Parameters parameters = readParameters(bodyParams);
            return isCallbackName(parameters.callbackName);
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean isCallbackName(String value) {
        return value != null && CALLBACK_NAME.matcher(value).matches();
    }

    public static boolean download(String bodyParams, Context context, Completion completion) {
        final Parameters parameters;
        try {
            parameters = readParameters(bodyParams);
        } catch (Exception error) {
            return false;
        }

        // A false return here means there is no callback to report through, so the caller must
        // answer the page some other way.
        if (!isCallbackName(parameters.callbackName) || completion == null) {
            return false;
        }

        final Task task = new Task(parameters.callbackName, completion);
        // From here on every path ends in task.finish, so the page always gets an answer. invalid
        // means FilePath or CallBackFunction held a non-string value.
        if (parameters.invalid
                || parameters.filePath == null
                || parameters.filePath.trim().isEmpty()) {
            task.finish("下载参数不正确");
            return true;
        }

        final HttpUrl fileUrl;
        try {
            // java.net.URI rejects malformed text and gives the raw authority and path, while
            // HttpUrl limits the scheme to http or https; both must accept the value.
            URI uri = new URI(parameters.filePath.trim());
            fileUrl = HttpUrl.parse(parameters.filePath.trim());
            if (uri.getRawAuthority() == null
                    || uri.getRawAuthority().isEmpty()
                    || fileUrl == null
                    || (!"http".equals(fileUrl.scheme()) && !"https".equals(fileUrl.scheme()))) {
                throw new IOException();
            }
            String rawPath = uri.getRawPath();
            // Uses the last path segment as the file name. '+' is escaped first so URLDecoder
            // keeps it as a plus, e.g. "a+b%20c.txt" gives "a+b c.txt". A path ending in "/" gives
            // an empty segment, which sanitizeFileName turns into "download".
            String segment = rawPath.substring(rawPath.lastIndexOf('/') + 1).replace("+", "%2B");
            task.fileName = sanitizeFileName(URLDecoder.decode(segment, "UTF-8"));
        } catch (Exception error) {
            task.finish("文件地址无效");
            return true;
        }

        try {
            CLIENT.newCall(new Request.Builder().url(fileUrl).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException error) {
                            task.finish("下载失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            String message;
                            try {
                                // A non-2xx status or a missing body fails before any storage is
                                // opened.
                                if (!response.isSuccessful() || response.body() == null) {
                                    throw new DownloadFailure("下载失败");
                                }
                                task.save(response, context);
                                message = "";
                            } catch (DownloadFailure error) {
                                message = error.getMessage();
                            } catch (Exception error) {
                                message = "下载失败";
                            } finally {
                                // The body is closed on every path, including success.
                                if (response.body() != null) {
                                    response.body().close();
                                }
                            }

                            // Partial files are removed before finish, so the page never hears
                            // about a failed file that still exists.
                            if (!message.isEmpty()) {
                                task.cleanIncompleteFiles();
                            }
                            task.finish(message);
                        }
                    });
        } catch (Exception error) {
            task.finish("下载失败");
        }
        return true;
    }

    /**
     * Strictly parses a single JSON object. Only FilePath and CallBackFunction are read, other
     * keys are skipped, and a repeated key keeps its last value. A non-string value only sets
     * invalid, so a valid callback name can still report the error. Content after the object makes
     * parsing fail.
     */
    private static Parameters readParameters(String bodyParams) throws IOException {
        if (bodyParams == null) {
            throw new IOException("下载参数不正确");
        }

        Parameters parameters = new Parameters();
        try (JsonReader reader = new JsonReader(new StringReader(bodyParams))) {
            reader.setLenient(false);
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (!"FilePath".equals(name) && !"CallBackFunction".equals(name)) {
                    reader.skipValue();
                    continue;
                }
                if (reader.peek() != JsonToken.STRING) {
                    parameters.invalid = true;
                    reader.skipValue();
                    continue;
                }
                if ("FilePath".equals(name)) {
                    parameters.filePath = reader.nextString();
                } else {
                    parameters.callbackName = reader.nextString();
                }
            }
            reader.endObject();
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new IOException("下载参数不正确");
            }
        }
        return parameters;
    }

    /**
     * Stores the token only if the page has none yet and returns the stored one, so the first
     * token wins for the life of that page.
     */
    public static String buildDocumentScript(String token) {
        return "(function(){"
                + "var key=" + quote(DOCUMENT_KEY) + ";"
                + "if(typeof window[key]!==\"string\"){window[key]=" + quote(token) + ";}"
                + "return window[key];"
                + "})()";
    }

    /**
     * Returns an empty script for an invalid name. The script does nothing unless the page still
     * holds the given token. It then skips a leading "window", walks the remaining names and stops
     * on null. For example, "window.app.done" runs window.app.done.call(window.app, result).
     */
    public static String buildCallbackScript(String callbackName, String result, String token) {
        if (!isCallbackName(callbackName)) {
            return "";
        }
        return "(function(){"
                + "if(window[" + quote(DOCUMENT_KEY) + "]!==" + quote(token) + "){return;}"
                + "var names=" + quote(callbackName) + ".split(\".\"),scope=window;"
                + "var start=names[0]===\"window\"?1:0;"
                + "for(var i=start;i<names.length-1;i++){if(scope==null){return;}scope=scope[names[i]];}"
                + "if(scope==null){return;}"
                + "var fn=scope[names[names.length-1]];"
                + "if(typeof fn===\"function\"){fn.call(scope," + quote(result) + ");}"
                + "})()";
    }

    /**
     * Gson writes a quoted JSON string literal; U+2028 and U+2029 are escaped too because older
     * JavaScript treats them as line breaks inside strings. A null becomes "".
     */
    private static String quote(String value) {
        return new JsonPrimitive(value == null ? "" : value).toString()
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Replaces control characters and \ / : * ? " < > | with '_', e.g. "a:b?.txt" becomes
     * "a_b_.txt". An empty result, "." or ".." becomes "download", so the name never points at a
     * folder.
     */
    private static String sanitizeFileName(String value) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char item = value.charAt(i);
            builder.append(Character.isISOControl(item) || "\\/:*?\"<>|".indexOf(item) >= 0
                    ? '_'
                    : item);
        }
        String result = builder.toString();
        return result.isEmpty() || ".".equals(result) || "..".equals(result)
                ? "download"
                : result;
    }

    /**
     * filePath is non-empty only when errorMessage is empty.
     */
    public interface Completion {
        void onComplete(String callbackName, String filePath, String errorMessage);
    }

    private static final class Parameters {
        String filePath;
        String callbackName;
        boolean invalid;
    }

    private static final class Task {
        final String callbackName;
        final Completion completion;
        /**
         * Makes finish run the completion at most once, even if two paths race.
         */
        final AtomicBoolean completed = new AtomicBoolean();
        String fileName = "";
        String localFilePath = "";
        /**
         * Set before open so cleanIncompleteFiles can reach entries that open created before it
         * failed.
         */
        NativeFileDownloadStorage storage;

        Task(String callbackName, Completion completion) {
            this.callbackName = callbackName;
            this.completion = completion;
        }

        /**
         * Failures while opening storage or completing it are reported as save failures. Errors
         * while reading the body or closing its stream are reported as download failures. Failures
         * thrown by writeBody pass through with their own message.
         */
        void save(Response response, Context context) throws DownloadFailure {
            try (InputStream input = response.body().byteStream()) {
                OutputStream output;
                try {
                    // Kept before open() so a partly created entry can still be cleaned up
                    storage = new NativeFileDownloadStorage(context);
                    output = storage.open(fileName);
                } catch (Exception error) {
                    throw new DownloadFailure("文件保存失败");
                }
                writeBody(input, output);
            } catch (IOException error) {
                throw new DownloadFailure("下载失败");
            }

            try {
                localFilePath = storage.complete();
            } catch (Exception error) {
                throw new DownloadFailure("文件保存失败");
            }
        }

        void cleanIncompleteFiles() {
            if (storage != null) {
                storage.abort();
            }
        }

        /**
         * The saved path is passed on only when there is no error message.
         */
        void finish(String errorMessage) {
            if (!completed.compareAndSet(false, true)) {
                return;
            }
            completion.onComplete(
                    callbackName,
                    errorMessage.isEmpty() ? localFilePath : "",
                    errorMessage);
        }
    }

    /**
     * Read errors and write errors get different messages. The output is closed on every path, and
     * its close must succeed before complete publishes the file.
     */
    private static void writeBody(InputStream input, OutputStream output)
            throws DownloadFailure {
        try {
            byte[] buffer = new byte[8192];
            while (true) {
                int length;
                try {
                    length = input.read(buffer);
                } catch (IOException error) {
                    throw new DownloadFailure("下载失败");
                }
                if (length == -1) {
                    break;
                }
                try {
                    output.write(buffer, 0, length);
                } catch (IOException error) {
                    throw new DownloadFailure("文件保存失败");
                }
            }
        } finally {
            // A failed close replaces any earlier failure
            try {
                output.close();
            } catch (IOException error) {
                throw new DownloadFailure("文件保存失败");
            }
        }
    }

    /**
     * Carries the message that is shown to the page.
     */
    private static final class DownloadFailure extends Exception {
        DownloadFailure(String message) {
            super(message);
        }
    }
}
