// The cells' shared services: resources, image cache and loader.
package com.mirabex.tunekast3.verticalui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.ui.utils.CustomFont;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VerticalUiController {

	private final MainActivity mainActivity;
	/**
	 * Calculations and UiManager are inner classes that read the owning activity's resources.
	 */
	private final Calculations calculations = new Calculations();
	private final UiManager uiManager;
	// Logical name -> (md5, image), shared by carousel and current-master images.
	private final Map<String, Pair<String, Bitmap>> carouselMasterAtlasCache = new HashMap<>();
	/**
	 * One thread, so downloads run one at a time in submission order; nothing here shuts it down.
	 */
	private final ExecutorService downloads = Executors.newSingleThreadExecutor();

	public VerticalUiController(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		// Built in the constructor, so the font arrays are read when the controller is created.
		this.uiManager = new UiManager();
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public Calculations getCalculations() {
		return calculations;
	}

	public UiManager getUiManager() {
		return uiManager;
	}

	public Map<String, Pair<String, Bitmap>> getCarouselMasterAtlasCache() {
		return carouselMasterAtlasCache;
	}

	// placeholder shows while loading, onShown runs once the image is shown, keepInCache keeps a download.
	public void checkAndLoadImage(String logicalName, String url, String md5, ImageView imageView,
			Map<String, Pair<String, Bitmap>> cache, Drawable placeholder, Runnable onShown, boolean keepInCache) {
		// A hit needs the stored md5 to equal the given one; TextUtils.equals counts two nulls as
		// equal. A hit shows the image at once on the calling thread and skips the placeholder.
		Pair<String, Bitmap> cached = cache.get(logicalName);
		if (cached != null && TextUtils.equals(cached.first, md5)) {
			show(imageView, cached.second, onShown);
			return;
		}
		// With no placeholder the view keeps its current image while loading, and still keeps it
		// if the download fails.
		if (placeholder != null) {
			imageView.setImageDrawable(placeholder);
		}
		// Network and decoding run on the download thread. The cache write and the view update are
		// posted back to the UI thread.
		downloads.execute(() -> {
			try (InputStream in = new URL(url).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// A stream that does not decode is handled like an I/O failure and is only logged.
				if (bitmap == null) {
					throw new IOException("not an image");
				}
				mainActivity.runOnUiThread(() -> {
					if (keepInCache) {
						// With keepInCache false the image is shown but not stored, so the next
						// call downloads it again.
						cache.put(logicalName, Pair.create(md5, bitmap));
					}
					show(imageView, bitmap, onShown);
				});
			} catch (IOException e) {
				// On failure only a log line is written: the view is unchanged and onShown never
				// runs. A malformed URL is also an IOException and ends here.
				LogFactory.get().i(VerticalUiController.class, "image not loaded: " + url + ": " + e);
			}
		});
	}

	private void show(ImageView imageView, Bitmap bitmap, Runnable onShown) {
		imageView.setImageBitmap(bitmap);
		if (onShown != null) {
			onShown.run();
		}
	}

	public class Calculations {
		public float dimen(int id) {
			return mainActivity.getResources().getDimension(id);
		}

		/**
		 * Unlike dimen, this returns a whole pixel count.
		 */
		public int dimenInPixels(int id) {
			return mainActivity.getResources().getDimensionPixelSize(id);
		}
	}

	public class UiManager {
		private final CustomFont[] customFonts;

		/**
		 * Families and scales are matched by index. If the scales array is shorter than families,
		 * or holds an entry that is not a number, this constructor throws.
		 */
		UiManager() {
			String[] families = mainActivity.getResources().getStringArray(R.array.custom_font_families);
			String[] scales = mainActivity.getResources().getStringArray(R.array.custom_font_scales);
			customFonts = new CustomFont[families.length];
			for (int i = 0; i < families.length; i++) {
				customFonts[i] = new CustomFont(Typeface.create(families[i], Typeface.NORMAL), Float.parseFloat(scales[i]));
			}
		}

		public CustomFont getCustomFont(int index) {
			// An index outside the families array throws ArrayIndexOutOfBoundsException.
			return customFonts[index];
		}

		public int asColor(int id) {
			Resources resources = mainActivity.getResources();
			// Looks the color up by name, for example id 100 resolves to R.color.ui_color_100. An
			// unknown name gives identifier 0, and getColor then throws
			// Resources.NotFoundException.
			return resources.getColor(resources.getIdentifier("ui_color_" + id, "color", mainActivity.getPackageName()), null);
		}
	}
}
