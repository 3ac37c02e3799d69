/*
 * Lets the user draw on a greeting card. The starting image comes from a drawable resource id or a
 * file path passed in the intent. The user can then add text and pictures, undo, clear, set the
 * wallpaper, save a draft or share. onCreate resets the shared paint settings and then runs
 * initData, initView and initDrawView in that order; every later action works through the single
 * paintView built on a mutable copy of the background. Camera, gallery, crop and font results come
 * back through onActivityResult, and text comes back through drawText. Draft, wallpaper and share
 * output each draw paintView.mBitmap and then paintView.mDrawBitmap into a new bitmap. isEdit is
 * set by any touch on the canvas and decides whether back and delete ask before acting.
 */
package com.lorreza.drawcard.ui;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.dialog.ColorPopWindow;
import com.lorreza.drawcard.dialog.DrawImgPopWindow1;
import com.lorreza.drawcard.dialog.ListDialog;
import com.lorreza.drawcard.dialog.ProgressPopWindow;
import com.lorreza.drawcard.dialog.SelectPaintPopWindow;
import com.lorreza.drawcard.dialog.TextPopWindow;
import com.lorreza.drawcard.dialog.TwoButtonDialog;
import com.lorreza.drawcard.myinterface.PaintInterface;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.BitmapLoadUtil;
import com.lorreza.drawcard.util.FileUtil;
import com.lorreza.drawcard.util.SelectPicFromKitKat;
import com.lorreza.drawcard.util.UiUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DrawCardActivity extends BaseActivity implements View.OnClickListener, TextPopWindow.DrawTextCallback, ColorPopWindow.SelectColorCallback, PaintInterface, SelectPaintPopWindow.PaintStyleCallback {

    /**
     * Intent extra keys read in initData: a draft file name that saveDraft reuses, a background
     * image file path, and a drawable resource id for the background.
     */
    public static final String DRAFT_NAME = "draft_name";
    public static final String IMG_PATH = "img_path";
    public static final String IMG_KEY = "img_key";

    /**
     * Request codes for the camera capture and the gallery pick; the other codes handled in
     * onActivityResult belong to TextPopWindow and DrawImgPopWindow1.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;// 拍照
    private static final int PHOTO_SELECT_PIC = 14;

    /**
     * Background file path from the intent; shareOpus also checks it to decide whether to stamp
     * the watermark.
     */
    private String backPath;
    /**
     * Storage root from BitmapCache; the draft, camera, share, drawpic and redoimg folders all sit
     * under rootPath + /drawcard/.
     */
    private String rootPath;
    private String draftFolder;

    /**
     * Replaced in initData by the intent extra, which may be null; saveDraft then builds a dated
     * name once and keeps it, so later saves in the same session write the same file.
     */
    private String draftName = "";

    /**
     * File the camera was asked to write to in startCapture, read back when
     * PHOTO_REQUEST_TAKEPHOTO returns.
     */
    private File tempFile;

    /**
     * Loaded once in initData; the canvas draws on a copy, and onDestroy clears this original.
     */
    private Bitmap background;

    private DrawView paintView;

    private ImageView guide;
    private RelativeLayout drawcard_relative;

    private View text_opt;
    private ImageView textClose, textOk;

    /**
     * True once the canvas has been touched since the view was built or last cleared;
     * saveDraftDialog and startDelete read it.
     */
    private boolean isEdit = false;

    ListDialog mDialog;

    /**
     * Controls the layout width of pending text; shown only while text is being placed.
     */
    private SeekBar textZoneWidth;


    /**
     * Zero when the intent carries no resource id, and then no resource is decoded.
     */
    private int backgroundId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 设置导航条的颜色
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.color_da241a));
        }

        setContentView(R.layout.drawcard_layout);
        // The paint settings live in a shared singleton, so they are reset here to opaque black
        // instead of carrying over the previous card's values.
        RecordPaintInstance.getInstance().color = Color.BLACK;
        RecordPaintInstance.getInstance().alpha = 255;
        UiUtil.initPermission(this, Manifest.permission.CAMERA);// 获取相机权限

        // Order matters: initDrawView needs the background loaded by initData and the
        // drawcard_relative container found by initView.
        initData();
        initView();
        initDrawView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UiUtil.clearBmp(background);

        // Deletes the files in the redoimg folder under the storage root so they do not outlive
        // this activity.
        FileUtil.deleteFileInFolder(new File(rootPath + "/drawcard/redoimg/"));

        if (paintView != null) {
            paintView.clear();
        }

    }

    @Override
    public void initView() {

        drawcard_relative = (RelativeLayout) findViewById(R.id.drawcard_relative);


        View shareTV = findViewById(R.id.card_share);
        shareTV.setOnClickListener(this);


        guide = (ImageView) findViewById(R.id.guide);
        text_opt = findViewById(R.id.text_opt);
        textClose = (ImageView) findViewById(R.id.text_close);
        textOk = (ImageView) findViewById(R.id.text_ok);
        textClose.setOnClickListener(this);
        textOk.setOnClickListener(this);

        textZoneWidth = (SeekBar) findViewById(R.id.text_seek);
        // The range runs up to twice the screen height; drawText starts it at two thirds of the
        // screen width.
        textZoneWidth.setMax(DCApp.getmSHeight() * 2);
        textZoneWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (paintView != null) {
                    // Fires for user drags and also for the setProgress call in drawText, so the
                    // pending text's layout width always follows the bar.
                    paintView.textPlugin.setLayoutWidth(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Font for the next text: showTextPop sets it to null, a font result in onActivityResult may
     * replace it, and drawText passes it to startDrawText.
     */
    Typeface typeface;

    @Override
    public void initData() {

        backPath = getIntent().getStringExtra(IMG_PATH);
        draftName = getIntent().getStringExtra(DRAFT_NAME);
        backgroundId = getIntent().getIntExtra(IMG_KEY, 0);

        // If the intent carries both a resource id and a path, the path wins, because it is loaded
        // second and replaces background.
        if (backgroundId != 0) {
            background = BitmapFactory.decodeResource(getResources(), backgroundId);

        }

        if (!UiUtil.isStringNull(backPath)) {


            background = BitmapLoadUtil.get().getBitmap(backPath);


        }

        rootPath = BitmapCache.getInstance().getSdPath(this);
        // Draft PNGs are written here by saveDraft after mkDirs creates the folder.
        draftFolder = rootPath + "/drawcard/draft/";

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {// 拍照、图库、裁剪、文字等返回
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera, picker or crop leaves the canvas
        // unchanged.
        if (resultCode == RESULT_OK) {
            String path = null;
            Uri mUri;
            switch (requestCode) {

                // The camera writes straight to tempFile, so the result intent is not read;
                // tempFile is null when startCapture has not run in this activity instance.
                case PHOTO_REQUEST_TAKEPHOTO:
                    if (tempFile != null) {
                        setImgToCanvas(tempFile.getAbsolutePath());
                    }
                    break;

                // The template result fills the open text popup, and only if that popup is still
                // showing.
                case TextPopWindow.REQUEST_CODE:// 文字绘制返回
                    String blessStr = data.getStringExtra("bless_str");
                    if (tpw != null && tpw.isShowing()) {
                        tpw.setTextToEdit(blessStr);
                    }
                    break;
                case TextPopWindow.REQUEST_CODE_FONT:// 文字绘制返回字体
                    // If the file cannot be turned into a Typeface it is deleted and typeface
                    // keeps its earlier value, which is null for a text popup opened by
                    // showTextPop.
                    if (data != null) {
                        String fontStylePath = data.getStringExtra("font_path");
                        try {
                            typeface = Typeface.createFromFile(fontStylePath);
                        } catch (Exception e) {
                            FileUtil.deleteFile(fontStylePath);
                            e.printStackTrace();
                        }
                        tpw.setFont(typeface);
                    }
                    break;
                // A picked image is handed on to the cropper, whose result comes back as
                // REQUEST_PICKER_AND_CROP.
                case DrawImgPopWindow1.ADD_PICTURE:
                    if (data != null) {
                        mUri = data.getData();
                        startCrop(mUri);
                    }

                    break;
                case DrawImgPopWindow1.REQUEST_PICKER_AND_CROP:
                    if (data != null) {
                        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // The returned URI is resolved to a file path; an empty path or an exception
                // leaves the canvas unchanged.
                case PHOTO_SELECT_PIC:// sd卡
                    if (data != null) {
                        mUri = data.getData();

                        try {
                            path = SelectPicFromKitKat.getPath(this, mUri);

                            if (!UiUtil.isStringNull(path)) {

                                setImgToCanvas(path);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;

            }

        }

    }

    /**
     * Loads the file and hands it to DrawView as an image to place. The text_opt bar is shown so
     * textOk or textClose can finish it, and the width bar is hidden because it only applies to
     * text.
     */
    private void setImgToCanvas(String path) {// 设置原始图片

        Bitmap tempBitmap;
        tempBitmap = BitmapLoadUtil.get().getBitmap(path);
        if (UiUtil.isBitmapNotNull(tempBitmap)) {

            // Shows the image guide the first time only; setGuide stores that it has been shown.
            setGuide("img_guide_key", R.drawable.guide_img);

            paintView.setImgToCanvas(tempBitmap);

            text_opt.setVisibility(View.VISIBLE);

            textZoneWidth.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Sends the picked image to a system crop activity with a 1:1 aspect and 300 by 300 output.
     * The crop activity is asked to write a PNG to a new file rather than return pixels, and the
     * input is passed as a media content URI from getImageContentUri. The result returns as
     * REQUEST_PICKER_AND_CROP.
     */
    private void startCrop(Uri mUri) {
        String path = SelectPicFromKitKat.getPath(this, mUri);

        Uri.fromFile(new File(path));
        // The file name is the current time in milliseconds, so each crop writes a new file under
        // /drawcard/drawpic/.
        String outPathStr = BitmapCache.getInstance().getSdPath(this) + "/drawcard/drawpic/" + System.currentTimeMillis();
        File out = new File(outPathStr);
        Uri outUri = Uri.fromFile(out);
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getImageContentUri(new File(path)), "image/*");
        intent.putExtra("crop", "true");

        //加载剪切控件并设定比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);

        //圆形裁切
        intent.putExtra("circleCrop", "false");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);

        // With EXTRA_OUTPUT set, return-data false asks for the result as a file rather than a
        // bitmap inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        intent.putExtra("noFaceDetection", true);

        // Wrapping the crop intent in a chooser lets the user pick among apps that handle the crop
        // action.
        Intent i = Intent.createChooser(intent, "裁剪图片");

        startActivityForResult(i, DrawImgPopWindow1.REQUEST_PICKER_AND_CROP);

    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * appends its _ID to the external images base URI; for example, _ID 42 gives a URI ending in
     * /42. With no row, it inserts one for a file that exists and returns the new URI. It returns
     * null when the file does not exist.
     */
    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // The cursor is closed on both branches before any return.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * Builds a fresh DrawView in drawcard_relative, removing any earlier view there, and resets
     * isEdit. With no usable background it shows a toast and finishes the activity.
     */
    private void initDrawView() {
        isEdit = false;

        drawcard_relative.removeAllViews();
        if (!UiUtil.isBitmapNotNull(background)) {
            UiUtil.showToast(this, R.string.create_failed);
            finish();
            return;
        }
        // DrawView gets a mutable ARGB_8888 copy, so background stays unchanged and can be cleared
        // separately in onDestroy.
        paintView = new DrawView(this, background.copy(Bitmap.Config.ARGB_8888, true));// 画布从背景图片开始

        paintView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                isEdit = true;

                guide.setVisibility(View.GONE);

                // Returning false leaves the touch to DrawView itself; this listener only marks
                // the card as edited and hides the guide.
                return false;
            }
        });
        paintView.setBackgroundColor(Color.TRANSPARENT);
        drawcard_relative.addView(paintView);
        // getBackground returns the drawable set by setBackgroundColor just above, so this call
        // must come after it.
        paintView.getBackground().setAlpha(150);
        paintView.requestFocus();
        paintView.setFocusable(true);

    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.card_share:
                share();
                break;
            case R.id.text_close:
                textClose();
                break;
            case R.id.text_ok:
                textOk();
                break;
            default:
                break;
        }

    }

    /**
     * Hides the confirm bar and hands the cancel to DrawView.textClose when the view exists.
     */
    private void textClose() {
        text_opt.setVisibility(View.GONE);
        if (paintView != null) {
            paintView.textClose();
        }
    }

    private void textOk() {
        text_opt.setVisibility(View.GONE);

        // Text mode commits the pending text and add-image mode the pending image. Other modes
        // only hide the bar.
        if (paintView.drawMode == DrawView.MODE_TEXT) {
            paintView.textOk();
        } else if (paintView.drawMode == DrawView.MODE_ADD_IMG) {
            paintView.imageOk();
        }

    }

    /**
     * Opens the brush style popup anchored on the pen button; the choice comes back through
     * setPaintStyle.
     */
    public void paintMode(View view) {
        new SelectPaintPopWindow(this, this).show(findViewById(R.id.note_pen));
    }

    public void startDelete(View v) {

        // A card that has not been touched gets a toast instead of the clear dialog.
        if (isEdit) {
            showClearDialog();
        } else {
            UiUtil.showToast(this, R.string.no_content_to_delete);
        }

    }

    /**
     * Asks for confirmation first; only the listener passed to TwoButtonDialog calls the private
     * setWallpaper, after dismissing the dialog.
     */
    public void setWallpaper(final View v) {// 设置壁纸


        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.commonOperate(2, R.string.setwallpaper_toast, 0,
                null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setWallpaper();

                    }
                });
        dialog.show();

    }

    /**
     * Draws mBitmap and then mDrawBitmap into a new bitmap sized like mDrawBitmap and sets it as
     * the system wallpaper. A toast reports the result, and the composed bitmap is cleared whether
     * or not setBitmap succeeds.
     */
    private void setWallpaper() {

        Bitmap tempBitmap = paintView.mDrawBitmap;

        if (UiUtil.isBitmapNotNull(tempBitmap)) {

            Bitmap newbmp = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            // Starts transparent, so areas covered by neither layer stay see-through.
            newbmp.eraseColor(Color.TRANSPARENT);

            Canvas tempCanvas = new Canvas(newbmp);

            if (paintView != null) {

                if (UiUtil.isBitmapNotNull(paintView.mBitmap)) {
                    tempCanvas.drawBitmap(paintView.mBitmap, 0, 0, null);// step 1
                }

            }

            tempCanvas.drawBitmap(tempBitmap, 0, 0, null);// step 2

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {

                wallpaperManager.setBitmap(newbmp);

                Toast.makeText(this, "壁纸设置成功", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
            }
            UiUtil.clearBmp(newbmp);

        }

    }

    public void startPhoto(final View v) {
        showGuideDialog();
    }

    /**
     * Asks for camera permission again, then shows two rows, camera and gallery, each with a
     * transparent icon. The row order must match the positions handled in OperateItemListener.
     */
    private void showGuideDialog() {
        UiUtil.initPermission(this, Manifest.permission.CAMERA);
        mDialog = new ListDialog(this);

        int[][] list = {
                {R.color.transparent, R.color.transparent},
                {R.string.note_camera_str, R.string.library_select}
        };
        mDialog.setOperate(list, new OperateItemListener());

    }

    /**
     * Colour and alpha go to the text plugin in text mode and the image plugin in add-image mode.
     * In any other mode these calls change nothing here.
     */
    @Override
    public void selectColor(int color) {
        if (paintView.drawMode == DrawView.MODE_ADD_IMG) {
            paintView.imgPlugin.setPaintParam(color);
        }
        if (paintView.drawMode == DrawView.MODE_TEXT) {
            paintView.textPlugin.setTextPaintColor(color);
        }
    }

    @Override
    public void setPaintSize(int size) {

        // Any size pick switches DrawView back to MODE_NORMAL; the size value itself is not passed
        // to DrawView here.
        paintView.drawMode = DrawView.MODE_NORMAL;

    }

    @Override
    public void setdPaintAlpha(int alpha) {
        // Follows the same mode routing as selectColor, with alpha in place of colour.
        if (paintView.drawMode == DrawView.MODE_ADD_IMG) {
            paintView.imgPlugin.setPaintAlpha(alpha);
        }
        if (paintView.drawMode == DrawView.MODE_TEXT) {
            paintView.textPlugin.setTextPaintAlpha(alpha);
        }
    }

    /**
     * Position 0 starts a camera capture and position 1 a gallery pick; both dismiss the dialog
     * first.
     */
    class OperateItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {

            switch (position) {
                case 0:// 拍照
                    mDialog.dismiss();
                    startCapture();
                    break;
                case 1:// 相册索取
                    mDialog.dismiss();
                    Intent i = new Intent();
                    // The FileProvider URI for images/default.jpg goes in as the data of the
                    // GET_CONTENT intent; the picked image still comes back through data.getData()
                    // under PHOTO_SELECT_PIC.
                    File output = new File(getFilesDir(), "images/default.jpg");
                    Uri uri = FileProvider.getUriForFile(DrawCardActivity.this, "com.lorreza.drawcard.fileprovider", output);

                    i.setDataAndType(uri, "image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    i.putExtra("crop", true);
                    //能够将动作返回的数据传入Bundle
                    i.putExtra("return-data", true);
                    startActivityForResult(i, PHOTO_SELECT_PIC);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void setPaintStyle(int childStyle) {
        paintView.drawMode = DrawView.MODE_NORMAL;
        paintView.childDrawMode = childStyle;
    }

    /**
     * Before Android N, the camera writes through a file URI to a timestamped file under the
     * storage root. From N on, file URIs cannot be handed to other apps, so it writes to
     * images/default.jpg in internal storage through the app's FileProvider, with read and write
     * grants. Each capture on N and later reuses that one file.
     */
    public void startCapture() {
        boolean isNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        if (isNougat == false) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tempFile = new File(getPhotoFilePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }else {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File fileDir = new File(getFilesDir(), "images");
            fileDir.mkdirs();
            tempFile = new File(fileDir, "default.jpg");
            Uri contentUri = FileProvider.getUriForFile(this, "com.lorreza.drawcard.fileprovider", tempFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            openCameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    /**
     * Builds rootPath/drawcard/camera/IMG_yyyyMMdd_HHmmss.jpg, creating the folder if needed. The
     * name has one-second resolution, so two captures in the same second get the same path.
     */
    private String getPhotoFilePath() {
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String dirPhoto = rootPath + "/drawcard/camera/";
        File fPhotoDir = new File(dirPhoto);
        if (!fPhotoDir.exists()) {
            fPhotoDir.mkdirs();
        }
        StringBuffer sb = new StringBuffer(dirPhoto);
        sb.append(dateFormat.format(data));
        sb.append(".jpg");

        return sb.toString();
    }

    /**
     * System back goes through the same save-draft prompt as the on-screen back button.
     */
    @Override
    public void onBackPressed() {

        back(null);

    }

    @Override
    public void back(View view) {
        saveDraftDialog();
    }

    /**
     * An edited card gets a prompt: one listener just finishes, the other saves a draft and then
     * finishes. An unedited card finishes at once.
     */
    public void saveDraftDialog() {

        if (isEdit) {

            final TwoButtonDialog dialog = new TwoButtonDialog(this);

            dialog.setShowAd(false);

            dialog.commonOperate(2, R.string.save_to_draft, 0,

                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveDraft(null);
                            dialog.dismiss();
                            finish();
                        }
                    });

            dialog.show();

        } else {

            finish();

        }

    }

    /**
     * Size and alpha use the same ProgressPopWindow and differ only in the second argument; both
     * pass this activity as the callback.
     */
    public void showSizePop(View view) {
        new ProgressPopWindow(this, 0, this).show(findViewById(R.id.note_size));
    }

    public void showAlphaPop(View view) {
        new ProgressPopWindow(this, 1, this).show(findViewById(R.id.note_alpha));
    }

    /**
     * The picked colour comes back through selectColor.
     */
    public void showColorPop(View view) {
        ColorPopWindow cpw = new ColorPopWindow(this, this);
        cpw.show(findViewById(R.id.note_color));
    }

    /**
     * The open text popup, kept so template and font results in onActivityResult can reach it.
     */
    TextPopWindow tpw;

    public void showTextPop(View view) {

        // A new text box starts with the default font. Only a font result while this popup is open
        // sets typeface again.
        typeface = null;

        tpw = new TextPopWindow(this, this);// 文字框

        tpw.show(findViewById(R.id.note_text));
    }

    /**
     * Undo and redo both go to DrawView's undo/redo plugin and do nothing before the view exists.
     */
    public void undo(View v) {
        if (paintView != null)
            paintView.unRedoPlugin.undo();
    }

    public void redo(View v) {
        if (paintView != null)
            paintView.unRedoPlugin.redo();

    }

    /**
     * Clearing also resets isEdit, so back then finishes without asking and delete shows the
     * nothing-to-delete toast until the canvas is touched again.
     */
    private void showClearDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.commonOperate(2, R.string.clear_toast_str, 0, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearNote();
                isEdit = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void clearNote() {
        if (paintView != null) {
            paintView.clearNote();
        }
    }

    /**
     * The image popup works on paintView directly; its picker and crop request codes come back to
     * onActivityResult.
     */
    public void showPrintDialog(View v) {
        DrawImgPopWindow1 dipw = new DrawImgPopWindow1(this, paintView);

        dipw.show(findViewById(R.id.note_print_iv));
    }

    /**
     * Draws mBitmap and then mDrawBitmap onto a transparent bitmap sized paintView.bw by
     * paintView.bh and writes it as a PNG at quality 100 into the draft folder. Result 3 shows the
     * success toast; 0, 1 and 2 show failure, no storage permission and no space. No storage root
     * gives a failure toast and saves nothing.
     */
    public void saveDraft(View view) {

        if (UiUtil.isStringNull(rootPath)) {

            UiUtil.showToast(this, R.string.save_failed_str);

        } else {

            Bitmap newbmp = Bitmap.createBitmap(paintView.bw, paintView.bh, Bitmap.Config.ARGB_8888);

            newbmp.eraseColor(Color.TRANSPARENT);

            Canvas tempCanvas = new Canvas(newbmp);

            if (paintView != null) {
                if (UiUtil.isBitmapNotNull(paintView.mBitmap)) {
                    tempCanvas.drawBitmap(paintView.mBitmap, 0, 0, null);// step 1
                }
                if (UiUtil.isBitmapNotNull(paintView.mDrawBitmap)) {
                    tempCanvas.drawBitmap(paintView.mDrawBitmap, 0, 0, null);// step 2
                }

            }

            FileUtil.mkDirs(draftFolder);

            if (UiUtil.isStringNull(draftName)) {
                // A name is made only when none is held. With no draft name passed in, the first
                // save creates title_date.png and later saves in this session overwrite that same
                // file.
                draftName = getString(R.string.draft_title_str) + "_" + UiUtil.formatDate(System.currentTimeMillis()) + ".png";
            }

            int saveResule = UiUtil.saveBitmap(this, newbmp, draftFolder, draftName, Bitmap.CompressFormat.PNG, 100, false);

            // The composed bitmap is cleared right after writing, before the result is reported.
            UiUtil.clearBmp(newbmp);

            if (saveResule == 3) {

                UiUtil.showToast(this, R.string.save_success_str);

            } else if (saveResule == 0) {

                UiUtil.showToast(this, R.string.save_failed_str);

            } else if (saveResule == 1) {

                UiUtil.showToast(this, R.string.no_sdcard_permission);

            } else if (saveResule == 2) {

                UiUtil.showToast(this, R.string.no_space);

            }

        }

    }


    /**
     * Called by the text popup with the entered text; empty text only shows a toast. The starting
     * layout width is two thirds of the screen width, so a 720 px wide screen gives 480. That
     * width is written to the seek bar as well, so the bar and the text start equal.
     */
    @Override
    public void drawText(String text) {

        if (!UiUtil.isStringNull(text)) {

            setGuide("text_guide_key", R.drawable.guide_text);
            int orignalWidth = DCApp.getmSWidth() * 2 / 3;
            text_opt.setVisibility(View.VISIBLE);
            textZoneWidth.setVisibility(View.VISIBLE);
            textZoneWidth.setProgress(orignalWidth);// 原始宽度
            if (paintView != null) {
                paintView.textPlugin.startDrawText(text, orignalWidth, typeface);
            }

        } else {
            UiUtil.showToast(this, R.string.string_not_null);
        }

    }


    /**
     * Shows a guide image only the first time for each key: the preference defaults to true and is
     * set to false once Glide has been asked to load the image. The next touch on the canvas hides
     * it again.
     */
    private void setGuide(String key, int imgId) {
        if (DCApp.mSettings.getBoolean(key, true)) {

            Glide.with(this).load(imgId).into(guide);
            guide.setVisibility(View.VISIBLE);// 引导学习

            DCApp.mSettings.edit().putBoolean(key, false).commit();
        }
    }

    public void share() {
        // shareOpus writes the image first and returns its path, which showShare then shares.
        showShare(shareOpus());
    }

    private void showtest() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new cn.sharesdk.onekeyshare.ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText("玩美夏日，护肤也要肆意玩酷！www.mob.com");
                    paramsToShare.setImageUrl("https://hmls.hfbank.com.cn/hfapp-api/9.png");
                }
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setTitle("标题");
                    paramsToShare.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
                    paramsToShare.setImageUrl("https://hmls.hfbank.com.cn/hfapp-api/9.png");
                    paramsToShare.setUrl("http://sharesdk.cn");
                    paramsToShare.setShareType(4);
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle("标题");
                    paramsToShare.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
                    paramsToShare.setImageUrl("http://img.ugoshop.com/ugoimg/share/img/poster/190703/6d98eff22454c681834ea9ec44a71496.png");
                    paramsToShare.setShareType(2);
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setTitle("标题");
                    paramsToShare.setTitleUrl("http://sharesdk.cn");
                    paramsToShare.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
                    paramsToShare.setImageUrl("https://hmls.hfbank.com.cn/hfapp-api/9.png");
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitle("标题");
                    paramsToShare.setTitleUrl("http://sharesdk.cn");
                    paramsToShare.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
                    paramsToShare.setImageUrl("https://hmls.hfbank.com.cn/hfapp-api/9.png");
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("WhatsApp".equals(platform.getName())) {
                    paramsToShare.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
                    paramsToShare.setImageUrl("https://hmls.hfbank.com.cn/hfapp-api/9.png");
                }
                if ("Twitter".equals(platform.getName())) {
                    paramsToShare.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
                    paramsToShare.setImageUrl("https://hmls.hfbank.com.cn/hfapp-api/9.png");
                }
            }

        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareLogin", "onComplete ---->  分享成功");
                platform.getName();
                Toast.makeText(DrawCardActivity.this, "HHHHHHHHHH", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareLogin", "onError ---->  失败" + throwable.getStackTrace());
                Log.d("ShareLogin", "onError ---->  失败" + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin", "onCancel ---->  分享取消");
            }
        });
        oks.show(this);
    }

    /**
     * Opens the ShareSDK one-key share panel with SSO authorisation turned off and the saved local
     * image as the shared image. It adds a callback that changes the content for Sina Weibo.
     */
    private void showShare(String imgPath) {

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(imgPath));

        oks.setImagePath(imgPath);// imagePath是图片的本地路径

        oks.show(this);
    }

    /**
     * Holds the image path for a share. Only the Sina Weibo platform gets its text and image path
     * set here, and other platforms keep the parameters the panel built.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        String imgPath;

        public ShareContentCustomizeDemo(String imgPath) {

            this.imgPath = imgPath;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

            if (SinaWeibo.NAME.equals(platform.getName())) {

                String text = "全力贺卡，送出你真挚的祝福。下载地址:http://greetings.example/ql/home.html";
                paramsToShare.setText(text);
                paramsToShare.setImagePath(imgPath);
            }
        }

    }


    /**
     * Renders the card for sharing: mBitmap and mDrawBitmap on white, with a scaled watermark in
     * the bottom-right corner unless backPath is empty or contains the text checked below. It
     * saves the result as a JPEG and returns the full path. With no storage root it falls back to
     * the app cache directory.
     */
    private String shareOpus() {
        String path;
        String str = rootPath;
        if (UiUtil.isStringNull(str)) {
            str = getCacheDir().getPath();
        }
        path = str + "/drawcard/share/";


        FileUtil.mkDirs(path);
        // The formatted time is used as the file name as it stands, with no extension appended
        // here.
        String fileName = UiUtil.formatDate(System.currentTimeMillis());

        Bitmap newbmp = Bitmap.createBitmap(paintView.bw, paintView.bh, Bitmap.Config.ARGB_8888);

        // White fill, so areas not covered by either layer come out white in the JPEG.
        newbmp.eraseColor(Color.WHITE);

        Canvas tempCanvas = new Canvas(newbmp);


        if (UiUtil.isBitmapNotNull(paintView.mBitmap)) {
            tempCanvas.drawBitmap(paintView.mBitmap, 0, 0, null);
        }
        tempCanvas.drawBitmap(paintView.mDrawBitmap, 0, 0, null);


        Bitmap codeBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.water);

        if (UiUtil.isStringNull(backPath) || backPath.contains("飘红")) {

        } else {
            Matrix matrix = new Matrix();
            // Scales the watermark to one fifth of the drawing width: a 1000 px drawing and a 400
            // px watermark give 1000 / 5 / 400 = 0.5, so the mark is 200 px wide.
            float scale = paintView.mDrawBitmap.getWidth() * 1.0f / 5 / codeBitmap.getWidth();
            matrix.setScale(scale, scale);

            Bitmap tempBit = Bitmap.createBitmap(codeBitmap, 0, 0,
                    codeBitmap.getWidth(), codeBitmap.getHeight(), matrix, true);// 缩放水印

            int padding = UiUtil.dp2px(10);

            // Places the mark padding pixels in from the right and bottom edges: a 1000 px width,
            // a 200 px mark and 30 px padding give left 770.
            int left = paintView.mDrawBitmap.getWidth() - tempBit.getWidth() - padding;

            int top = paintView.mDrawBitmap.getHeight() - tempBit.getHeight() - padding;


            tempCanvas.drawBitmap(tempBit, left, top, null);// 右下角绘制水印

            UiUtil.clearBmp(tempBit);

        }

        UiUtil.saveBitmap(this, newbmp, path, fileName, Bitmap.CompressFormat.JPEG, 100, true);


        // The watermark source and the composed bitmap are cleared before returning; callers only
        // need the saved path.
        UiUtil.clearBmp(codeBitmap);

        UiUtil.clearBmp(newbmp);


        return path + fileName;

    }


}
