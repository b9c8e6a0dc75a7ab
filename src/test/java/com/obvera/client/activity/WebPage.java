package com.obvera.client.activity;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the WebView's engine, which does not run under Robolectric: loads the page the WebView
 * was last asked for from the backend stand-in, tells the screen's clients it loaded (progress,
 * title, finished), and taps the page's links the way its script would, by calling the object the
 * screen registered as "jsThings".
 */
public final class WebPage {

    final WebView view;
    final String url;
    public final int status;
    final String html;

    private WebPage(WebView view, String url, int status, String html) {
        this.view = view;
        this.url = url;
        this.status = status;
        this.html = html;
    }

    /** Loads the WebView's last requested page and reports it to the screen. */
    public static WebPage load(WebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        WebPage page = new WebPage(view, url, status, new String(out.toByteArray(), StandardCharsets.UTF_8));
        if (status == 200) {
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, page.title());
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    public String title() {
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
        return m.find() ? unescape(m.group(1)) : "";
    }

    /** The page's text without its markup. */
    String text() {
        return unescape(html.replaceAll("<title>.*?</title>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
    }

    /** Taps the link labelled label: runs its onclick call of jsThings. */
    void tap(String label) throws Exception {
        Matcher link = Pattern.compile("<a [^>]*onclick=\"([^\"]*)\"[^>]*>" + Pattern.quote(label) + "</a>").matcher(html);
        if (!link.find()) {
            throw new AssertionError("no link " + label + " on " + url);
        }
        Matcher call = Pattern.compile("jsThings\\.(\\w+)\\((.*)\\)").matcher(unescape(link.group(1)));
        if (!call.find()) {
            throw new AssertionError("the link " + label + " calls no jsThings method");
        }
        List<String> args = new ArrayList<>();
        Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(call.group(2));
        while (arg.find()) {
            args.add(arg.group(1).replace("\\'", "'").replace("\\\\", "\\"));
        }
        Object bridge = shadowOf(view).getJavascriptInterface("jsThings");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(call.group(1)) && m.getParameterCount() == args.size()
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.invoke(bridge, args.toArray());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("jsThings has no method " + call.group(1) + " taking " + args.size() + " texts");
    }

    private static String unescape(String text) {
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
