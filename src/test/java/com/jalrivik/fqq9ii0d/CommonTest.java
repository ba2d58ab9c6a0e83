/*
 * Robolectric tests of Common's helpers against a real Activity: link rewriting in a TextView,
 * resource lookup by name, special-character checks, dp-to-px scaling, opening a URL and finding a
 * FileProvider authority. Tests that open something read back the VIEW intent the Activity
 * started.
 */
package com.jalrivik.fqq9ii0d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Pops the next started intent from the shadow's queue, so each call consumes one, and fails
     * with a NullPointerException if nothing was started.
     */
    private void assertStartedView(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void textHtmlClickReplacesLinksWithClickableSpans() {
        TextView textView = new TextView(activity);
        textView.setText(Html.fromHtml("<a href=\"https://a.example/1\">一</a> <a href=\"https://a.example/2\">二</a>",
                Html.FROM_HTML_MODE_LEGACY));
        Common.textHtmlClick(activity, textView);
        Spanned text = (Spanned) textView.getText();
        // No URLSpan may remain, so the helper must replace each link rather than lay a second
        // span over it.
        assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Clicking the second span must open the second href, which shows each span kept its own
        // link.
        spans[1].onClick(textView);
        assertStartedView("https://a.example/2");
    }

    @Test
    public void getResourceIdLooksUpTheContextsPackage() {
        // Reporting the package "android" makes the lookup run against framework resources, where
        // ok exists, which shows the package is taken from the context.
        Context framework = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        assertEquals(android.R.string.ok, Common.getResourceId(framework, "R.string.ok"));
        assertEquals(0, Common.getResourceId(activity, "R.string.no_such_name"));
    }

    @Test
    public void hasSpecialCharFindsOneAnywhere() {
        assertTrue(Common.HasSpecialChar(",x"));
        assertTrue(Common.HasSpecialChar("a;b"));
        assertFalse(Common.HasSpecialChar("abc"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dp2pxScalesByDensity() {
        // xhdpi has density 2.0, so 10 dp becomes 10 × 2 = 20 px.
        assertEquals(20, Common.dp2px(10, activity));
    }

    @Test
    public void openUrlStartsAView() {
        Common.openUrl(activity, "https://a.example/open");
        assertStartedView("https://a.example/open");
    }

    @Test
    public void getAuthorityFindsTheFileProvider() {
        // Before any providers are registered the result is an empty string, not null.
        assertEquals("", Common.getAuthority(activity));
        ProviderInfo other = new ProviderInfo();
        other.name = "com.example.Other";
        other.authority = "other";
        ProviderInfo fileProvider = new ProviderInfo();
        // Only this entry has the FileProvider class name, and the other one listed first checks
        // that the search skips it instead of taking the first.
        fileProvider.name = "android.support.v4.content.FileProvider";
        fileProvider.authority = "app.fileprovider";
        PackageInfo info = new PackageInfo();
        info.packageName = activity.getPackageName();
        info.providers = new ProviderInfo[]{other, fileProvider};
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals("app.fileprovider", Common.getAuthority(activity));
    }
}
