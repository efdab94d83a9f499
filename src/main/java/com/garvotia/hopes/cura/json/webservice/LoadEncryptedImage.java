/*
 * Fetches an encrypted image or document from the resident web service and shows it in an
 * ImageView, as the left drawable of a TextView, or hands it to a listener, with a SQLite store
 * keyed by the query string acting as a cache. In online mode doInBackground deletes the stored
 * entry and downloads fresh JSON; offline, it only checks the store. onPostExecute then prefers a
 * stored entry, otherwise decrypts and decodes the downloaded Result, stores the raw response, and
 * falls back to a placeholder. Public flags must be set before execute, since both background and
 * UI phases read them.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.ImageStorageSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadEncryptedImage extends AsyncTask<String, Void, String> {
	public static final String TAG = "LoadEncryptedImage";
	/**
	 * Null context makes both doInBackground and onPostExecute return without doing anything.
	 */
	private Context _context = null;

	private ImageView _ivPhoto = null;
	private TextView textView;

	private String _imageURL = null;
	/**
	 * Overwritten from the online-mode flag at the start of every doInBackground, so a caller's
	 * value does not persist.
	 */
	public boolean alwaysDownload;
	public boolean isDocument = false;
	public boolean showDefaultProfile = true;
	public boolean showMaterialProfile = false;
	/**
	 * Sent to the server as IsResize=1 or 0, and also makes the local decode subsample towards 250
	 * by 250.
	 */
	public boolean isResizeImage = true;
	public boolean hideAllDefaultImage = false;
	/**
	 * Result of the last hasImageCache lookup, shared between the background and UI phases.
	 */
	private boolean _hasImageCache;
	private String _callerIdentificationTag = null;
	private IImageDownloaded _imageDownloadedListener;
	private Object _callersParam;

	public LoadEncryptedImage(Context context, final String imageURL,
			final ImageView ivPhoto) {
		_context = context;
		_ivPhoto = ivPhoto;
		_imageURL = imageURL;
	}

	public LoadEncryptedImage(Context context, final String imageURL,
			final ImageView ivPhoto, final IImageDownloaded imageDownloaded) {
		_context = context;
		_ivPhoto = ivPhoto;
		_imageURL = imageURL;
		_imageDownloadedListener = imageDownloaded;
	}

	public LoadEncryptedImage(Context context, final String imageURL,
			final ImageView ivPhoto, final boolean isDocument) {
		_context = context;
		_ivPhoto = ivPhoto;
		_imageURL = imageURL;
		this.isDocument = isDocument;
	}

	public LoadEncryptedImage(Context context, final String imageURL, final TextView textView) {
		_context = context;
		this.textView = textView;
		_imageURL = imageURL;
	}

	public LoadEncryptedImage(Context context, final String imageURL, final TextView textView,
							  final boolean isDocument) {
		_context = context;
		this.textView = textView;
		_imageURL = imageURL;
		this.isDocument = isDocument;
	}

	/**
	 * View-less form: the decoded bitmap reaches the caller only through the listener, along with
	 * the tag and parameter passed here.
	 */
	public LoadEncryptedImage(Context context, final String imageURL,
			final String callerIdentificationTag,
			final IImageDownloaded imageDownloaded, final Object callersParam) {
		_context = context;
		_imageURL = imageURL;
		_callerIdentificationTag = callerIdentificationTag;
		_imageDownloadedListener = imageDownloaded;
		_callersParam = callersParam;
	}

	/**
	 * Presets the flag; every later hasImageCache call replaces it with a fresh lookup.
	 */
	public void loadFromImageCache(boolean hasImageCache) {
		_hasImageCache = hasImageCache;
	}


	/**
	 * Empties the whole image store; a null context does nothing and any database error is
	 * swallowed.
	 */
	public static void clearCache(Context _context) {
		try {
			if (_context != null) {
				ImageStorageSQLiteHelper imageSQL = new ImageStorageSQLiteHelper(
						_context);
				imageSQL.deleteAll();
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Drops the single entry stored under this key, which is the query-string fragment the task
	 * was built with.
	 */
	public static void clearCacheOfURL(Context _context,String url) {
		try {
			if (_context != null) {
				ImageStorageSQLiteHelper imageSQL = new ImageStorageSQLiteHelper(
						_context);
				imageSQL.deleteIfKeyExists(url);
			}
		} catch (Exception ex) {
		}

	}

	@Override
	protected String doInBackground(String... strings) {
		if(!canProcessRequest()) return "";
		String result = "";
		// Online mode always means a fresh download; offline, a stored copy ends the background
		// phase early and onPostExecute reads it.
		alwaysDownload = NetworkHelper.HasAppInOnlineMode;
		if (!alwaysDownload) {
			hasImageCache();
			if (_hasImageCache) {
				return "";
			}
		}
		try{
			if (NetworkHelper.HasAppInOnlineMode) {
				// The old entry is deleted before downloading, so a failed download leaves nothing
				// stored and onPostExecute falls to the placeholder path.
				removeFromCache();
				result = executeGet();
			} else {
				// Offline with nothing stored: result stays empty, so onPostExecute records the
				// URL as failed and shows the default image.
				hasImageCache();
			}
		}catch(Exception ex){

		}


		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!canProcessRequest()) return;
		// Runs on the UI thread and queries the store again; this is also how the offline early
		// return above gets displayed.
		if (hasImageCache()) {
			loadImageFromCache();
		} else if (!CommonFunctions.isNullOrEmpty(result)) {
			doDisplayImage(result);
		} else {
			// An empty string is never stored; addImageToCache instead adds the URL to the
			// application's failed-download list.
			addImageToCache("");
			displayDefaultImage();
		}
	}

	private boolean canProcessRequest() {
		if(_context==null)
			return false;
		return true;
	}

	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Synchronous GET run from the background thread; any failure, including a timeout after 10
	 * seconds on connect or read, returns an empty string rather than throwing.
	 */
	public String executeGet() {
		Thread.currentThread().setPriority(4);
		InputStream input = null;
		HttpURLConnection connection = null;
		String result = null;

		try {
			String requestURL = "";

			// The stored fragment is appended after "?" unchanged, so it must already be a valid
			// query string; only the endpoint name differs between documents and images.
			if(isDocument){
				requestURL = Request.getJSON_END_URL()
						+ "/ResidentService.svc/GetDocument?" +
						_imageURL + "&IsResize=" + (isResizeImage ? 1 : 0);
			}
			else{
				requestURL = Request.getJSON_END_URL()
						+ "/ResidentService.svc/GetImage?" +
						_imageURL + "&IsResize=" + (isResizeImage ? 1 : 0);
			}


			URL url = new URL(requestURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000 /* milliseconds */);
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.connect();

			input = connection.getInputStream();
			result = readStream(input);
		} catch (Exception e) {
			result = "";
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Lines are concatenated without separators, which is harmless for single-line JSON; an
	 * exception yields an empty string.
	 */
	private String readStream(InputStream inputStream) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuilder sb = new StringBuilder();
			String l;
			while ((l = reader.readLine()) != null) {
				sb.append(l);
			}
			if (inputStream != null) {
				inputStream.close();
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions at or above the request.
	 * Example: 800 wide by 1000 high with 250 by 250: halves are 400 and 500; at 1 both pass so it
	 * becomes 2; at 2, 400/2=200 is below 250, so 2 is returned and the image decodes at 400 by
	 * 500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Called from onPostExecute on the UI thread. The response is JSON whose Result holds
	 * encrypted Base64 image data; it is decrypted, Base64-decoded and turned into a bitmap for
	 * whichever target this task was built with.
	 */
	private void doDisplayImage(String strBitmap) {
		try {
			Gson gson = new Gson();
			ImageResponseItem imageResponseItem = gson.fromJson(strBitmap,
					ImageResponseItem.class);
			if (imageResponseItem != null
					&& !CommonFunctions.isNullOrEmpty(imageResponseItem.getResult())) {
				String strImageData = imageResponseItem.getResult();

				CryptLib _crypt = CryptHelper.getCryptLibObj();
				strImageData = CommonFunctions.convertToString(strImageData);

				byte[] decodedByte = null;
				Bitmap bitmap = null;
				// Decoded for the view when one is set; with the tag-only constructor it is decoded
				// at full size for the listener.
				if (_ivPhoto != null) {

					decodedByte = Base64.decode(_crypt.decrypt(strImageData), Base64.DEFAULT);
					if (isResizeImage) {
						// First decode with inJustDecodeBounds=true to check
						// dimensions
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The bounds-only pass fills outWidth and outHeight without allocating
						// pixels, so the sample size can be chosen before the real decode.
						options.inJustDecodeBounds = true;
						bitmap = BitmapFactory.decodeByteArray(decodedByte, 0,
								decodedByte.length, options);

						// Calculate inSampleSize
						options.inSampleSize = calculateInSampleSize(options,
								250, 250);
						// Decode bitmap with inSampleSize set
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeByteArray(decodedByte, 0,
								decodedByte.length, options);

					} else {

						bitmap = BitmapFactory.decodeByteArray(decodedByte, 0,
								decodedByte.length);
					}

					if(bitmap!=null && MobiApplication.currentActivity != null) {
						final Bitmap finalBitmap = bitmap;
						MobiApplication.currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_ivPhoto.setImageBitmap(finalBitmap);
								_ivPhoto.invalidate();
								_ivPhoto.postInvalidate();
							}
						});

					}

				} else if (textView != null) {

					decodedByte = Base64.decode(_crypt.decrypt(strImageData), Base64.DEFAULT);
					if (isResizeImage) {
						// First decode with inJustDecodeBounds=true to check dimensions
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length, options);

						// Calculate inSampleSize
						options.inSampleSize = calculateInSampleSize(options, 250, 250);
						// Decode bitmap with inSampleSize set
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length, options);

					} else {
						bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
					}

					// A null bitmap from undecodable bytes leaves the TextView untouched, yet the
					// response is still stored below.
					if(bitmap!=null) {

						final Bitmap finalBitmap = bitmap;
						Runnable showOnTextView = new Runnable() {
							@Override
							public void run() {
								BitmapDrawable bitmapDrawable = new BitmapDrawable(textView.getResources(), finalBitmap);
								textView.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,
										null,
										ContextCompat.getDrawable(textView.getContext(), R.drawable.ic_endorse),
										null);
								reRenderImage(textView);
							}
						};
						if (MobiApplication.currentActivity != null) {
							MobiApplication.currentActivity.runOnUiThread(showOnTextView);
						} else {
							// Without a current activity the drawable is posted through a Handler
							// on the calling thread's looper.
							new Handler().post(showOnTextView);
						}
					}
				} else if (_imageDownloadedListener != null) {
					decodedByte = Base64.decode(_crypt.decrypt(strImageData), Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
				}
				// The listener is called for every target; it gets null when no bitmap was
				// decoded.
				if (_imageDownloadedListener != null) {
					_imageDownloadedListener.ImageDownloaded(
							_callerIdentificationTag, bitmap, _callersParam);
				}
				// The whole JSON response is stored, not the bitmap, so cached reads go through
				// the same parse and decrypt steps.
				addImageToCache(strBitmap);

			} else {
				addImageToCache("");
				displayDefaultImage();
			}
		} catch (Exception ex) {
			// Parse, decrypt or decode errors show the placeholder but neither store nor mark the
			// URL as failed.
			displayDefaultImage();
		}

	}

	/**
	 * Waits for the next layout so the measured height is known, then scales the left drawable to
	 * that height keeping its aspect ratio, and removes itself so it runs once. Example: a 200 by
	 * 100 drawable in a 50-pixel-high view gets bounds 100 by 50.
	 */
	void reRenderImage(final TextView textView){
		ViewTreeObserver vto = textView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						Drawable drawable = textView.getCompoundDrawables()[0];
						// The end drawable is kept so the reset below does not drop it.
						Drawable end = textView.getCompoundDrawables()[2];
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth() * textView.getMeasuredHeight() / drawable.getIntrinsicHeight(),
								textView.getMeasuredHeight());
						textView.setCompoundDrawables(drawable, null, end, null);

						ViewTreeObserver obs = textView.getViewTreeObserver();
						obs.removeOnGlobalLayoutListener(this);
					}
				});
	}


	private void addImageToCache(String strBitmap) {
		try {
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(strBitmap)) {
				MobiApplication.failedImagesToDownload.add(_imageURL);
			} else {
				ImageStorageSQLiteHelper imageSQL = new ImageStorageSQLiteHelper(
						_context);
				imageSQL.insertKeyValue(_imageURL, strBitmap);
			}
		} catch (Exception ex) {
		}
	}

	private void removeFromCache() {
		try {
			ImageStorageSQLiteHelper imageSQL = new ImageStorageSQLiteHelper(
					_context);
			imageSQL.deleteIfKeyExists(_imageURL);
		} catch (Exception ex) {
		}
	}

	/**
	 * Treats the entry as present only if its Result field, or the raw stored text when parsing
	 * yields null, is not empty or whitespace.
	 */
	private boolean hasImageCache() {
		try {
			ImageStorageSQLiteHelper imageSQL = new ImageStorageSQLiteHelper(
					_context);
			String strBitmap = imageSQL.fetchImageString(_imageURL);

			Gson gson = new Gson();
			ImageResponseItem imageResponseItem = gson.fromJson(strBitmap,
					ImageResponseItem.class);
			if (imageResponseItem != null) {
				strBitmap = imageResponseItem.Result;
			}

			_hasImageCache = !Strings.isEmptyOrWhitespace(strBitmap);

		} catch (Exception ex) {
			_hasImageCache = false;
		}

		return _hasImageCache;

	}

	private void loadImageFromCache() {
		try {
			ImageStorageSQLiteHelper imageSQL = new ImageStorageSQLiteHelper(
					_context);
			String strBitmap = imageSQL.fetchImageString(_imageURL);

			Gson gson = new Gson();
			ImageResponseItem imageResponseItem = gson.fromJson(strBitmap,
					ImageResponseItem.class);
			// A stored value that does not parse to an item is deleted, though the raw text is
			// still tried below.
			if (imageResponseItem != null) {
				strBitmap = imageResponseItem.Result;
			} else {
				removeFromCache();
			}

			if (!CommonFunctions.isNullOrEmpty(strBitmap)) {
				CryptLib _crypt = CryptHelper.getCryptLibObj();
				String SingleImage = _crypt.decrypt(strBitmap);

				byte[] decodedByte = Base64.decode(SingleImage,
						Base64.DEFAULT);

				// No inSampleSize is set, so unlike doDisplayImage this always decodes the stored
				// image at full size.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(decodedByte, 0,
						decodedByte.length, options);

				options.inJustDecodeBounds = false;
				final Bitmap decodedBitmap = BitmapFactory
						.decodeByteArray(decodedByte, 0,
								decodedByte.length, options);

				if(MobiApplication.currentActivity != null) {
					MobiApplication.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (_ivPhoto != null && decodedBitmap != null) {
								_ivPhoto.setImageBitmap(decodedBitmap);
								_ivPhoto.invalidate();
								_ivPhoto.postInvalidate();
							} else if(textView != null && decodedBitmap != null) {
								BitmapDrawable bitmapDrawable = new BitmapDrawable(textView.getResources(), decodedBitmap);
								textView.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,
										null,
								ContextCompat.getDrawable(textView.getContext(), R.drawable.ic_endorse),
										null);
							}
						}
					});
				}
				else{
					// Same UI update as above, posted through a Handler when no activity is
					// current.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							if (_ivPhoto != null && decodedBitmap != null) {
								_ivPhoto.setImageBitmap(decodedBitmap);
								_ivPhoto.invalidate();
								_ivPhoto.postInvalidate();
							} else if(textView != null && decodedBitmap != null) {
								BitmapDrawable bitmapDrawable = new BitmapDrawable(textView.getResources(), decodedBitmap);
								textView.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,
										null,
										ContextCompat.getDrawable(textView.getContext(), R.drawable.ic_endorse),
										null);
							}
						}
					});

				}
				if (_imageDownloadedListener != null) {
					_imageDownloadedListener.ImageDownloaded(
							_callerIdentificationTag, decodedBitmap,
							_callersParam);
				}
			} else {
				// An empty Result is deleted so the next run downloads or reports failure instead
				// of finding it again.
				removeFromCache();
			}

		} catch (Exception ex) {
			// Any decrypt or decode failure falls back to the placeholder; the bad entry stays
			// stored.
			displayDefaultImage();
		}
	}

	public static interface IImageDownloaded {
		public void ImageDownloaded(String callerIdentificationTag,
									Bitmap bitmap, Object callersParam);
	}

	/**
	 * Only affects the ImageView target. The material icon takes priority, then
	 * hideAllDefaultImage suppresses any placeholder, otherwise showDefaultProfile picks the
	 * person or generic placeholder.
	 */
	public void displayDefaultImage() {
		try {
			if (_ivPhoto != null) {
				if (showMaterialProfile) {
					_ivPhoto.setImageResource(R.drawable.ic_person_black);
				} else if (!hideAllDefaultImage) {
					_ivPhoto.setImageResource(showDefaultProfile ? R.drawable.imageplaceholderperson
							: R.drawable.imageplaceholder);
				}

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Gson fills Result and Status from JSON keys of the same names, so the field names must match
	 * the service's response.
	 */
	public class ImageResponseItem {
		String Result;
		ResponseStatus Status;

		public ResponseStatus getStatus() {
			return Status;
		}

		public void setStatus(ResponseStatus status) {
			Status = status;
		}

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

	}

	/**
	 * Inserts a marker after each "RecordID=" so the service returns the image unoptimised; for
	 * example "RecordID=5" becomes "RecordID={REQUIRENOTOPTIMIZEDIMAGE}5".
	 */
	public static String getNotOptimizedImageURL(String imageURL){
		return CommonFunctions.convertToString(imageURL).replace("RecordID=", "RecordID={REQUIRENOTOPTIMIZEDIMAGE}");
	}
}
