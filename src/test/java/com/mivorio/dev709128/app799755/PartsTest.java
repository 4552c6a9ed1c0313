/*
 * Exercises the app's helper classes one at a time under Robolectric with native graphics: the
 * asset image loader and its callback threading, texture-size limits and bitmap decoding, the
 * colour-filtered Glide target and the manifest's Glide module, the tinted image view, colour
 * maths, charset parsing and a flag check. Tests that read asset images build their paths from the
 * shared DIR prefix. TextureLimits keeps static limits that every test sees, so the tests that
 * depend on them set maxWidth and maxHeight to zero first, and textureLimits sets them back to
 * zero when it ends.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.request.target.SquaringDrawable;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
    /**
     * Asset folder prefix; every image path in these tests is this plus a file name, opened
     * through the app's AssetManager.
     */
    static final String DIR = "Gallery152261/gallery_799755_709128_152261/";
    /**
     * Robolectric's application, used as the context for loaders, inflaters, views and Glide.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    // Misses decode off the main thread, call back on it; hits return at once; missing ones never call back.
    @Test
    public void assetImageLoader() throws Exception {
        // Clears the static limits so decoding isn't bounded by limits left behind by another
        // test; with both at zero, red.jpg keeps the 480-pixel width checked below.
        TextureLimits.maxWidth = TextureLimits.maxHeight = 0;
        AssetImageLoader loader = AssetImageLoader.create(ctx);
        // Slots filled by the callbacks: 0 is the thread that ran red's callback, 1 its drawable,
        // 2 thumb_red's drawable, and 3 anything the missing asset's callback receives, which must
        // stay null.
        Object[] got = new Object[4];
        // Nothing is cached yet, so each of these three loads misses: it returns null and hands
        // the drawable to the callback later.
        assertNull(loader.load(DIR + "red.jpg", d -> { got[0] = Thread.currentThread(); got[1] = d; }));
        assertNull(loader.load(DIR + "missing.jpg", d -> got[3] = d));
        assertNull(loader.load(DIR + "thumb_red.jpg", d -> got[2] = d));
        // No callback has run yet, because callbacks are posted to the main looper, and that
        // looper only runs when it is idled below.
        assertNull(got[1]);
        // Polls up to 100 times at 20 ms, about two seconds, idling the main looper so posted
        // callbacks run; it stops once thumb_red's drawable arrives, and the asserts below expect
        // red's to have arrived by then.
        for (int i = 0; i < 100 && got[2] == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The test thread is the main looper's thread here, so this shows the callback ran on the
        // main thread rather than on the decoding thread.
        assertSame(Thread.currentThread(), got[0]);
        assertEquals(480, ((BitmapDrawable) got[1]).getBitmap().getWidth());
        assertEquals(120, ((BitmapDrawable) got[2]).getBitmap().getHeight());
        assertNull(got[3]);
        // A second load of an already decoded path is a hit: it returns the drawable directly, so
        // the null callback is never touched; 800 is red.jpg's height.
        assertEquals(800, loader.load(DIR + "red.jpg", null).getBitmap().getHeight());
        // A load made while the worker ends, here from the callback, is still served.
        for (int n = 0; n < 200; n++) {
            AssetImageLoader next = AssetImageLoader.create(ctx);
            Object[] last = new Object[1];
            next.load(DIR + "thumb_red.jpg", d -> next.load(DIR + "thumb_green.jpg", e -> last[0] = e));
            // Waits up to one second (10^9 ns) per round, idling the main looper so that both
            // callbacks can run.
            for (long end = System.nanoTime() + 1_000_000_000L; last[0] == null && System.nanoTime() < end; ) {
                shadowOf(getMainLooper()).idle();
            }
            assertNotNull("load " + n, last[0]);
        }
    }

    /**
     * Decodes red.jpg (480x800) bounded by w and h; the cases below show that zero means no bound
     * on that side.
     */
    Bitmap decodeRed(int w, int h) throws Exception {
        return TextureLimits.decodeBitmap(ctx.getAssets().open(DIR + "red.jpg"), w, h);
    }

    // Decoding fits the limits; the grid root records limits only from a hardware canvas.
    @Test
    public void textureLimits() throws Exception {
        Bitmap b = decodeRed(100, 100);
        // 480/800 is 0.6, so the scaled result must keep that ratio within 0.02 and fit inside
        // 100x100, which makes it about 60x100.
        assertEquals(0.6, (double) b.getWidth() / b.getHeight(), 0.02);
        assertTrue(b.getWidth() <= 100 && b.getHeight() <= 100);
        // With only the width bounded, the result is 100 wide and about 167 high.
        assertEquals(100, decodeRed(100, 0).getWidth());
        assertEquals(800, decodeRed(0, 0).getHeight());
        // Three zero bytes are not an image, so decodeBitmap returns null instead of throwing.
        assertNull(TextureLimits.decodeBitmap(new ByteArrayInputStream(new byte[3]), 0, 0));

        TextureLimits.maxWidth = TextureLimits.maxHeight = 0;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) inflater.inflate(R.layout.photo_index_main, null);
        // A freshly inflated root still draws, which is how it receives a canvas to read the
        // limits from.
        assertFalse(root.willNotDraw());
        Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A plain Canvas over a bitmap isn't hardware accelerated: the root still turns off its
        // own drawing, but it records no limits.
        root.draw(new Canvas(bmp));
        assertTrue(root.willNotDraw());
        assertFalse(TextureLimits.hasLimits());
        root = (MaxTextureSizeLinearLayout) inflater.inflate(R.layout.photo_index_main, null);
        // An anonymous Canvas that claims hardware acceleration and a 4096x2048 maximum bitmap
        // size; the root must copy both values into TextureLimits.
        root.draw(new Canvas(bmp) {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 4096; }
            @Override public int getMaximumBitmapHeight() { return 2048; }
        });
        assertTrue(root.willNotDraw());
        assertEquals(4096, TextureLimits.getMaxWidth());
        assertEquals(2048, TextureLimits.getMaxHeight());
        // Resets the static limits so that later tests decode without a cap.
        TextureLimits.maxWidth = TextureLimits.maxHeight = 0;
    }

    /**
     * Minimal GlideDrawable that records what ColorFilterTarget does to it: its start/stop state
     * and the last colour filter set. Its intrinsic size decides whether the target wraps it in a
     * SquaringDrawable.
     */
    static class Gif extends GlideDrawable {
        final int w, h;
        boolean running;
        ColorFilter cf;
        Gif(int w, int h) { this.w = w; this.h = h; }
        @Override public int getIntrinsicWidth() { return w; }
        @Override public int getIntrinsicHeight() { return h; }
        @Override public boolean isAnimated() { return false; }
        @Override public void setLoopCount(int n) { }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas c) { }
        @Override public void setAlpha(int a) { }
        @Override public void setColorFilter(ColorFilter f) { cf = f; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        /**
         * Reads back the matrix of the last filter; the cast means the target must have set a
         * ColorMatrixColorFilter.
         */
        ColorMatrix matrix() { ColorMatrix m = new ColorMatrix(); ((ColorMatrixColorFilter) cf).getColorMatrix(m); return m; }
    }

    // Filtered, squared if near-square, refiltered, started/stopped; the manifest's Glide module.
    @Test
    public void colorFilterTargetAndGlideModule() throws Exception {
        ImageView view = new ImageView(ctx);
        // Lays the view out at 100x100 so the target has a view size to compare the drawable's
        // shape with.
        view.layout(0, 0, 100, 100);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorFilterTarget target = new ColorFilterTarget(view, grey);
        // 100x102 is near square, so it gets wrapped in a SquaringDrawable; the 100x200 drawable
        // further down isn't, and is set unwrapped.
        Gif gif = new Gif(100, 102);
        target.onResourceReady(gif, null);
        assertTrue(view.getDrawable() instanceof SquaringDrawable);
        assertEquals(grey, gif.matrix());
        assertTrue(gif.running);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.9f, 0.7f, 1f);
        // Changing the matrix must reach the drawable already on screen, not only later ones.
        target.setColorMatrix(sepia);
        assertEquals(sepia, gif.matrix());
        target.onStop();
        assertFalse(gif.running);
        target.onStart();
        assertTrue(gif.running);
        Gif wide = new Gif(100, 200);
        target.onResourceReady(wide, null);
        assertSame(wide, view.getDrawable());

        // ManifestParser reads the Glide modules declared in the manifest's meta-data; the first
        // entry must be the app's GlideConfiguration.
        GlideConfiguration module = (GlideConfiguration) new ManifestParser(ctx).parse().get(0);
        GlideBuilder builder = new GlideBuilder(ctx);
        module.applyOptions(ctx, builder);
        // GlideBuilder has no getter for its decode format, so the private field is read by
        // reflection.
        Field f = GlideBuilder.class.getDeclaredField("decodeFormat");
        f.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, f.get(builder));
    }

    /**
     * Builds the filter that TintableImageView is expected to use: the tint colour drawn with
     * SRC_IN, so the colour shows only where the image has pixels.
     */
    static ColorFilter tint(int c) { return new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN); }

    // The tint attribute, inline or a stateful list, is the colour filter and follows state.
    @Test
    public void tintableImageView() {
        TintableImageView red = new TintableImageView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tint, "#FF0000").build());
        assertEquals(tint(Color.RED), red.getColorFilter());
        TintableImageView text = new TintableImageView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tint, "@android:color/primary_text_dark").build());
        // The expected colour is looked up in the same state list using the view's current
        // drawable state, so the test doesn't hard-code theme colours.
        android.content.res.ColorStateList list = ctx.getColorStateList(android.R.color.primary_text_dark);
        ColorFilter enabled = text.getColorFilter();
        assertEquals(tint(list.getColorForState(text.getDrawableState(), 0)), enabled);
        // Disabling the view changes its drawable state; the filter must follow, and so differ
        // from the enabled one.
        text.setEnabled(false);
        assertEquals(tint(list.getColorForState(text.getDrawableState(), 0)), text.getColorFilter());
        assertNotEquals(enabled, text.getColorFilter());
    }

    // CIEDE2000 against Sharma, Wu & Dalal (2005); darken and isDark.
    @Test
    public void colorUtils() {
        // Ten Lab colours given as (L, a, b) and read in consecutive pairs: pair i is p[2i] and
        // p[2i+1], and its expected difference is e[i].
        double[][] p = {{50, 2.6772, -79.7751}, {50, 0, -82.7485}, {50, 0, 0}, {50, -1, 2}, {50, 2.5, 0}, {73, 25, -18},
                {50, 2.5, 0}, {61, -5, 29}, {60.2574, -34.0099, 36.2677}, {60.4626, -34.1751, 39.4387}};
        double[] e = {2.0425, 2.3669, 27.1492, 22.8977, 1.2644};
        for (int i = 0; i < e.length; i++) {
            assertEquals(e[i], ColorUtils.colorDifference(p[2 * i], p[2 * i + 1]), 1e-4);
        }
        // The input is white at half alpha; the result is opaque with 0xCC in each channel, which
        // is 0.8 of 0xFF.
        assertEquals(0xFFCCCCCC, ColorUtils.darken(0x80FFFFFF));
        assertFalse(ColorUtils.isDark(Color.WHITE));
        assertTrue(ColorUtils.isDark(Color.BLACK));
        // Pure red counts as dark, like black.
        assertTrue(ColorUtils.isDark(Color.RED));
    }

    /**
     * Fake connection that answers only the content-encoding and content-type headers; connect
     * does nothing, so no network is touched.
     */
    static URLConnection conn(String encoding, String type) throws Exception {
        return new URLConnection(new URL("http://a")) {
            @Override public void connect() { }
            @Override public String getContentEncoding() { return encoding; }
            @Override public String getContentType() { return type; }
        };
    }

    // A compression scheme in Content-Encoding is no charset; charset= in any case; empty, absent or no connection give the default.
    @Test
    public void charsetResolver() throws Exception {
        // The gzip encoding is passed over, and the charset comes from Content-Type.
        assertEquals("UTF-8", CharsetResolver.resolveCharset(conn("gzip", "text/html; charset=UTF-8"), "d"));
        // Neither the case of the parameter name nor a missing space after the semicolon matters.
        assertEquals("UTF-16", CharsetResolver.resolveCharset(conn(null, "text/html;CharSet=UTF-16"), "d"));
        assertEquals("d", CharsetResolver.resolveCharset(conn(null, "text/html; charset="), "d"));
        assertEquals("d", CharsetResolver.resolveCharset(conn(null, "text/html"), "d"));
        assertEquals("d", CharsetResolver.resolveCharset(null, "d"));
    }

    // Bit 8 decides.
    @Test
    public void flagUtils() {
        // 12 is 1100 in binary, so bit 8 is set; 7 is 0111, so it is clear.
        assertTrue(FlagUtils.isFlagSet(12));
        assertFalse(FlagUtils.isFlagSet(7));
    }
}
