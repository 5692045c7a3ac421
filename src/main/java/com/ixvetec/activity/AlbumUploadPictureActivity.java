/*
 * Uploads one picture to an album. The picture path and album id come in through the intent, a
 * preview is shown, and the server's PNG limits for the album are fetched, after which a
 * background task rescales the picture and writes it as PNG to a temp file. The Upload button and
 * the compress task meet through the upload and compressing flags, so the upload starts either at
 * the click or, if compression is still running, when it ends. The upload then runs as two
 * requests: first the file, to get a picture id, then a record that adds that id and the caption
 * to the album, after which the temp file is deleted and the activity finishes with RESULT_OK.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.AttachmentTypeInfo;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AlbumUploadPictureActivity extends BaseActivity {

    /**
     * doPNGCompress writes the PNG data here. The compress task, the upload dialog's
     * size, the upload and the cleanup all use this one path on the external storage.
     */
    private final String PATH_TEMP_PNG_IMAGE = new File(Environment.getExternalStorageDirectory(), "ixvetec_temp_upload.png").getPath();

    /**
     * Source picture path from the PICTURE_DATA extra; getBitmap reads it both for the preview and
     * for the compressed copy.
     */
    private String filePath;
    protected AttachmentTypeInfoResponse response;
    private EditText caption;
    /**
     * Album id from the intent; 0 means it was missing, and the activity closes.
     */
    private int albumId;
    private ImageView iView;
    /**
     * This value and poststarttime are passed unchanged to all three server requests.
     */
    private String posthash;
    private String poststarttime;
    private ProgressDialog uploadDialog;
    private ProgressDialog compressDialog;
    /**
     * Byte length of the temp PNG when the upload dialog is first built; it is the dialog's
     * progress maximum.
     */
    private long fileSize;
    /**
     * Set by the Upload button; when compression ends with this set, onPostExecute starts the
     * upload itself.
     */
    private boolean upload = false;
    /**
     * True from the limits request until the compress task ends, on success or failure; while
     * true, a button click only shows the compress dialog.
     */
    private boolean compressing = false;

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume is reported to the analytics agent; onPause sends the matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_upload);
        ((TextView)  this.findViewById(R.id.title_text)).setText(R.string.album_upload_title);

        caption = (EditText)findViewById(R.id.upload_caption);

        Intent intent = getIntent();
        filePath = intent.getStringExtra("PICTURE_DATA");
        posthash = intent.getStringExtra("INTENT_EXTRA_POSTHASH");
        poststarttime = intent.getStringExtra("INTENT_EXTRA_POSTSTARTTIME");
        albumId = intent.getIntExtra("INTENT_EXTRA_ALBUM_ID", 0);

        // With no picture or album there is nothing to upload; the posted Runnable finishes the
        // activity 2.5 s after the toast appears.
        if (filePath == null || albumId == 0) {
            showToast("Intent data passing failed.", new Runnable() {
                public void run() {
                    AlbumUploadPictureActivity.this.finish();
                }
            });
        } else {
            iView = (ImageView)findViewById(R.id.album_upload_image_view);
            // The preview is decoded with its own tighter limits (1024 by 1024 pixels, 200,000
            // bytes) and does not depend on the upload limits fetched next.
            iView.setImageBitmap(getBitmap(filePath, 1024, 1024, 200 * 1000));
                    // Every outcome of this request leads to one doPNGCompress call: server limits
                    // on success, class defaults otherwise.
                    ServicesManager.getServerRequestBuilder()
                    .buildAttachmentTypeInfoRequest(albumId, poststarttime, posthash,
                                                          new IServerRequest.ServerRequestListener<AttachmentTypeInfoResponse>() {  public void onServerRequestSuccess(AttachmentTypeInfoResponse response) {
                            doPNGCompress(response);
                        }

                        public void onServerRequestError(final AppError error) {
                            // This error code falls back to the class default limits. Any other
                            // error is shown too, and the defaults serve as well, so that Upload
                            // does not wait for ever.
                            if (!error.getCode().equals(ErrorCodes.NOSELECT_PICTURES_ERROR_CODE)) {
                                showDialog(error);
                            }
                            doPNGCompress(IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, IMAGE_MAX_SIZE);
                        }

                       public void onServerRequestCanceled() {
                            doPNGCompress(IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, IMAGE_MAX_SIZE);
                       }
                }).asyncExecute();
            compressing = true;
        }
    }

    /**
     * Fallback limits: width and height in pixels, and a size in bytes that getBitmap compares
     * with the source file's length.
     */
    private static int IMAGE_MAX_WIDTH = 1920;

    private static int IMAGE_MAX_HEIGHT = 1200;

    private static int IMAGE_MAX_SIZE = 500*1000;

    /**
     * The first attachment type whose extension is exactly "png" supplies all three limits; if
     * none matches, the class defaults stay.
     */
    private void doPNGCompress( AttachmentTypeInfoResponse response) {
        int pngImageMaxWidth = IMAGE_MAX_WIDTH;
        int pngImageMaxHeight = IMAGE_MAX_HEIGHT;
        int pngImageMaxSize = IMAGE_MAX_SIZE;

        for (AttachmentTypeInfo info : response.getAttachmenttypeinfos()) {
            if (info.getExtension().equals("png")) {
                pngImageMaxWidth = info.getWidth();
                pngImageMaxHeight = info.getHeight();
                pngImageMaxSize = info.getSize();
                break;
            }
        }
        doPNGCompress(pngImageMaxWidth, pngImageMaxHeight, pngImageMaxSize);
    }

    private void doPNGCompress(final int pngImageMaxWidth, final int pngImageMaxHeight, final int pngImageMaxSize) {
        // Runs the decode and the PNG write off the main thread; the three limits travel in params
        // as width, height and size.
        new AsyncTask<Integer, Object, Boolean>() {

            @Override
            protected Boolean doInBackground( Integer... params) {
                try {
                    File file = new File(PATH_TEMP_PNG_IMAGE);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // PNG is lossless and ignores the quality value, so the output size depends
                    // only on the scaling done in getBitmap.
                    Bitmap.CompressFormat format=Bitmap.CompressFormat.PNG;
                    int quality = 100;
                    Bitmap bitmap = getBitmap(filePath, params[0], params[1], params[2]);
                    // compress reports whether the write succeeded; an existing temp file from an
                    // earlier run is overwritten.
                    return bitmap.compress(format, quality, new FileOutputStream(file));
                } catch(FileNotFoundException ex) {
                    ex.printStackTrace();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Decoding or writing failed; a null bitmap throws at compress and lands in the
                // catch.
                return false;
            }

            @Override
            protected void onPostExecute( Boolean result) {
                // Cleared first, so a click from here on uploads at once.
                compressing = false;
                // On success the upload starts here only if the button was pressed while
                // compressing.
                if (!result) {
                    // The temp file holds nothing fit to send, so the activity closes instead.
                    showToast("Unable to get picture data.");
                    finish();
                } else if (upload)
                    doUpload();
            }

        }.execute(new Integer[] {pngImageMaxWidth, pngImageMaxHeight, pngImageMaxSize});
    }

    /**
     * Reads the picture's bounds, derives a target size from the byte limit and from the width or
     * height limit, then decodes with a power-of-two inSampleSize.
     */
    private Bitmap getBitmap(String filePath, int reqWidth, int reqHeight, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读取原始宽高，不加载到内存中
        options.inJustDecodeBounds = true;
        /*
         * 得到原始宽高
         */
        BitmapFactory.decodeFile(filePath, options);
        // These start as the original dimensions and only shrink below.
        int dst_width  = options.outWidth;
        int dst_height = options.outHeight;

        File file = new File(filePath);
        long size = file.length();
        /*
         * Shrink the target dimensions when the file is larger than reqSize.
         */
        if (size > reqSize) {
            // Example: a 4000x3000 picture in a 2,400,000-byte file with reqSize 500,000 gives bpp
            // 2,400,000/12,000,000/2.4 ≈ 0.0833 and scale_size 500,000/0.0833/12,000,000 = 0.5, so
            // the target becomes 2000x1500; the formula reduces to 2.4 * reqSize / size, applied
            // to each side.
            double original_pixels = dst_width * dst_height * 1.0; // multiplied by 1.0 to cast int to double
            double bpp = size/original_pixels/2.4;
            double scale_size = reqSize/bpp/original_pixels;
            dst_width  = (int)(dst_width * scale_size);
            dst_height = (int)(dst_height * scale_size);
        }
        /*
         * deal with image orientation
         */
        if (options.outWidth > options.outHeight && options.outWidth > reqWidth) {
            // A landscape picture wider than reqWidth is capped at reqWidth, with its height
            // capped at the same ratio; with reqWidth 1920 the example gives min(2000, 1920) =
            // 1920 and min(1500, 1440) = 1440. A square picture takes neither branch, so only the
            // size rule limits it.
            dst_width = Math.min(dst_width, reqWidth);
            dst_height = Math.min(dst_height, (int) (reqWidth * 1.0 / options.outWidth * options.outHeight));
        } else if (options.outHeight > options.outWidth && options.outHeight > reqHeight) {
            // A portrait picture taller than reqHeight is capped the same way, with the roles
            // swapped.
            dst_width = Math.min(dst_width, (int) (reqHeight * 1.0 / options.outHeight * options.outWidth));
            dst_height = Math.min(dst_height, reqHeight);
        }
        /**
         * Calculate InSampleSize.
         * 此步操作为, 进一步缩小图像，压缩内存
         **/
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Example continued: 4000x3000 against 1920x1440 halves to 2000x1500, still too large,
        // then to 1000x750, so sampleSize is 4.
        int sampleSize = 1;
        // Halves until neither side is above the target, so a picture within dst keeps its size.
        while (outHeight > dst_height || outWidth > dst_width) {
            outHeight /= 2;
            outWidth /= 2;
            sampleSize *= 2;
        }
        // Fresh options turn inJustDecodeBounds off so this call returns pixels; decodeFile
        // returns null when the file cannot be decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog ids are the string resource ids of their messages; any other id goes to
        // BaseActivity.
        switch (id) {
        case R.string.album_upload_progress_dialog:
            // Managed dialogs are built once per id, so the temp file's length is read only the
            // first time this dialog is shown, and compression must have written the file by then.
            uploadDialog = new ProgressDialog(this);
            File temp = new File(PATH_TEMP_PNG_IMAGE);
            fileSize = temp.length();
            uploadDialog.setMax((int)fileSize);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setMessage(getString(R.string.album_upload_progress_dialog));
            return uploadDialog;
        case R.string.album_compress_progress_dialog:
            compressDialog = new ProgressDialog(this);
            compressDialog.setMessage(getString(R.string.album_compress_progress_dialog));
            return compressDialog;
        }
        return super.onCreateDialog(id);
    }

    /**
     * The request is recorded before compressing is checked, so a compress task that is still
     * running will start the upload from onPostExecute.
     */
    public void onUploadButtonClick(View v) {
        upload = true;
        if (!compressing)
            doUpload();
        else
            showDialog(R.string.album_compress_progress_dialog);
    }

    private void doUpload() {

        // The compress dialog exists only if the button was pressed during compression.
        if (compressDialog != null) compressDialog.dismiss();
        showDialog(R.string.album_upload_progress_dialog);

        // Upload image file to get the image id.
        ServicesManager.getServerRequestBuilder()
                .buildAlbumUploadPictureRequest(albumId, PATH_TEMP_PNG_IMAGE, poststarttime, posthash,
                                new IServerRequest.UploadServerRequestListener<Integer>() {
            // Step two: the returned picture id and the caption create the album record; the
            // indeterminate bar covers this request and is hidden in each of its three outcomes.
            public void onServerRequestSuccess(final Integer response) {
                int pictureId = response.intValue();
                showIndeterminateProgressBar();
                // Using the image id to create a new record in the album.
                ServicesManager.getServerRequestBuilder()
                        .buildAlbumNewPictureRequest(albumId, pictureId, caption.getText().toString(),
                                                     poststarttime, posthash,
                                                     new IServerRequest.ServerRequestListener<Boolean>() {

                    public void onServerRequestSuccess(final Boolean response) {
                        // Cleanup runs only after the record is created, so a failed step leaves
                        // the temp PNG in place for another press of Upload.
                        File temp = new File(PATH_TEMP_PNG_IMAGE);
                        temp.delete();
                        if (filePath.contains("/sdcard/temppicture")) {
                            File temppicture = new File("/sdcard/temppicture");
                            temppicture.delete();
                        }

                        hideIndeterminateProgressBar();
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }

                    public void onServerRequestError(final AppError error) {
                        hideIndeterminateProgressBar();
                        showDialog(error);
                    }

                    public void onServerRequestCanceled() {
                        hideIndeterminateProgressBar();
                    }
                }).asyncExecute();
                // The byte upload is over once this callback runs, so its dialog closes while the
                // record request goes on.
                uploadDialog.dismiss();
            }

            public void onServerRequestError(final AppError error) {
                uploadDialog.dismiss();
                showDialog(error);
            }

            public void onServerRequestCanceled() {
                uploadDialog.dismiss();
            }

            public void onPostFileTransferredChanged(long progress) {
                // Progress is in bytes, matching the maximum taken from the file length.
                uploadDialog.setProgress((int)progress);
            }
        }).asyncExecute();
    }
}
